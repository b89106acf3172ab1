/*
 * Fetches one user's information from a remote service in the background and reports it to an
 * OnNetWorkListener on the UI thread. It uses the same Message status scheme as the task-list
 * request. Instead of building model objects, it passes on the parsed JSON object as a plain map.
 */
package com.lorrirex.carit.carserver.bluecoin.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.carserver.net.DfnAppHttpClient;
import com.lorrirex.carit.carserver.type.ServiceConfigBean;
import com.lorrirex.common.data.DataResult;
import com.lorrirex.common.data.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询用户信息
 * 
 */
public class GetUserInfoTask extends AsyncTask<Void, Void, Object> {
	private Context context;
	private CarItApplication application;
	private String userId;
	private OnNetWorkListener listener;
	
	public GetUserInfoTask(Context context, CarItApplication application, String userId, OnNetWorkListener listener) {
		this.context = context;
		this.application = application;
		this.userId = userId;
		this.listener = listener;
	}

	@Override
	protected Object doInBackground(Void... params) {
		ServiceConfigBean serviceConfigBean = new ServiceConfigBean("2001", "20011038");
		HashMap<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("userId", userId);
		DfnAppHttpClient hc = new DfnAppHttpClient(context, application);
		// what ends as 1 on success, the return_type value or 3 on a failed reply, and 0 after an
		// exception.
		Message message = new Message();
		try {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> resultData = (HashMap<String, Object>) hc
					.verifySend(mapParams, serviceConfigBean);
			DataResult dataResult = (DataResult) resultData
					.get("return_data");
			if (dataResult != null
					&& "0000"
							.equalsIgnoreCase(dataResult.getErrorCode())) {
				message.what = 1;
				ObjectMapper mapper = JsonUtil.getJsonObjectMapper();
				@SuppressWarnings("unchecked")
				Map<String, Object> map = mapper.readValue(
						dataResult.getResult(),
						Map.class);
			
				message.obj = map;
			}else{
				message.what = resultData
						.containsKey("return_type") ? (Integer) resultData
						.get("return_type")
						: 3;
				// With no return_data, the error text is empty.
				message.obj = dataResult == null ? ""
						: dataResult.getBusinessErrorMessage();
			}

		} catch (Exception e) {
			message.what = 0;
			// getMessage may be null, in which case the text after the prefix reads "null".
			message.obj = "异常： " + e.getMessage();
			e.printStackTrace();
		}
		return message;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Message msg = (Message) result;
		// Only what 1 means success; 0, 3 and any return_type value all go to onNetWorkError with
		// the message as text.
		if( msg.what == 1 ){
			if( listener != null ){
				listener.onNetWorkSuccess(msg.obj);
			}
		}else {
			if( listener != null ){
				listener.onNetWorkError(msg.what, String.valueOf(msg.obj));
			}
		}
		
	}
}
