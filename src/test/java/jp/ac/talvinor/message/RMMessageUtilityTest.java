/*
 * Checks that an exception whose message is blank or null is reported by its class name in the
 * unexpected-exception message, both through RMMessageUtility and through RMCLIException.
 */
package jp.ac.talvinor.message;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.Test;

public class RMMessageUtilityTest {
	@Test
	public void aBlankExceptionMessageGivesTheExceptionClassName() {
		assertEquals("Unexpected exception: java.io.IOException.",
				RMMessageUtility.getRMResourceMessage(RMMessageResource.CLI_UNEXPECTED_EXCEPTION, new IOException(" ")));
		assertEquals("Unexpected exception: java.lang.NullPointerException.",
				new RMCLIException(RMMessageResource.CLI_UNEXPECTED_EXCEPTION, new NullPointerException(), false).getMessage());
	}
}
