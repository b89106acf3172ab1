/*
 * Provides a null-or-empty string test and a main-thread check that compares the current thread's
 * Looper with the main one.
 */
package com.lorrirex.common.util;

import android.os.Looper;

/**
 * 通用工具。
 */
public final class Util {

	private Util() {
	}

	/**
	 * 字符串是否为 null 或空串。
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 当前线程是否为 UI（主）线程。
	 */
	public static boolean isUiThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}
}
