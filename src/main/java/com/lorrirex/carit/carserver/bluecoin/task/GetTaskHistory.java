/*
 * Loads one page of a user's task point history in the background and reports it to an
 * OnNetWorkListener. doInBackground sends the user id, page number and page size, then maps each
 * returned entry to a TaskDetailItem. The result is carried in a Message where what 1 marks
 * success. onPostExecute tags a successful Message with the caller's type before handing over the
 * whole Message, so the listener can tell loading more from refreshing.
 */
package com.lorrirex.carit.carserver.bluecoin.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.carserver.bluecoin.model.TaskDetailItem;
import com.lorrirex.carit.carserver.net.DfnAppHttpClient;
import com.lorrirex.carit.carserver.type.ServiceConfigBean;
import com.lorrirex.common.data.DataResult;
import com.lorrirex.common.data.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetTaskHistory extends AsyncTask<Void, Void, Object> {
    private String userId;

    private Context context;
    private CarItApplication application;
    private int pageNum;
    private OnNetWorkListener listener;
    /**
     * Passed back untouched in msg.arg1 so the listener knows which kind of load finished.
     */
    private int type;//获取更多,下拉刷新
    /**
     * Static and mutable, so a change applies to every later request from any instance.
     */
    public static int pageRows = 10;

    public GetTaskHistory(String userId, Context context, CarItApplication application, int pageNum, OnNetWorkListener listener, int type) {
        this.userId = userId;
        this.context = context;
        this.application = application;
        this.pageNum = pageNum;
        this.listener = listener;
        this.type = type;
    }

    @Override
    protected Object doInBackground(Void... params) {
        ServiceConfigBean serviceConfigBean = new ServiceConfigBean("2001", "20011036");
        HashMap<String, Object> mapParams = new HashMap<String, Object>();
        mapParams.put("userId", userId);
        // Page number and size are sent as integers.
        mapParams.put("pageNum", pageNum);
        mapParams.put("pageRows", pageRows);
        DfnAppHttpClient hc = new DfnAppHttpClient(context, application);
        Message message = new Message();
        try {
            HashMap resultData = hc.verifySend(mapParams, serviceConfigBean);
            DataResult dataResult = (DataResult) resultData.get("return_data");
            if (dataResult != null) {
                if ("0000".equalsIgnoreCase(dataResult.getErrorCode())) {
                    message.what = 1;
                    ObjectMapper mapper = JsonUtil.getJsonObjectMapper();
                    // Each list element becomes a TaskDetailItem with name, points and time. A
                    // missing field turns into the text "null".
                    ArrayList<Map<String, Object>> list = mapper.readValue(dataResult.getResult(), ArrayList.class);
                    List<TaskDetailItem> data = new ArrayList<TaskDetailItem>();
                    for (Map<String, Object> map : list) {
                        TaskDetailItem task = new TaskDetailItem();
                        task.setName(String.valueOf(map.get("taskName")));
                        task.setValue(String.valueOf(map.get("taskPoint")));
                        task.setDate(String.valueOf(map.get("taskTime")));
                        data.add(task);
                    }
                    message.obj = data;
                    return message;
                } else {
                    message.what = resultData.containsKey("return_type") ? (Integer) resultData.get("return_type") : 3;
                }
            } else {
                // Without a DataResult the failure code is "return_type" if present, otherwise 3;
                // any exception below instead yields code 0.
                message.what = resultData.containsKey("return_type") ? (Integer) resultData.get("return_type") : 3;
            }
            message.obj = dataResult == null ? "" : dataResult.getBusinessErrorMessage();
        } catch (Exception e) {
            message.what = 0;
            message.obj = "异常： " + e.getMessage();
            e.printStackTrace();
        }
        return message;

    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        Message msg = (Message) result;
        if (msg.what == 1) {
            // Unlike GetRankTask, the listener receives the whole Message, with the item list in
            // obj and the load type in arg1.
            msg.arg1 = type;
            if (listener != null) {
                listener.onNetWorkSuccess(msg);
            }
        } else {
            if (listener != null) {
                listener.onNetWorkError(msg.what, String.valueOf(msg.obj));
            }
        }
    }
}
