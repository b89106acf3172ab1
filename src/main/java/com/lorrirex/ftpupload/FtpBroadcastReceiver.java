/*
 * Keeps FtpService alive by checking on every TIME_TICK broadcast, which Android sends once a
 * minute. It asks ActivityManager for all running services and starts FtpService only if none has
 * its class name.
 */
package com.lorrirex.ftpupload;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * @Description FTPBroadcastReceiver
 * 
 */
public class FtpBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.TIME_TICK")) {
			// Integer.MAX_VALUE as the limit asks for every running service, so the check cannot
			// miss FtpService because of a short list.
			ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningServiceInfo> runningService = myManager
					.getRunningServices(Integer.MAX_VALUE);
			boolean isServiceRunning = false;
			for (int i = 0; i < runningService.size(); i++) {
				// The class name is a literal, so renaming or moving FtpService without updating
				// it means the check never matches and startService is sent every minute.
				if ("com.lorrirex.ftpupload.FtpService".equals(runningService.get(i).service.getClassName())) {
					isServiceRunning = true;
				}
			}
			// Calling startService on an already running service does not create a second
			// instance, but this check skips even that call.
			if (!isServiceRunning) {
				Intent i = new Intent(context, FtpService.class);
				context.startService(i);
			}
		}
	}
}
