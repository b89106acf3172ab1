/*
 * Rejects clicks landing within one second of the last accepted click, app-wide, through one
 * static timestamp.
 */
package com.lorrirex.carit.utils;

/**
 * 防止快速点击
 *
 */
public class ForbitDoubleFastClick {

	private static long lastClickTime;
	private static final long DURING = 1000;

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < DURING) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
