package com.lorrirex.lib.hellocharts.formatter;

import com.lorrirex.lib.hellocharts.model.SubcolumnValue;

/**
 * Turns a bar's value into the label drawn above it.
 */
public interface ColumnChartValueFormatter {

	String formatChartValue(SubcolumnValue value);
}
