// Stand-in for the MPAndroidChart pie chart (a chart renderer): a plain holder that keeps what it is given.
package com.github.mikephil.charting.utils;

public class Legend {
	public enum LegendPosition {
		RIGHT_OF_CHART_CENTER
	}

	private LegendPosition position;

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	public LegendPosition getPosition() {
		return position;
	}

	public void setTextSize(float size) {
	}

	public void setFormSize(float size) {
	}

	public void setXEntrySpace(float space) {
	}

	public void setYEntrySpace(float space) {
	}
}
