package com.lorrirex.common.file;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

/**
 * 文件传输的异步任务
 * 
 * @param <Progress>
 *            进度
 * @param <Result>
 *            返回结果
 */
public abstract class AbsFileAsyncTask<Progress, Result>
        extends AsyncTask<String, Progress, Result> {

    /** 上下文 */
    private Context mContext;
    /** 与UI线程交互 */
    private Handler mHandler;
    /** 文件传输项(与数据库对齐的相应字段) */
    private FileTransferItem mFileTransferItem;
    /** 当前运行的任务 */
    private boolean mRunning;

    /**
     * 构造方法
     * 
     * @param context
     *            上下文
     * @param fileTransferItem
     *            文件传输项(与数据库对齐的相应字段)
     */
    protected AbsFileAsyncTask(Context context,
            FileTransferItem fileTransferItem) {
        super();
        this.mRunning = false;
        // Only the application context is kept, so a task that outlives the caller's Activity does
        // not hold it. context must not be null.
        this.mContext = context.getApplicationContext();
        this.mFileTransferItem = fileTransferItem;
    }

    /**
     * 获取上下文
     * 
     * @return 上下文
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 与UI线程交互
     * 
     * @return 与UI线程交互
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * 设置并保存与UI线程交互。
     * 
     * @param handler
     *            与UI线程交互
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * 获取文件ID
     * 
     * @return 文件ID
     */
    public String getFileGuid() {
        return this.mFileTransferItem.getGuid();
    }

    /**
     * 文件传输项(与数据库对齐的相应字段)
     * 
     * @return 文件传输项(与数据库对齐的相应字段)
     */
    public FileTransferItem getFileTransferItem() {
        return mFileTransferItem;
    }

    /**
     * 是否在运行
     * 
     * @return 是否在运行
     */
    public boolean isRunning() {
        return mRunning;
    }

    /**
     * 设置文件任务是否在运行（一般的，都不会去设置它的值。）
     * 
     * @param isRunning
     *            是否在运行
     */
    public void setRunning(boolean isRunning) {
        this.mRunning = isRunning;
    }

    /**
     * 是否停止了文件传输任务
     * 
     * @return 是否停止了文件传输任务
     */
    public boolean isStopped() {
        // Also true before onPreExecute has run, so a task that was created but never executed
        // counts as stopped.
        return !mRunning || this.isCancelled();
    }

    /**
     * 停止文件传输任务
     */
    public void stop() {
        this.mRunning = false;
        // mRunning is cleared first, so isStopped is already true while cancel(true) may interrupt
        // a running background thread.
        this.cancel(true);
    }

    @Override
    protected void onPreExecute() {
        // onPreExecute runs on the UI thread before doInBackground, so isRunning turns true only
        // after execute.
        this.mRunning = true;
        
        super.onPreExecute();
    }
}
