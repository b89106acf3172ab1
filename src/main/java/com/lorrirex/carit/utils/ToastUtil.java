/*
 * Shows short toasts through one shared instance; each getInstance call replaces the static
 * context, so showToast uses the context passed last.
 */
package com.lorrirex.carit.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	private static ToastUtil toastUtil;
	private static Context context;

	public static ToastUtil getInstance(Context mcontext) {
		context = mcontext;
		if (toastUtil == null)
			toastUtil = new ToastUtil();
		return toastUtil;
	}

	public void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
