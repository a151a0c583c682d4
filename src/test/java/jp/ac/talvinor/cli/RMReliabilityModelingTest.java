/*
 * Runs the command-line tool end to end by calling RMReliabilityModeling.main with option strings.
 * It captures what the tool prints to System.out and reads the files it writes into a temporary
 * folder that is fresh for each test. Each test covers one job: help, validation, prediction,
 * sensitivity analysis, the default run with no option, and argument errors. Predicted values are
 * pulled out of the output text by the PREDICTION pattern. They are matched by position to
 * USER_INTERFACES, so that array must follow the order in which the tool writes the user
 * interfaces of structures.xml.
 */
package jp.ac.talvinor.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each job of the tool, run through main on structures.xml.
 */
public class RMReliabilityModelingTest {
	/**
	 * Order matters: prediction pairs index i with dExpected[i], and the sensitivity test maps
	 * gnuplot data index i to USER_INTERFACES[i / 5], so index 7 belongs to "Branch".
	 */
	private static final String[] USER_INTERFACES = {"Seq", "Branch", "Loop", "Par", "PB", "Shared"};
	/**
	 * The group takes everything after the label up to the newline, and find() in predictions
	 * collects every match in order of appearance.
	 */
	private static final Pattern PREDICTION = Pattern.compile("# Predicted reliability: (.*)\n");

	@Rule
	public TemporaryFolder m_oFolder = new TemporaryFolder();

	/**
	 * FileUtils.toFile converts only file: URLs, so structures.xml must sit on the test classpath
	 * as a plain file for main to get a usable path.
	 */
	static String getModelFilename() {
		return FileUtils.toFile(RMReliabilityModelingTest.class.getResource("/structures.xml")).getPath();
	}

	private String path(String filename) {
		return new File(m_oFolder.getRoot(), filename).getPath();
	}

	private String output(String filename) throws IOException {
		return FileUtils.readFileToString(new File(path(filename)), "UTF-8");
	}

	/**
	 * Output is autoflushed into the buffer while main runs, and the finally block puts the
	 * console back even if main throws, so later tests print normally; files written by main are
	 * read separately through output.
	 */
	private static String run(String... args) {
		PrintStream oConsole = System.out;
		ByteArrayOutputStream oBuffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(oBuffer, true));
		try {
			RMReliabilityModeling.main(args);
		} finally {
			System.setOut(oConsole);
		}
		return oBuffer.toString();
	}

	/**
	 * An empty list means no prediction was written, which the -s test relies on.
	 */
	private static List<String> predictions(String content) {
		List<String> oValues = new ArrayList<String>();
		Matcher oMatcher = PREDICTION.matcher(content);
		while (oMatcher.find()) {
			oValues.add(oMatcher.group(1));
		}
		return oValues;
	}

	@Test
	public void helpPrintsTheUsageWithItsFourOptions() {
		String strConsole = run("-h");
		assertTrue(strConsole.contains("usage: [-h] [-v] [-p] [-s] <input_model_file> <output_file>"));
		for (String strOption : new String[] {"-h", "-v", "-p", "-s"}) {
			// Each option must appear with one space before it and three after, the layout of the
			// help table's option column.
			assertTrue(strOption, strConsole.contains(" " + strOption + "   "));
		}
	}

	@Test
	public void validationWritesTheResultOrTheSchemaErrors() throws IOException {
		run("-v", getModelFilename(), path("valid.txt"));
		assertEquals("# The input model is valid.\n", output("valid.txt"));

		// Renaming both the opening and closing ElsePart tags keeps the XML well formed but breaks
		// the schema, so validation reports schema errors rather than a parse failure.
		String strInvalid = FileUtils.readFileToString(new File(getModelFilename()), "UTF-8").replace("<ElsePart>", "<Else>")
				.replace("</ElsePart>", "</Else>");
		FileUtils.writeStringToFile(new File(path("invalid.xml")), strInvalid, "UTF-8");
		run("-v", path("invalid.xml"), path("invalid.txt"));
		// The invalid header has no "# " prefix, and each schema error follows as its own "Line N:
		// message" line.
		assertTrue(output("invalid.txt"), output("invalid.txt").matches("The input model is invalid\\.\n(Line \\d+: [^\n]+\n)+"));
	}

	@Test
	public void predictionWritesTheReliabilityOfEachUserInterface() throws IOException {
		run("-p", getModelFilename(), path("out.txt"));
		String strOutput = output("out.txt");
		assertTrue(strOutput.startsWith("# The input model is valid.\n"));
		// Each value equals 1 - sfp - pfp of the equivalent activity asserted in
		// RMReliabilityCalculatorTest; for Branch, 1 - 0.12 - 0.13 = 0.75.
		double[] dExpected = {0.655, 0.75, 0.55, 0.49, 0.77, 0.55};
		List<String> oValues = predictions(strOutput);
		assertEquals(dExpected.length, oValues.size());
		for (int i = 0; i < dExpected.length; i++) {
			// The value must sit directly under its own interface's header, so right numbers in
			// the wrong order still fail.
			assertTrue(strOutput.contains("# For user interface '" + USER_INTERFACES[i] + "':\n# Predicted reliability: " + oValues.get(i)));
			assertEquals(dExpected[i], Double.parseDouble(oValues.get(i)), 1e-12);
		}
	}

	@Test
	public void sensitivityWritesFiveBlocksAndPlotFilesPerUserInterface() throws IOException {
		// Plot files go into a folder named after the output file plus "_gnuplots", beside it.
		File oGNUPLOTFolder = new File(path("out_gnuplots"));
		run("-s", getModelFilename(), path("out.txt"));
		File oStale = new File(oGNUPLOTFolder, "stale.plt");
		// A stray file dropped in after the first run must be gone after the second, showing the
		// folder is emptied before the plots are written again.
		FileUtils.touch(oStale);
		run("-s", getModelFilename(), path("out.txt"));

		assertFalse(oStale.exists());
		String strOutput = output("out.txt");
		assertTrue(predictions(strOutput).isEmpty());
		// There are five sweeps per interface, so 30 plot files and data indices 0 to 29.
		assertEquals(5 * USER_INTERFACES.length, oGNUPLOTFolder.list().length);
		for (int i = 0; i < 5 * USER_INTERFACES.length; i++) {
			String strUserInterfaceName = USER_INTERFACES[i / 5];
			assertTrue(strOutput.contains("# gnuplot data index: " + i + "\n"));
			assertEquals(5, StringUtils.countMatches(strOutput, "# gnuplot plt file: 'out_gnuplots" + File.separator + strUserInterfaceName + " - "));
			assertEquals(5, oGNUPLOTFolder.list((oFolder, strName) -> strName.startsWith(strUserInterfaceName + " - ")).length);
		}
		assertFalse(strOutput.contains("# gnuplot data index: " + 5 * USER_INTERFACES.length));
		String strPLT = FileUtils.readFileToString(new File(oGNUPLOTFolder, "Branch - Sensitivity to usage probabilities.plt"), "UTF-8");
		// Branch is the second interface, so its first sweep is data index 5; the plt lives in the
		// subfolder and reaches the data as "../out.txt".
		assertTrue(strPLT, strPLT.contains("plot \"../out.txt\" index 5 using 1:2 with linespoints title \"sys.Branch c"));
	}

	@Test
	public void noOptionPredictsThenAnalysesEachUserInterfaceAndKeepsTheModel() throws IOException {
		// The -p output serves as the reference that the run with no option must reproduce
		// exactly.
		run("-p", getModelFilename(), path("p.txt"));
		run(getModelFilename(), path("all.txt"));

		String strOutput = output("all.txt");
		assertEquals(predictions(output("p.txt")), predictions(strOutput));
		for (int i = 0; i < USER_INTERFACES.length; i++) {
			String strHeader = "# For user interface '" + USER_INTERFACES[i] + "':\n";
			assertTrue(strOutput.contains(strHeader + "# Predicted reliability: "));
			assertTrue(strOutput.contains(strHeader + "# gnuplot plt file: "));
			// Each interface's prediction must come before its first data block, 5 * i, so Loop (i
			// = 2) is predicted before index 10.
			assertTrue(strOutput.indexOf(strHeader + "# Predicted") < strOutput.indexOf("# gnuplot data index: " + 5 * i + "\n"));
		}
		assertTrue(strOutput.contains("# gnuplot data index: " + (5 * USER_INTERFACES.length - 1) + "\n"));
	}

	@Test
	public void argumentErrorsPrintTheirMessage() {
		// A missing output argument and a blank model file name are both reported as bad
		// arguments, followed by the usage.
		for (String[] oArgs : new String[][] {{"-p", getModelFilename()}, {"-p", " ", path("out.txt")}}) {
			String strConsole = run(oArgs);
			assertTrue(strConsole.startsWith("Bad command line arguments were provided!\nusage: "));
		}

		String strConsole = run("-v", "-p", getModelFilename(), path("out.txt"));
		// -v and -p belong to one option group, and the message names the later option first.
		assertTrue(strConsole.startsWith("The option 'p' was specified but an option from this group has already been selected: 'v'\nusage: "));

		// Giving a folder as the output file makes the write fail, and the console reports
		// "Unexpected exception" with that path.
		strConsole = run("-p", getModelFilename(), m_oFolder.getRoot().getPath());
		assertTrue(strConsole, strConsole.contains("Unexpected exception: " + m_oFolder.getRoot().getPath()));
	}
}
