/*
 * Requests a page of task history over AnsySocketTask instead of HTTP and reports it to an
 * OnNetWorkListener. execute builds the JSON request, and the callback parses the reply into
 * TaskDetailItem objects. The callback then calls onNetWorkSuccess with a Message holding the list
 * and load type, or onNetWorkError with a code and text.
 */
package com.lorrirex.carit.carserver.bluecoin.task;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lorrirex.carit.carserver.bluecoin.model.TaskDetailItem;
import com.lorrirex.carit.net.AnsySocketTask;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTaskHistoryTask {
    private Context context;
    private AnsySocketTask task;
    private OnNetWorkListener listener;
    private static final String TAG = GetTaskHistoryTask.class.getSimpleName();

    public GetTaskHistoryTask(Context context, OnNetWorkListener listener) {
        this.context = context;
        this.listener = listener;
        task = new AnsySocketTask();
    }

    public void execute(String userId, int type, int pageNum, int pageRows) {
        JSONObject params = new JSONObject();
        // Copied into a final local so the callback can put it in the Message.
        final int actionType = type;
        try {
            params.put("userId", userId);
            // Page values are sent as strings here.
            params.put("pageNum", String.valueOf(pageNum));
            params.put("pageRows", String.valueOf(pageRows));
            task.loadData(context, 103, 6, params.toString(), new AnsySocketTask.BCallback() {
                @Override
                public void bcallback(String recvmsg) {
                    Log.i(TAG, String.valueOf(recvmsg));
                    try {
                        JSONObject json = new JSONObject(recvmsg);
                        // Only errCode "0" counts as success; an absent "listInfo" still succeeds
                        // with an empty list.
                        if ("0".equals(json.getString("errCode"))) {
                            List<TaskDetailItem> data = new ArrayList<TaskDetailItem>();
                            if (json.has("listInfo")) {
                                JSONArray array = json.getJSONArray("listInfo");
                                int count = array.length();
                                for (int i = 0; i < count; i++) {
                                    TaskDetailItem item = new TaskDetailItem();
                                    // Keeps the first ten characters of taskTime. A shorter value
                                    // throws, and the catch below reports it as error -1.
                                    String date = array.getJSONObject(i).getString("taskTime").substring(0, 10);
                                    item.setDate(date);
                                    item.setName(array.getJSONObject(i).getString("taskName"));
                                    item.setValue(array.getJSONObject(i).getString("taskPoint"));
                                    data.add(item);
                                }
                            }
                            Message msg = new Message();
                            msg.arg1 = actionType;
                            msg.obj = data;
                            listener.onNetWorkSuccess(msg);
                        } else {
                            Log.e(TAG, json.getString("errDesc"));
                            // Server rejections report the load type as the error code, with
                            // errDesc as the text.
                            listener.onNetWorkError(actionType, json.getString("errDesc"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse failures use code -1, so they are distinct from load types.
                        listener.onNetWorkError(-1, e.toString());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
        }


    }
}
