// Stand-in for the MPAndroidChart pie chart (a chart renderer): a plain holder that keeps what it is given.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {
	private final List<Entry> yVals;
	private final String label;
	private List<Integer> colors;

	public PieDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public String getLabel() {
		return label;
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	public List<Integer> getColors() {
		return colors;
	}

	public void setSliceSpace(float space) {
	}
}
