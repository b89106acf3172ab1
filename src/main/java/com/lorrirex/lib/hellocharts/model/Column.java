package com.lorrirex.lib.hellocharts.model;

import com.lorrirex.lib.hellocharts.formatter.SimpleColumnChartValueFormatter;

import java.util.List;

/**
 * One column of a column chart: its bars side by side, and whether their values are written above
 * them.
 */
public class Column {

	private List<SubcolumnValue> values;
	private boolean hasLabels = false;
	private boolean hasLabelsOnlyForSelected = false;
	private SimpleColumnChartValueFormatter formatter = new SimpleColumnChartValueFormatter(0);

	public Column(List<SubcolumnValue> values) {
		this.values = values;
	}

	public List<SubcolumnValue> getValues() {
		return values;
	}

	public boolean hasLabels() {
		return hasLabels;
	}

	/** Labels on every bar; turns off labels-only-for-selected. */
	public Column setHasLabels(boolean hasLabels) {
		this.hasLabels = hasLabels;
		if (hasLabels) {
			this.hasLabelsOnlyForSelected = false;
		}
		return this;
	}

	public boolean hasLabelsOnlyForSelected() {
		return hasLabelsOnlyForSelected;
	}

	/** Labels only on a touched bar; turns off labels on every bar. */
	public Column setHasLabelsOnlyForSelected(boolean hasLabelsOnlyForSelected) {
		this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
		if (hasLabelsOnlyForSelected) {
			this.hasLabels = false;
		}
		return this;
	}

	public SimpleColumnChartValueFormatter getFormatter() {
		return formatter;
	}

	public Column setFormatter(SimpleColumnChartValueFormatter formatter) {
		if (formatter != null) {
			this.formatter = formatter;
		}
		return this;
	}
}
