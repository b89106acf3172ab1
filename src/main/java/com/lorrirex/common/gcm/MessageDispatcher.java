/*
 * Keeps a process-wide registry of processors keyed by type and ties each entry to a repeating
 * AlarmManager alarm. Adding schedules the processor's PendingIntent, while removing or clearing
 * cancels it. MessageReceiver looks processors up here by the type extra in the alarm's intent.
 */
package com.lorrirex.common.gcm;

import android.app.AlarmManager;
import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

class MessageDispatcher {

	private static volatile MessageDispatcher mInstance = null;

	private Context mContext = null;
	private AlarmManager mAlarmManager = null;
	private ConcurrentHashMap<String, BaseMessageProcessor> mMessageProcessorMap = null;

	private MessageDispatcher(Context context) {
		mContext = context;
		mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		mMessageProcessorMap = new ConcurrentHashMap<String, BaseMessageProcessor>();
	}

	public static MessageDispatcher getInstance(Context context) {
		if (mInstance == null) {
			synchronized (MessageDispatcher.class) {
				if (mInstance == null) {
					// Holds the application context, so the singleton keeps no reference to the
					// service or receiver that created it.
					mInstance = new MessageDispatcher(context.getApplicationContext());
				}
			}
		}
		return mInstance;
	}

	public Context getContext() {
		return mContext;
	}

	public BaseMessageProcessor get(String processorType) {
		return mMessageProcessorMap.get(processorType);
	}

	public void add(BaseMessageProcessor processor) {
		// Adding an existing type replaces the map entry. AlarmManager also replaces an alarm
		// whose PendingIntent is equal.
		mMessageProcessorMap.put(processor.getType(), processor);
		mAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, processor.getTriggerAtMillis(),
				processor.getIntervalMillis(), processor.getPullPendingIntent());
	}

	public void remove(String processorType) {
		BaseMessageProcessor processor = mMessageProcessorMap.remove(processorType);
		if (processor != null) {
			mAlarmManager.cancel(processor.getPullPendingIntent());
		}
	}

	public void clear() {
		// The values are copied out before clearing so their alarms can still be cancelled. Slots
		// stay null if the map shrank between size and toArray.
		BaseMessageProcessor[] processors = new BaseMessageProcessor[mMessageProcessorMap.size()];
		mMessageProcessorMap.values().toArray(processors);
		mMessageProcessorMap.clear();
		for (BaseMessageProcessor processor : processors) {
			if (processor != null) {
				mAlarmManager.cancel(processor.getPullPendingIntent());
			}
		}
	}

}
