package com.lorrirex.lib.hellocharts.formatter;

import com.lorrirex.lib.hellocharts.model.SubcolumnValue;

import java.math.BigDecimal;

/**
 * Writes the value rounded half-up to a fixed number of decimal digits: 12.25 with 1 digit gives
 * "12.3", with 0 digits "12".
 */
public class SimpleColumnChartValueFormatter {

	private final int decimalDigits;

	public SimpleColumnChartValueFormatter(int decimalDigits) {
		this.decimalDigits = Math.max(0, decimalDigits);
	}

	public String formatChartValue(SubcolumnValue value) {
		return new BigDecimal(Float.toString(value.getValue()))
				.setScale(decimalDigits, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
