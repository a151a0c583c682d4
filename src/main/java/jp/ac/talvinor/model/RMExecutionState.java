package jp.ac.talvinor.model;

import java.util.ArrayList;
import java.util.List;

// This object is used to store executed RPST node information.
public class RMExecutionState {
	// The ID of state.
	private int m_iID = -1;

	// Successful failure probability - SFP.
	private double m_dSfp;

	// Progress failure probability - PFP.
	private double m_dPfp;

	// Successful exit probability - SEP.
	private double m_dSep;

	// Non-manifested error probability - NMEP.
	private double m_dNmep;
	
	// The list of incoming reliability analysis transitions in the execution.
	private List<RMExecutionTransition> m_oIncomingTransitions;
	
	// The list of outgoing reliability analysis transitions in the execution.
	private List<RMExecutionTransition> m_oOutgoingTransitions;

	// Constructor.
	public RMExecutionState() {
		// Set default SFP value for RPST node state.
		m_dSfp = 0;
		
		// Set default PFP value for RPST node state.
		m_dPfp = 0;
		
		// Set default SEP value for RPST node state.
		m_dSep = 0;
		
		// Set default NMEP value for RPST node state.
		m_dNmep = 1;
		
		this.m_oIncomingTransitions = new ArrayList<RMExecutionTransition>();
		this.m_oOutgoingTransitions = new ArrayList<RMExecutionTransition>();
	}

	/**
	 * This function is used to set ID for reliability analysis state.
	 */
	public void setID(int id) {
		// Set by RMExecutionModel.addState. The model uses it as a row index, so it must match
		// this state's position in that model.
		this.m_iID = id;
	}

	/**
	 * This function is used to update the failure probability of RPST node.
	 */
	public void updateStateInformation(double sfp, double pfp, double sep, double nmep) {
		// No range check is made. The model uses 1 - sfp - pfp and 1 - sep - nmep as transition
		// weights, so each pair should total at most 1. The defaults 0, 0, 0, 1 send all odd-row
		// mass to the target's odd row.
		this.m_dSfp = sfp;
		this.m_dPfp = pfp;
		this.m_dSep = sep;
		this.m_dNmep = nmep;
	}
	
	/**
	 * This function is used to add a reliability analysis incoming transition for current state.
	 */
	public void addIncommingTransition(RMExecutionTransition transition) {
		// These lists are not read when the model builds its matrix; only the model's own
		// transition list counts.
		this.m_oIncomingTransitions.add(transition);
	}
	
	/**
	 * This function is used to add a reliability analysis outgoing transition for current state.
	 */
	public void addOutgoingTransition(RMExecutionTransition transition) {
		this.m_oOutgoingTransitions.add(transition);
	}

	/**
	 * This function is used to get incoming transitions of current state.
	 */
	public List<RMExecutionTransition> getIncomingTransitions() {
		// Returns the live list, so changes made through it affect this state.
		return this.m_oIncomingTransitions;
	}
	
	/**
	 * This function is used to get outgoing transitions of current state.
	 */
	public List<RMExecutionTransition> getOutgoingTransitions() {
		return this.m_oOutgoingTransitions;
	}
	
	/**
	 * This function is used to get ID of reliability analysis state.
	 */
	public int getID() {
		return this.m_iID;
	}
	
	/**
	 * This function is used to get NMEP of current RPST node.
	 */
	public double getNmep() {
		return this.m_dNmep;
	}
	
	/**
	 * This function is used to get PFP of current RPST node.
	 */
	public double getPfp() {
		return this.m_dPfp;
	}
	
	/**
	 * This function is used to get SEP of current RPST node.
	 */
	public double getSep() {
		return this.m_dSep;
	}
	
	/**
	 * This function is used to get SFP of current RPST node.
	 */
	public double getSfp() {
		return this.m_dSfp;
	}
}
