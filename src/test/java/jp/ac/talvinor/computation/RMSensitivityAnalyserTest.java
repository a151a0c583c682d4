/*
 * Checks the sensitivity analysis on the Seq and Branch interfaces of structures.xml, reading each
 * sweep's x values back from the text form of RMSensitivityAnalysisData. It also checks that the
 * model's probabilities and equivalent activity are unchanged afterwards. A second test builds a
 * data object by hand and compares its gnuplot block, plt commands and text form exactly.
 */
package jp.ac.talvinor.computation;

import static org.junit.Assert.assertEquals;

import jp.ac.talvinor.input.RMInputModelManager;

import org.apache.commons.lang3.StringUtils;
import org.junit.BeforeClass;
import org.junit.Test;

public class RMSensitivityAnalyserTest {
	@BeforeClass
	public static void loadModel() throws Exception {
		// Loads the same model through the singleton manager, so both test classes share one
		// loaded model.
		RMReliabilityCalculatorTest.loadModel();
	}

	/**
	 * A sweep has 11 x values from 0 in steps of a tenth of the maximum; a maximum of 0.8 gives 0,
	 * 0.08, ..., 0.8.
	 */
	private static void assertSweep(RMSensitivityAnalysisData data, String caption, double maxVaryingValue) {
		assertEquals(caption, data.getSAFigureCaption());
		// The x values start after the label and two tabs and are separated by tabs.
		String strXValues = StringUtils.substringBetween(data.toString(), "Axis X values:\t\t", "\n");
		String[] strValues = strXValues.split("\t");
		assertEquals(11, strValues.length);
		for (int i = 0; i < strValues.length; i++) {
			assertEquals(caption, maxVaryingValue * i / 10, Double.parseDouble(strValues[i]), 1e-12);
		}
	}

	@Test
	public void sweepsStayWithinTheProbabilitiesAndPutTheModelBack() {
		RMSensitivityAnalyser oAnalyser = RMSensitivityAnalyser.getInstance();
		// A (0.1 0.2 0.3 0.4), B (0.05 0.1 0.2 0.5): sfp up to 1 - pfp, pfp up to 1 - sfp, sep up to
		// 1 - nmep and nmep up to 1 - sep, the smallest over both activities.
		RMSensitivityAnalysisData[] oData = oAnalyser.doSensitivityAnalysis("Seq");
		assertEquals(5, oData.length);
		assertSweep(oData[0], "Sensitivity to usage probabilities", 1.0);
		// 0.8 is min(1 - 0.2, 1 - 0.1), the pfp of A and B; the next three are min(0.9, 0.95),
		// min(0.6, 0.5) and min(0.7, 0.8).
		assertSweep(oData[1], "Sensitivity to stopping failure probabilities (sfp)", 0.8);
		assertSweep(oData[2], "Sensitivity to propagating failure probabilities (pfp)", 0.9);
		assertSweep(oData[3], "Sensitivity to stopping error probabilities (sep)", 0.5);
		assertSweep(oData[4], "Sensitivity to non-masking error probabilities (nmep)", 0.7);
		// After all five sweeps, Seq's equivalent activity must match the values before the
		// analysis, so each sweep restored what it changed.
		RMReliabilityCalculatorTest.assertEquivalentIA("Seq", 0.175, 0.17, 0.395, 0.23);

		// c1 = 0.3 and c2 = 0.2 leave 0.5 to the else part: c1 may reach 0.8, c2 0.7.
		oData = oAnalyser.doSensitivityAnalysis("Branch");
		// min(1 - 0.2, 1 - 0.3) = 0.7, the smaller of the two limits for c1 and c2.
		assertSweep(oData[0], "Sensitivity to usage probabilities", 0.7);
		// The usage profile's c1 must be back at 0.3 after the sweep.
		assertEquals(0.3, RMInputModelManager.getInstance().getUsageProfileProbabilityValue("Branch", "c1"), 0);
		RMReliabilityCalculatorTest.assertEquivalentIA("Branch", 0.12, 0.13, 0.16, 0.21);
	}

	@Test
	public void dataPrintsAsGnuplotBlockAndText() {
		RMSensitivityAnalysisData oData = new RMSensitivityAnalysisData("Caption", "Title", "X", "Y");
		oData.addAxisXValue(0);
		oData.addAxisXValue(0.5);
		// Both y values go to the single "ci.s a" series, paired in order with the x values 0.0
		// and 0.5.
		oData.addAxisYValue("ci.s", "a", 1);
		oData.addAxisYValue("ci.s", "a", 0.25);

		StringBuilder oPLT = new StringBuilder();
		// The block index passed in, here 3, reappears in the plot command, and the plt reaches
		// the data file through "../".
		assertEquals("# Caption\n# Title\n# Column 1: X\n# Column 2: Y - Modifying ci.s a\n0.0\t1.0\n0.5\t0.25\n",
				oData.getGNUPLOTDataBlock("out.txt", 3, oPLT));
		assertEquals("set title \"Caption\\nTitle\"\nset xlabel \"X\"\nset ylabel \"Y\"\n"
				+ "plot \"../out.txt\" index 3 using 1:2 with linespoints title \"ci.s a\"", oPLT.toString());
		assertEquals("Figure caption:\tCaption\nGraph title:\tTitle\nAxis X title:\tX\nAxis Y title:\tY\n"
				+ "Axis X values:\t\t0.0\t0.5\nAxis Y values:\tci.s a\t1.0\t0.25", oData.toString());

		// A second label adds exactly one more series: one more ", " plot entry in the plt and one
		// more column in the block.
		oData.addAxisYValue("ci.s", "b", 0.5);
		oPLT.setLength(0);
		String strBlock = oData.getGNUPLOTDataBlock("out.txt", 0, oPLT);
		assertEquals(1, StringUtils.countMatches(oPLT, "\", \"../out.txt\" index 0 using 1:"));
		assertEquals(1, StringUtils.countMatches(strBlock, "# Column 3: Y - Modifying ci.s "));
	}
}
