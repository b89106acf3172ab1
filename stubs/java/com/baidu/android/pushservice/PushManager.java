package com.baidu.android.pushservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

/**
 * Stand-in for the Baidu push SDK's entry point (no push cloud can be had). startWork registers
 * this app with its api key (none: not registered). The cloud's side is deliverMessage /
 * deliverNotification, which reach a registered app only: a message is broadcast to the app's
 * package with action ACTION_MESSAGE and extras "message_string" and "custom_content"; a
 * notification is built with the builder registered under its id and opens the app when tapped.
 */
public class PushManager {

	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

	private static final SparseArray<CustomPushNotificationBuilder> sBuilders = new SparseArray<CustomPushNotificationBuilder>();
	private static String sApiKey;
	private static int sNotifyId;

	public static void startWork(Context context, int loginType, String apiKey) {
		sApiKey = apiKey != null && apiKey.length() > 0 ? apiKey : null;
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
		sBuilders.put(id, builder);
	}

	/** The cloud's side: a pass-through message for a registered app. */
	public static boolean deliverMessage(Context context, String message, String customContent) {
		if (sApiKey == null) {
			return false;
		}
		context.sendBroadcast(new Intent(ACTION_MESSAGE).setPackage(context.getPackageName())
				.putExtra("message_string", message).putExtra("custom_content", customContent));
		return true;
	}

	/** The cloud's side: a notification for a registered app, in the style registered under builderId. */
	public static boolean deliverNotification(Context context, int builderId, String title, String description) {
		if (sApiKey == null) {
			return false;
		}
		CustomPushNotificationBuilder builder = sBuilders.get(builderId, new CustomPushNotificationBuilder(0, 0, 0, 0));
		Notification n = builder.construct(context, title, description);
		Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		int id = ++sNotifyId;
		if (open != null) {
			n.contentIntent = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify("push", id, n);
		return true;
	}
}
