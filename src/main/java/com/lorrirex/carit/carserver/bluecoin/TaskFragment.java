/*
 * Loads the user's task list from the server and handles taps on tasks that can be done from the
 * list. onCreate reads the current user id, builds the shared list and its adapter, and starts the
 * request. The reply rebuilds the list in place and then tells the host activity through
 * OnGetPointListener. Tapping task "1001" sends a completion request and marks the row finished on
 * success; tapping task "1003" opens the user info screen. Failures of the list request end in
 * onNetWorkError, which shows a toast.
 */
package com.lorrirex.carit.carserver.bluecoin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.bluecoin.config.Config;
import com.lorrirex.carit.carserver.bluecoin.model.TaskItem;
import com.lorrirex.carit.carserver.bluecoin.task.OnNetWorkListener;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.utils.ToastUtil;
import com.lorrirex.carit.view.LoadingDialog;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskFragment extends Fragment implements OnNetWorkListener {

    private static final String TAG = TaskFragment.class.getSimpleName();

    private ListView listview;
    private List<TaskItem> data;
    private BaseAdapter adapter;
    /**
     * The host activity, set in onAttach. It is called after the list loads and after a task
     * completes.
     */
    private OnGetPointListener listener;
    private LoadingDialog dialog;
    /**
     * Read once in onCreate and used in every request.
     */
    private String userId;

    public interface OnGetPointListener {
        public void onGetPoint();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CarItApplication ciApp = (CarItApplication) getActivity().getApplication();
        userId = ciApp.getCurrentUserId();
        data = new ArrayList<TaskItem>();
        adapter = new TaskAdapter(getActivity(), data);
        dialog = new LoadingDialog(getActivity());
        getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_task2, null);
        listview = (ListView) root.findViewById(R.id.listview);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(oicListener);
        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host activity to implement OnGetPointListener; a host that does
        // not fails here with ClassCastException.
        listener = (OnGetPointListener) activity;
    }

    /**
     * Sends userId with typeFlag "0" and replaces the whole list with the reply. errCode "0"
     * rebuilds the list and notifies; any other errCode is reported with the server's code and
     * description. A null reply or any exception while parsing ends in the generic error with code
     * -1.
     */
    public void getData() {
        try {
            JSONObject params = new JSONObject();
            params.put("userId", userId);
            params.put("typeFlag", "0");
            Log.i(TAG, "params:" + params.toString());
            new AnsySocketTask().loadData(getActivity(), 103,
                    5, params.toString(), new AnsySocketTask.BCallback() {

                        @Override
                        public void bcallback(final String recvmsg) {
                            Log.i(TAG, "----" + recvmsg);
                            // Stays false unless the whole list was parsed, so a null reply or a
                            // caught exception falls through to the generic error below.
                            boolean success = false;
                            if (recvmsg != null) {
                                try {
                                    JSONObject json = new JSONObject(recvmsg);
                                    // A non-numeric errCode makes Integer.valueOf in the else
                                    // branch throw, and the catch then leads to the generic error
                                    // instead.
                                    if ("0".equals(json.getString("errCode"))) {
                                        JSONArray array = json.getJSONArray("listInfo");
                                        int count = array.length();
                                        // Cleared before the loop, so each reply replaces the list
                                        // rather than adding to it.
                                        data.clear();
                                        for (int i = 0; i < count; i++) {
                                            TaskItem item = new TaskItem();
                                            item.setId(array.getJSONObject(i).getString("taskId"));
                                            item.setName(array.getJSONObject(i).getString("taskName"));
                                            item.setValue(array.getJSONObject(i).getString("taskPoint"));
                                            // Only "0" means not done; any other string counts as
                                            // finished.
                                            if ("0".equals(array.getJSONObject(i).getString("isComplete"))) {
                                                item.setFinished(false);
                                            } else {
                                                item.setFinished(true);
                                            }
                                            data.add(item);
                                        }
                                        adapter.notifyDataSetChanged();
                                        success = true;
                                        // Called only after the list and the adapter have been
                                        // updated.
                                        listener.onGetPoint();
                                    } else {
                                        // The server's error is reported here, so the generic
                                        // failure below is skipped.
                                        onNetWorkError(Integer.valueOf(json.getString("errCode")),
                                                json.getString("errDesc"));
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!success) {
                                onNetWorkError(-1, "获取数据失败");
                            }
                        }
                    });
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles taps by task id; ids other than "1001" and "1003" do nothing.
     */
    private AdapterView.OnItemClickListener oicListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

            // A finished "1001" task only shows a toast. Otherwise the loading dialog is shown and
            // a completion request is sent with the task id and its point value.
            if ("1001".equals(data.get(position).getId())) {
                if (data.get(position).isFinished()) {
                    Toast.makeText(getActivity(), "不能重复操作", Toast.LENGTH_SHORT).show();
                }
                else {
                    dialog.show();
                    // The row view is captured so the finished mark can be shown as soon as the
                    // request succeeds, without a full adapter refresh.
                    final View iv_finished = view.findViewById(R.id.iv_finished);
                    // Kept for the callback, which runs later and needs the item index to set its
                    // finished flag, so later binds keep the mark.
                    final int carPos = position;
                    try {
                        JSONObject params = new JSONObject();
                        params.put("userId", userId);
                        params.put("taskId", data.get(position).getId());
                        params.put("taskPoint", data.get(position).getValue());
                        new AnsySocketTask().loadData(getActivity(), 103,
                                7, params.toString(), new AnsySocketTask.BCallback() {

                                    @Override
                                    public void bcallback(final String recvmsg) {
                                        Log.i(TAG, "----" + recvmsg);
                                        // Dismissed first, so success, server error and parse
                                        // failure all close the dialog.
                                        dialog.dismiss();
                                        try {
                                            JSONObject json = new JSONObject(recvmsg);
                                            if ("0".equals(json.getString("errCode"))) {
                                                Log.i(TAG, "任务操作成功\n" + json.getString("errDesc"));
                                                iv_finished.setVisibility(View.VISIBLE);
                                                data.get(carPos).setFinished(true);
                                                listener.onGetPoint();
                                            }
                                            else {
                                                Log.e(TAG, "任务操作失败\n" + json.getString("errDesc"));
                                                Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                            Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If building or sending the request throws, the dialog is closed here
                        // instead of in the callback.
                        dialog.dismiss();
                    } catch (SocketException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }
                }
            }
            else if ("1003".equals(data.get(position).getId())) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                // Started from the activity, so the result is delivered to the activity's
                // onActivityResult, not to this fragment.
                getActivity().startActivityForResult(intent, Config.RequestCode.normal);
            }
        }
    };

    /**
     * Empty; the list request reports success through its own callback in getData.
     */
    @Override
    public void onNetWorkSuccess(Object result) {
    }

    @Override
    public void onNetWorkError(int code, String msg) {
        // code is not used; msg is logged and the toast shows a fixed text.
        Log.e(TAG, "获取任务列表失败\n" + msg);
        ToastUtil.getInstance(getActivity()).showToast("获取任务列表失败");
    }

}
