/*
 * Fetches shortcut badge states from the server and saves them to the file cache, where
 * ShortcutAdapter reads them as new/hot state. A Timer sends a request at once and then every 5
 * seconds, for at most three attempts. It stops at the first tick after a response arrives. The
 * first non-null response is parsed on its own thread into a functionCode to flag map. Both
 * counters are static, so all instances in the process share them.
 */
package com.lorrirex.carit.module;

import android.content.Context;
import android.util.Log;

import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.utils.FileCacheUtil;

import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateShortcutTask {

    private Context context;
    private AnsySocketTask task;
    private MyCallback bCallback;
    private Timer timer;

    public static final String TAG = UpdateShortcutTask.class.getSimpleName();
    private static final int MAX_COUNT = 3;
    /**
     * Static, so once any instance has succeeded, a later instance stops on its first tick without
     * sending a request.
     */
    private static int SUCCESS_COUNT = 0, FAIL_COUNT = 0;

    public UpdateShortcutTask(Context context) {
        this.context = context;
        task = new AnsySocketTask();
        bCallback = new MyCallback();
        timer = new Timer();
    }

    public void execute() {
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Trace: ticks 1 to 3 raise FAIL_COUNT to 1, 2 and 3 and send requests; tick 4
                // sees 3 > 2 and cancels. Any success cancels at the next tick instead.
                if (SUCCESS_COUNT > 0
                        || FAIL_COUNT > MAX_COUNT - 1) {
                    Log.e(TAG, "终止请求");
                    timer.cancel();
                    return;
                }

                // Counts attempts made, whether or not they later succeed.
                FAIL_COUNT++;
                Log.i(TAG, "请求服务-" + FAIL_COUNT);
                try {
                    task.loadData(context, 104, 9, "", bCallback);
                } catch (SocketException e) {
                    Log.e(TAG, "更新快捷键失败 \n" + e.toString());
                    e.printStackTrace();
                }
            }
        }, 0, 5 * 1000);
    }

    private class MyCallback implements AnsySocketTask.BCallback {

        @Override
        public void bcallback(String recvmsg) {
            Log.i(TAG, "recvmsg:" + recvmsg);
            if (recvmsg != null) {
                Log.i(TAG, "请求成功-" + SUCCESS_COUNT);
                // Only the first non-null response is saved; later ones are logged and ignored.
                if (SUCCESS_COUNT <= 0) {
                    SUCCESS_COUNT++;
                    new Thread(new SaveThread(recvmsg)).start();
                }
            }
        }
    }

    private class SaveThread implements Runnable {
        private String recvmsg;

        public SaveThread(String recvmsg) {
            this.recvmsg = recvmsg;
        }

        @Override
        public void run() {
            try {
                JSONObject object = new JSONObject(recvmsg);
                // Each listInfo entry maps its functionCode to its flag, and a repeated code keeps
                // the last flag. Any JSON error drops the whole update, so the cache is not
                // written.
                JSONArray array = object.getJSONArray("listInfo");
                int count = array.length();
                Map<String, String> map = new HashMap<String, String>();
                for (int i = 0; i < count; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    map.put(obj.getString("functionCode"), obj.getString("flag"));
                }
                FileCacheUtil.putShortcutState(map);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
