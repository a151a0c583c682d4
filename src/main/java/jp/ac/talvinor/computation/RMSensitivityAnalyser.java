/*
 * Runs a sensitivity analysis of service reliability for one user interface of the input model. A
 * run first walks breadth-first from the service the user interface calls, following calling
 * activities through component connectors. Along the way it records, under "instance.service"
 * keys, the internal activities, the branching conditions of each branching structure and the loop
 * counts it meets. It then varies each branching condition's usage probability, and each internal
 * activity's sfp, pfp, sep and nmep, one at a time over evenly spaced samples, asks
 * RMReliabilityCalculator for the equivalent activity after each change, and plots 1 - sfp - pfp
 * of that result. Every varied value is restored in a finally block, and the singleton's
 * exploration state is cleared at the start of each run.
 */
package jp.ac.talvinor.computation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jp.ac.talvinor.BranchingStructureType;
import jp.ac.talvinor.CallPropagationType;
import jp.ac.talvinor.CallingActivityType;
import jp.ac.talvinor.ComponentConnectorType;
import jp.ac.talvinor.ComponentInstanceType;
import jp.ac.talvinor.InternalActivityType;
import jp.ac.talvinor.LoopingStructureType;
import jp.ac.talvinor.ParallelStructureType;
import jp.ac.talvinor.PrimaryBackupFaultToleranceStructureType;
import jp.ac.talvinor.SequentialStructureType;
import jp.ac.talvinor.ServiceImplementationType;
import jp.ac.talvinor.UsageProfile;
import jp.ac.talvinor.UserInterface;
import jp.ac.talvinor.input.RMInputModelManager;

import org.apache.commons.collections.map.MultiValueMap;
import org.apache.commons.lang3.StringUtils;

public class RMSensitivityAnalyser {

    /**
     * Label used for an internal activity that has no name, so its curve can still be keyed in the
     * charts.
     */
    private static final String RM_IA = "ia";
    /**
     * Eleven samples give ten equal steps, so the x axis runs from 0 to the maximum inclusive;
     * with a maximum of 0.7 the step is 0.07 and the samples are 0, 0.07, ..., 0.7.
     */
    private static final int RM_NUMBER_OF_SAMPLE_FOR_USAGE_SENSITIVITY_ANALYSIS = 11;
    /**
     * Sample count used for each of the four reliability-related charts, with the same
     * 0-to-maximum spacing as the usage chart.
     */
    private static final int RM_NUMBER_OF_SAMPLE_FOR_RELIABILITY_RELATED_SENSITIVITY_ANALYSIS = 11;
    /**
     * Joins all branching conditions of one branching structure into a single stored string; the
     * analysis splits on it again, so condition names must not contain a semicolon.
     */
    private static final String RM_SEMICOLON = ";";

    /**
     * The single instance, created lazily by getInstance.
     */
    private static RMSensitivityAnalyser m_oRMSensitivityAnalyser;

    /**
     * User interface of the current run; set by exploreUserInterface and passed to every model
     * lookup and reliability calculation that follows.
     */
    private String m_strUserInterfaceName;
    /**
     * Keys already taken off the queue; together with the queue it keeps each service from being
     * explored twice, which also stops call cycles from looping.
     */
    private List<String> m_oExploredProvidedServices;
    /**
     * Key to a collection of the model's own InternalActivityType objects; the analysis changes
     * their values in place and restores them afterwards.
     */
    private MultiValueMap m_oIAsOfProvidedServices;
    /**
     * Key to the loop counts of the looping structures found in that service's implementation.
     */
    private MultiValueMap m_oLoopingCountsOfProvidedServices;
    /**
     * Key to one string per branching structure, holding that structure's conditions joined with
     * semicolons.
     */
    private MultiValueMap m_oBranchingConditionsOfProvidedServices;
    /**
     * Keys waiting to be explored; adding at the end and removing from the front gives
     * breadth-first order.
     */
    private LinkedList<String> m_oTODOProvidedServices;

    /**
     * The collections are created once and reused across runs; clearCachedData empties them.
     */
    private RMSensitivityAnalyser() {
        m_oExploredProvidedServices = new ArrayList<String>();
        m_oIAsOfProvidedServices = new MultiValueMap();
        m_oLoopingCountsOfProvidedServices = new MultiValueMap();
        m_oBranchingConditionsOfProvidedServices = new MultiValueMap();
        m_oTODOProvidedServices = new LinkedList<String>();
    }

    /**
     * Returns five charts in a fixed order: usage probabilities first, then sfp, pfp, sep and
     * nmep. Exploration must run first because both analyses only iterate the maps it fills.
     */
    public RMSensitivityAnalysisData[] doSensitivityAnalysis(final String userInterfaceName) {
        List<RMSensitivityAnalysisData> oReturnData = new ArrayList<RMSensitivityAnalysisData>();

        exploreUserInterface(userInterfaceName);

        oReturnData.add(doSensitivityAnalysisToUsageProbabilities());
        oReturnData.addAll(doSensitivityAnalysisToReliabilityRelatedProbabilities());

        // The array is sized from the list, so its length is always five.
        return oReturnData.toArray(
                new RMSensitivityAnalysisData[oReturnData.size()]);
    }

    /**
     * Name of a provided service qualified by its component instance,
     * written as "componentInstance.providedService".
     */
    class FullProvidedService {
        /**
         * Used both to build and to parse keys; the round trip relies on neither the instance name
         * nor the service name containing a dot.
         */
        public static final String RM_DOT = ".";

        private String m_strComponentInstanceName;
        private String m_strProvidedServiceName;

        /**
         * Parses "instance.service". StringUtils.split drops empty tokens, so a name without a dot
         * yields one part, and reading index 1 then throws ArrayIndexOutOfBoundsException.
         */
        public FullProvidedService(final String fullProvidedServiceName) {
            String[] strNameParts = StringUtils.split(fullProvidedServiceName, RM_DOT);
            m_strComponentInstanceName = strNameParts[0];
            m_strProvidedServiceName = strNameParts[1];
        }

        public FullProvidedService(final String componentInstanceName,
                final String providedServiceName) {
            this.m_strComponentInstanceName = componentInstanceName;
            this.m_strProvidedServiceName = providedServiceName;
        }

        public String getComponentInstanceName() {
            return m_strComponentInstanceName;
        }

        public String getProvidedServiceName() {
            return m_strProvidedServiceName;
        }

        /**
         * This string is the key in every map and list of the analyser, so two services are the
         * same only if these strings are equal.
         */
        public String toString() {
            return m_strComponentInstanceName + RM_DOT + m_strProvidedServiceName;
        }

    }

    /**
     * Holds the upper bound of the sweep for each of the four reliability-related probabilities,
     * selected by the RM_SFP, RM_PFP, RM_SEP and RM_NMEP indices.
     */
    class MaxVaryingValuesForReliabilityRelatedProbabilities {

        public static final int RM_SFP = 0;
        public static final int RM_PFP = 1;
        public static final int RM_SEP = 2;
        public static final int RM_NMEP = 3;

        private double m_dMaxVaryingValueForSfp;
        private double m_dMaxVaryingValueForPfp;
        private double m_dMaxVaryingValueForSep;
        private double m_dMaxVaryingValueForNmep;

        public MaxVaryingValuesForReliabilityRelatedProbabilities(double maxVaryingValueForSfp,
                double maxVaryingValueForPfp,
                double maxVaryingValueForSep,
                double maxVaryingValueForNmep) {
            m_dMaxVaryingValueForSfp = maxVaryingValueForSfp;
            m_dMaxVaryingValueForPfp = maxVaryingValueForPfp;
            m_dMaxVaryingValueForSep = maxVaryingValueForSep;
            m_dMaxVaryingValueForNmep = maxVaryingValueForNmep;
        }

        /**
         * Any other index yields 0.0, which would make the step 0 and every sample 0.
         */
        public double getMaxVaryingValue(int probabilityType) {
            switch (probabilityType) {
                case RM_SFP:
                    return m_dMaxVaryingValueForSfp;
                case RM_PFP:
                    return m_dMaxVaryingValueForPfp;
                case RM_SEP:
                    return m_dMaxVaryingValueForSep;
                case RM_NMEP:
                    return m_dMaxVaryingValueForNmep;
                default:
                    return 0.0;
            }
        }

    }

    /**
     * Builds one chart with one curve per pair of service key and branching condition. All curves
     * share one x axis bounded by the smallest safe maximum over all conditions.
     */
    private RMSensitivityAnalysisData doSensitivityAnalysisToUsageProbabilities() {

        double dMaxVaryingValue = determineMaxVaryingValueForUsageProbabilities();
        // Dividing by samples minus one makes the last sample land exactly on the maximum.
        double dVaryingStep = dMaxVaryingValue / (RM_NUMBER_OF_SAMPLE_FOR_USAGE_SENSITIVITY_ANALYSIS - 1);


        RMSensitivityAnalysisData oData = new RMSensitivityAnalysisData("Sensitivity to usage probabilities",
                "Service reliability vs. Usage probabilities",
                "Usage probability",
                "Service reliability");

        // The x axis is filled once and shared by every curve added below.
        for (int i = 0; i < RM_NUMBER_OF_SAMPLE_FOR_USAGE_SENSITIVITY_ANALYSIS; i++) {
            oData.addAxisXValue(dVaryingStep * i);
        }

        RMInputModelManager oManager = RMInputModelManager.getInstance();
        RMReliabilityCalculator oCalculator = RMReliabilityCalculator.getInstance();

        Iterator oKeyIterator = m_oBranchingConditionsOfProvidedServices.keySet().iterator();
        while (oKeyIterator.hasNext()) {
            final String strFullProvidedServiceName = (String)oKeyIterator.next();

            Collection<String> oBranchingConditionsOfProvidedService =
                    (Collection)m_oBranchingConditionsOfProvidedServices.get(strFullProvidedServiceName);
            Iterator<String> oValueIterator = oBranchingConditionsOfProvidedService.iterator();
            while (oValueIterator.hasNext()) {
                // Each stored string stands for one branching structure; splitting recovers its
                // individual condition names.
                String[] oBranchingConditionsOfBranchingStructure =
                        StringUtils.split(oValueIterator.next(), RM_SEMICOLON);
                for (String strBranchingCondition : oBranchingConditionsOfBranchingStructure) {
                    // The returned Probability is changed in place, and the reliability is
                    // recalculated after each change.
                    UsageProfile.Probability oProbability = oManager.getUsageProfileProbability(m_strUserInterfaceName,
                            strBranchingCondition);

                    // Saved so the finally block can put the model back after the sweep.
                    double dBackedUpValue = oProbability.getValue();

                    try {
                        for (int i = 0; i < RM_NUMBER_OF_SAMPLE_FOR_USAGE_SENSITIVITY_ANALYSIS; i++) {
                            // Only this condition changes; the other conditions of the same
                            // structure keep their values, which is why the bound is the else
                            // probability plus this condition's own value.
                            oProbability.setValue(dVaryingStep * i);

                            InternalActivityType oIA =
                                    oCalculator.calculateReliabilityRelatedProbabilities(m_strUserInterfaceName);

                            // One y value per sample, so each curve has exactly as many points as
                            // the x axis. The value 1 - sfp - pfp is the probability that the
                            // equivalent activity neither stops nor propagates a failure.
                            oData.addAxisYValue(strFullProvidedServiceName, strBranchingCondition,
                                    1 - oIA.getSfp() - oIA.getPfp());
                        }
                    } finally {
                        // Restored even if a calculation throws, so the next condition and later
                        // runs start from the model's own value.
                        oProbability.setValue(dBackedUpValue);
                    }
                }
            }
        }
        return oData;
    }

    /**
     * Builds four charts, one per probability type, with one curve per pair of service key and
     * activity name. Each probability of each activity is swept alone while the other three, and
     * every other activity, keep their model values.
     */
    private List<RMSensitivityAnalysisData> doSensitivityAnalysisToReliabilityRelatedProbabilities() {

        MaxVaryingValuesForReliabilityRelatedProbabilities oMaxVaryingValues =
                determineMaxVaryingValueForReliabilityRelatedProbabilities();

        // Same spacing rule as the usage chart: the bound for the type divided into ten equal
        // steps.
        double dVaryingStepForSfp =
                oMaxVaryingValues.getMaxVaryingValue(
                        MaxVaryingValuesForReliabilityRelatedProbabilities.RM_SFP) /
                        (RM_NUMBER_OF_SAMPLE_FOR_RELIABILITY_RELATED_SENSITIVITY_ANALYSIS - 1);
        double dVaryingStepForPfp =
                oMaxVaryingValues.getMaxVaryingValue(
                        MaxVaryingValuesForReliabilityRelatedProbabilities.RM_PFP) /
                        (RM_NUMBER_OF_SAMPLE_FOR_RELIABILITY_RELATED_SENSITIVITY_ANALYSIS - 1);
        double dVaryingStepForSep =
                oMaxVaryingValues.getMaxVaryingValue(
                        MaxVaryingValuesForReliabilityRelatedProbabilities.RM_SEP) /
                        (RM_NUMBER_OF_SAMPLE_FOR_RELIABILITY_RELATED_SENSITIVITY_ANALYSIS - 1);
        double dVaryingStepForNmep =
                oMaxVaryingValues.getMaxVaryingValue(
                        MaxVaryingValuesForReliabilityRelatedProbabilities.RM_NMEP) /
                        (RM_NUMBER_OF_SAMPLE_FOR_RELIABILITY_RELATED_SENSITIVITY_ANALYSIS - 1);

        RMSensitivityAnalysisData oDataForSfp = new RMSensitivityAnalysisData(
                "Sensitivity to stopping failure probabilities (sfp)",
                "Service reliability vs. Sfp of internal activities",
                "Sfp of internal activity",
                "Service reliability");
        RMSensitivityAnalysisData oDataForPfp = new RMSensitivityAnalysisData(
                "Sensitivity to propagating failure probabilities (pfp)",
                "Service reliability vs. Pfp of internal activities",
                "Pfp of internal activity",
                "Service reliability");
        RMSensitivityAnalysisData oDataForSep = new RMSensitivityAnalysisData(
                "Sensitivity to stopping error probabilities (sep)",
                "Service reliability vs. Sep of internal activities",
                "Sep of internal activity",
                "Service reliability");
        RMSensitivityAnalysisData oDataForNmep = new RMSensitivityAnalysisData(
                "Sensitivity to non-masking error probabilities (nmep)",
                "Service reliability vs. Nmep of internal activities",
                "Nmep of internal activity",
                "Service reliability");

        for (int i = 0; i < RM_NUMBER_OF_SAMPLE_FOR_RELIABILITY_RELATED_SENSITIVITY_ANALYSIS; i++) {
            oDataForSfp.addAxisXValue(dVaryingStepForSfp * i);
        }

        for (int i = 0; i < RM_NUMBER_OF_SAMPLE_FOR_RELIABILITY_RELATED_SENSITIVITY_ANALYSIS; i++) {
            oDataForPfp.addAxisXValue(dVaryingStepForPfp * i);
        }

        for (int i = 0; i < RM_NUMBER_OF_SAMPLE_FOR_RELIABILITY_RELATED_SENSITIVITY_ANALYSIS; i++) {
            oDataForSep.addAxisXValue(dVaryingStepForSep * i);
        }

        for (int i = 0; i < RM_NUMBER_OF_SAMPLE_FOR_RELIABILITY_RELATED_SENSITIVITY_ANALYSIS; i++) {
            oDataForNmep.addAxisXValue(dVaryingStepForNmep * i);
        }

        RMReliabilityCalculator oCalculator = RMReliabilityCalculator.getInstance();
        // Iterates every service key that has at least one recorded internal activity.
        Iterator oKeyIterator = m_oIAsOfProvidedServices.keySet().iterator();
        while (oKeyIterator.hasNext()) {
            final String strFullProvidedServiceName = (String)oKeyIterator.next();

            Collection<InternalActivityType> oIAsOfProvidedService =
                    (Collection)m_oIAsOfProvidedServices.get(strFullProvidedServiceName);
            Iterator<InternalActivityType> oValueIterator = oIAsOfProvidedService.iterator();
            while (oValueIterator.hasNext()) {
                InternalActivityType oCurrentIA =
                        oValueIterator.next();
                // Unnamed activities fall back to the shared RM_IA label.
                String strIAName = oCurrentIA.getName() != null ?
                        oCurrentIA.getName() : RM_IA;

                // The sfp sweep is restored before the pfp sweep starts, so each sweep begins from
                // the model's values, not from the last sample of the previous one.
                double dBackedUpValueForSfp = oCurrentIA.getSfp();
                try {
                    for (int i = 0; i < RM_NUMBER_OF_SAMPLE_FOR_RELIABILITY_RELATED_SENSITIVITY_ANALYSIS; i++) {
                        oCurrentIA.setSfp(dVaryingStepForSfp * i);

                        InternalActivityType oEquivalentIA =
                                oCalculator.calculateReliabilityRelatedProbabilities(m_strUserInterfaceName);

                        oDataForSfp.addAxisYValue(strFullProvidedServiceName, strIAName,
                                1 - oEquivalentIA.getSfp() - oEquivalentIA.getPfp());
                    }
                } finally {
                    oCurrentIA.setSfp(dBackedUpValueForSfp);
                }

                // Sweep of pfp, with the same save, vary and restore pattern.
                double dBackedUpValueForPfp = oCurrentIA.getPfp();
                try {
                    for (int i = 0; i < RM_NUMBER_OF_SAMPLE_FOR_RELIABILITY_RELATED_SENSITIVITY_ANALYSIS; i++) {
                        oCurrentIA.setPfp(dVaryingStepForPfp * i);

                        InternalActivityType oEquivalentIA =
                                oCalculator.calculateReliabilityRelatedProbabilities(m_strUserInterfaceName);

                        oDataForPfp.addAxisYValue(strFullProvidedServiceName, strIAName,
                                1 - oEquivalentIA.getSfp() - oEquivalentIA.getPfp());
                    }
                } finally {
                    oCurrentIA.setPfp(dBackedUpValueForPfp);
                }

                // Sweep of sep. The y value is still 1 - sfp - pfp of the equivalent activity, not
                // sep or nmep.
                double dBackedUpValueForSep = oCurrentIA.getSep();
                try {
                    for (int i = 0; i < RM_NUMBER_OF_SAMPLE_FOR_RELIABILITY_RELATED_SENSITIVITY_ANALYSIS; i++) {
                        oCurrentIA.setSep(dVaryingStepForSep * i);

                        InternalActivityType oEquivalentIA =
                                oCalculator.calculateReliabilityRelatedProbabilities(m_strUserInterfaceName);

                        oDataForSep.addAxisYValue(strFullProvidedServiceName, strIAName,
                                1 - oEquivalentIA.getSfp() - oEquivalentIA.getPfp());
                    }
                } finally {
                    oCurrentIA.setSep(dBackedUpValueForSep);
                }

                // Sweep of nmep, restored in the finally block like the other three.
                double dBackedUpValueForNmep = oCurrentIA.getNmep();
                try {
                    for (int i = 0; i < RM_NUMBER_OF_SAMPLE_FOR_RELIABILITY_RELATED_SENSITIVITY_ANALYSIS; i++) {
                        oCurrentIA.setNmep(dVaryingStepForNmep * i);

                        InternalActivityType oEquivalentIA =
                                oCalculator.calculateReliabilityRelatedProbabilities(m_strUserInterfaceName);

                        oDataForNmep.addAxisYValue(strFullProvidedServiceName, strIAName,
                                1 - oEquivalentIA.getSfp() - oEquivalentIA.getPfp());
                    }
                } finally {
                    oCurrentIA.setNmep(dBackedUpValueForNmep);
                }
            }
        }

        // The order sfp, pfp, sep, nmep is the order doSensitivityAnalysis appends after the usage
        // chart.
        List<RMSensitivityAnalysisData> oReturnData = new ArrayList<RMSensitivityAnalysisData>();
        oReturnData.add(oDataForSfp);
        oReturnData.add(oDataForPfp);
        oReturnData.add(oDataForSep);
        oReturnData.add(oDataForNmep);

        return oReturnData;
    }

    /**
     * The largest value a branching probability can take without the
     * probabilities of its branching structure summing to more than 1.
     */
    private double determineMaxVaryingValueForUsageProbabilities() {
        // Starts at 1.0 and shrinks to the smallest bound over every condition of every structure.
        // For conditions 0.2 and 0.3 the else branch has 0.5, the bounds are 0.7 and 0.8, and the
        // result is 0.7 unless another structure gives less. With no branching structures, the
        // bound stays 1.0.
        double dMaxVaryingValue = 1.0;

        RMInputModelManager oManager = RMInputModelManager.getInstance();

        Iterator oKeyIterator = m_oBranchingConditionsOfProvidedServices.keySet().iterator();
        while (oKeyIterator.hasNext()) {
            final String strFullProvidedServiceName = (String)oKeyIterator.next();

            Collection<String> oBranchingConditionsOfProvidedService =
                    (Collection)m_oBranchingConditionsOfProvidedServices.get(strFullProvidedServiceName);
            Iterator<String> oValueIterator = oBranchingConditionsOfProvidedService.iterator();
            while (oValueIterator.hasNext()) {
                String[] oBranchingConditionsOfBranchingStructure =
                        StringUtils.split(oValueIterator.next(), RM_SEMICOLON);
                // The first loop sums the if-branch probabilities; the second loop needs that
                // total, hence the two passes.
                double dTotalProbabilityOfIfBranches = 0.0;
                for (String strBranchingCondition : oBranchingConditionsOfBranchingStructure) {
                    Double oProbability = oManager.getUsageProfileProbabilityValue(m_strUserInterfaceName,
                            strBranchingCondition);
                    dTotalProbabilityOfIfBranches += oProbability.doubleValue();
                }

                // The else branch has no condition of its own; its probability is whatever the if
                // branches leave.
                double dProbabilityOfElseBranch = 1 - dTotalProbabilityOfIfBranches;

                for (String strBranchingCondition : oBranchingConditionsOfBranchingStructure) {
                    Double oProbability = oManager.getUsageProfileProbabilityValue(m_strUserInterfaceName,
                            strBranchingCondition);

                    if (dProbabilityOfElseBranch + oProbability.doubleValue() < dMaxVaryingValue) {
                        dMaxVaryingValue = dProbabilityOfElseBranch + oProbability.doubleValue();
                    }
                }
            }
        }

        return dMaxVaryingValue;
    }

    private MaxVaryingValuesForReliabilityRelatedProbabilities
    determineMaxVaryingValueForReliabilityRelatedProbabilities() {
        // Each bound starts at 1.0 and shrinks to the smallest value over all activities. There is
        // one bound per type because all curves of a chart share a single x axis.
        double dMaxVaryingValueForSfp = 1.0;
        double dMaxVaryingValueForSep = 1.0;
        double dMaxVaryingValueForPfp = 1.0;
        double dMaxVaryingValueForNmep = 1.0;

        Iterator oKeyIterator = m_oIAsOfProvidedServices.keySet().iterator();
        while (oKeyIterator.hasNext()) {
            final String strFullProvidedServiceName = (String)oKeyIterator.next();

            Collection<InternalActivityType> oIAsOfProvidedService =
                    (Collection)m_oIAsOfProvidedServices.get(strFullProvidedServiceName);
            Iterator<InternalActivityType> oValueIterator = oIAsOfProvidedService.iterator();
            while (oValueIterator.hasNext()) {
                InternalActivityType oIA = oValueIterator.next();
                // sfp + dReliability equals 1 - pfp, so the sfp bound is the smallest 1 - pfp, and
                // likewise the pfp bound is the smallest 1 - sfp. For sfp 0.1 and pfp 0.05,
                // dReliability is 0.85, the sfp bound is 0.95 and the pfp bound is 0.9.
                double dReliability = 1.0 - oIA.getSfp() - oIA.getPfp();
                // In the same way, the sep bound becomes the smallest 1 - nmep and the nmep bound
                // the smallest 1 - sep.
                double dMaskingErrorProbability = 1.0 - oIA.getSep() - oIA.getNmep();

                if ((oIA.getSfp()) + dReliability < dMaxVaryingValueForSfp) {
                    dMaxVaryingValueForSfp = oIA.getSfp() + dReliability;
                }
                if ((oIA.getPfp()) + dReliability < dMaxVaryingValueForPfp) {
                    dMaxVaryingValueForPfp = oIA.getPfp() + dReliability;
                }
                if ((oIA.getSep()) + dMaskingErrorProbability < dMaxVaryingValueForSep) {
                    dMaxVaryingValueForSep = oIA.getSep() + dMaskingErrorProbability;
                }
                if ((oIA.getNmep()) + dMaskingErrorProbability < dMaxVaryingValueForNmep) {
                    dMaxVaryingValueForNmep = oIA.getNmep() + dMaskingErrorProbability;
                }
            }
        }

        return new MaxVaryingValuesForReliabilityRelatedProbabilities(dMaxVaryingValueForSfp,
                dMaxVaryingValueForPfp,
                dMaxVaryingValueForSep,
                dMaxVaryingValueForNmep);
    }

    /**
     * The getters return the live collections, so their content reflects the most recent run and
     * is emptied by the next one.
     */
    public MultiValueMap getBranchingConditionsOfProvidedServices() {
        return m_oBranchingConditionsOfProvidedServices;
    }

    public List<String> getExploredProvidedServices() {
        return m_oExploredProvidedServices;
    }

    public MultiValueMap getIAsOfProvidedServices() {
        return m_oIAsOfProvidedServices;
    }

    public MultiValueMap getLoopingCountsOfProvidedServices() {
        return m_oLoopingCountsOfProvidedServices;
    }

    /**
     * Clears the previous run, seeds the queue with the service the user interface calls, and
     * drains the queue. Exploring a service can append the services it calls.
     */
    private void exploreUserInterface(final String userInterfaceName) {
        // Clearing first keeps data from an earlier user interface from mixing into this run.
        clearCachedData();

        m_strUserInterfaceName = userInterfaceName;
        RMInputModelManager oInputModelManager = RMInputModelManager.getInstance();

        UserInterface oUserInterface = oInputModelManager.getUserInterfaceByName(userInterfaceName);

        final String strComponentInstanceName = oUserInterface.getFrom().getFromComponentInstance();
        final String strProvidedServiceName = oUserInterface.getFrom().getFromProvidedService();

        m_oTODOProvidedServices.add(new FullProvidedService(strComponentInstanceName,
                strProvidedServiceName).toString());

        // exploreCallingActivity may add new keys while a service is explored, so the loop ends
        // only when no unexplored reachable service remains.
        while (!m_oTODOProvidedServices.isEmpty()) {
            final String strFullProvidedServiceName =
                    m_oTODOProvidedServices.removeFirst();

            // Marked as explored before its implementation is walked, so a service that calls
            // itself is not queued again.
            m_oExploredProvidedServices.add(strFullProvidedServiceName);

            FullProvidedService oFullProvidedService = new FullProvidedService(strFullProvidedServiceName);

            exploreProvidedService(oFullProvidedService.getComponentInstanceName(),
                    oFullProvidedService.getProvidedServiceName());
        }
    }

    /**
     * Looks up the component instance in the system architecture the user interface belongs to,
     * then the implementation of this service in that instance's component, and walks its call
     * propagation.
     */
    private void exploreProvidedService(final String componentInstanceName,
            final String providedServiceName) {
        RMInputModelManager oInputModelManager = RMInputModelManager.getInstance();

        UserInterface oUserInterface = oInputModelManager.getUserInterfaceByName(m_strUserInterfaceName);
        final String strSystemArchitectureName = oUserInterface.getForSystemArchitecture();
        ComponentInstanceType oComponentInstance =
                oInputModelManager.getComponentInstance(strSystemArchitectureName,
                        componentInstanceName);

        ServiceImplementationType oServiceImplementation =
                oInputModelManager.getServiceImplementation(oComponentInstance.getForComponent(),
                        providedServiceName);

        exploreCallPropagation(componentInstanceName,
                providedServiceName,
                oServiceImplementation);
    }

    /**
     * Checks the element kinds in this order and handles only the first one set; if none is set,
     * nothing is recorded. Structures recurse with the same key, so every activity nested anywhere
     * in one service implementation is filed under that service.
     */
    private void exploreCallPropagation(final String componentInstanceName,
            final String providedServiceName,
            CallPropagationType callPropagation) {
        if (callPropagation.isSetInternalActivity()) {
            m_oIAsOfProvidedServices.put(
                    new FullProvidedService(componentInstanceName,
                            providedServiceName).toString(),
                    callPropagation.getInternalActivity());
        } else if (callPropagation.isSetCallingActivity()) {
            // A calling activity records nothing under the current key; it only queues the called
            // service.
            exploreCallingActivity(componentInstanceName, callPropagation.getCallingActivity());
        } else if (callPropagation.isSetBranchingStructure()) {
            exploreBranchingStructure(componentInstanceName, providedServiceName,
                    callPropagation.getBranchingStructure());
        } else if (callPropagation.isSetLoopingStructure()) {
            exploreLoopingStructure(componentInstanceName, providedServiceName,
                    callPropagation.getLoopingStructure());
        } else if (callPropagation.isSetSequentialStructure()) {
            exploreSequentialStructure(componentInstanceName, providedServiceName,
                    callPropagation.getSequentialStructure());
        } else if (callPropagation.isSetParallelStructure()) {
            exploreParallelStructure(componentInstanceName, providedServiceName,
                    callPropagation.getParallelStructure());
        } else if (callPropagation.isSetPrimaryBackupFaultToleranceStructure()) {
            explorePrimaryBackupFaultToleranceStructure(componentInstanceName, providedServiceName,
                    callPropagation.getPrimaryBackupFaultToleranceStructure());
        }
    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls get the same
     * object.
     */
    public static synchronized RMSensitivityAnalyser getInstance() {
        if (m_oRMSensitivityAnalyser == null) {
            m_oRMSensitivityAnalyser =
                    new RMSensitivityAnalyser();
        }

        return m_oRMSensitivityAnalyser;
    }

    /**
     * Resets all run state, including the user interface name.
     */
    private void clearCachedData() {
        m_strUserInterfaceName = null;
        m_oExploredProvidedServices.clear();
        m_oTODOProvidedServices.clear();
        m_oIAsOfProvidedServices.clear();
        m_oLoopingCountsOfProvidedServices.clear();
        m_oBranchingConditionsOfProvidedServices.clear();
    }

    /**
     * Throwing here prevents the singleton from being copied through clone.
     */
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * Finds the connector for the calling instance and its called service, and treats the
     * connector's from instance and provided service as the service to explore next.
     */
    private void exploreCallingActivity(final String componentInstanceName,
            final CallingActivityType callingActivity) {
        final String strCalledService = callingActivity.getCalledService();

        RMInputModelManager oInputModelManager = RMInputModelManager.getInstance();
        final String strSystemArchitectureName =
                oInputModelManager.getUserInterfaceByName(m_strUserInterfaceName).getForSystemArchitecture();
        ComponentConnectorType oComponentConnector =
                oInputModelManager.getComponentConnectorFor(strSystemArchitectureName,
                        componentInstanceName, strCalledService);

        final String strFromComponentInstance = oComponentConnector.getFrom().
                getFromComponentInstance();
        final String strFromProvidedServiceName =
                oComponentConnector.getFrom().getFromProvidedService();

        final String strFullProvidedServiceName = new FullProvidedService(
                strFromComponentInstance, strFromProvidedServiceName).toString();
        // Queued only if it is neither explored nor already waiting, so each reachable service is
        // walked once per run.
        if (!m_oExploredProvidedServices.contains(strFullProvidedServiceName)
                && !m_oTODOProvidedServices.contains(strFullProvidedServiceName)) {
            m_oTODOProvidedServices.add(strFullProvidedServiceName);
        }
    }

    /**
     * Explores every if part, records the joined conditions under the service key, then explores
     * the else part. Because the string is stored after the if parts are walked, branching
     * structures nested inside them are recorded first. For conditions "a" and "b", the stored
     * string is "a;b".
     */
    private void exploreBranchingStructure(final String componentInstanceName,
            final String providedServiceName,
            final BranchingStructureType branchingStructure) {
        String strBrachingConditions = "";
        BranchingStructureType.IfPart[] oIfParts = branchingStructure.getIfPartArray();
        for (BranchingStructureType.IfPart oIfPart : oIfParts) {
            // Puts the separator only between names, never before the first one.
            if (StringUtils.isEmpty(strBrachingConditions)) {
                strBrachingConditions += oIfPart.getBranchingCondition();
            } else {
                strBrachingConditions += RM_SEMICOLON + oIfPart.getBranchingCondition();
            }

            exploreCallPropagation(componentInstanceName, providedServiceName, oIfPart);
        }

        m_oBranchingConditionsOfProvidedServices.put(
                new FullProvidedService(componentInstanceName, providedServiceName).toString(),
                strBrachingConditions);

        // The else part carries no condition; its probability is derived later as 1 minus the sum
        // of the if-branch probabilities.
        exploreCallPropagation(componentInstanceName, providedServiceName,
                branchingStructure.getElsePart());
    }

    private void exploreLoopingStructure(final String componentInstanceName,
            final String providedServiceName,
            final LoopingStructureType loopingStructure) {
        // The loop count is recorded before the looping part is walked, so an outer loop's count
        // comes before any nested one under the same key.
        m_oLoopingCountsOfProvidedServices.put(new FullProvidedService(componentInstanceName,
                providedServiceName).toString(),
                loopingStructure.getLoopCount());

        exploreCallPropagation(componentInstanceName, providedServiceName,
                loopingStructure.getLoopingPart());
    }

    private void exploreSequentialStructure(final String componentInstanceName,
            final String providedServiceName,
            final SequentialStructureType sequentialStructure) {
        // Each sequential part is walked in order, all under the same service key.
        for (int i = 0; i < sequentialStructure.getSequentialPartArray().length; i++) {
            exploreCallPropagation(componentInstanceName, providedServiceName,
                    sequentialStructure.getSequentialPartArray()[i]);
        }
    }

    private void exploreParallelStructure(final String componentInstanceName,
            final String providedServiceName,
            final ParallelStructureType parallelStructure) {
        // Every parallel part is walked like a sequential one; the order of recording follows the
        // array.
        for (int i = 0; i < parallelStructure.getParallelPartArray().length; i++) {
            exploreCallPropagation(componentInstanceName, providedServiceName,
                    parallelStructure.getParallelPartArray()[i]);
        }
    }

    private void explorePrimaryBackupFaultToleranceStructure(final String componentInstanceName,
            final String providedServiceName,
            final PrimaryBackupFaultToleranceStructureType primaryBackupFaultToleranceStructure) {
        // The primary part is walked first, then every backup part, all under the same service
        // key.
        exploreCallPropagation(componentInstanceName, providedServiceName,
                primaryBackupFaultToleranceStructure.getPrimaryPart());

        for (int i = 0; i < primaryBackupFaultToleranceStructure.getBackupPartArray().length; i++) {
            exploreCallPropagation(componentInstanceName, providedServiceName,
                    primaryBackupFaultToleranceStructure.getBackupPartArray()[i]);
        }
    }
}
