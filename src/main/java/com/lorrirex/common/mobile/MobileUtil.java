/*
 * Returns a device identifier, trying the telephony device ID first and falling back to the
 * system's ANDROID_ID setting.
 */
package com.lorrirex.common.mobile;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备相关工具。
 */
public final class MobileUtil {

	private MobileUtil() {
	}

	/**
	 * 获取设备标识：电话的 IMEI/MEID；取不到时（无电话功能或无权限）用 ANDROID_ID。
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				deviceId = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			// A missing permission is treated as having no ID, so the ANDROID_ID fallback below is
			// used.
			deviceId = null;
		}
		if (deviceId == null || deviceId.length() == 0) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return deviceId;
	}
}
