/*
 * Estimates server time by adding a stored millisecond offset, zero by default, to the device
 * clock.
 */
package com.lorrirex.common.util;

import java.util.Date;

/**
 * 服务器时间工具类 返回服务器的真实时间
 * */
public class ServerTimeUtil {
	private static long mInterval = 0L;

	public static void setInterval(long interval) {
		mInterval = interval;
	}

	public static Date getServerTime() {
		return new Date(System.currentTimeMillis() + mInterval);
	}

}
