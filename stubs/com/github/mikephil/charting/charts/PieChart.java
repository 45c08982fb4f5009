// Stand-in for the MPAndroidChart pie chart (a chart renderer): a plain holder that keeps what it is given.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.utils.Legend;

public class PieChart extends View {
	private PieData data;
	private final Legend legend = new Legend();

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(PieData data) {
		this.data = data;
	}

	public PieData getData() {
		return data;
	}

	public Legend getLegend() {
		return legend;
	}

	/**
	 * These setters ignore their argument, whereas in MPAndroidChart's PieChart each one changes
	 * how the chart is drawn.
	 */
	public void setDescription(String desc) {
	}

	public void setDrawCenterText(boolean enabled) {
	}

	public void setDrawHoleEnabled(boolean enabled) {
	}

	public void setRotationAngle(float angle) {
	}

	public void setDrawXValues(boolean enabled) {
	}

	public void setRotationEnabled(boolean enabled) {
	}

	public void setUsePercentValues(boolean enabled) {
	}

	public void setDrawUnitsInChart(boolean enabled) {
	}

	public void setValueTextColor(int color) {
	}
}
