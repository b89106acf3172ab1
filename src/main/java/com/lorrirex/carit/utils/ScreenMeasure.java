/*
 * Returns the default display's width or height in pixels for an activity, or -1 when the activity
 * is null.
 */
package com.lorrirex.carit.utils;

import android.app.Activity;

/**
 * 屏幕宽度及高度工具类
 * 
 */
public class ScreenMeasure {

	public static int screenWidth(final Activity activity) {
		if (activity == null)
			return -1;
		return activity.getWindowManager().getDefaultDisplay().getWidth();
	}

	public static int screenHeight(final Activity activity) {
		if (activity == null)
			return -1;
		return activity.getWindowManager().getDefaultDisplay().getHeight();
	}
}
