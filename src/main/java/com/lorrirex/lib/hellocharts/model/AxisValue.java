package com.lorrirex.lib.hellocharts.model;

/**
 * One mark on an axis: its position in chart values and the label drawn there (the formatted value
 * when no label is set).
 */
public class AxisValue {

	private float value;
	private String label;

	public AxisValue(float value) {
		this.value = value;
	}

	public float getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	public AxisValue setLabel(String label) {
		this.label = label;
		return this;
	}
}
