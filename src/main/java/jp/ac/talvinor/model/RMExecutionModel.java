package jp.ac.talvinor.model;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math.linear.Array2DRowRealMatrix;
import org.apache.commons.math.linear.LUDecompositionImpl;
import org.apache.commons.math.linear.MatrixUtils;
import org.apache.commons.math.linear.RealMatrix;

// This class represents implicit tree structure of using RPST model for an execution sequence of a workflow.
public class RMExecutionModel {
	// List of reliability analysis states in the execution.
	private List<RMExecutionState> m_oStates = new ArrayList<RMExecutionState>();
	
	// List of reliability analysis transitions in the execution.
	private List<RMExecutionTransition> m_oTransitions = new ArrayList<RMExecutionTransition>();
	
	/**
	 * The ID of current reliability analysis state in the execution. If value is -1, that mean no reliability analysis state at this moment in the execution.
	 */
	private int m_iCurrentStateID = -1;
	
	/**
	 * The ID of current reliability analysis transition in the execution. If value is -1, that mean no reliability analysis transition at this moment in the execution. 
	 */
	private int m_iCurrrentTransitionID = -1;
	
	/**
	 * Markov chain.
	 */
	private double[][] m_oMarkovChain;
	
	/**
	 * B Matrix.
	 */
	private double[][] m_oBMatrix;
	
	/**
	 * The START state is created here so it always gets ID 0, which the getters below read as rows
	 * 0 and 1 of B.
	 */
	public RMExecutionModel() {
		/**
		 * Put a initial state - START state into the RMExecutionModel.
		 */
		RMExecutionState oSTARTState = new RMExecutionState();
		// IDs start at 0 and rise by one per added state, so a state's ID equals its list index
		// and picks its row pair in the Markov chain.
		oSTARTState.setID(++m_iCurrentStateID);
		m_oStates.add(oSTARTState);
	}
	
	/**
	 * This function is used to get START state of RM tree.
	 */
	public RMExecutionState getSTARTState() {
		return m_oStates.get(0);
	}
	
	/**
	 * This function is used to add a reliability analysis state into current RMExecutionModel.
	 */
	public void addState(RMExecutionState state) {
		// Increase ID of state for new added state.
		state.setID(++m_iCurrentStateID);
		
		// Add a new state.
		m_oStates.add(state);
	}
	
	/**
	 * This function is used to add a reliability analysis transition into current RMExecutionModel.
	 */
	public void addTransition(RMExecutionTransition transition) {
		// Increase ID of transition for new added transition.
		transition.setID(++m_iCurrrentTransitionID);
		
		// Add a new transition.
		m_oTransitions.add(transition);
	}
	
	/**
	 * This function is used to get all states of current RMExecutionModel.
	 */
	public RMExecutionState[] getStates() {
		return m_oStates.toArray(new RMExecutionState[m_oStates.size()]);
	}
	
	/**
	 * This function is used to get all transitions of current RMExecutionModel.
	 */
	public RMExecutionTransition[] getTransitions() {
		return m_oTransitions.toArray(new RMExecutionTransition[m_oTransitions.size()]);
	}
	
	/**
	 * This function is used to generate Markov Chain from existing reliability analysis information.
	 */
	private void generateMarkovChain() {
		// Each state i owns two rows: 2i uses SFP and PFP, 2i+1 uses SEP and NMEP. Index 2n is the
		// absorbing NONE state, so 3 states give a 7x7 matrix.
		int iNumberOfStates = m_oStates.size();
		
		// Generate Markov Chain matrix.
		m_oMarkovChain = new double[iNumberOfStates * 2 + 1][iNumberOfStates * 2 + 1];
		
		// State execution information.
		for (int i = 0; i < iNumberOfStates; i++) {
			RMExecutionState oState = m_oStates.get(i);
			// A direct jump to NONE: SFP from the even row, SEP from the odd row.
			m_oMarkovChain[i * 2][iNumberOfStates * 2] = oState.getSfp();
			m_oMarkovChain[i * 2 + 1][iNumberOfStates * 2] = oState.getSep();
		}

		// Transition information.
		for (int i = 0; i < m_oTransitions.size(); i++) {
			RMExecutionTransition oTransition = m_oTransitions.get(i);
			RMExecutionState oSourceState = oTransition.getSourceState();
			RMExecutionState oDestinationState = oTransition.getDestinationState();
			double dTransitionProbability = oTransition.getTransitionProbability();
			
			// Determine ID of source and target states.
			int iSourceStateID = oSourceState.getID();
			// Rows are indexed by these IDs, so both states must have been added to this model; an
			// ID of -1 fails with an index error.
			int iTargetStateID = oDestinationState.getID();
			
			// PFP moves to the target's odd row, and the rest, 1 - SFP - PFP, to its even row.
			// Example: p=0.5, SFP=0.1, PFP=0.2 gives 0.1 and 0.35.
			m_oMarkovChain[iSourceStateID * 2][iTargetStateID * 2 + 1] = dTransitionProbability * oSourceState.getPfp();
			m_oMarkovChain[iSourceStateID * 2][iTargetStateID * 2] = dTransitionProbability * (1 - oSourceState.getSfp() - oSourceState.getPfp());
			// NMEP stays on the odd side, and 1 - SEP - NMEP goes to the target's even row. A
			// second transition with the same source and target overwrites these cells rather than
			// adding to them.
			m_oMarkovChain[iSourceStateID * 2 + 1][iTargetStateID * 2 + 1] = dTransitionProbability * oSourceState.getNmep();
			m_oMarkovChain[iSourceStateID * 2 + 1][iTargetStateID * 2] = dTransitionProbability * (1 - oSourceState.getSep() - oSourceState.getNmep());
		}
		
		// Information for final state FS.
		m_oMarkovChain[(iNumberOfStates - 1) * 2][(iNumberOfStates - 1) * 2] = 1;
		// The last added state is taken as the final state FS and both its rows are made
		// absorbing, so it must be added last.
		m_oMarkovChain[(iNumberOfStates - 1) * 2 + 1][(iNumberOfStates - 1) * 2 + 1] = 1;
		
		// Information for final state NONE.
		m_oMarkovChain[iNumberOfStates * 2][iNumberOfStates * 2] = 1;
	}
	
	/**
	 * This function is used to solve the generated Markov Chain matrix to get B Matrix.
	 */
	private void solveMarkovChain() {
		// Convert Markov Chain matrix into RealMatrix.
		RealMatrix oMarkovChain = new Array2DRowRealMatrix(m_oMarkovChain);
		
		// Extract Q part of Markov Chain.
		RealMatrix oQMatrix = oMarkovChain.getSubMatrix(0, oMarkovChain.getRowDimension() - 4, 0, oMarkovChain.getColumnDimension() - 4);
		
		// Extract R part of Markov Chain.
		RealMatrix oRMatrix = oMarkovChain.getSubMatrix(0, oMarkovChain.getRowDimension() - 4, oMarkovChain.getColumnDimension() - 3, oMarkovChain.getColumnDimension() - 1);
		
		// Generate identity matrix.
		RealMatrix oIdentityMatrix =  MatrixUtils.createRealIdentityMatrix(oMarkovChain.getRowDimension() - 3);

		// B matrix = (I - Q)^-1 * R.
		m_oBMatrix = new LUDecompositionImpl(oIdentityMatrix.subtract(oQMatrix)).getSolver().getInverse().multiply(oRMatrix).getData();
	}
	
	/**
	 * This function is used to generate and solve the Markov Chain matrix.
	 */
	private void generateAndSolveMarkovChain() {
		// The matrices are built and solved once; states or transitions added after the first call
		// do not change later results.
		if (m_oBMatrix == null) {
			generateMarkovChain();
			// Q is the first 2n-2 rows and columns, and R is the last three columns: FS even, FS
			// odd, NONE. B = (I - Q)^-1 R is (2n-2)x3. This needs at least two states and throws
			// if I - Q is singular.
			solveMarkovChain();
		}
	}

	/**
	 * Get total probability of a successful execution of the workflow.
	 */
	public double getReliability() {
		generateAndSolveMarkovChain();

		// Row 0 is START's even row, and column 0 is absorption in FS's even row.
		return m_oBMatrix[0][0];
	}
	
	/**
	 * Get successful failure probability of the workflow.
	 */
	public double getSfp() {
		generateAndSolveMarkovChain();

		// Column 2 is absorption in NONE.
		return m_oBMatrix[0][2];
	}
	
	/**
	 * Get progress failure probability of the workflow.
	 */
	public double getPfp() {
		generateAndSolveMarkovChain();

		// Column 1 is absorption in FS's odd row.
		return m_oBMatrix[0][1];
	}
	
	/**
	 * Get successful exit probability of the workflow.
	 */
	public double getSep() {
		generateAndSolveMarkovChain();

		// Row 1 is START's odd row.
		return m_oBMatrix[1][2];
	}
	
	/**
	 * Get non-manifested error probability of the workflow.
	 */
	public double getNmep() {
		generateAndSolveMarkovChain();

		return m_oBMatrix[1][1];
	}
	
	/**
	 * Get total failure probability of the workflow.
	 */
	public double getFp() {
		// Both getters share the cached B, so it is solved only once.
		return getSfp() + getPfp();
	}
	
	/**
	 * Get Markov chain of the workflow.
	 */
	public double[][] getMarkovChain() {
		generateAndSolveMarkovChain();

		// Returns the array held by this model, not a copy.
		return m_oMarkovChain;
	}
	
	/**
	 * Get B Matrix of the workflow.
	 */
	public double[][] getBMatrix() {
		generateAndSolveMarkovChain();

		return m_oBMatrix;
	}
}
