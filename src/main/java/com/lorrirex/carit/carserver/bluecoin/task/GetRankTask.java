/*
 * Fetches a ranking list for one user in the background and reports the outcome to an
 * OnNetWorkListener on the UI thread. doInBackground encodes the outcome in a Message whose what
 * is 1 on success, then onPostExecute routes it. On success the listener receives a list of
 * RankItem built from the result JSON. On failure it receives the code and text.
 */
package com.lorrirex.carit.carserver.bluecoin.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.carserver.bluecoin.model.RankItem;
import com.lorrirex.carit.carserver.net.DfnAppHttpClient;
import com.lorrirex.carit.carserver.type.ServiceConfigBean;
import com.lorrirex.common.data.DataResult;
import com.lorrirex.common.data.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetRankTask extends AsyncTask<Void, Void, Object> {
    private String userId;
    private Context context;
    private OnNetWorkListener listener;
    private CarItApplication application;

    public GetRankTask(Context context, CarItApplication application, String userId, OnNetWorkListener listener) {
        this.context = context;
        this.application = application;
        this.userId = userId;
        this.listener = listener;
    }

    /**
     * Runs off the UI thread. The Message is used only as a holder for a status code and a
     * payload.
     */
    @Override
    protected Object doInBackground(Void... params) {
        ServiceConfigBean serviceConfigBean = new ServiceConfigBean("2001", "20011038");
        HashMap<String, Object> mapParams = new HashMap<String, Object>();
        mapParams.put("userId", userId);
        DfnAppHttpClient hc = new DfnAppHttpClient(context, application);
        Message message = new Message();
        try {
            // Service codes in serviceConfigBean pick the endpoint; the response map carries the
            // parsed DataResult under "return_data".
            HashMap resultData = hc.verifySend(mapParams, serviceConfigBean);
            DataResult dataResult = (DataResult) resultData.get("return_data");
            if (dataResult != null) {
                // Only "0000", compared without case, counts as success.
                if ("0000".equalsIgnoreCase(dataResult.getErrorCode())) {
                    message.what = 1;
                    ObjectMapper mapper = JsonUtil.getJsonObjectMapper();
                    // Each list element becomes a RankItem. String.valueOf turns a missing field
                    // into the text "null" rather than throwing.
                    ArrayList<Map<String, Object>> list = mapper.readValue(dataResult.getResult(), ArrayList.class);
                    List<RankItem> data = new ArrayList<RankItem>();
                    for (Map<String, Object> map : list) {
                        RankItem item = new RankItem();
                        item.setUserId(String.valueOf(map.get("userId")));
                        item.setHeadImg(String.valueOf(map.get("headImg")));
                        item.setName(String.valueOf(map.get("nickName")));
                        item.setPoint(String.valueOf(map.get("userPoint")));
                        data.add(item);
                    }
                    message.obj = data;
                    return message;
                } else {
                    // Failure code comes from "return_type" when present, otherwise 3.
                    message.what = resultData.containsKey("return_type") ? (Integer) resultData.get("return_type") : 3;
                }
            } else {
                message.what = resultData.containsKey("return_type") ? (Integer) resultData.get("return_type") : 3;
            }
            // For a business failure the text is the server's error message; without a DataResult
            // it is empty.
            message.obj = dataResult == null ? "" : dataResult.getBusinessErrorMessage();
        } catch (Exception e) {
            // Any exception, including a failed parse or cast, is reported as code 0 with the
            // exception message.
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
        // Success passes only msg.obj, the RankItem list; a null listener silently drops the
        // result.
        if (msg.what == 1) {
            if (listener != null) {
                listener.onNetWorkSuccess(msg.obj);
            }
        } else {
            if (listener != null) {
                listener.onNetWorkError(msg.what, String.valueOf(msg.obj));
            }
        }
    }
}
