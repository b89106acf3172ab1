/*
 * Reacts to package broadcasts, but only a replace of this app's own package does anything. In
 * that case it clears the app's isHaveVersion flag and, if the user is logged in and any network
 * is connected, sends a points request for the update.
 */
package com.lorrirex.carit.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.net.AnsySocketTask;

import java.net.SocketException;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInstalledSuccessReceiver extends BroadcastReceiver {
	UserManager userManager;
	@Override
	public void onReceive(Context context, Intent intent) {
		userManager = UserManager.getInstance(context);
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {

		}
		if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {

		}
		// The data URI of a package broadcast carries the package name as its scheme-specific
		// part, so this check ignores replacements of other apps.
		if ("android.intent.action.PACKAGE_REPLACED".equals(intent.getAction())
				&& intent.getData() != null
				&& context.getPackageName().equals(intent.getData().getSchemeSpecificPart())) {
			// Reset before the login and network checks, so it happens even when no points request
			// is sent.
			CarItApplication.isHaveVersion=false;
			if(userManager.isIsLogin()){
				if(NetWorkCheck.isAnyNetworkConnected(context)){
					upVersionAddPoints(context);
				}
			}
		}
	}
	
	/**
	 * 版本更新完成，调用后台数据，进行分数积累
	 * @param mContext
	 */
	private void upVersionAddPoints(Context mContext) {
		AnsySocketTask ask = new AnsySocketTask();
		//封装积分请求报文
		JSONObject pData = new JSONObject();
		try {
			// The request body is a JSON object with the stored user id, task "1004" and 20
			// points.
			pData.put("userId", SharePreferenceUtils.getInstance(mContext)
					.getString("userId"));
			pData.put("taskId", "1004");
			pData.put("taskPoint", "20");
			String params = pData.toString();
			try {
				ask.loadData(mContext, 103, 7,
						params, new AnsySocketTask.BCallback() {
							@Override
							public void bcallback(String recvmsg) {
								// A null reply is ignored; a reply that is not valid JSON only
								// prints a stack trace.
								if (recvmsg != null) {
									try {
										JSONObject o = new JSONObject(recvmsg);
										if (o.getString("errCode").equals("0")) {
											// 积分请求返回
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
			} catch (SocketException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
