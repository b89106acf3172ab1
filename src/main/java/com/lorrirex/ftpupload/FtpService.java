/*
 * Uploads a log file to an FTP server every two minutes while the service runs. onCreate schedules
 * RunWork on a Timer, starting at once; each run sends message 1 to the main-thread handler. The
 * handler checks for a network and then starts an UploadLogTask, cancelling any unfinished earlier
 * one. The task, if a user is logged in, reads the file name from shared preferences under
 * "clickLogfile" and uploads the file from the SD log folder. On a result of "1" it deletes the
 * file. The shared fileName field carries the name from the background thread to onPostExecute.
 */
package com.lorrirex.ftpupload;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.utils.NetWorkCheck;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.ToastUtil;
import com.lorrirex.carit.utils.UserManager;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description FtpService
 */
public class FtpService extends Service {

    // 设置定时器
    RunWork mRunWork = new RunWork();
    /**
     * A Timer runs tasks on its own non-daemon thread, so it must be cancelled in onDestroy or the
     * thread keeps running.
     */
    Timer timer = new Timer();    
    // Handler接收消息
    Handler handler = new Handler() {
        // Runs on the thread that created the service, the main thread, so starting an AsyncTask
        // here is allowed.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Log.e("upload", "upload--------");
                // 先判断有网络连接，才上传到FTP上
                if (NetWorkCheck.isNetworkConnected(CarItApplication.getInstance())) {
                    uploadFileToFTPTask();
                }               
            }
        };
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 立即执行，每两分钟执行一次任务
        timer.schedule(mRunWork, 0, 2 * 60 * 1000);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled before pending messages are removed, so no new message 1 can
        // arrive after the queue is cleared.
        timer.cancel();
        handler.removeMessages(1);
        super.onDestroy();
    }
    
    /**
     * Written by doInBackground on a worker thread and read by onPostExecute on the main thread;
     * it keeps the last value read even when a later run skips the upload.
     */
    String fileName;

    private void uploadFileToFTPTask() {
        if ((uploadLogTask != null) && (uploadLogTask.getStatus() != AsyncTask.Status.FINISHED)) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a replaced
            // upload never deletes its file.
            uploadLogTask.cancel(true);
        }
        uploadLogTask = new UploadLogTask();
        uploadLogTask.execute();
    }

    private UploadLogTask uploadLogTask;

    private class UploadLogTask extends AsyncTask<Integer, String, String> {

        @Override
        protected String doInBackground(Integer... params) {
            String reponse = null;
            UserManager userManager = UserManager.getInstance(FtpService.this);
            // If no user is logged in, the method returns null and onPostExecute does nothing.
            if (userManager.isIsLogin()) {
                fileName = SharePreferenceUtils.getInstance(FtpService.this).getString("clickLogfile");
                String sdPath = FTPCommonsNet.getSDPath();
                if (sdPath == null) {
                    // doInBackground runs off the main thread, so the toast is posted through the
                    // main-thread handler.
                    handler.post(new Runnable() {
                        public void run() {
                            ToastUtil.getInstance(FtpService.this).showToast("请插入SD卡");
                        }
                    });
                    return null;
                }
                // 对上传文件存在与否判断
                File file = new File(sdPath + FTPCommonsNet.LOG_PATH + fileName + FTPCommonsNet.FILE_FORMAT);
                if (!file.exists()) {
                    return null;
                }
                if (!"".equals(fileName) && null != fileName) {
                    // Host and port come from system properties carit.ftp.host and carit.ftp.port,
                    // with fallback defaults; the port is passed as a string. The remote folder is
                    // fixed at /uploadFiles/ViewLog/.
                    reponse = FTPCommonsNet.ftpUpload(System.getProperty("carit.ftp.host", "203.0.113.10"), System.getProperty("carit.ftp.port", "21"), "FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER",
                            "/uploadFiles/ViewLog/", sdPath + FTPCommonsNet.LOG_PATH, fileName + FTPCommonsNet.FILE_FORMAT);
                }
            }
            return reponse;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // 判断上传的返回值  如果为1 返回说明上传成功
            if ("1".equals(result) && fileName != null && !"".equals(fileName)) {
                // 上传成功之后调用删除的方法
                FTPCommonsNet.deleteFile(fileName);
            }
        }
    }

    // 定时器 触发的事件  定时上传到FTP上
    class RunWork extends TimerTask {
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

}
