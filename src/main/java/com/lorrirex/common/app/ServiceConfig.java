/*
 * Process-wide singleton that caches five service settings loaded from the private preferences
 * file "ServiceConfig". The constructor reads each key only if it exists, so missing ones keep
 * null, 0 or false. Each setter updates its field and then commits that one key synchronously.
 * clear resets every field and removes all keys.
 */
package com.lorrirex.common.app;

import android.content.Context;
import android.content.SharedPreferences;

public class ServiceConfig {
	private static final String SP_NAME = "ServiceConfig";

	/**
	 * Volatile so that double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile ServiceConfig mInstance;

	private Context mContext;

	private String mUserId;
	private String mDynamicKey;
	private String mRouterIP;
	private int mRouterPort;
	private boolean mKeepGcmService = false;

	private ServiceConfig(Context context) {
		mContext = context;

		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// A missing key leaves the field at its default instead of reading a fallback.
		if (sp.contains("USER_ID")) {
			mUserId = sp.getString("USER_ID", null);
		}
		if (sp.contains("DYNAMIC_KEY")) {
			mDynamicKey = sp.getString("DYNAMIC_KEY", null);
		}
		if (sp.contains("ROUTER_IP")) {
			mRouterIP = sp.getString("ROUTER_IP", null);
		}
		if (sp.contains("ROUTER_PORT")) {
			// A port that was never stored stays 0.
			mRouterPort = sp.getInt("ROUTER_PORT", 0);
		}
		if (sp.contains("KEEP_GCM_SERVICE")) {
			mKeepGcmService = sp.getBoolean("KEEP_GCM_SERVICE", false);
		}
	}

	public static ServiceConfig getInstance(Context context) {
		if (mInstance == null) {
			synchronized (ServiceConfig.class) {
				if (mInstance == null) {
					// The application context is stored, not the caller's, and only the first
					// caller's context is used; later calls return the same instance.
					mInstance = new ServiceConfig(context.getApplicationContext());
				}
			}
		}

		return mInstance;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String value) {
		mUserId = value;

		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Per SharedPreferences, putting a null string removes the key, so a null id reloads as
		// absent.
		editor.putString("USER_ID", value);
		// commit writes synchronously on the calling thread before returning.
		editor.commit();
	}

	public String getDynamicKey() {
		return mDynamicKey;
	}

	public void setDynamicKey(String value) {
		mDynamicKey = value;

		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("DYNAMIC_KEY", value);
		editor.commit();
	}

	public String getRouterIP() {
		return mRouterIP;
	}

	public void setRouterIP(String value) {
		mRouterIP = value;

		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("ROUTER_IP", value);
		editor.commit();
	}

	public int getRouterPort() {
		return mRouterPort;
	}

	public void setRouterPort(int port) {
		mRouterPort = port;

		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("ROUTER_PORT", port);
		editor.commit();
	}

	public boolean isKeepGcmService() {
		return mKeepGcmService;
	}

	public void setKeepGcmService(boolean value) {
		mKeepGcmService = value;

		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("KEEP_GCM_SERVICE", value);
		editor.commit();
	}

	public void clear() {
		mUserId = null;
		mDynamicKey = null;
		mRouterIP = null;
		mRouterPort = 0;
		mKeepGcmService = false;

		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Removes every key in this file, matching the field resets above.
		editor.clear();
		editor.commit();
	}
}
