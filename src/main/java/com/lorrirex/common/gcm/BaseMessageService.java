/*
 * Hosts scheduled message pulling. On creation it registers each processor the subclass supplies
 * with the shared dispatcher, which starts their repeating alarms. Each start command either
 * removes processors by type, when the remove extra is present, or saves user, key and router
 * settings into ServiceConfig and DataManager. Destruction runs the subclass hooks, clears the
 * config and alarms, stops logging and kills the process.
 */
package com.lorrirex.common.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorrirex.common.app.ServiceConfig;
import com.lorrirex.common.data.DataManager;
import com.lorrirex.common.log.Logger;

import java.util.List;

public abstract class BaseMessageService extends Service {

	private static final String TAG = "BaseMessageService";

	public static final String KEY_REMOVE_PROCESSOR_TYPE_LSIT = "REMOVE_PROCESSOR_TYPE_LSIT";

	private MessageDispatcher mMessageDispatcher = null;

	@Override
	public void onCreate() {
		super.onCreate();

		Logger.d(TAG, "onCreate");
		// The dispatcher is a process-wide singleton, so processors added here are the ones
		// MessageReceiver finds through the same instance.
		mMessageDispatcher = MessageDispatcher.getInstance(this);
		List<BaseMessageProcessor> messageProcessorList = getMessageProcessorList();
		if (messageProcessorList != null && !messageProcessorList.isEmpty()) {
			for (BaseMessageProcessor processor : messageProcessorList) {
				mMessageDispatcher.add(processor);
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		// The presence of the extra alone selects removal, so a remove command skips init and
		// applies no settings.
		if (intent.hasExtra(KEY_REMOVE_PROCESSOR_TYPE_LSIT)) { // remove
			removeProcessor(intent);
		} else {
			init(intent);
		}

		return Service.START_NOT_STICKY;
	}

	public void onBeforeDestroy() {
		// hook for subclasses
	}

	public void onAfterDestory() {
		// hook for subclasses
	}

	@Override
	public final void onDestroy() {
		onBeforeDestroy();

		super.onDestroy();

		onAfterDestory();

		Logger.d(TAG, "onDestroy");

		ServiceConfig serviceConfig = ServiceConfig.getInstance(this);
		serviceConfig.clear();

		mMessageDispatcher.clear();

		Logger.stop();

		// Killing the process also drops the dispatcher singleton, so the next onCreate builds a
		// fresh one.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void init(Intent intent) {

		DataManager datamanager = DataManager.getInstance();
		ServiceConfig serviceConfig = ServiceConfig.getInstance(BaseMessageService.this);

		if (intent.hasExtra("USER_ID")) {
			serviceConfig.setUserId(intent.getStringExtra("USER_ID"));
		}
		// DataManager always gets the stored value, so a start without USER_ID reuses the one
		// saved earlier; the dynamic key works the same way.
		datamanager.setUserId(serviceConfig.getUserId());

		if (intent.hasExtra("DYNAMIC_KEY")) {
			serviceConfig.setDynamicKey(intent.getStringExtra("DYNAMIC_KEY"));
		}
		datamanager.setDynamicKey(serviceConfig.getDynamicKey());

		if (intent.hasExtra("ROUTER_IP")) {
			serviceConfig.setRouterIP(intent.getStringExtra("ROUTER_IP"));
		}
		if (intent.hasExtra("ROUTER_PORT")) {
			serviceConfig.setRouterPort(intent.getIntExtra("ROUTER_PORT", 0));
		}
	}

	private void removeProcessor(Intent intent) {
		Logger.d(TAG, "remove processor");

		List<String> removeProcessorList = intent.getStringArrayListExtra(KEY_REMOVE_PROCESSOR_TYPE_LSIT);
		if (removeProcessorList == null || removeProcessorList.isEmpty()) {
			return;
		}
		for (String type : removeProcessorList) {
			mMessageDispatcher.remove(type);
		}
	}

	protected abstract List<BaseMessageProcessor> getMessageProcessorList();

}
