/*
 * Fetches a user's task list from a remote service on a background thread and hands the outcome to
 * an OnNetWorkListener on the UI thread. doInBackground sends the user id with a fixed service
 * configuration and turns the JSON result into TaskItem objects. It packs the outcome into a
 * Message whose what field carries a status. onPostExecute reads that status and calls exactly one
 * listener method.
 */
package com.lorrirex.carit.carserver.bluecoin.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.carserver.bluecoin.model.TaskItem;
import com.lorrirex.carit.carserver.net.DfnAppHttpClient;
import com.lorrirex.carit.carserver.type.ServiceConfigBean;
import com.lorrirex.carit.carserver.utils.StringUtils;
import com.lorrirex.common.data.DataResult;
import com.lorrirex.common.data.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询近期指定任务列表
 * 
 */
public class GetTaskList extends AsyncTask<Void, Void, Object> {
	private Context context;
	private CarItApplication application;
	private String userId;
	private OnNetWorkListener listener;
	
	public GetTaskList(Context context, CarItApplication application, String userId, OnNetWorkListener listener) {
		this.context = context;
		this.application = application;
		this.userId = userId;
		this.listener = listener;
	}

	@Override
	protected Object doInBackground(Void... params) {
		ServiceConfigBean serviceConfigBean = new ServiceConfigBean("2001", "20011035");
		HashMap<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("userId", userId);
		mapParams.put("typeFlag", 0);
		DfnAppHttpClient hc = new DfnAppHttpClient(context, application);
		// The Message carries status and payload between the two thread steps: what is 1 on
		// success, the service's return_type or 3 on a failed reply, and 0 when anything throws.
		Message message = new Message();
		try {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> resultData = (HashMap<String, Object>) hc
					.verifySend(mapParams, serviceConfigBean);
			DataResult dataResult = (DataResult) resultData
					.get("return_data");
			// A null return_data, or any error code other than "0000" compared ignoring case,
			// counts as a failure.
			if (dataResult != null
					&& "0000"
							.equalsIgnoreCase(dataResult.getErrorCode())) {
				message.what = 1;
				ObjectMapper mapper = JsonUtil.getJsonObjectMapper();
				@SuppressWarnings("unchecked")
				ArrayList<Map<String, Object>> list = mapper.readValue(
						dataResult.getResult(),
						ArrayList.class);
				List<TaskItem> data = new ArrayList<TaskItem>();
				for (Map<String, Object> map : list) {
					TaskItem task = new TaskItem();
					// Only a value that converts to 0 marks the task unfinished; for example, an
					// isComplete of 2 gives finished true.
					int finished = StringUtils.toInt(map.get("isComplete"));
					if (finished == 0) {
						task.setFinished(false);
					} else {
						task.setFinished(true);
					}
					// String.valueOf turns a missing key into the text "null" instead of leaving
					// the field null.
					task.setName(String.valueOf(map.get("taskName")));
					task.setId(String.valueOf(map.get("taskPoint")));
					data.add(task);
				}
				message.obj = data;
			}else{
				message.what = resultData
						.containsKey("return_type") ? (Integer) resultData
						.get("return_type")
						: 3;
				message.obj = dataResult == null ? ""
						: dataResult.getBusinessErrorMessage();
			}

		} catch (Exception e) {
			message.what = 0;
			message.obj = "异常： " + e.toString();
			e.printStackTrace();
		}
		return message;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Message msg = (Message) result;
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
