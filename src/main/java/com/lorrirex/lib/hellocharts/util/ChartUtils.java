package com.lorrirex.lib.hellocharts.util;

/**
 * Colours the charts use.
 */
public class ChartUtils {

	public static final int COLOR_BLUE = 0xFF33B5E5;
}
