package jp.ac.talvinor.computation;

import java.util.HashMap;
import java.util.Map;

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
import jp.ac.talvinor.UserInterface;
import jp.ac.talvinor.input.RMInputModelManager;
import jp.ac.talvinor.model.RMExecutionModel;
import jp.ac.talvinor.model.RMExecutionState;
import jp.ac.talvinor.model.RMExecutionTransition;

/**
 * Reduces the provided service behind a user interface to one equivalent internal activity with
 * four probabilities (sfp, pfp, sep, nmep). It does this by recursively collapsing calls,
 * branches, loops, sequences, parallel parts and primary-backup parts.
 */
public class RMReliabilityCalculator {
	private static final String RM_DOT = ".";

	private static RMReliabilityCalculator m_oCalculator = null;

        private String m_strUserInterfaceName;

	private Map<String, InternalActivityType> m_oTransformedProvidedServices = new HashMap<String, InternalActivityType>();

	private RMReliabilityCalculator() {
		super();
	}

	public Map<String, InternalActivityType> getTransformedProvidedServices() {
		return m_oTransformedProvidedServices;
	}

	/**
	 * Return an instance of RMReliabilityCalculator.
	 * This class is a singleton class
	 * @return an instance of RMReliabilityCalculator
	 */
	public synchronized static RMReliabilityCalculator getInstance() {
		// The instance is created lazily under the class lock, so concurrent first calls still
		// share one instance.
		if (m_oCalculator == null) {
			m_oCalculator = new RMReliabilityCalculator();
		}

		return m_oCalculator;
	}

	/**
	 * Cached results depend on the user interface's usage profile and architecture, so they are
	 * only valid within one calculation.
	 */
	private void clearCachedData() {
                m_strUserInterfaceName = null;

		m_oTransformedProvidedServices.clear();
	}

	/** 
	 * Calculate reliability related probabilities.
	 * @param userInterfaceName the user interface name
	 * @return InternalActivityType  
	 */
	public synchronized InternalActivityType calculateReliabilityRelatedProbabilities(String userInterfaceName) {
		// Clearing comes first so equivalents from a previous user interface are never reused. The
		// method is synchronized because the cache and the user interface name are shared instance
		// state.
		this.clearCachedData();

                m_strUserInterfaceName = userInterfaceName;

                RMInputModelManager oInputModelManager = RMInputModelManager.getInstance();
                UserInterface oUserInterface = oInputModelManager.getUserInterfaceByName(userInterfaceName);

                String strComponentInstanceName = oUserInterface.getFrom().getFromComponentInstance();
                String strProvidedServiceName = oUserInterface.getFrom().getFromProvidedService();

		return this.transformIntoEquivalentIA(strComponentInstanceName, strProvidedServiceName); 
	}

	/**
	 * Transform Provided Service into equivalent Internal Activity
	 * @param componentInstanceName
	 * @param providedServiceName
	 * @return InternalActivityType
	 */
	private InternalActivityType transformIntoEquivalentIA(String componentInstanceName, String providedServiceName) {
		String strFullProvidedServiceName = this.getFullProvidedServiceName(componentInstanceName, providedServiceName);

                // The cache is keyed by "instance.service", so a service reached from several call
                // sites is transformed once per calculation. An entry is stored only after its
                // transformation returns.
                if (m_oTransformedProvidedServices.containsKey(strFullProvidedServiceName)) {
                       	return m_oTransformedProvidedServices.get(strFullProvidedServiceName);
                }

				RMInputModelManager oInputModelManager = RMInputModelManager.getInstance();
				// This depends on m_strUserInterfaceName having been set by
				// calculateReliabilityRelatedProbabilities before the recursion starts.
				UserInterface oUserInterface = oInputModelManager.getUserInterfaceByName(m_strUserInterfaceName);
				String strSystemArchitectureName = oUserInterface.getForSystemArchitecture();

				ComponentInstanceType oComponentInstance = oInputModelManager.getComponentInstance(strSystemArchitectureName, componentInstanceName);
				ServiceImplementationType oServiceImplementation = oInputModelManager.getServiceImplementation(oComponentInstance.getForComponent(), providedServiceName);

                InternalActivityType oInternalActivity = this.transformIntoEquivalentIA(componentInstanceName, oServiceImplementation);

				m_oTransformedProvidedServices.put(strFullProvidedServiceName, oInternalActivity);

                return oInternalActivity;
	}
	
	/**
	 * Transform Call Propagation (refers to an internal activity, a calling activity, a branching structure, a parallel structure, or a primary-backup fault tolerance structure) into equivalent Internal Activity.
	 * @param componentInstanceName
	 * @param callPropagation
	 * @return InternalActivityType
	 */
	private InternalActivityType transformIntoEquivalentIA(String componentInstanceName, CallPropagationType callPropagation) {
		// This stays null when none of the alternatives is set.
		InternalActivityType oInternalActivity = null;

		if (callPropagation.isSetInternalActivity()) {    // Call Propagation (Internal Activity)
			oInternalActivity = callPropagation.getInternalActivity();
		}
		else if (callPropagation.isSetCallingActivity()) {    // Call Propagation (Calling Activity)
                        oInternalActivity = this.transformIntoEquivalentIA(componentInstanceName, callPropagation.getCallingActivity());
		}
		else if (callPropagation.isSetBranchingStructure()) {    // Call Propagation (Branching Structure)
                        oInternalActivity = this.transformIntoEquivalentIA(componentInstanceName, callPropagation.getBranchingStructure());
		}
		else if (callPropagation.isSetLoopingStructure()) {    // Call Propagation (Looping Structure)
                        oInternalActivity = this.transformIntoEquivalentIA(componentInstanceName, callPropagation.getLoopingStructure());
		}
		else if (callPropagation.isSetSequentialStructure()) {    // Call Propagation (Sequential Structure)
			oInternalActivity = this.transformIntoEquivalentIA(componentInstanceName, callPropagation.getSequentialStructure());
		}
		else if (callPropagation.isSetParallelStructure()) {    // Call Propagation (Parallel Structure)
			oInternalActivity = this.transformIntoEquivalentIA(componentInstanceName, callPropagation.getParallelStructure());
		}
		else if (callPropagation.isSetPrimaryBackupFaultToleranceStructure()) {    // Call Propagation (Primary-Backup Fault Tolerance Structure)
			oInternalActivity = this.transformIntoEquivalentIA(componentInstanceName, callPropagation.getPrimaryBackupFaultToleranceStructure());
		}

		return oInternalActivity;
	}

	/**
	 * Transform Calling Activity into equivalent Internal Activity
	 * @param componentInstanceName
	 * @param callingActivity
	 * @return InternalActivityType
	 */
	private InternalActivityType transformIntoEquivalentIA(String componentInstanceName, CallingActivityType callingActivity) {
		// Get the name of the called service
		String strCalledService = callingActivity.getCalledService();

		RMInputModelManager oInputModelManager = RMInputModelManager.getInstance();
		String strSystemArchitectureName = oInputModelManager.getUserInterfaceByName(m_strUserInterfaceName).getForSystemArchitecture();

		// Get the componentConnector that connects to ToRequiredService
		ComponentConnectorType oComponentConnector = oInputModelManager.getComponentConnectorFor(strSystemArchitectureName, componentInstanceName, strCalledService);
		String strFromComponentInstance = oComponentConnector.getFrom().getFromComponentInstance();
		String strFromProvidedServiceName = oComponentConnector.getFrom().getFromProvidedService();

		return this.transformIntoEquivalentIA(strFromComponentInstance, strFromProvidedServiceName);
	}

	/**
	 * Transform Branching Structure into equivalent Internal Activity
	 * @param componentInstanceName
	 * @param branchingStructure
	 * @return InternalActivityType
	 */
	private InternalActivityType transformIntoEquivalentIA(String componentInstanceName, BranchingStructureType branchingStructure) {
		// The branching structure becomes a model START -> one state per branch -> END. Each
		// branch is entered with its usage-profile probability, and every branch joins END with
		// probability 1.
		RMExecutionModel oRMExecutionModel = new RMExecutionModel();

		RMExecutionState oSTARTState = oRMExecutionModel.getSTARTState();    // The START state

		RMExecutionState oENDState = new RMExecutionState();    // The END state

		RMInputModelManager oInputModelManager = RMInputModelManager.getInstance();
	
		double dProbabilityOfAllIfBranches = 0;
	
		//-- Transform all if branches
	        BranchingStructureType.IfPart[] oIfParts = branchingStructure.getIfPartArray();
		for (int i=0; i<oIfParts.length; i++) {
			// Transform the if-branch into an equivalent IA type
                        InternalActivityType internalActivity = this.transformIntoEquivalentIA(componentInstanceName, oIfParts[i]);

			// Create RMExecutionState with corresponding information  
			RMExecutionState oState = new RMExecutionState();

                        oState.updateStateInformation(internalActivity.getSfp(), 
                                                        internalActivity.getPfp(), 
                                                        internalActivity.getSep(), 
                                                        internalActivity.getNmep()); 

			oRMExecutionModel.addState(oState);
	
			// Get the Branching Condition
			String strBranchingCondition = oIfParts[i].getBranchingCondition();
	
			// Get the Probability of this Branching Condition
			Double oBranchingProbability = oInputModelManager.getUsageProfileProbabilityValue(m_strUserInterfaceName, strBranchingCondition);

			// The sum of the if probabilities is needed to give the else branch the remaining
			// probability.
			dProbabilityOfAllIfBranches += oBranchingProbability.doubleValue();	

			// Create and add the branching transition
			RMExecutionTransition oBrachingTransition = new RMExecutionTransition(oSTARTState, oState, oBranchingProbability.doubleValue());
			oRMExecutionModel.addTransition(oBrachingTransition);

			// Create and add the joining transition
                        RMExecutionTransition oJoiningTransition = new RMExecutionTransition(oState, oENDState, 1);
                        oRMExecutionModel.addTransition(oJoiningTransition);
		}
	
		//-- Transform the else branch
		// Transform the else-branch into an equivalent IA type
                InternalActivityType internalActivity = this.transformIntoEquivalentIA(componentInstanceName, branchingStructure.getElsePart());

		// Create RMExecutionState with corresponding information  
		RMExecutionState oState = new RMExecutionState();

                oState.updateStateInformation(internalActivity.getSfp(), 
                                                internalActivity.getPfp(), 
                                                internalActivity.getSep(), 
                                                internalActivity.getNmep()); 

		oRMExecutionModel.addState(oState);

		// Create and add the branching transition
		RMExecutionTransition oBrachingTransition = new RMExecutionTransition(oSTARTState, oState, 1 - dProbabilityOfAllIfBranches);
		oRMExecutionModel.addTransition(oBrachingTransition);

		// Create and add the joining transition
                RMExecutionTransition oJoiningTransition = new RMExecutionTransition(oState, oENDState, 1);
                oRMExecutionModel.addTransition(oJoiningTransition);
	
		oRMExecutionModel.addState(oENDState);

		// The model's four results become the equivalent activity, so the caller sees the whole
		// branching structure as one state.
		InternalActivityType oInternalActivity = InternalActivityType.Factory.newInstance();

		oInternalActivity.setNmep(oRMExecutionModel.getNmep());
		oInternalActivity.setPfp(oRMExecutionModel.getPfp());
		oInternalActivity.setSep(oRMExecutionModel.getSep());
		oInternalActivity.setSfp(oRMExecutionModel.getSfp());

		return oInternalActivity;
	}

	/**
	 * Transform Looping Structure into equivalent Internal Activity
	 * @param componentInstanceName
	 * @param loopingStructure
	 * @return InternalActivityType
	 */
	private InternalActivityType transformIntoEquivalentIA(String componentInstanceName, LoopingStructureType loopingStructure) {
		// The loop is unrolled into a chain of identical states whose length is the average loop
		// count from the usage profile. For example, an average of 3 gives START -> s1 -> s2 -> s3
		// -> END.
		RMExecutionModel oRMExecutionModel = new RMExecutionModel();

		RMExecutionState oCurrentState = oRMExecutionModel.getSTARTState();    // The START state

		RMInputModelManager oInputModelManager = RMInputModelManager.getInstance();
	
		// Get the average loop count
		Integer oLoopCountAverage = oInputModelManager.getUsageProfileAverageValue(m_strUserInterfaceName, loopingStructure.getLoopCount());

		// Transform the looping part into an equivalent IA type
                InternalActivityType internalActivity = this.transformIntoEquivalentIA(componentInstanceName, loopingStructure.getLoopingPart());

		//-- Transform the looping part
		for (int i=0; i<oLoopCountAverage.intValue(); i++) {
			// Create RMExecutionState with corresponding information  
			RMExecutionState oState = new RMExecutionState();

                        oState.updateStateInformation(internalActivity.getSfp(), 
                                                        internalActivity.getPfp(), 
                                                        internalActivity.getSep(), 
                                                        internalActivity.getNmep()); 

			oRMExecutionModel.addState(oState);

			// Create and add the transition
			RMExecutionTransition oTransition = new RMExecutionTransition(oCurrentState, oState, 1);
			oRMExecutionModel.addTransition(oTransition);
			
			oCurrentState = oState;	// Update current state	
		}
	
		RMExecutionState oENDState = new RMExecutionState();    // The END state

		oRMExecutionModel.addState(oENDState);
	
		// Create and add the transition
		RMExecutionTransition oTransition = new RMExecutionTransition(oCurrentState, oENDState, 1);
		oRMExecutionModel.addTransition(oTransition);
	
		InternalActivityType oInternalActivity = InternalActivityType.Factory.newInstance();

		oInternalActivity.setNmep(oRMExecutionModel.getNmep());
		oInternalActivity.setPfp(oRMExecutionModel.getPfp());
		oInternalActivity.setSep(oRMExecutionModel.getSep());
		oInternalActivity.setSfp(oRMExecutionModel.getSfp());

		return oInternalActivity;
	}

        /**
         * Prevent cloning the RMReliabilityCalculator.
         * This class is a singleton class
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
           // Copies are refused so the singleton stays the only instance.
           throw new CloneNotSupportedException();
        }	

	/**
	 * Transform all sequential sub-activities into equivalent Internal Activity
	 * @param componentInstanceName
	 * @param sequentialStructure
	 * @return InternalActivityType
	 */
	private InternalActivityType transformIntoEquivalentIA(String componentInstanceName, SequentialStructureType sequentialStructure) {
		// Sub-activities are chained in array order with transition probability 1. An empty array
		// gives START -> END.
		RMExecutionModel oRMExecutionModel = new RMExecutionModel();

		// Initial state
		RMExecutionState oCurrentState = oRMExecutionModel.getSTARTState();

		//-- Transform all sequential sub-activities
		for (int i=0; i<sequentialStructure.getSequentialPartArray().length; i++) {
			// Transform every sequential sub-activitiy into an equivalent IA type
                        InternalActivityType internalActivity = this.transformIntoEquivalentIA(componentInstanceName, sequentialStructure.getSequentialPartArray()[i]);

			// Create RMExecutionState with corresponding information  
			RMExecutionState oState = new RMExecutionState();

                        oState.updateStateInformation(internalActivity.getSfp(), 
                                                        internalActivity.getPfp(), 
                                                        internalActivity.getSep(), 
                                                        internalActivity.getNmep()); 

			oRMExecutionModel.addState(oState);

			// Create and add the transitions
			RMExecutionTransition oTransition = new RMExecutionTransition(oCurrentState, oState, 1);
			oRMExecutionModel.addTransition(oTransition);
			
			oCurrentState = oState;	// Update current state	
		}
	
		// Create the ending state
		RMExecutionState oENDState = new RMExecutionState();    // The END state

		oRMExecutionModel.addState(oENDState);
	
		// Create and add the transition
		RMExecutionTransition oTransition = new RMExecutionTransition(oCurrentState, oENDState, 1);
		oRMExecutionModel.addTransition(oTransition);
	
		InternalActivityType oInternalActivity = InternalActivityType.Factory.newInstance();

		oInternalActivity.setNmep(oRMExecutionModel.getNmep());
		oInternalActivity.setPfp(oRMExecutionModel.getPfp());
		oInternalActivity.setSep(oRMExecutionModel.getSep());
		oInternalActivity.setSfp(oRMExecutionModel.getSfp());

		return oInternalActivity;
	}

	/**
	 * Transform all parallel sub-activities into equivalent Internal Activity
	 * @param componentInstanceName
	 * @param parallelStructure
	 * @return InternalActivityType
	 */
	private InternalActivityType transformIntoEquivalentIA(String componentInstanceName, ParallelStructureType parallelStructure) {
		double dSfp;	// Success failure probability 
		double dPfp;	// Probability of Failure Propagation
		double dSep; 
		double dNmep; 
		double dProduct; 
                double dSum;

		//-- Transform all parallel sub-activities
		InternalActivityType[] oInternalActivities = new InternalActivityType[parallelStructure.getParallelPartArray().length];

		// Every part is transformed before any product is formed, because each formula below needs
		// all parts.
		for (int i=0; i<parallelStructure.getParallelPartArray().length; i++) {
			// Transform every parallel sub-activitiy into an equivalent IA type
			oInternalActivities[i] = this.transformIntoEquivalentIA(componentInstanceName, parallelStructure.getParallelPartArray()[i]);
		}

		//-- The combined algorithm for the Worst-case, Shared-resource Failure, 
		//-- and the Parallel structure (all)

		//-- Calculate Failure success probability 
		dProduct = 1.f;

		for (int i=0; i<oInternalActivities.length; i++) {
			// The first product gives the probability that at least one part fails in any way
			// (signalled or propagated). For example, two parts with sfp 0.1 and pfp 0.2 give fp =
			// 1 - 0.7 * 0.7 = 0.51.
			dProduct *= (1- (oInternalActivities[i].getSfp() + oInternalActivities[i].getPfp()));
		}

		double dFp = 1 - dProduct;

		//-- Calculate Success Failure Probability
		dProduct = 1.f;

		for (int i=0; i<oInternalActivities.length; i++) {
			dProduct *= (1- oInternalActivities[i].getSfp());
		}

		// With the same two parts, sfp = 1 - 0.9 * 0.9 = 0.19.
		dSfp = 1 - dProduct;

		//-- Calculate Probability of Failure Propagation
		dPfp = dFp - dSfp;

		//-- Calculate Stoppage Failure Probability
		dProduct = 1.f;
		
		for (int i=0; i<oInternalActivities.length; i++) {
			dProduct *= (1 - oInternalActivities[i].getSep());
		}

		dSep = 1 - dProduct;

		//-- Calculate Non-Masked Failure Probability
		dSum = 0.f;
		
		// Term i counts part i having a non-masked failure. Every earlier part j must have neither
		// stopped nor failed non-masked, and every later part l must not have stopped.
		for (int i=0; i<oInternalActivities.length; i++) {
			double dFactor1 = 1.f;
			for (int j=0; j<i; j++) {
				dFactor1 *= (1 - oInternalActivities[j].getSep() - oInternalActivities[j].getNmep());
			}

			double dFactor2 = oInternalActivities[i].getNmep();
		
			double dFactor3 = 1.f;
			for (int l=i+1; l<oInternalActivities.length; l++) {
				dFactor3 *= (1 - oInternalActivities[l].getSep());
			}

			dSum += (dFactor1 * dFactor2 * dFactor3);
		}

		// With an empty parallel array, all four results are 0, since each product stays 1 and the
		// sum stays 0.
		dNmep = dSum;
	
		InternalActivityType oInternalActivity = InternalActivityType.Factory.newInstance();

		oInternalActivity.setNmep(dNmep);
		oInternalActivity.setPfp(dPfp);
		oInternalActivity.setSep(dSep);
		oInternalActivity.setSfp(dSfp);

		return oInternalActivity;
	}

	/**
	 * Transform primary-backup fault tolerance structure into equivalent Internal Activity
	 * @param componentInstanceName
	 * @param primaryBackupFaultToleranceStructure
	 * @return InternalActivityType
	 */
	private InternalActivityType transformIntoEquivalentIA(String componentInstanceName, PrimaryBackupFaultToleranceStructureType primaryBackupFaultToleranceStructure) {
		double dSfp;	// Success failure probability 
		double dPfp;	// Probability of Failure Propagation
		double dSep; 
		double dNmep; 
		double dProduct; 
                double dSum;

		//-- Transform the primary part and all backup parts 
		InternalActivityType[] oInternalActivities = new InternalActivityType[primaryBackupFaultToleranceStructure.getBackupPartArray().length + 1];

		//-- Transform the primary part
		oInternalActivities[0] = this.transformIntoEquivalentIA(componentInstanceName, primaryBackupFaultToleranceStructure.getPrimaryPart());

		//-- Transform all backup parts
		for (int i=0; i<primaryBackupFaultToleranceStructure.getBackupPartArray().length; i++) {
			// Transform every backup into an equivalent IA type
			oInternalActivities[i+1] = this.transformIntoEquivalentIA(componentInstanceName, primaryBackupFaultToleranceStructure.getBackupPartArray()[i]);
		}

		//-- The combined algorithm for primary-backup scheme
		//-- Calculate Success Failure Probability
		dProduct = 1.f;

		// Signalled failure of the whole structure needs every part to fail with a signalled
		// failure. For example, primary sfp 0.1 and backup sfp 0.2 give 0.02.
		for (int i=0; i<oInternalActivities.length; i++) {
			dProduct *= oInternalActivities[i].getSfp();
		}

		dSfp = dProduct;

		//-- Calculate Probability of Failure Propagation
		dSum = 0.f;

		// Term i is a propagated failure in part i after every earlier part failed with a
		// signalled failure. For example, primary pfp 0.05 and backup pfp 0.1 with primary sfp 0.1
		// give 0.05 + 0.1 * 0.1 = 0.06.
		for (int i=0; i<oInternalActivities.length; i++) {
			double dFactor1 = oInternalActivities[i].getPfp();	

			double dFactor2 = 1.f;
			for (int j=0; j<i; j++) {
                        	dFactor2 *= oInternalActivities[j].getSfp();
			}

			dSum += dFactor1 * dFactor2;
		}

		dPfp = dSum; 

		//-- Calculate Stoppage Failure Probability
		dProduct = 1.f;
		
		for (int i=0; i<oInternalActivities.length; i++) {
			// Stoppage of the whole structure needs every part to stop.
			dProduct *= oInternalActivities[i].getSep();
		}

		dSep = dProduct;

		//-- Calculate Non-Masked Failure Probability
		dSum = 0.f;
		
		// Term i is a non-masked failure in part i after every earlier part stopped, using the
		// same pattern as the pfp sum with sep in place of sfp.
		for (int i=0; i<oInternalActivities.length; i++) {
			double dFactor1 = oInternalActivities[i].getNmep();	

			double dFactor2 = 1.f;
			for (int j=0; j<i; j++) {
                                dFactor2 *= oInternalActivities[j].getSep();
			}

			dSum += dFactor1 * dFactor2;
		}

		dNmep = dSum; 
	
		InternalActivityType oInternalActivity = InternalActivityType.Factory.newInstance();

		oInternalActivity.setNmep(dNmep);
		oInternalActivity.setPfp(dPfp);
		oInternalActivity.setSep(dSep);
		oInternalActivity.setSfp(dSfp);

		return oInternalActivity;
	}

	/**
	 * Get the full provided service name based on the format: 
	 * 	componentInstanceName + RM_DOT + providedServiceName
	 * @param componentInstanceName the component instance name 
	 * @param providedServiceName the provided service name
	 * @return String the full provided service name
	 */
	private String getFullProvidedServiceName(String componentInstanceName, String providedServiceName) {
		// For example, instance "ci1" and service "svc" give "ci1.svc", which is the cache key.
		return componentInstanceName + RM_DOT + providedServiceName; 
	}			
}
