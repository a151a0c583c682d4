/*
 * Collects the series for one sensitivity-analysis figure and renders it either as a tab-separated
 * text dump or as gnuplot commands plus a matching data block. X values are stored once per point.
 * Y values are grouped per legend key built from a full provided service name and a label, and are
 * matched to X values purely by position, so callers add one Y value per legend for each X value,
 * in the same order. Legend order in both outputs follows HashMap iteration, not insertion order.
 */
package jp.ac.talvinor.computation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RMSensitivityAnalysisData {
	private static final String RM_SPACE = " ";

	private String m_strSAFigureCaption;
	private String m_strSAGraphTitle;
	private String m_strSAAxisXTitle;
	private String m_strSAAxisYTitle;
	private List<Double> m_oAxisXValues;

	/**
	 * Keys are "<service> <label>" strings; each list holds that legend's Y values in the order
	 * they were added.
	 */
	private Map<String, List> m_oAllAxisYValues;

	public RMSensitivityAnalysisData(String saFigureCaption, String saGraphTitle, String saAxisXTitle, String saAxisYTitle) {
		m_strSAFigureCaption = saFigureCaption; 
		m_strSAGraphTitle = saGraphTitle;
		m_strSAAxisXTitle = saAxisXTitle; 
		m_strSAAxisYTitle = saAxisYTitle; 

		m_oAxisXValues = new ArrayList<Double>();
		m_oAllAxisYValues = new HashMap<String, List>();
	}
	
	public String getSAFigureCaption() {
		return m_strSAFigureCaption;
	}

	public void addAxisXValue(double value) {
		m_oAxisXValues.add(value);
	}

	/**
	 * Appends to the legend's series, creating the list on first use; differently split pairs that
	 * join to the same key share one list, e.g. ("a b", "c") and ("a", "b c") both give "a b c".
	 */
	public void addAxisYValue(String fullProvidedServiceName, String legendLabel, double value) {
		String strFullLegend = this.getFullLegend(fullProvidedServiceName, legendLabel);

		if (m_oAllAxisYValues.containsKey(strFullLegend)) {
			List<Double> oAxisYValues = m_oAllAxisYValues.get(strFullLegend);
			oAxisYValues.add(value);
		} 
		else {
			List<Double> oAxisYValues = new ArrayList<Double>();
			oAxisYValues.add(value);

			m_oAllAxisYValues.put(strFullLegend, oAxisYValues);
		}
	}

	/**
	 * For example, "A.B" and "L" give "A.B L".
	 */
	private String getFullLegend(String fullProvidedServiceName, String legendLabel) {
		return fullProvidedServiceName + RM_SPACE + legendLabel;
	}

	@Override
	public String toString() {
		StringBuilder oStringBuilder = new StringBuilder();

		oStringBuilder.append("Figure caption:"); 
		oStringBuilder.append("\t");
		oStringBuilder.append(m_strSAFigureCaption);
		oStringBuilder.append("\n");

		oStringBuilder.append("Graph title:"); 
		oStringBuilder.append("\t");
		oStringBuilder.append(m_strSAGraphTitle);
		oStringBuilder.append("\n");

		oStringBuilder.append("Axis X title:"); 
		oStringBuilder.append("\t");
		oStringBuilder.append(m_strSAAxisXTitle);
		oStringBuilder.append("\n");

		oStringBuilder.append("Axis Y title:"); 
		oStringBuilder.append("\t");
		oStringBuilder.append(m_strSAAxisYTitle);
		oStringBuilder.append("\n");

		oStringBuilder.append("Axis X values:"); 
		oStringBuilder.append("\t");
		oStringBuilder.append("\t");

		for (int i=0; i<m_oAxisXValues.size(); i++) {
			oStringBuilder.append(m_oAxisXValues.get(i));	

			if (i != (m_oAxisXValues.size() - 1)) {
				oStringBuilder.append("\t");
			}
		} 

		oStringBuilder.append("\n");

		oStringBuilder.append("Axis Y values:"); 

		// Each legend is written as a tab-led line holding the key followed by its values.
		Iterator<String> oKeyIterator = m_oAllAxisYValues.keySet().iterator();

		while (oKeyIterator.hasNext()) {
			String strFullLegend = oKeyIterator.next();
			oStringBuilder.append("\t");
			oStringBuilder.append(strFullLegend);
       			oStringBuilder.append("\t");

			List<Double> oAxisYValues = m_oAllAxisYValues.get(strFullLegend); 

			for (int i=0; i<oAxisYValues.size(); i++) {
				oStringBuilder.append(oAxisYValues.get(i));	

				if (i != (oAxisYValues.size() - 1)) {
					oStringBuilder.append("\t");
				}
			} 		

			// The newline goes only between legends, so the dump ends without a trailing newline.
			if (oKeyIterator.hasNext()) {
				oStringBuilder.append("\n");
			}
		}

		return oStringBuilder.toString();
	}

	/** 
	 * Get gnuplot data block 
	 *
	 * Appends the "set title", "set xlabel", "set ylabel" and "plot" commands for this
	 * data set to gnuplotPLT, with one plot entry per Y column, each reading the given
	 * index of the data file.
	 *
	 * Returns the data block: comment lines with the figure caption, the graph title and
	 * the column descriptions, followed by one tab separated row per X value holding the
	 * X value and the matching Y value of every legend.
	 */	
	public String getGNUPLOTDataBlock(String dataFileName, int dataIndex, StringBuilder gnuplotPLT) {
		// The title joins caption and graph title with a literal backslash-n, which gnuplot
		// expands to a line break inside a double-quoted string.
		gnuplotPLT.append("set title \"").append(m_strSAFigureCaption).append("\\n").append(m_strSAGraphTitle).append("\"\n");
		gnuplotPLT.append("set xlabel \"").append(m_strSAAxisXTitle).append("\"\n");
		gnuplotPLT.append("set ylabel \"").append(m_strSAAxisYTitle).append("\"\n");
		gnuplotPLT.append("plot");

		StringBuilder oStringBuilder = new StringBuilder();

		oStringBuilder.append("# ").append(m_strSAFigureCaption).append("\n");
		oStringBuilder.append("# ").append(m_strSAGraphTitle).append("\n");

		// Showing column information
		int iColumnCount = 0;

		// Column 1 is always X, and each legend takes the next number, which is reused in "using
		// 1:N" so plot entries and data columns stay aligned; with two legends, they map to
		// columns 2 and 3.
		oStringBuilder.append("# Column ").append(String.valueOf(++iColumnCount)).append(": ").append(m_strSAAxisXTitle).append("\n");

		int iNumberOfValues = m_oAxisXValues.size(); 
		String [] strRowsOfValues = new String[iNumberOfValues];

		// Start every row with its X value
		for (int i=0; i<iNumberOfValues; i++) {
			strRowsOfValues[i] = String.valueOf(m_oAxisXValues.get(i));		
		}

		Iterator<String> oKeyIterator = m_oAllAxisYValues.keySet().iterator();

		while (oKeyIterator.hasNext()) {
			String strFullLegend = oKeyIterator.next();
		
			oStringBuilder.append("# Column ").append(String.valueOf(++iColumnCount)).append(": ").append(m_strSAAxisYTitle).append(" - Modifying ").append(strFullLegend).append("\n");

			List<Double> oAxisYValues = m_oAllAxisYValues.get(strFullLegend); 

			// Y value i is appended to the row begun by X value i, so each row ends up as X
			// followed by one column per legend in iteration order.
			for (int i=0; i<oAxisYValues.size(); i++) {
				strRowsOfValues[i] = strRowsOfValues[i] + "\t" + oAxisYValues.get(i);	
			} 

			// Append the plot entry for this column
			gnuplotPLT.append(" \"../").append(dataFileName).append("\" index ").append(dataIndex).
            append(" using 1:").append(String.valueOf(iColumnCount)).append(" with linespoints title \"").append(strFullLegend).append("\"");

			// Commas go only between entries; with no legends the plot command gets no entries,
			// and no newline is added after the plot line, leaving that to the caller.
			if (oKeyIterator.hasNext()) {
				gnuplotPLT.append(",");
			}
		}

		// Generate the final values for AXIS X and AXIS Y
		for (int i=0; i<iNumberOfValues; i++) { 
			// Rows are written only after all column comments, so the header comments precede the
			// data.
			oStringBuilder.append(strRowsOfValues[i]).append("\n");
		}
	
		return oStringBuilder.toString();
	}
}
