/*
 * Builds its notification with the platform builder. A zero layout, title, text or icon id leaves
 * that part out, and a zero status bar icon becomes a platform chat icon. From API 26 a "push"
 * channel is created first.
 */
package com.baidu.android.pushservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

/**
 * Stand-in for the Baidu push SDK's notification style: a custom layout with its icon, title and
 * text view ids, plus flags, defaults, status bar icon, layout icon and sound. PushManager builds
 * the notifications it delivers with it.
 */
public class CustomPushNotificationBuilder {

	static final String CHANNEL = "push";
	private final int mLayoutId, mIconId, mTitleId, mTextId;
	private int mFlags, mDefaults, mStatusbarIcon, mLayoutDrawable;
	private String mSound;

	public CustomPushNotificationBuilder(int layoutId, int layoutIconId, int layoutTitleId, int layoutTextId) {
		mLayoutId = layoutId;
		mIconId = layoutIconId;
		mTitleId = layoutTitleId;
		mTextId = layoutTextId;
	}

	public void setNotificationFlags(int flags) {
		mFlags = flags;
	}

	public void setNotificationDefaults(int defaults) {
		mDefaults = defaults;
	}

	public void setStatusbarIcon(int icon) {
		mStatusbarIcon = icon;
	}

	public void setLayoutDrawable(int drawable) {
		mLayoutDrawable = drawable;
	}

	public void setNotificationSound(String sound) {
		mSound = sound;
	}

	Notification construct(Context context, String title, String text) {
		Notification.Builder b;
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
			b = new Notification.Builder(context, CHANNEL);
		} else {
			b = new Notification.Builder(context);
		}
		b.setSmallIcon(mStatusbarIcon != 0 ? mStatusbarIcon : android.R.drawable.stat_notify_chat)
				.setContentTitle(title).setContentText(text).setDefaults(mDefaults);
		if (mSound != null) {
			b.setSound(Uri.parse(mSound));
		}
		if (mLayoutId != 0) {
			RemoteViews views = new RemoteViews(context.getPackageName(), mLayoutId);
			if (mTitleId != 0) {
				views.setTextViewText(mTitleId, title);
			}
			if (mTextId != 0) {
				views.setTextViewText(mTextId, text);
			}
			if (mIconId != 0 && mLayoutDrawable != 0) {
				views.setImageViewResource(mIconId, mLayoutDrawable);
			}
			b.setContent(views);
		}
		Notification n = b.build();
		n.flags |= mFlags;
		return n;
	}
}
