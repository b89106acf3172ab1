/*
 * Handles the alarm broadcast for one processor. It checks the router endpoint stored in
 * ServiceConfig. On a pool thread it then finds the processor by the intent's type, posts its
 * request data over HTTP, and rebroadcasts the outcome within the app under the processor's notify
 * action, with a success flag and either the parsed list or the raw result.
 */
package com.lorrirex.common.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorrirex.common.app.ServiceConfig;
import com.lorrirex.common.core.ThreadPool;
import com.lorrirex.common.data.DataResult;
import com.lorrirex.common.data.JsonUtil;
import com.lorrirex.common.log.Logger;
import com.lorrirex.common.net.http.HttpClient;
import com.lorrirex.common.util.Util;

import java.util.ArrayList;

public class MessageReceiver extends BroadcastReceiver {

	private static final String TAG = "MessageReceiver";

	private static final int WAIT_TIME = 1000; // 1 秒

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		Logger.d(TAG, action);

		// Case-insensitive match against the action set in BaseMessageProcessor's pull intent.
		if (!"com.lorrirex.app.action.TIMING_PULL_MESSAGE".equalsIgnoreCase(action)) {
			return;
		}

		final ServiceConfig serviceConfig = ServiceConfig.getInstance(context);
		final String url = "http://" + serviceConfig.getRouterIP() + ":" + serviceConfig.getRouterPort()
				+ "/LYAPPServer/WSDLServices";
		// The endpoint comes from a BaseMessageService start command; until an IP and a positive
		// port are stored, every alarm is dropped.
		if (Util.isNullOrEmpty(serviceConfig.getRouterIP()) || serviceConfig.getRouterPort() <= 0) {
			Logger.d(TAG, "Router endpoint is null or empty.");
			return;
		}

		ThreadPool.queueWork(new Runnable() {

			@Override
			public void run() {
				try {
					// Waits one second before the lookup; an interrupt only ends the wait early.
					Thread.sleep(WAIT_TIME);
				} catch (InterruptedException e) {
				}

				String processorType = intent.getStringExtra("PROCESSOR_TYPE");
				MessageDispatcher dispatcher = MessageDispatcher.getInstance(context);
				BaseMessageProcessor processor = dispatcher.get(processorType);
				if (processor == null) {
					Logger.i(TAG, "Processor not found: " + processorType);
					return;
				}

				String action = processor.getNotifyAction();
				if (Util.isNullOrEmpty(action)) {
					Logger.i(TAG, "Processor's action is null or empty: " + processorType);
					return;
				}

				DataResult result = null;
				try {
					HttpClient client = new HttpClient(url);
					result = client.send(processor.getRequestData());
				} catch (Exception e) {
					Logger.e(TAG, "Processor type: " + processorType, e);
				}

				Intent broadcast = new Intent(action);
				boolean success = false;
				// Success requires a non-null result, both error codes equal to "0000", and a body
				// that parses into a list; every other case broadcasts false.
				if (result != null && "0000".equalsIgnoreCase(result.getErrorCode())
						&& "0000".equalsIgnoreCase(result.getBusinessErrorCode())) {
					ArrayList<String> msgs = null;
					try {
						msgs = JsonUtil.getJsonObjectMapper().readValue(result.getResult(), ArrayList.class);
					} catch (Exception e) {
						Logger.w(TAG, "Processor type: " + processorType + ", Failed to read json: "
								+ result.getResult(), e);
					}
					if (msgs != null) {
						success = true;
						broadcast.putExtra("PROCESSOR_RESULT", msgs);
					} else {
						Logger.w(TAG, "Processor type: " + processorType + ", msgs is null.");
					}
				} else {
					Logger.w(TAG, "Processor type: " + processorType + ", Request failed: " + result);
				}

				if (!success) {
					// On failure the extra holds the result, or null if the request threw, so
					// receivers must read the flag first.
					broadcast.putExtra("PROCESSOR_RESULT", result);
				}
				broadcast.putExtra("PROCESSOR_IS_SUCCESS", success);

				// Restricts delivery to this app's own package.
				broadcast.setPackage(context.getPackageName());
				context.sendBroadcast(broadcast);
			}
		});
	}

}
