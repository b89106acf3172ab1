package com.lorrirex.carit.utils;

import android.content.Context;

/**
 * The "order" preference file, which the socket layer (DealPackageHelper,
 * AnsySocketTask) reads directly: sessionID, messageID, own_ip, own_ip_port and the login flags.
 */
public class SPOrderUtils extends PreferenceUtils {

	public static final String PREFERENCE_NAME = "order";

	private SPOrderUtils(Context context) {
		super(context, PREFERENCE_NAME);
	}

	/**
	 * Android keeps one SharedPreferences per file, so each call wraps that same file for the
	 * given context.
	 */
	public static SPOrderUtils getInstance(Context context) {
		return new SPOrderUtils(context);
	}

	/**
	 * The reminder and car-state warning switches read this way are on until the user turns
	 * them off (the "不再提醒" answers write false).
	 */
	public boolean getBoolean(String key) {
		return getBoolean(key, true);
	}
}
