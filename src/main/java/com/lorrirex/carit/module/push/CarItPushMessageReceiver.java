package com.lorrirex.carit.module.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;

/**
 * Baidu push: connectToServer binds this device to the push service with the manifest's
 * "api_key"; each pushed message text is added to the push log.
 */
public class CarItPushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

	public static void connectToServer(Context context) {
		PushManager.startWork(context.getApplicationContext(), 0, Utils.getMetaValue(context, "api_key"));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra("message_string");
		if (message != null) {
			Utils.logStringCache = Utils.getLogText(context) + message + "\n";
			Utils.setLogText(context, Utils.logStringCache);
		}
	}
}
