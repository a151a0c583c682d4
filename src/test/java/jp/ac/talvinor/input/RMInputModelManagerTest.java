/*
 * Checks the rules RMInputModelManager applies while loading a model. Each RULES entry edits
 * structures.xml with regular-expression replacements, the result is written to a temporary file
 * and loaded, and the test expects an RMInputModelException carrying the rule's code and part of
 * its message. A second test covers files that fail before any rule runs: a value the schema
 * rejects (code 3, with XmlError entries), a missing file, and malformed XML (code 2). Loading
 * goes through the singleton manager, so getXMLErrors reflects only the latest load.
 */
package jp.ac.talvinor.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;

import jp.ac.talvinor.message.RMInputModelException;

import org.apache.commons.io.FileUtils;
import org.apache.xmlbeans.XmlError;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rule checks, each reached by small edits of structures.xml.
 */
public class RMInputModelManagerTest {
	/**
	 * The first connector in the base model; rule 12 inserts a new connector before it.
	 */
	private static final String CONNECTOR = "<ComponentConnector>";
	/**
	 * Binds sys.X to lib.Z; placed before the existing connectors, it gives sys's required service
	 * X a second connector.
	 */
	private static final String CONNECTOR_XY = CONNECTOR + "<For forComponentInstance=\"sys\" forRequiredService=\"X\"/>"
			+ "<From fromComponentInstance=\"lib\" fromProvidedService=\"Z\"/></ComponentConnector>";
	/**
	 * Z's internal activity as written in the base model; rules 22 and 32 replace it with a
	 * calling activity.
	 */
	private static final String IA_Z = "<InternalActivity name=\"Z\" sfp=\"0.1\" pfp=\"0.2\" sep=\"0.3\" nmep=\"0.4\"/>";
	/**
	 * Anchor that rules 20 and 32 use to add a required service to Lib and that rule 7 uses to
	 * rename Lib.
	 */
	private static final String LIB = "<Component name=\"Lib\">";

	/**
	 * Code, a part of its message, then pairs of a regular expression and its replacement, each
	 * applied once.
	 */
	private static final String[][] RULES = {
		{"4", "Duplicated user interface 'Seq'", "UserInterface name=\"Branch\"", "UserInterface name=\"Seq\""},
		{"5", "Duplicated service 'Z'", "<Service name=\"X\"/>", "<Service name=\"Z\"/>"},
		{"6", "Duplicated system architecture 'Arch'", "</SystemArchitecture>",
			"</SystemArchitecture><SystemArchitecture name=\"Arch\"><ComponentInstance name=\"a\" forComponent=\"Lib\"/></SystemArchitecture>"},
		{"7", "Duplicated component 'Sys'", LIB, "<Component name=\"Sys\">"},
		{"8", "Duplicated usage profile for user interface 'Par'", "<UsageProfile forUserInterface=\"Par\"/>",
			"<UsageProfile forUserInterface=\"Par\"/><UsageProfile forUserInterface=\"Par\"/>"},
		{"9", "Duplicated average label 'n' in the usage profile for user interface 'Loop'", "<Average label=\"n\" value=\"2\"/>",
			"<Average label=\"n\" value=\"2\"/><Average label=\"n\" value=\"3\"/>"},
		{"10", "Duplicated probability label 'c1' in the usage profile for user interface 'Branch'", "<Probability label=\"c1\"",
			"<Probability label=\"c1\" value=\"0\"/><Probability label=\"c1\""},
		{"11", "Duplicated component instance 'sys' in the system architecture 'Arch'", "ComponentInstance name=\"lib\"",
			"ComponentInstance name=\"sys\""},
		{"12", "required service 'X' of component instance 'sys' in the system architecture 'Arch'", CONNECTOR, CONNECTOR_XY + CONNECTOR},
		{"13", "Duplicated required service 'X' in component 'Sys'", "<RequiredService fromService=\"X\"/>",
			"<RequiredService fromService=\"X\"/><RequiredService fromService=\"X\"/>"},
		{"14", "Required service 'Q' of component 'Sys' has not been declared", "<RequiredService fromService=\"X\"/>",
			"<RequiredService fromService=\"X\"/><RequiredService fromService=\"Q\"/>"},
		{"15", "Duplicated provided service 'Z' in component 'Lib'", "<ProvidedService forService=\"Z\"/>",
			"<ProvidedService forService=\"Z\"/><ProvidedService forService=\"Z\"/>"},
		{"16", "Provided service 'Q' of component 'Lib' has not been declared", "<ProvidedService forService=\"Z\"/>",
			"<ProvidedService forService=\"Q\"/>"},
		{"17", "Duplicated service implementation for service 'PB' in component 'Sys'", "ServiceImplementation forService=\"Shared\"",
			"ServiceImplementation forService=\"PB\""},
		{"18", "no provided service 'X' for service implementation in component 'Lib'", "ServiceImplementation forService=\"Z\"",
			"ServiceImplementation forService=\"X\""},
		{"19", "Missing a service implementation for provided service 'X' in component 'Lib'", "<ProvidedService forService=\"Z\"/>",
			"<ProvidedService forService=\"Z\"/><ProvidedService forService=\"X\"/>"},
		{"20", "Redundant required service 'X' in component 'Lib'", LIB, LIB + "<RequiredService fromService=\"X\"/>"},
		{"21", "(Sfp + Pfp > 1.0) OR (Sep + Nmep > 1.0) in the service implementation for provided service 'Z' in component 'Lib'",
			"name=\"Z\" sfp=\"0.1\"", "name=\"Z\" sfp=\"0.9\""},
		{"21", "for provided service 'Z'", "pfp=\"0.2\" sep=\"0.3\" nmep=\"0.4\"/></ServiceImplementation>",
			"pfp=\"0.2\" sep=\"0.7\" nmep=\"0.4\"/></ServiceImplementation>"},
		{"22", "non-existing required service 'X' in the service implementation for provided service 'Z' in component 'Lib'", IA_Z,
			"<CallingActivity calledService=\"X\"/>"},
		{"23", "Duplicated internal activity name 'A' in the service implementation for provided service 'Seq' in component 'Sys'",
			"name=\"B\"", "name=\"A\""},
		{"24", "component instance 'lib' refers to non-existing component 'Q' in system architecture 'Arch'", "forComponent=\"Lib\"",
			"forComponent=\"Q\""},
		{"25", "non-existing component instance 'q' in system architecture 'Arch'", "For forComponentInstance=\"sys\"",
			"For forComponentInstance=\"q\""},
		{"25", "non-existing component instance 'q'", "From fromComponentInstance=\"lib\"", "From fromComponentInstance=\"q\""},
		{"26", "non-existing required service 'Z' of component instance 'sys' in system architecture 'Arch'",
			"forRequiredService=\"X\"", "forRequiredService=\"Z\""},
		{"27", "non-existing provided service 'X' of component instance 'lib' in system architecture 'Arch'",
			"fromProvidedService=\"Z\"", "fromProvidedService=\"X\""},
		{"28", "User interface 'Seq' refers to non-existing system architecture 'Q'", "name=\"Seq\" forSystemArchitecture=\"Arch\"",
			"name=\"Seq\" forSystemArchitecture=\"Q\""},
		{"29", "User interface 'Seq' refers to non-existing component instance 'q' in system architecture 'Arch'",
			"fromComponentInstance=\"sys\" fromProvidedService=\"Seq\"", "fromComponentInstance=\"q\" fromProvidedService=\"Seq\""},
		{"30", "User interface 'Seq' refers to non-existing provided service 'X' of component instance 'sys'",
			"fromProvidedService=\"Seq\"", "fromProvidedService=\"X\""},
		{"31", "usage profile referring to non-existing user interface 'Q'", "<UsageProfile forUserInterface=\"Par\"/>",
			"<UsageProfile forUserInterface=\"Par\"/><UsageProfile forUserInterface=\"Q\"/>"},
		{"32", "user interface 'Loop' contains a recursive call to provided service 'Loop' of component instance 'sys'",
			LIB, LIB + "<RequiredService fromService=\"Loop\"/>", IA_Z, "<CallingActivity calledService=\"Loop\"/>",
			"</SystemArchitecture>", "<ComponentConnector><For forComponentInstance=\"lib\" forRequiredService=\"Loop\"/>"
			+ "<From fromComponentInstance=\"sys\" fromProvidedService=\"Loop\"/></ComponentConnector></SystemArchitecture>"},
		{"33", "Missing a usage profile for user interface 'Seq'", "<UsageProfile forUserInterface=\"Seq\"/>", ""},
		{"34", "Missing a probability with label 'c2' in the usage profile for user interface 'Branch'", "label=\"c2\"", "label=\"c3\""},
		{"35", "user interface 'Branch' because the total probability of 'c1; c2' is greater than 1.0", "value=\"0.3\"", "value=\"0.9\""},
		{"36", "Missing an average with label 'n' in the usage profile for user interface 'Loop'", "label=\"n\"", "label=\"m\""},
		{"37", "Missing component connector for 'sys.X' in the system architecture used by user interface 'Loop'",
			"(?s)<ComponentConnector>.*</ComponentConnector>", ""},
	};

	@Rule
	public TemporaryFolder m_oFolder = new TemporaryFolder();

	/**
	 * newFile picks a unique name on each call, so every rule's edited model gets its own file.
	 */
	private String write(String content) throws IOException {
		File oFile = m_oFolder.newFile();
		FileUtils.writeStringToFile(oFile, content, "UTF-8");
		return oFile.getPath();
	}

	private static String getBaseModel() throws IOException {
		return FileUtils.readFileToString(FileUtils.toFile(RMInputModelManagerTest.class.getResource("/structures.xml")), "UTF-8");
	}

	/**
	 * The trailing return is never reached after fail, but the compiler needs it because fail is
	 * declared void.
	 */
	private static RMInputModelException load(String filename) {
		try {
			RMInputModelManager.getInstance().setInputModelFilename(filename);
		} catch (RMInputModelException oException) {
			return oException;
		}
		fail("No exception for " + filename);
		return null;
	}

	@Test
	public void eachRuleRejectsTheModelWithItsMessage() throws IOException {
		String strBaseModel = getBaseModel();
		for (String[] oRule : RULES) {
			String strModel = strBaseModel;
			// Replacement pairs start at index 2. replaceFirst treats the pattern as a regular
			// expression, so rule 37 needs (?s) for .* to cross lines, and the greedy .* then
			// spans from the first opening connector tag to the last closing one.
			for (int i = 2; i < oRule.length; i += 2) {
				String strEdited = strModel.replaceFirst(oRule[i], oRule[i + 1]);
				// A pattern that no longer matches the base model is reported as such, rather than
				// surfacing later as a missing exception.
				assertNotEquals("Edit not applied for " + oRule[0] + ": " + oRule[i], strModel, strEdited);
				strModel = strEdited;
			}

			RMInputModelException oException = load(write(strModel));
			// The actual message is used as the failure text, so a wrong code shows what was
			// thrown.
			assertEquals(oException.getMessage(), oRule[0], oException.getExceptionID());
			assertTrue(oException.getMessage(), oException.getMessage().contains(oRule[1]));
		}
	}

	@Test
	public void filesThatCannotBeLoadedStopBeforeTheRules() throws IOException {
		RMInputModelManager oManager = RMInputModelManager.getInstance();
		// "high" is not a number, so the schema rejects it; every reported XmlError must carry a
		// line number and mention the value.
		RMInputModelException oException = load(write(getBaseModel().replace("nmep=\"0.4\"", "nmep=\"high\"")));
		assertEquals("3", oException.getExceptionID());
		assertFalse(oManager.getXMLErrors().isEmpty());
		for (XmlError oError : oManager.getXMLErrors()) {
			assertTrue(oError.getLine() > 0);
			assertTrue(oError.getMessage(), oError.getMessage().contains("high"));
		}

		String strMissing = new File(m_oFolder.getRoot(), "missing.xml").getPath();
		oException = load(strMissing);
		assertEquals("The input model file '" + strMissing + "' is not existing.", oException.getMessage());
		// After the previous load filled the error list, this load must leave it empty, so the
		// errors are reset on each load.
		assertTrue(oManager.getXMLErrors().isEmpty());

		// An unclosed tag is not well-formed XML, so loading fails with code 2 and the "Unexpected
		// exception: " prefix.
		oException = load(write("<SystemReliabilityModeling"));
		assertEquals("2", oException.getExceptionID());
		assertTrue(oException.getMessage().startsWith("Unexpected exception: "));
		// The parser's stack trace is kept, so it shows where the file failed to parse.
		assertTrue(oException.getStackTrace()[0].getClassName(), oException.getStackTrace()[0].getClassName().startsWith("org.apache.xmlbeans."));
	}
}
