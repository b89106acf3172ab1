/*
 * Posts a notification titled with the app name and showing the given text; tapping it launches
 * MainActivity and dismisses the notification.
 */
package com.lorrirex.carit.ibridge;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lorrirex.carit.R;
import com.lorrirex.carit.module.MainActivity;

/**
 * Shows a car message in the notification bar under the given id; a tap opens MainActivity.
 */
public class MessageNotice {

	public static void showNotification(Context context, String content, int id) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id also serves as the request code, so each id gets its own pending intent, and
		// FLAG_UPDATE_CURRENT refreshes an existing one.
		PendingIntent pi = PendingIntent.getActivity(context, id, new Intent(context, MainActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(content)
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		// Posting again with an id already shown replaces that notification instead of adding a
		// second one.
		nm.notify(id, notification);
	}
}
