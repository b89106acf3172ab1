/*
 * Builds and posts one app-wide status-bar notification that reopens a chosen activity class.
 * Every public getNotification and showNotification overload fills a fresh Notification through
 * one of two getNotificationInner variants, either a custom RemoteViews or title and text extras,
 * then posts it through showNotificationInner, so the get variants also post it before returning
 * it. All posts and cancels share one lazily obtained NotificationManager and one id, so each new
 * post replaces the previous one. mShowed records whether something is posted, and
 * cancelNotification acts only then.
 */
package com.lorrirex.widget.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.lorrirex.common.app.BaseApplication;
import com.lorrirex.common.util.Util;

public class NotificationUtil {
	/**
	 * Zero until getNotificationManager first runs, after which it holds the hash of the
	 * application's name; getNotificationId called before any post returns 0.
	 */
	private static int mNotificationId;
	private static volatile NotificationManager mNotificationManager;
	/**
	 * Set on every post and cleared only by cancelNotification, so it does not reflect the user
	 * opening the notification.
	 */
	private static volatile boolean mShowed = false;
	
	public static int getNotificationId() {
		return mNotificationId;
	}
	
	public static Notification getNotification(Context context, Class<?> clz, int iconId, CharSequence tickerText, RemoteViews contentView) {
		Notification notification = new Notification();
		// Overloads without a Bundle pass FLAG_ACTIVITY_SINGLE_TOP; those with one pass
		// FLAG_ACTIVITY_CLEAR_TOP, which getNotificationInner treats as the branch that also
		// attaches extras.
		showNotificationInner(context, clz, notification, iconId, tickerText, contentView, Intent.FLAG_ACTIVITY_SINGLE_TOP, null);

		return notification;
	}

	public static Notification getNotification(Context context, Class<?> clz, int iconId, CharSequence tickerText, CharSequence contentTitle,
			CharSequence contentText) {
		Notification notification = new Notification();
		showNotificationInner(context, clz, notification, iconId, tickerText, contentTitle, contentText, Intent.FLAG_ACTIVITY_SINGLE_TOP, null);
		
		return notification;
	}

	public static Notification getNotification(Context context, Class<?> clz, int iconId, CharSequence tickerText, RemoteViews contentView,
			Bundle extra) {
		Notification notification = new Notification();
		showNotificationInner(context, clz, notification, iconId, tickerText, contentView, Intent.FLAG_ACTIVITY_CLEAR_TOP, extra);
		
		return notification;
	}

	public static Notification getNotification(Context context, Class<?> clz, int iconId, CharSequence tickerText, CharSequence contentTitle,
			CharSequence contentText, Bundle extra) {
		Notification notification = new Notification();
		showNotificationInner(context, clz, notification, iconId, tickerText, contentTitle, contentText, Intent.FLAG_ACTIVITY_CLEAR_TOP, extra);
		
		return notification;
	}
	
	public static void showNotification(Activity activity) {
		// The application context is cast to BaseApplication, so this works only where the
		// application class extends it.
		BaseApplication applicationName = (BaseApplication) activity.getApplicationContext();
		// 获取程序顶层activity
		Activity topActivity = activity;
		Activity parent = topActivity.getParent();
		// Walks up to the outermost parent so the notification relaunches the host activity, not
		// an embedded child, and carries the host's launch extras.
		while (parent != null) {
			topActivity = parent;
			parent = topActivity.getParent();
		}
		// 获取顶层activity传递过来的激活信息
		Bundle bundle = null;
		Intent intent = topActivity.getIntent();
		if (intent != null) {
			bundle = intent.getExtras();
		}
		// 激活新intent使用的最顶层activity的类信息
		String strName = applicationName.getName();
		int iconId = applicationName.getIcon();
		String userText = applicationName.getUserText();
		// Without user text, the app name is the title and the text is empty; with it, the user
		// text becomes the title and the app name the text.
		if (Util.isNullOrEmpty(userText)) {
			// Passing the bundle selects the CLEAR_TOP path even when it is null; in that case the
			// intent simply carries no extras.
			showNotification(activity, topActivity.getClass(), iconId, null, strName, "", bundle);
		} else {
			showNotification(activity, topActivity.getClass(), iconId, null, userText, strName, bundle);
		}
	}
	
	public static void showNotification(Context context, Class<?> clz, int iconId, CharSequence tickerText, RemoteViews contentView) {
		showNotificationInner(context, clz, new Notification(), iconId, tickerText, contentView, Intent.FLAG_ACTIVITY_SINGLE_TOP, null);
	}

	public static void showNotification(Context context, Class<?> clz, int iconId, CharSequence tickerText, CharSequence contentTitle,
			CharSequence contentText) {
		showNotificationInner(context, clz, new Notification(), iconId, tickerText, contentTitle, contentText, Intent.FLAG_ACTIVITY_SINGLE_TOP, null);
	}

	public static void showNotification(Context context, Class<?> clz, int iconId, CharSequence tickerText, RemoteViews contentView,
			Bundle extra) {
		showNotificationInner(context, clz, new Notification(), iconId, tickerText, contentView, Intent.FLAG_ACTIVITY_CLEAR_TOP, extra);
	}

	public static void showNotification(Context context, Class<?> clz, int iconId, CharSequence tickerText, CharSequence contentTitle,
			CharSequence contentText, Bundle extra) {
		showNotificationInner(context, clz, new Notification(), iconId, tickerText, contentTitle, contentText, Intent.FLAG_ACTIVITY_CLEAR_TOP, extra);
	}
	
	public static void cancelNotification(Context context) {
		if (mShowed) {
			// Uses the shared id, so it removes whichever notification this class last posted.
			getNotificationManager(context).cancel(mNotificationId);
			mShowed = false;
		}
	}
	
	private static void showNotificationInner(Context context, Class<?> clz, Notification notification, int iconId, CharSequence tickerText,
			RemoteViews contentView, int intentFlag, Bundle extra) {
		getNotificationInner(context, clz, notification, iconId, tickerText, contentView, intentFlag, extra);

		// 显示通知
		getNotificationManager(context).notify(mNotificationId, notification);
		mShowed = true;
	}

	private static void showNotificationInner(Context context, Class<?> clz, Notification notification, int iconId, CharSequence tickerText, CharSequence contentTitle,
			CharSequence contentText, int intentFlag, Bundle extra) {
		getNotificationInner(context, clz, notification, iconId, tickerText, contentTitle, contentText, intentFlag, extra);

		// 显示通知
		getNotificationManager(context).notify(mNotificationId, notification);
		mShowed = true;
	}

	private static void getNotificationInner(Context context, Class<?> clz, Notification notification, int iconId, CharSequence tickerText,
			RemoteViews contentView, int intentFlag, Bundle extra) {
		notification.icon = iconId;
		notification.tickerText = tickerText;
		// ONGOING keeps the notification from being swiped away, and AUTO_CANCEL removes it when
		// tapped; the LED is set to blue with a 5000 ms on-time.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000;
		// 要转向的Activity
		Intent intent = new Intent(context, clz);
		// Any flag other than SINGLE_TOP takes the else branch, which clears activities above the
		// target and reuses the target if it is already on top.
		if (intentFlag == Intent.FLAG_ACTIVITY_SINGLE_TOP) {
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if (extra != null) {
				// The caller's Bundle is changed in place with this marker before it is copied
				// into the intent.
				extra.putBoolean("NEW_INTENT_NEED_RESET", true); // 激活activity后标志可重置
				intent.putExtras(extra);
			}
		}
		// 定义Notification的详细内容
		notification.contentView = contentView;
		// 把Intent参数传递过来
		notification.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static void getNotificationInner(Context context, Class<?> clz, Notification notification, int iconId, CharSequence tickerText, CharSequence contentTitle,
			CharSequence contentText, int intentFlag, Bundle extra) {
		notification.icon = iconId;
		notification.tickerText = tickerText;
		// Only this variant stamps the post time; the RemoteViews variant leaves when unset.
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000;
		// 要转向的Activity
		Intent intent = new Intent(context, clz);
		if (intentFlag == Intent.FLAG_ACTIVITY_SINGLE_TOP) {
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if (extra != null) {
				extra.putBoolean("NEW_INTENT_NEED_RESET", true); // 激活activity后标志可重置
				intent.putExtras(extra);
			}
		}
		// 把Intent参数传递过来
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 定义Notification的详细内容
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, contentTitle);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, contentText);
		notification.contentIntent = pi;
	}
	
	/**
	 * 加入双重检查锁定保证notificationManager与notificationId的一致性
	 * @param context
	 * @return
	 */
	private static NotificationManager getNotificationManager(Context context) {
		// The volatile field lets this unlocked check skip locking once the manager is set, and
		// the second check inside the lock stops two threads from both initialising the manager
		// and the id.
		if (mNotificationManager == null) {
			synchronized (NotificationUtil.class) {
				if (mNotificationManager == null) {
					// 通知管理器
					mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					// 产生通知ID，同一个应用发送的通知，使用同一个通知ID
					mNotificationId = ((BaseApplication) context.getApplicationContext()).getName().hashCode();
				}
			}
		}
		return mNotificationManager;
	}
}
