/*
 * Loads a reliability input model from an XML file through XmlBeans, checks it against its schema
 * and then against cross-reference rules, and answers lookups on the loaded document. Setting a
 * filename parses and validates at once. Validation runs the schema check first, then checks
 * services, components, system architectures, user interfaces and usage profiles in that order,
 * each step relying on names the earlier steps have already vetted. All lookups build XPath
 * queries under a shared namespace declaration and run them against one parsed document held by a
 * lazily created shared instance, so loading a new file changes what every caller sees. Any broken
 * rule stops validation with an RMInputModelException.
 */
package jp.ac.talvinor.input;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import jp.ac.talvinor.BranchingStructureType;
import jp.ac.talvinor.CallPropagationType;
import jp.ac.talvinor.CallingActivityType;
import jp.ac.talvinor.ComponentConnectorType;
import jp.ac.talvinor.ComponentInstanceType;
import jp.ac.talvinor.ComponentType;
import jp.ac.talvinor.InternalActivityType;
import jp.ac.talvinor.LoopingStructureType;
import jp.ac.talvinor.ParallelStructureType;
import jp.ac.talvinor.PrimaryBackupFaultToleranceStructureType;
import jp.ac.talvinor.ServiceImplementationType;
import jp.ac.talvinor.ServiceType;
import jp.ac.talvinor.SystemArchitectureType;
import jp.ac.talvinor.UsageProfile;
import jp.ac.talvinor.UserInterface;
import jp.ac.talvinor.message.RMInputModelException;
import jp.ac.talvinor.message.RMMessageResource;

import org.apache.commons.lang3.StringUtils;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * The constructor is private and clone always throws, so getInstance is the only way to get an
 * object, and all callers share its loaded model.
 */
public class RMInputModelManager {
	/**
	 * Separator placed between branching condition labels in the message raised when the if-branch
	 * probabilities sum to more than one.
	 */
	private static final String RM_SEMICOLON = "; ";
	/**
	 * Joins a component instance name and a service name into one key such as "A.s1". These keys
	 * identify connectors and track the services on the current call path.
	 */
	private static final String RM_DOT = ".";
	private String m_strInputModelFilename;
	/**
	 * Root of the parsed document. Every lookup runs its XPath against it, so lookups only make
	 * sense after setInputModelFilename has loaded a file. It is set to null when schema
	 * validation fails.
	 */
	private XmlObject m_oXmlObject;
	/**
	 * Prefixed to every XPath query so that the tns prefix used in the paths binds to the model's
	 * namespace.
	 */
	private static final String m_namespaceDeclaration = "declare namespace tns='talvinor.ac.jp';";
	private static RMInputModelManager m_oManager;
	/**
	 * Collects what the schema validator reports for the most recent load. It is replaced by a new
	 * empty list on every load, so it never mixes errors from two files.
	 */
	private List<XmlError> m_oXMLErrors;

	/**
	 * Singleton
	 */
	private RMInputModelManager() {
	}

	/**
	 * Singleton
	 */
	public synchronized static RMInputModelManager getInstance() {
		// Creation is lazy and the method is synchronized, so concurrent first calls still end up
		// with one shared object.
		if (m_oManager == null)
			m_oManager = new RMInputModelManager();

		return m_oManager;
	}

	public void setInputModelFilename(String inputModelFilename) throws RMInputModelException {
		// The name is stored before loading, so getInputModelFilename returns the new name even
		// when loading then throws.
		m_strInputModelFilename = inputModelFilename;
		initialize();
	}

	public String getInputModelFilename() {
		return m_strInputModelFilename;
	}

	private void initialize() throws RMInputModelException {
		File oFile = new File(m_strInputModelFilename);
		// The error list is reset before the existence check, so a missing file leaves an empty
		// list rather than the errors of an earlier file.
		m_oXMLErrors = new ArrayList<>();
		if (!oFile.exists())
			throw new RMInputModelException(RMMessageResource.IMM_NON_EXISTING_INPUT_MODEL_FILE, m_strInputModelFilename, false);

		try {
			XmlOptions oXMLOptions = new XmlOptions();
			// Line numbers are recorded while parsing so that the schema errors collected later
			// can point into the file.
			oXMLOptions.setLoadLineNumbers(XmlOptions.LOAD_LINE_NUMBERS);
			m_oXmlObject = XmlObject.Factory.parse(oFile, oXMLOptions);
			// Validation runs only after a successful parse. Parse failures and I/O failures are
			// both wrapped into the same unexpected-exception message.
			validate();
		} catch (XmlException oXmlException) {
			throw new RMInputModelException(RMMessageResource.IMM_UNEXPECTED_EXCEPTION, oXmlException, false);
		} catch (IOException oIOException) {
			throw new RMInputModelException(RMMessageResource.IMM_UNEXPECTED_EXCEPTION, oIOException, false);
		}
	}

	/**
	 * Runs the schema check and then the model's own reference and uniqueness rules. The first
	 * rule that fails throws, and the checks after it are skipped.
	 */
	private void validate() throws RMInputModelException {
		XmlOptions oValidateOptions = new XmlOptions();
		oValidateOptions.setLoadLineNumbers(XmlOptions.LOAD_LINE_NUMBERS);
		// The listener stores schema errors in m_oXMLErrors, where getXMLErrors exposes them to
		// the caller after the invalid-model exception.
		oValidateOptions.setErrorListener(m_oXMLErrors);
		boolean isValid = m_oXmlObject.validate(oValidateOptions);
		if (!isValid) {
			// Dropping the document means later lookups cannot read a model that failed the
			// schema.
			m_oXmlObject = null;
			throw new RMInputModelException(RMMessageResource.IMM_INVALID_INPUT_MODEL, false);
		}

		// Order matters. Components look services up by name, architectures look components up,
		// and user interfaces walk architectures, instances, connectors and implementations that
		// must already be checked. Usage profiles are checked for duplicate labels last, after the
		// user-interface walk has already looked up their probabilities and averages by first
		// match.
		verifyServices();
		verifyComponents();
		verifySystemArchitectures();
		verifyUserInterfaces();
		verifyUsageProfiles();
	}

	/**
	 * Walks one service implementation's tree of call propagations breadth-first, using a work
	 * queue instead of recursion. Each internal activity must keep both probability pairs at or
	 * below one and must have a name unique within this implementation. Each calling activity must
	 * name a service the component requires. Returns every called service name in visit order,
	 * repeats included, so the caller can tell which required services are used.
	 */
	private List<String> verifyServiceImplementation(ServiceImplementationType serviceImplementation, String componentName,
			List<String> requiredServiceNames) throws RMInputModelException {
		String strForService = serviceImplementation.getForService();
		List<String> oListOfIANames = new ArrayList<>();
		List<String> oListOfCalledServiceNames = new ArrayList<>();
		LinkedList<CallPropagationType> oTODOs = new LinkedList<CallPropagationType>();
		// The implementation itself is the queue's first node, since it is a call propagation too.
		oTODOs.add(serviceImplementation);
		while (!oTODOs.isEmpty()) {
			CallPropagationType oTODO = oTODOs.removeFirst();
			if (oTODO.isSetInternalActivity()) {
				InternalActivityType oIA = oTODO.getInternalActivity();
				// Example: sfp 0.6 with pfp 0.5 sums to 1.1 and is rejected. sfp 0.6 with pfp 0.4
				// sums to exactly 1.0 and passes, because only a sum above one fails.
				if (oIA.getSfp() + oIA.getPfp() > 1.0d || oIA.getSep() + oIA.getNmep() > 1.0d)
					throw new RMInputModelException(RMMessageResource.IMM_INVALID_INTERNAL_ACTIVITY_IN_SERVICE_IMPLEMENTATION_IN_COMPONENT, strForService, componentName, false);
				else {
					String strIAName = oIA.getName();
					// Names are tracked across the whole tree, so the same name used in two
					// different branches is still a duplicate.
					if (oListOfIANames.contains(strIAName))
						throw new RMInputModelException(RMMessageResource.IMM_DUPLICATED_INTERNAL_ACTIVITY_NAME_IN_SERVICE_IMPLEMENTATION_IN_COMPONENT, strIAName, strForService, componentName, false);
					else
						oListOfIANames.add(strIAName);
				}
			} else if (oTODO.isSetCallingActivity()) {
				String strCalledService = oTODO.getCallingActivity().getCalledService();
				// Only services declared as required by this component may be called. The list
				// passed in was built by verifyRequiredServices.
				if (!requiredServiceNames.contains(strCalledService))
					throw new RMInputModelException(RMMessageResource.IMM_INVALID_CALLING_ACTIVITY_IN_SERVICE_IMPLEMENTATION_IN_COMPONENT, strCalledService, strForService, componentName, false);
				else
					oListOfCalledServiceNames.add(strCalledService);
			} else if (oTODO.isSetBranchingStructure()) {
				BranchingStructureType oBranchingStructure = oTODO.getBranchingStructure();
				// All if-parts are queued, followed by the else part, and each is later taken off
				// the queue and checked as a node of its own.
				oTODOs.addAll(Arrays.asList(oBranchingStructure.getIfPartArray()));
				oTODOs.add(oBranchingStructure.getElsePart());
			} else if (oTODO.isSetLoopingStructure()) {
				oTODOs.add(oTODO.getLoopingStructure().getLoopingPart());
			} else if (oTODO.isSetParallelStructure()) {
				oTODOs.addAll(Arrays.asList(oTODO.getParallelStructure().getParallelPartArray()));
			} else if (oTODO.isSetPrimaryBackupFaultToleranceStructure()) {
				// The primary part and every backup part are queued, so activities inside backups
				// are checked as well.
				oTODOs.add(oTODO.getPrimaryBackupFaultToleranceStructure().getPrimaryPart());
				oTODOs.addAll(Arrays.asList(oTODO.getPrimaryBackupFaultToleranceStructure().getBackupPartArray()));
			} else if (oTODO.isSetSequentialStructure()) {
				// Nodes with none of these elements set are dropped from the queue without any
				// check.
				oTODOs.addAll(Arrays.asList(oTODO.getSequentialStructure().getSequentialPartArray()));
			}
		}

		return oListOfCalledServiceNames;
	}

	/**
	 * Checks that architecture names are unique. For each architecture, it also checks that its
	 * instances refer to declared components and that its connectors join declared instances and
	 * services. Instance names are scoped to one architecture, because the map is rebuilt for each
	 * one.
	 */
	private void verifySystemArchitectures() throws RMInputModelException {
		SystemArchitectureType[] oSAs = getSystemArchitectures();
		List<String> oListOfSANames = new ArrayList<>();
		for (SystemArchitectureType oSA : oSAs) {
			String strSAName = oSA.getName();
			if (oListOfSANames.contains(strSAName))
				throw new RMInputModelException(RMMessageResource.IMM_DUPLICATED_SYSTEM_ARCHITECTURE, strSAName, false);

			// The map returned here, from instance name to component name, is what the connector
			// check uses to resolve instance names.
			HashMap<String, String> oComponentInstanceInfo = verifyComponentInstances(oSA);
			verifyComponentConnectors(oSA, oComponentInstanceInfo);
			oListOfSANames.add(strSAName);
		}
	}

	/**
	 * Each usage profile must point at a distinct user interface that exists, and must not repeat
	 * an average label or a probability label.
	 */
	private void verifyUsageProfiles() throws RMInputModelException {
		UsageProfile[] oUPs = getUsageProfiles();
		List<String> oListOfUPForUINames = new ArrayList<>();
		for (UsageProfile oUP : oUPs) {
			String strUPForUIName = oUP.getForUserInterface();
			// Duplicates are judged by the referenced user interface, so two profiles for one
			// interface fail even if their contents differ.
			if (oListOfUPForUINames.contains(strUPForUIName))
				throw new RMInputModelException(RMMessageResource.IMM_DUPLICATED_USAGE_PROFILE, strUPForUIName, false);
			else {
				UserInterface oUserInterface = getUserInterfaceByName(strUPForUIName);
				if(oUserInterface == null)
					throw new RMInputModelException(RMMessageResource.IMM_USAGE_PROFILE_REFERRING_TO_NON_EXISTING_USER_INTERFACE, strUPForUIName, false);	
				else {
					// Averages are checked before probabilities, so a profile with both kinds of
					// duplicate reports the average first.
					verifyAverages(oUP);
					verifyProbabilities(oUP);
					oListOfUPForUINames.add(strUPForUIName);
				}
			}
		}
	}

	/**
	 * Entry point for one user interface. It starts from the instance and provided service the
	 * interface points at, with an empty call path.
	 */
	private void verifyBranchingConditionsAndLoopingCountsAndRecursiveCalls(UserInterface userInterface) throws RMInputModelException {
		// Prepare for the recursive call verification
		String strUIComponentInstanceName = userInterface.getFrom().getFromComponentInstance();
		String strUIProvidedServiceName = userInterface.getFrom().getFromProvidedService();
		List<String> oTrackedFullProvidedServices = new ArrayList<>();
		verifyBranchingConditionsAndLoopingCountsAndRecursiveCalls(userInterface, strUIComponentInstanceName, strUIProvidedServiceName,
				oTrackedFullProvidedServices);
	}

	/**
	 * Follows one provided service of one component instance and checks everything reachable from
	 * it. The tracked list holds the instance.service keys on the current call path. Meeting a key
	 * already in the list means the path has come back to a service it is still inside, as when
	 * A.s1 calls B.s2 and B.s2 calls A.s1, and this throws.
	 */
	private void verifyBranchingConditionsAndLoopingCountsAndRecursiveCalls(UserInterface userInterface, String componentInstanceName,
			String providedServiceName, List<String> trackedFullProvidedServices) throws RMInputModelException {
		// Recursive call verification
		String strFullProvidedServiceName = componentInstanceName + RM_DOT + providedServiceName;
		if (trackedFullProvidedServices.contains(strFullProvidedServiceName)) {
			throw new RMInputModelException(RMMessageResource.IMM_USER_INTERFACE_CONTAINING_RECURSIVE_CALLS, userInterface.getName(), providedServiceName, componentInstanceName, false);
		}
		else {
			trackedFullProvidedServices.add(strFullProvidedServiceName);
		}

		// Get the service implementation to trace
		ComponentInstanceType oComponentInstance = getComponentInstance(userInterface.getForSystemArchitecture(), componentInstanceName);
		String strComponentName = oComponentInstance.getForComponent();
		ServiceImplementationType oServiceImplementation = getServiceImplementation(strComponentName, providedServiceName);

		// Verify the service implementation
		verifyBranchingConditionsAndLoopingCounts(userInterface, componentInstanceName, oServiceImplementation,
				trackedFullProvidedServices);

		// Recursive call verification
		trackedFullProvidedServices.remove(strFullProvidedServiceName);
	}

	/**
	 * Recursive depth-first walk of one call propagation node, in the context of one user
	 * interface. Branching conditions and loop counts are labels that must resolve to
	 * probabilities and averages in that interface's usage profile. Calling activities are
	 * followed across connectors into the called component's implementation. Internal activities,
	 * and nodes with nothing set, need no action here.
	 */
	private void verifyBranchingConditionsAndLoopingCounts(UserInterface userInterface, String componentInstanceName,
			CallPropagationType callPropagation, List<String> trackedFullProvidedServices) throws RMInputModelException {
		if (callPropagation.isSetBranchingStructure()) {
			BranchingStructureType oBranchingStructure = callPropagation.getBranchingStructure();
			BranchingStructureType.IfPart[] oIfParts = oBranchingStructure.getIfPartArray();
			double dProbabilityOfAllIfBranches = 0d;
			String strConditionLabels = "";
			for (BranchingStructureType.IfPart oIfPart : oIfParts) {
				// Each if-part's subtree is checked before that if-part's own condition label is
				// resolved.
				verifyBranchingConditionsAndLoopingCounts(userInterface, componentInstanceName, oIfPart, trackedFullProvidedServices);
				String strConditionLabel = oIfPart.getBranchingCondition();
				// Probabilities are looked up in the usage profile matched by this interface's
				// name, so the same implementation can pass for one interface and fail for
				// another.
				UsageProfile.Probability oUsageProfileProbability = getUsageProfileProbability(userInterface.getName(), strConditionLabel);
				if (oUsageProfileProbability == null)
					throw new RMInputModelException(RMMessageResource.IMM_USER_INTERFACE_MISSING_USAGE_PROFILE_PROBABILITY, strConditionLabel, userInterface.getName(), false);
				else
					dProbabilityOfAllIfBranches += oUsageProfileProbability.getValue();

				// The first label is added bare and each later one after "; ", which gives for
				// example "p1; p2".
				if (StringUtils.isEmpty(strConditionLabels))
					strConditionLabels += strConditionLabel;
				else
					strConditionLabels += RM_SEMICOLON + strConditionLabel;
			}

			// Only the if-parts are summed; the else part takes whatever is left. Example: p1 =
			// 0.4 and p2 = 0.7 sum to 1.1 and fail, and the message lists "p1; p2". Values 0.4 and
			// 0.6 sum to exactly 1.0 and pass.
			if (dProbabilityOfAllIfBranches > 1d)
				throw new RMInputModelException(RMMessageResource.IMM_USER_INTERFACE_INVALID_USAGE_PROFILE_PROBABILITIES, userInterface.getName(), strConditionLabels, false);

			// The else part is walked only after the if-part probabilities have passed.
			verifyBranchingConditionsAndLoopingCounts(userInterface, componentInstanceName, oBranchingStructure.getElsePart(),
					trackedFullProvidedServices);
		} else if (callPropagation.isSetLoopingStructure()) {
			LoopingStructureType oLoopingStructure = callPropagation.getLoopingStructure();
			verifyBranchingConditionsAndLoopingCounts(userInterface, componentInstanceName, oLoopingStructure.getLoopingPart(),
					trackedFullProvidedServices);
			// The loop count is a label, not a number. It must match an average label in this
			// interface's usage profile, and it is checked after the loop body has been walked.
			String strLoopCount = oLoopingStructure.getLoopCount();
			if (getUsageProfileAverage(userInterface.getName(), strLoopCount) == null)
				throw new RMInputModelException(RMMessageResource.IMM_USER_INTERFACE_MISSING_USAGE_PROFILE_AVERAGE, strLoopCount, userInterface.getName(), false);
		} else if (callPropagation.isSetParallelStructure()) {
			ParallelStructureType oParallelStructure = callPropagation.getParallelStructure();
			CallPropagationType[] oParallelParts = oParallelStructure.getParallelPartArray();
			for (CallPropagationType oParallelPart : oParallelParts) {
				verifyBranchingConditionsAndLoopingCounts(userInterface, componentInstanceName, oParallelPart, trackedFullProvidedServices);
			}
		} else if (callPropagation.isSetPrimaryBackupFaultToleranceStructure()) {
			PrimaryBackupFaultToleranceStructureType oPrimaryBackupFaultToleranceStructure = callPropagation
					.getPrimaryBackupFaultToleranceStructure();
			verifyBranchingConditionsAndLoopingCounts(userInterface, componentInstanceName, oPrimaryBackupFaultToleranceStructure.getPrimaryPart(),
					trackedFullProvidedServices);
			CallPropagationType[] oBackupParts = oPrimaryBackupFaultToleranceStructure.getBackupPartArray();
			for (CallPropagationType oBackupPart : oBackupParts) {
				verifyBranchingConditionsAndLoopingCounts(userInterface, componentInstanceName, oBackupPart, trackedFullProvidedServices);
			}
		} else if (callPropagation.isSetCallingActivity()) {
			CallingActivityType oCallingActivity = callPropagation.getCallingActivity();
			String calledServiceName = oCallingActivity.getCalledService();
			// The connector is found by the caller's instance and the required service being
			// called. In this interface's architecture, it names which instance and provided
			// service answer that call.
			ComponentConnectorType oComponentConnector = getComponentConnectorFor(userInterface.getForSystemArchitecture(),
					componentInstanceName, calledServiceName);
			// A call with no connector in this architecture stops the walk, and the message names
			// the call as instance.service.
			if (oComponentConnector == null)
				throw new RMInputModelException(RMMessageResource.IMM_USER_INTERFACE_MISSING_COMPONENT_CONNECTOR, componentInstanceName + RM_DOT + calledServiceName, userInterface.getName(), false);

			String strFromComponentInstance = oComponentConnector.getFrom().getFromComponentInstance();
			String strFromProvidedServiceName = oComponentConnector.getFrom().getFromProvidedService();
			// Crossing over to the provider goes through the recursion-tracking method, so the
			// provider's key joins the current call path.
			verifyBranchingConditionsAndLoopingCountsAndRecursiveCalls(userInterface, strFromComponentInstance, strFromProvidedServiceName,
					trackedFullProvidedServices);
		} else if (callPropagation.isSetSequentialStructure()) {
			CallPropagationType[] oSequentialParts = callPropagation.getSequentialStructure().getSequentialPartArray();
			for (CallPropagationType oSequentialPart : oSequentialParts) {
				verifyBranchingConditionsAndLoopingCounts(userInterface, componentInstanceName, oSequentialPart, trackedFullProvidedServices);
			}
		}
	}

	/**
	 * Builds the instance-to-component map for one architecture. It rejects repeated instance
	 * names and instances of undeclared components. Because components were checked earlier,
	 * looking one up by name finds a single match.
	 */
	private HashMap<String, String> verifyComponentInstances(SystemArchitectureType systemArchitecture) throws RMInputModelException {
		String strSystemArchitectureName = systemArchitecture.getName();
		HashMap<String, String> oListOfComponentInstanceInfo = new HashMap<>();
		ComponentInstanceType[] oComponentInstances = systemArchitecture.getComponentInstanceArray();
		for (ComponentInstanceType oComponentInstance : oComponentInstances) {
			String strComponentInstanceName = oComponentInstance.getName();
			if (oListOfComponentInstanceInfo.containsKey(strComponentInstanceName)) {
				throw new RMInputModelException(RMMessageResource.IMM_DUPLICATED_COMPONENT_INSTANCE_IN_SYSTEM_ARCHITECTURE, strComponentInstanceName, strSystemArchitectureName, false);
			}

			String strComponentName = oComponentInstance.getForComponent();
			ComponentType oComponent = getComponentByName(strComponentName);
			if (oComponent == null) {
				throw new RMInputModelException(RMMessageResource.IMM_NOT_DECLARED_COMPONENT_IN_SYSTEM_ARCHITECTURE, strComponentInstanceName, strComponentName, strSystemArchitectureName, false);
			}

			oListOfComponentInstanceInfo.put(strComponentInstanceName, strComponentName);
		}

		return oListOfComponentInstanceInfo;
	}

	/**
	 * Checks both ends of each connector of one architecture. The For end (instance plus required
	 * service) must be unique within the architecture and name a declared instance, and that
	 * instance's component must declare the required service. The From end must name a declared
	 * instance whose component declares the provided service. Example: a connector for A.r from
	 * B.s needs A and B in the map, r required by A's component, and s provided by B's.
	 */
	private void verifyComponentConnectors(SystemArchitectureType systemArchitecture, HashMap<String, String> componentInstanceInfo)
			throws RMInputModelException {
		String strSystemArchitectureName = systemArchitecture.getName();
		List<String> oListOfComponentComponentConnectorNames = new ArrayList<>();
		ComponentConnectorType[] oComponentConnectors = systemArchitecture.getComponentConnectorArray();
		for (ComponentConnectorType oComponentConnector : oComponentConnectors) {
			// For
			String strForComponentInstanceName = oComponentConnector.getFor().getForComponentInstance();
			String strForRequiredServiceName = oComponentConnector.getFor().getForRequiredService();
			// This instance.service key identifies the connector, so a given required service of a
			// given instance can be wired at most once per architecture.
			String strComponentConnectorName = strForComponentInstanceName + RM_DOT + strForRequiredServiceName;
			if (oListOfComponentComponentConnectorNames.contains(strComponentConnectorName)) {
				throw new RMInputModelException(RMMessageResource.IMM_DUPLICATED_COMPONENT_CONNECTOR_IN_SYSTEM_ARCHITECTURE, strForRequiredServiceName, strForComponentInstanceName, strSystemArchitectureName, false);
			}
			else if (!componentInstanceInfo.containsKey(strForComponentInstanceName)) {
				throw new RMInputModelException(RMMessageResource.IMM_NOT_DECLARED_COMPONENT_INSTANCE_IN_SYSTEM_ARCHITECTURE, strForComponentInstanceName, strSystemArchitectureName, false);
			}
			String strComponentName = componentInstanceInfo.get(strForComponentInstanceName);
			if (getRequiredService(strComponentName, strForRequiredServiceName) == null) {
				throw new RMInputModelException(RMMessageResource.IMM_NOT_EXISTING_REQUIRED_SERVICE_IN_COMPONENT_CONNECTOR_IN_SYSTEM_ARCHITECTURE, strForRequiredServiceName, strForComponentInstanceName, strSystemArchitectureName, false);
			}

			// From
			String strFromComponentInstanceName = oComponentConnector.getFrom().getFromComponentInstance();
			if (!componentInstanceInfo.containsKey(strFromComponentInstanceName)) {
				throw new RMInputModelException(RMMessageResource.IMM_NOT_DECLARED_COMPONENT_INSTANCE_IN_SYSTEM_ARCHITECTURE, strFromComponentInstanceName, strSystemArchitectureName, false);
			}
			String strFromProvidedServiceName = oComponentConnector.getFrom().getFromProvidedService();
			strComponentName = componentInstanceInfo.get(strFromComponentInstanceName);
			if (getProvidedService(strComponentName, strFromProvidedServiceName) == null) {
				throw new RMInputModelException(RMMessageResource.IMM_NOT_EXISTING_PROVIDED_SERVICE_IN_COMPONENT_CONNECTOR_IN_SYSTEM_ARCHITECTURE, strFromProvidedServiceName, strFromComponentInstanceName, strSystemArchitectureName, false);
			}

			oListOfComponentComponentConnectorNames.add(strComponentConnectorName);
		}
	}

	/**
	 * Selects a component's required service by its fromService attribute. Returns the first
	 * match, or null when nothing matches.
	 */
	public ComponentType.RequiredService getRequiredService(String componentName, String fromServiceName) {
		String strXPath = m_namespaceDeclaration + "$this/tns:SystemReliabilityModeling/tns:ComponentReliabilitySpecification/tns:Component[@name='"
				+ componentName + "']/tns:RequiredService[@fromService='" + fromServiceName + "']";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
		if (oXmlObjects == null || oXmlObjects.length == 0)
			return null;
		else
			return (ComponentType.RequiredService) oXmlObjects[0];
	}

	/**
	 * Works like getRequiredService, but selects a provided service by its forService attribute.
	 */
	public ComponentType.ProvidedService getProvidedService(String componentName, String forServiceName) {
		String strXPath = m_namespaceDeclaration + "$this/tns:SystemReliabilityModeling/tns:ComponentReliabilitySpecification/tns:Component[@name='"
				+ componentName + "']/tns:ProvidedService[@forService='" + forServiceName + "']";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
		if (oXmlObjects == null || oXmlObjects.length == 0)
			return null;
		else
			return (ComponentType.ProvidedService) oXmlObjects[0];
	}

	/**
	 * Rejects an average label that appears twice in one usage profile. Only labels are compared,
	 * never values.
	 */
	private void verifyAverages(UsageProfile usageProfile) throws RMInputModelException {
		String strForUserInterface = usageProfile.getForUserInterface();
		List<String> oListOfAverageLabels = new ArrayList<>();
		UsageProfile.Average[] oAverages = usageProfile.getAverageArray();
		for (UsageProfile.Average oAverage : oAverages) {
			String strAverageLabel = oAverage.getLabel();
			if (oListOfAverageLabels.contains(strAverageLabel))
				throw new RMInputModelException(RMMessageResource.IMM_DUPLICATED_AVERAGE_IN_USAGE_PROFILE, strAverageLabel, strForUserInterface, false);
			else
				oListOfAverageLabels.add(strAverageLabel);
		}
	}

	/**
	 * Same rule as verifyAverages, applied to probability labels.
	 */
	private void verifyProbabilities(UsageProfile usageProfile) throws RMInputModelException {
		String strForUserInterface = usageProfile.getForUserInterface();
		List<String> oListOfProbabilityLabels = new ArrayList<>();
		UsageProfile.Probability[] oProbabilities = usageProfile.getProbabilityArray();
		for (UsageProfile.Probability oProbability : oProbabilities) {
			String strProbabilityLabel = oProbability.getLabel();
			if (oListOfProbabilityLabels.contains(strProbabilityLabel))
				throw new RMInputModelException(RMMessageResource.IMM_DUPLICATED_PROBABILITY_IN_USAGE_PROFILE, strProbabilityLabel, strForUserInterface, false);
			else	
				oListOfProbabilityLabels.add(strProbabilityLabel);
		}
	}

	/**
	 * Service names must be unique across the model, because components and implementations refer
	 * to services by name alone.
	 */
	private void verifyServices() throws RMInputModelException {
		ServiceType[] oServices = getServices();
		List<String> oListOfServiceNames = new ArrayList<>();
		for (ServiceType oService : oServices) {
			String strServiceName = oService.getName();
			if (oListOfServiceNames.contains(strServiceName))
				throw new RMInputModelException(RMMessageResource.IMM_DUPLICATED_SERVICE, strServiceName, false);
			else
				oListOfServiceNames.add(strServiceName);
		}
	}

	/**
	 * For each uniquely named component, its required and provided service lists are checked
	 * first. The names they return then drive the implementation check.
	 */
	private void verifyComponents() throws RMInputModelException {
		ComponentType[] oComponents = getComponents();
		List<String> oListOfCompnents = new ArrayList<>();
		for (ComponentType oComponent : oComponents) {
			String strComponentName = oComponent.getName();
			if (oListOfCompnents.contains(strComponentName))
				throw new RMInputModelException(RMMessageResource.IMM_DUPLICATED_COMPONENT, strComponentName, false);
			else {
				List<String> oRequiredServiceNames = verifyRequiredServices(oComponent);
				List<String> oProvidedServiceNames = verifyProvidedServices(oComponent);
				verifyServiceImplementations(oComponent, oProvidedServiceNames, oRequiredServiceNames);
				oListOfCompnents.add(strComponentName);
			}
		}
	}

	/**
	 * First checks that each implementation is unique per service and belongs to a provided
	 * service. Then checks that every provided service has an implementation, and finally that
	 * every required service is called by at least one implementation. Example: a component
	 * providing s1 and s2 with only an implementation for s1 fails on s2. A component requiring r
	 * that no implementation calls fails as redundant.
	 */
	private void verifyServiceImplementations(ComponentType component, List<String> providedServiceNames, List<String> requiredServiceNames)
			throws RMInputModelException {
		String strComponentName = component.getName();
		ServiceImplementationType[] oSIs = component.getServiceImplementationArray();
		List<String> oListOfSINames = new ArrayList<>();
		List<String> oListOfCalledServiceNames = new ArrayList<>();
		for (ServiceImplementationType oSI : oSIs) {
			String strForService = oSI.getForService();
			if (oListOfSINames.contains(strForService))
				throw new RMInputModelException(RMMessageResource.IMM_DUPLICATED_SERVICE_IMPLEMENTATION_IN_COMPONENT, strForService, strComponentName, false);
			else if (!providedServiceNames.contains(strForService))
				throw new RMInputModelException(RMMessageResource.IMM_NOT_FOR_PROVIDED_SERVICE_IMPLEMENTATION_IN_COMPONENT, strForService, strComponentName, false);
			else {
				// Called names from all implementations are pooled, so a required service counts
				// as used if any one implementation calls it.
				oListOfCalledServiceNames.addAll(verifyServiceImplementation(oSI, strComponentName, requiredServiceNames));
				oListOfSINames.add(strForService);
			}
		}

		for (String strProvidedServiceName : providedServiceNames) {
			if (!oListOfSINames.contains(strProvidedServiceName))
				throw new RMInputModelException(RMMessageResource.IMM_MISSING_SERVICE_IMPLEMENTATION_IN_COMPONENT, strProvidedServiceName, strComponentName, false);
		}

		for (String strRequiredServiceName : requiredServiceNames) {
			if (!oListOfCalledServiceNames.contains(strRequiredServiceName))
				throw new RMInputModelException(RMMessageResource.IMM_REDUNDANT_REQUIRED_SERVICE_IN_COMPONENT, strRequiredServiceName, strComponentName, false);
		}
	}

	/**
	 * Returns the required service names in declaration order, after checking that each appears
	 * once in the component and is a declared service.
	 */
	private List<String> verifyRequiredServices(ComponentType component) throws RMInputModelException {
		String strComponentName = component.getName();
		ComponentType.RequiredService[] oRequiredServices = component.getRequiredServiceArray();
		List<String> oListOfRequiredServiceNames = new ArrayList<>();
		for (ComponentType.RequiredService requiredService : oRequiredServices) {
			String strRequiredServiceName = requiredService.getFromService();
			if (oListOfRequiredServiceNames.contains(strRequiredServiceName))
				throw new RMInputModelException(RMMessageResource.IMM_DUPLICATED_REQUIRED_SERVICE_IN_COMPONENT, strRequiredServiceName, strComponentName, false);
			else {
				ServiceType oService = getServiceByName(strRequiredServiceName);
				if (oService == null)
					throw new RMInputModelException(RMMessageResource.IMM_NOT_DECLARED_REQUIRED_SERVICE_IN_COMPONENT, strRequiredServiceName, strComponentName, false);
				else
					oListOfRequiredServiceNames.add(strRequiredServiceName);
			}
		}

		return oListOfRequiredServiceNames;
	}

	/**
	 * Returns the provided service names in declaration order, after checking that each appears
	 * once in the component and is a declared service.
	 */
	private List<String> verifyProvidedServices(ComponentType component) throws RMInputModelException {
		String strComponentName = component.getName();
		ComponentType.ProvidedService[] oProvidedServices = component.getProvidedServiceArray();
		List<String> oListOfProvidedServiceNames = new ArrayList<>();
		for (ComponentType.ProvidedService providedService : oProvidedServices) {
			String strProvidedServiceName = providedService.getForService();
			if (oListOfProvidedServiceNames.contains(strProvidedServiceName))
				throw new RMInputModelException(RMMessageResource.IMM_DUPLICATED_PROVIDED_SERVICE_IN_COMPONENT, strProvidedServiceName, strComponentName, false);
			else {
				ServiceType oService = getServiceByName(strProvidedServiceName);
				if (oService == null)
					throw new RMInputModelException(RMMessageResource.IMM_NOT_DECLARED_PROVIDED_SERVICE_IN_COMPONENT, strProvidedServiceName, strComponentName, false);
				else
					oListOfProvidedServiceNames.add(strProvidedServiceName);
			}
		}

		return oListOfProvidedServiceNames;
	}

	/**
	 * Returns the first service with this name, or null. After verifyServices has passed, the
	 * first match is the only one.
	 */
	public ServiceType getServiceByName(String serviceName) {
		String strXPath = m_namespaceDeclaration + "$this/tns:SystemReliabilityModeling/tns:ComponentReliabilitySpecification/tns:Service[@name='"
				+ serviceName + "']";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
		if (oXmlObjects == null || oXmlObjects.length == 0)
			return null;
		else
			return (ServiceType) oXmlObjects[0];
	}

	/**
	 * Returns the first component with this name, or null.
	 */
	public ComponentType getComponentByName(String componentName) {
		String strXPath = m_namespaceDeclaration + "$this/tns:SystemReliabilityModeling/tns:ComponentReliabilitySpecification/tns:Component[@name='"
				+ componentName + "']";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
		if (oXmlObjects == null || oXmlObjects.length == 0)
			return null;
		else
			return (ComponentType) oXmlObjects[0];
	}

	/**
	 * For each uniquely named user interface, checks its references in turn: the architecture
	 * exists, the starting instance exists in it, that instance's component provides the starting
	 * service, and a usage profile names the interface. Only then is its call graph walked, since
	 * the walk depends on all of these.
	 */
	private void verifyUserInterfaces() throws RMInputModelException {
		UserInterface[] oUserInterfaces = getUserInterfaces();
		List<String> oListOfUserInterfaceNames = new ArrayList<>();
		for (UserInterface oUserInterface : oUserInterfaces) {
			String strUserInterfaceName = oUserInterface.getName();
			if (oListOfUserInterfaceNames.contains(strUserInterfaceName))
				throw new RMInputModelException(RMMessageResource.IMM_DUPLICATED_USER_INTERFACE, strUserInterfaceName, false);
			else {
				String strForSA = oUserInterface.getForSystemArchitecture();
				if(getSystemArchitectureByName(strForSA) == null) {
					throw new RMInputModelException(RMMessageResource.IMM_USER_INTERFACE_REFERRING_TO_NON_EXISTING_SYSTEM_ARCHITECTURE, strUserInterfaceName, strForSA, false);
				}
				else {
					String strFromComponentInstanceName = oUserInterface.getFrom().getFromComponentInstance();
					ComponentInstanceType oComponentInstance = getComponentInstance(strForSA, strFromComponentInstanceName);
					if(oComponentInstance == null)
						throw new RMInputModelException(RMMessageResource.IMM_USER_INTERFACE_REFERRING_TO_NON_EXISTING_COMPONENT_INSTANCE, strUserInterfaceName, strFromComponentInstanceName, strForSA, false);
					else {
						String strComponentName = oComponentInstance.getForComponent();
						String strFromProvidedServiceName = oUserInterface.getFrom().getFromProvidedService();
						if(getProvidedService(strComponentName, strFromProvidedServiceName) == null)
							throw new RMInputModelException(RMMessageResource.IMM_USER_INTERFACE_REFERRING_TO_NON_EXISTING_PROVIDED_SERVICE, strUserInterfaceName, strFromProvidedServiceName, strFromComponentInstanceName, false);
						else {
							// The profile only has to exist at this point. The walk below then
							// demands each probability and average label it meets.
							UsageProfile oUsageProfile = getUsageProfileByForUserInterface(strUserInterfaceName);
							if(oUsageProfile == null)
								throw new RMInputModelException(RMMessageResource.IMM_USER_INTERFACE_MISSING_USAGE_PROFILE, strUserInterfaceName, false);
							else {
								verifyBranchingConditionsAndLoopingCountsAndRecursiveCalls(oUserInterface);
								oListOfUserInterfaceNames.add(strUserInterfaceName);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Blank names return null without running a query.
	 */
	public SystemArchitectureType getSystemArchitectureByName(String systemArchitectureName) {
		if (StringUtils.isBlank(systemArchitectureName))
			return null;

		String strXPath = m_namespaceDeclaration + "$this/tns:SystemReliabilityModeling/tns:SystemReliabilityModel/tns:SystemArchitecture[@name='"
				+ systemArchitectureName + "']";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
		if (oXmlObjects == null || oXmlObjects.length == 0)
			return null;
		else
			return (SystemArchitectureType) oXmlObjects[0];
	}

	/**
	 * Blank names return null; otherwise returns the first user interface with this name.
	 */
	public UserInterface getUserInterfaceByName(String userInterfaceName) {
		if(StringUtils.isBlank(userInterfaceName))
			return null;
		
		String strXPath = m_namespaceDeclaration + "$this/tns:SystemReliabilityModeling/tns:SystemReliabilityModel/tns:UserInterface[@name='"
				+ userInterfaceName + "']";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
		if (oXmlObjects == null || oXmlObjects.length == 0)
			return null;
		else
			return (UserInterface) oXmlObjects[0];
	}
	
	/**
	 * Finds a usage profile by the user interface it refers to, not by a name of its own. Blank
	 * input returns null.
	 */
	public UsageProfile getUsageProfileByForUserInterface(String forUserInterface) {
		if(StringUtils.isBlank(forUserInterface))
			return null;

		String strXPath = m_namespaceDeclaration + "$this/tns:SystemReliabilityModeling/tns:SystemReliabilityModel/tns:UsageProfile[@forUserInterface='"
				+ forUserInterface + "']";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
		if (oXmlObjects == null || oXmlObjects.length == 0)
			return null;
		else
			return (UsageProfile) oXmlObjects[0];
	}
	
	/**
	 * Returns all matches, or null rather than an empty array when there are none. getServices,
	 * getSystemArchitectures, getComponents and getUsageProfiles behave the same way.
	 */
	public UserInterface[] getUserInterfaces() {
		String strXPath = m_namespaceDeclaration + "$this/tns:SystemReliabilityModeling/tns:SystemReliabilityModel/tns:UserInterface";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
		if (oXmlObjects == null || oXmlObjects.length == 0)
			return null;
		else
			return (UserInterface[]) oXmlObjects;
	}

	public ServiceType[] getServices() {
		// Services and components are read from the component specification part of the model.
		// User interfaces, architectures and usage profiles come from the system model part.
		String strXPath = m_namespaceDeclaration + "$this/tns:SystemReliabilityModeling/tns:ComponentReliabilitySpecification/tns:Service";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
		if (oXmlObjects == null || oXmlObjects.length == 0)
			return null;
		else
			return (ServiceType[]) oXmlObjects;
	}

	public SystemArchitectureType[] getSystemArchitectures() {
		String strXPath = m_namespaceDeclaration + "$this/tns:SystemReliabilityModeling/tns:SystemReliabilityModel/tns:SystemArchitecture";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
		if (oXmlObjects == null || oXmlObjects.length == 0)
			return null;
		else
			return (SystemArchitectureType[]) oXmlObjects;
	}

	public ComponentType[] getComponents() {
		String strXPath = m_namespaceDeclaration + "$this/tns:SystemReliabilityModeling/tns:ComponentReliabilitySpecification/tns:Component";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
		if (oXmlObjects == null || oXmlObjects.length == 0)
			return null;
		else
			return (ComponentType[]) oXmlObjects;
	}

	public UsageProfile[] getUsageProfiles() {
		String strXPath = m_namespaceDeclaration + "$this/tns:SystemReliabilityModeling/tns:SystemReliabilityModel/tns:UsageProfile";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
		if (oXmlObjects == null || oXmlObjects.length == 0)
			return null;
		else
			return (UsageProfile[]) oXmlObjects;
	}

	/**
	 * Boxes the value of the named probability label from the given interface's usage profile.
	 */
	public Double getUsageProfileProbabilityValue(String forUserInterface, String branchingProbabilityLabel) {
		UsageProfile.Probability oProbability = getUsageProfileProbability(forUserInterface, branchingProbabilityLabel);
		return new Double(oProbability.getValue());
	}

	public UsageProfile.Probability getUsageProfileProbability(String forUserInterface, String branchingProbabilityLabel) {
		String strXPath = m_namespaceDeclaration + "$this/tns:SystemReliabilityModeling/tns:SystemReliabilityModel/tns:UsageProfile[@forUserInterface='"
				+ forUserInterface + "']/tns:Probability[@label='" + branchingProbabilityLabel + "']";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
		if (oXmlObjects == null || oXmlObjects.length == 0)
			return null;
		else
			return (UsageProfile.Probability) oXmlObjects[0];
	}

	/**
	 * Boxes the value of the named average label from the given interface's usage profile as an
	 * Integer.
	 */
	public Integer getUsageProfileAverageValue(String forUserInterface, String loopingAverageLabel) {
		UsageProfile.Average oAverage = getUsageProfileAverage(forUserInterface, loopingAverageLabel);
		return new Integer(oAverage.getValue());
	}

	public UsageProfile.Average getUsageProfileAverage(String forUserInterface, String loopingAverageLabel) {
		String strXPath = m_namespaceDeclaration + "$this/tns:SystemReliabilityModeling/tns:SystemReliabilityModel/tns:UsageProfile[@forUserInterface='"
				+ forUserInterface + "']/tns:Average[@label='" + loopingAverageLabel + "']";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
		if (oXmlObjects == null || oXmlObjects.length == 0)
			return null;
		else
			return (UsageProfile.Average) oXmlObjects[0];
	}

	/**
	 * Resolves the implementation a user interface starts from. It goes from the interface to its
	 * architecture and starting instance, from the instance to its component, and then to that
	 * component's implementation of the interface's provided service.
	 */
	public ServiceImplementationType getServiceImplementationByUserInterfaceName(String userInterfaceName) {
		UserInterface oUserInterface = getUserInterfaceByName(userInterfaceName);
		ComponentInstanceType oComponentInstance = getComponentInstance(oUserInterface.getForSystemArchitecture(), oUserInterface.getFrom()
				.getFromComponentInstance());

		return getServiceImplementation(oComponentInstance.getForComponent(), oUserInterface.getFrom().getFromProvidedService());
	}

	/**
	 * Scans all connectors of the architecture in turn and returns the first whose From end
	 * matches both the instance and the provided service, or null. Only the For end is kept
	 * unique, so several connectors can share a From end, and this returns the first of them.
	 */
	public ComponentConnectorType getComponentConnectorFrom(String systemArchitectureName, String componentInstanceName, String providedServiceName) {
		String strXPath = m_namespaceDeclaration + "$this/tns:SystemReliabilityModeling/tns:SystemReliabilityModel/tns:SystemArchitecture[@name='"
				+ systemArchitectureName + "']/tns:ComponentConnector";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
		if (oXmlObjects == null || oXmlObjects.length == 0)
			return null;
		else {
			for (XmlObject oXmlObject : oXmlObjects) {
				ComponentConnectorType oComponentConnectorType = (ComponentConnectorType) oXmlObject;
				ComponentConnectorType.From oFrom = oComponentConnectorType.getFrom();
				if (StringUtils.equals(componentInstanceName, oFrom.getFromComponentInstance())
						&& StringUtils.equals(providedServiceName, oFrom.getFromProvidedService()))
					return oComponentConnectorType;
			}

			return null;
		}
	}

	/**
	 * Works like getComponentConnectorFrom, but matches the For end. After validation at most one
	 * connector matches, because duplicate For ends are rejected.
	 */
	public ComponentConnectorType getComponentConnectorFor(String systemArchitectureName, String componentInstanceName, String requiredServiceName) {
		String strXPath = m_namespaceDeclaration + "$this/tns:SystemReliabilityModeling/tns:SystemReliabilityModel/tns:SystemArchitecture[@name='"
				+ systemArchitectureName + "']/tns:ComponentConnector";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
		if (oXmlObjects == null || oXmlObjects.length == 0)
			return null;
		else {
			for (XmlObject oXmlObject : oXmlObjects) {
				ComponentConnectorType oComponentConnectorType = (ComponentConnectorType) oXmlObject;
				ComponentConnectorType.For oFor = oComponentConnectorType.getFor();
				if (StringUtils.equals(componentInstanceName, oFor.getForComponentInstance())
						&& StringUtils.equals(requiredServiceName, oFor.getForRequiredService()))
					return oComponentConnectorType;
			}

			return null;
		}
	}

	/**
	 * Looks up the instance name only within the named architecture, so the same instance name in
	 * another architecture is not found.
	 */
	public ComponentInstanceType getComponentInstance(String systemArchitectureName, String componentInstanceName) {
		String strXPath = m_namespaceDeclaration + "$this/tns:SystemReliabilityModeling/tns:SystemReliabilityModel/tns:SystemArchitecture[@name='"
				+ systemArchitectureName + "']/tns:ComponentInstance[@name='" + componentInstanceName + "']";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
		if (oXmlObjects == null || oXmlObjects.length == 0)
			return null;
		else
			return (ComponentInstanceType) oXmlObjects[0];
	}

	/**
	 * Returns the first implementation for the provided service inside the named component, or
	 * null.
	 */
	public ServiceImplementationType getServiceImplementation(String componentName, String providedServiceName) {
		String strXPath = m_namespaceDeclaration + "$this/tns:SystemReliabilityModeling/tns:ComponentReliabilitySpecification/tns:Component[@name='"
				+ componentName + "']/tns:ServiceImplementation[@forService='" + providedServiceName + "']";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
		if (oXmlObjects == null || oXmlObjects.length == 0)
			return null;
		else
			return (ServiceImplementationType) oXmlObjects[0];
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Cloning is refused so the single shared instance cannot be duplicated.
		throw new java.lang.CloneNotSupportedException();
	}

	public List<XmlError> getXMLErrors() {
		// Holds whatever the schema validator reported for the last loaded file. The list is empty
		// when loading stopped before schema validation.
		return m_oXMLErrors;
	}
}
