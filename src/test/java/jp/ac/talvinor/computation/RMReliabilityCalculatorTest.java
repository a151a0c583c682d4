package jp.ac.talvinor.computation;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.TreeSet;

import jp.ac.talvinor.InternalActivityType;
import jp.ac.talvinor.input.RMInputModelManager;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The equivalent activity of each structure of structures.xml, worked out by hand.
 */
public class RMReliabilityCalculatorTest {
	@BeforeClass
	public static void loadModel() throws Exception {
		RMInputModelManager.getInstance().setInputModelFilename(
				FileUtils.toFile(RMReliabilityCalculatorTest.class.getResource("/structures.xml")).getPath());
	}

	static void assertEquivalentIA(String userInterfaceName, double sfp, double pfp, double sep, double nmep) {
		InternalActivityType oIA = RMReliabilityCalculator.getInstance().calculateReliabilityRelatedProbabilities(userInterfaceName);
		assertEquals("sfp", sfp, oIA.getSfp(), 1e-12);
		assertEquals("pfp", pfp, oIA.getPfp(), 1e-12);
		assertEquals("sep", sep, oIA.getSep(), 1e-12);
		assertEquals("nmep", nmep, oIA.getNmep(), 1e-12);
	}

	@Test
	public void branchingGivesTheElsePartWhatTheIfPartsLeave() {
		// 0.3 X1 + 0.2 X2 + 0.5 X3
		assertEquivalentIA("Branch", 0.12, 0.13, 0.16, 0.21);
	}

	@Test
	public void loopingRunsThePartTheAverageNumberOfTimes() {
		// Z twice: sfp = s + r s + p e, pfp = r p + p n, sep = e + m s + n e, nmep = m p + n n, with r = 0.7, m = 0.3
		assertEquivalentIA("Loop", 0.23, 0.22, 0.45, 0.22);
	}

	@Test
	public void parallelCombinesAllParts() {
		// sfp = 1 - 0.9 * 0.8, pfp = 1 - 0.7 * 0.7 - sfp, sep = 1 - 0.7 * 0.9, nmep = 0.4 * 0.9 + 0.3 * 0.2
		assertEquivalentIA("Par", 0.28, 0.23, 0.37, 0.42);
	}

	@Test
	public void primaryBackupFailsOnlyWhenTheBackupFailsToo() {
		// sfp = 0.1 * 0.2, pfp = 0.2 + 0.1 * 0.1, sep = 0.3 * 0.1, nmep = 0.4 + 0.3 * 0.2
		assertEquivalentIA("PB", 0.02, 0.21, 0.03, 0.46);
	}

	@Test
	public void aServiceCalledFromTwoSitesIsTransformedOnceAndCountsTwice() {
		assertEquivalentIA("Shared", 0.23, 0.22, 0.45, 0.22);
		assertEquals(new TreeSet<String>(Arrays.asList("lib.Z", "sys.Shared")),
				RMReliabilityCalculator.getInstance().getTransformedProvidedServices().keySet());
	}
}
