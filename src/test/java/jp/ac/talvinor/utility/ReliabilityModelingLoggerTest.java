/*
 * Checks that the shared logger writes to logs/ReliabilityModeling.log under the working directory
 * when that folder exists. Closing its handlers flushes the line before the file is read.
 */
package jp.ac.talvinor.utility;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.logging.Handler;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class ReliabilityModelingLoggerTest {
	@Test
	public void aLoggedLineReachesTheLogFileWhenTheLogsFolderExists() throws Exception {
		File oFolder = new File("logs");
		// mkdir returns false when logs already exists, so only a folder this test created is
		// deleted afterwards.
		boolean isCreatedHere = oFolder.mkdir();
		try {
			Logger oLogger = ReliabilityModelingLogger.getInstance().getLogger();
			oLogger.info("reliability line");
			for (Handler oHandler : oLogger.getHandlers()) {
				oHandler.close();
			}
			assertTrue(FileUtils.readFileToString(new File(oFolder, "ReliabilityModeling.log"), "UTF-8").contains("reliability line"));
		} finally {
			if (isCreatedHere) {
				FileUtils.deleteDirectory(oFolder);
			}
		}
	}
}
