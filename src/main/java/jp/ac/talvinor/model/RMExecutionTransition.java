package jp.ac.talvinor.model;

/**
 * This object is used to represent a link of executed RPST nodes.
 */
public class RMExecutionTransition {
	/**
	 * The ID of transition.
	 */
	private int m_iID = -1;
	
	/**
	 * Source state of current transition.
	 */
	private RMExecutionState m_oSourceState;

	/**
	 * Destination state of current transition.
	 */
	private RMExecutionState m_oDestinationState;
	
	/**
	 * Probability of transition from current state to next state.
	 */
	private double m_dTransitionProbability;
	
	/**
	 * Constructor.
	 */
	public RMExecutionTransition(RMExecutionState sourceState, RMExecutionState destinationState, double transitionProbability) {
		// No range check is made. The model multiplies this value by the source state's factors,
		// and only the source and destination IDs choose the matrix cells.
		this.m_oSourceState = sourceState;
		this.m_oDestinationState = destinationState;
		this.m_dTransitionProbability = transitionProbability;
	}
	
	/**
	 * This function is used to set ID of reliability analysis transition.
	 */
	public void setID(int id) {
		// Set by RMExecutionModel.addTransition. The matrix uses only the states' IDs, never this
		// one.
		this.m_iID = id;
	}
	
	/**
	 * This function is used to get destination State of current transition.
	 */
	public RMExecutionState getDestinationState() {
		return this.m_oDestinationState;
	}

	/**
	 * This function is used to get source State of current transition.
	 */
	public RMExecutionState getSourceState() {
		return this.m_oSourceState;
	}
	
	/**
	 * This function is used to get ID of reliability analysis transition.
	 */
	public int getID() {
		return this.m_iID;
	}
	
	/**
	 * This function is used to get probability of reliability analysis transition.
	 */
	public double getTransitionProbability() {
		return this.m_dTransitionProbability;
	}
}
