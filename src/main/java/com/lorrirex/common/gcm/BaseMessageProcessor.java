/*
 * Describes one scheduled pull job. A subclass supplies a type key, a result action,
 * repeating-alarm timing and the request payload. The constructor then builds the broadcast
 * PendingIntent that the alarm fires, carrying the type and notify action as extras.
 */
package com.lorrirex.common.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lorrirex.common.data.DataParam;

public abstract class BaseMessageProcessor {

	private Context mContext;
	private PendingIntent mPullPendingIntent;

	public BaseMessageProcessor(Context context) {
		mContext = context;
		Intent intent = new Intent("com.lorrirex.app.action.TIMING_PULL_MESSAGE");
		intent.putExtra("PROCESSOR_TYPE", getType());
		intent.putExtra("PROCESSOR_NOTIFY_ACTION", getNotifyAction());
		// 注意不能直接用NotifyAction的hashCode作为PendingIntent的requestCode，需要让这个requestCode是唯一的，否则定时器，就会只有一个在运行了
		mPullPendingIntent = PendingIntent.getBroadcast(mContext, getType().hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public final Context getContext() {
		return mContext;
	}

	public abstract String getType();

	public abstract String getNotifyAction();

	public final PendingIntent getPullPendingIntent() {
		return mPullPendingIntent;
	}

	/**
	 * Read as wall-clock milliseconds, because the dispatcher schedules with RTC_WAKEUP.
	 */
	public abstract long getTriggerAtMillis();

	public abstract long getIntervalMillis();

	public abstract DataParam getRequestData();

}
