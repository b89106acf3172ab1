/*
 * Holds the chart model as plain mutable state that ColumnChartView reads when data is set and on
 * every draw; axes left null are neither drawn nor given room.
 */
package com.lorrirex.lib.hellocharts.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything a ColumnChartView draws: the columns, the bottom and left axes, and how the value
 * labels look (text size in sp).
 */
public class ColumnChartData {

	private List<Column> columns;
	private Axis axisXBottom;
	private Axis axisYLeft;
	/**
	 * In sp: ColumnChartView multiplies it by the scaled density and reserves two label heights
	 * above the plot for it.
	 */
	private int valueLabelTextSize = 12;
	/**
	 * When on, each label gets a rectangle in a darker shade of its bar's colour behind it.
	 */
	private boolean valueLabelBackgroundEnabled = true;
	private int valueLabelsTextColor = Color.WHITE;

	public ColumnChartData(List<Column> columns) {
		// A null list becomes an empty one so the view can loop over columns without a check; a
		// given list is stored as is, not copied.
		this.columns = columns == null ? new ArrayList<Column>() : columns;
	}

	public List<Column> getColumns() {
		return columns;
	}

	public Axis getAxisXBottom() {
		return axisXBottom;
	}

	public void setAxisXBottom(Axis axisXBottom) {
		this.axisXBottom = axisXBottom;
	}

	public Axis getAxisYLeft() {
		return axisYLeft;
	}

	public void setAxisYLeft(Axis axisYLeft) {
		this.axisYLeft = axisYLeft;
	}

	public int getValueLabelTextSize() {
		return valueLabelTextSize;
	}

	public void setValueLabelTextSize(int valueLabelTextSize) {
		this.valueLabelTextSize = valueLabelTextSize;
	}

	public boolean isValueLabelBackgroundEnabled() {
		return valueLabelBackgroundEnabled;
	}

	public void setValueLabelBackgroundEnabled(boolean valueLabelBackgroundEnabled) {
		this.valueLabelBackgroundEnabled = valueLabelBackgroundEnabled;
	}

	public int getValueLabelTextColor() {
		return valueLabelsTextColor;
	}

	public void setValueLabelsTextColor(int valueLabelsTextColor) {
		this.valueLabelsTextColor = valueLabelsTextColor;
	}
}
