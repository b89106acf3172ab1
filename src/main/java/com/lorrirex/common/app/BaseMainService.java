/*
 * Base service that registers receivers with the application's broadcast permission. Its final
 * onDestroy runs the two hooks around super.onDestroy, then disposes the database, stops the
 * logger and kills the process.
 */
package com.lorrirex.common.app;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.lorrirex.common.log.Logger;

public abstract class BaseMainService extends Service {

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// getApplication must be a BaseApplication, otherwise the cast throws ClassCastException.
		return super.registerReceiver(receiver, filter, BaseApplication.class.cast(getApplication())
				.getBroadcastPermission(), null);
	}
	
	public void onBeforeDestroy() {
	}
	
	public void onAfterDestory(){
		
	}

	@Override
	public final void onDestroy() {
    	onBeforeDestroy();
		super.onDestroy();
		onAfterDestory();
		BaseApplication.class.cast(getApplication()).disposeDatabase();
		// 关闭Logger.
		Logger.stop();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
