/*
 * Keeps the app's single registry of file upload and download tasks, caps how many run at once and
 * parks the rest as Waiting records in the transfer database. startTask checks the local file,
 * then either queues the item or builds a download or upload task, runs it, and records it
 * together with its Handler. stopTask, finishTask and deleteTask remove a task from the map, then
 * let startWaitingTask launch the next Waiting record. The two maps, the task cap and the server
 * URLs are shared state guarded by one fair read-write lock. The URLs are also saved in private
 * SharedPreferences so the next manager loads them again.
 */
package com.lorrirex.common.file;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.lorrirex.common.app.BaseApplication;
import com.lorrirex.common.data.DataManager;
import com.lorrirex.common.data.DataResult;
import com.lorrirex.common.data.FileDataParam;
import com.lorrirex.common.data.JsonUtil;
import com.lorrirex.common.enums.CompressType;
import com.lorrirex.common.file.http.FileDownloadTask;
import com.lorrirex.common.file.http.FileUploadTask;
import com.lorrirex.common.log.Logger;
import com.lorrirex.common.net.http.HttpClient;
import com.lorrirex.common.util.FileUtil;
import com.lorrirex.common.util.ServerTimeUtil;
import com.lorrirex.common.util.Util;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 文件管理器
 * 
 */
public class FileManager {
    private static final String TAG = "FileManager";
    /** SharedPreferences名称 */
    private static final String SP_NAME = "FileConfig";
    /** 下载服务器地址Key名称 */
    private static final String KEY_CONFIG_DOWNLOAD_URL = "DOWNLOAD_URL";
    /** 上传服务器地址Key名称 */
    private static final String KEY_CONFIG_UPLOAD_URL = "UPLOAD_URL";
    /** 文件分段大小 */
    public static final int BLOCK_SIZE = 65536;
    /** 文件压缩类型 */
    public static CompressType COMPRESS_TYPE = CompressType.None;

    /**
     * volatile so that the double-checked creation in getInstance makes a fully built manager
     * visible to other threads.
     */
    private static volatile FileManager mInstance;
    private BaseApplication mApp;
    private FileTransferDbHelper mFileTransferDbHelper;
    /** 文件传输任务Map,与fileHandler对齐 */
    private HashMap<String, AbsFileAsyncTask<?, ?>> mFileTasks;
    /** 文件传输Handler,与fileTasks对齐 */
    private HashMap<String, Handler> mFileHandler;
    /** 锁,读锁 */
    private Lock mRLock;
    /** 锁,写锁 */
    private Lock mWLock;
    /** 最大文件传输任务数量 */
    private int mMaxFileTaskSize = 5;
    /** 下载服务器地址 */
    private String mDownloadServiceUrl;
    /** 上传服务器地址 */
    private String mUploadServiceUrl;

    /**
     * Runs once, from getInstance. The cast throws ClassCastException if the application object is
     * not a BaseApplication.
     */
    private FileManager(Context context) {
        this.mApp = (BaseApplication) context.getApplicationContext();
        this.mFileTasks = new HashMap<String, AbsFileAsyncTask<?, ?>>();
        this.mFileHandler = new HashMap<String, Handler>();
        // 锁,读锁，写锁
        ReadWriteLock rwl = new ReentrantReadWriteLock(true);
        // Both locks come from one fair ReentrantReadWriteLock. Readers share access, a writer
        // excludes everyone else, and waiting threads are served roughly in arrival order, so a
        // stream of readers cannot starve a writer.
        this.mRLock = rwl.readLock();
        this.mWLock = rwl.writeLock();
        // 初始化数据库
        this.mFileTransferDbHelper = new FileTransferDbHelper(context);
        // The new manager's task map is empty, so no task runs for any record still marked Running
        // or Waiting; each such record is reset to Paused. startAllTask can pick Paused records up
        // again later.
        List<FileTransferItem> list = mFileTransferDbHelper
                .getFileTransferItemList(new FileTaskStatus[] {
                        FileTaskStatus.Running, FileTaskStatus.Waiting }, null,
                        -1, -1);
        for (FileTransferItem ti : list) {
            mFileTransferDbHelper.update(ti.getGuid(), ti.isDownload(),
                    FileTaskStatus.Paused);
        }
        // 加载配置文件的服务地址
        SharedPreferences pref = context.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        // The URLs stay null until a setter has stored them at least once.
        if (pref.contains(KEY_CONFIG_DOWNLOAD_URL))
            mDownloadServiceUrl = pref.getString(KEY_CONFIG_DOWNLOAD_URL, null);
        if (pref.contains(KEY_CONFIG_UPLOAD_URL))
            mUploadServiceUrl = pref.getString(KEY_CONFIG_UPLOAD_URL, null);
    }

    /**
     * 获取文件管理器
     * 
     * @param context
     *            上下文
     * 
     * @return 文件管理器
     */
    public static FileManager getInstance(Context context) {
        // The unsynchronized first check skips the lock once the instance exists. The second
        // check, inside the lock, stops two threads that both saw null from each creating a
        // manager. On later calls the context argument is ignored.
        if (mInstance == null) {
            synchronized (FileManager.class) {
                if (mInstance == null)
                    mInstance = new FileManager(context.getApplicationContext());
            }
        }
        return mInstance;
    }

    /**
     * 获取最大文件传输任务数量
     * 
     * @return 最大文件传输任务数量
     */
    public int getMaxFileTaskSize() {
        mRLock.lock();
        try {
            return this.mMaxFileTaskSize;
        } finally {
            mRLock.unlock();
        }
    }

    /**
     * 设置最大文件传输任务数量
     * 
     * @param maxFileTaskSize
     *            最大文件传输任务数量
     */
    public void setMaxFileTaskSize(int maxFileTaskSize) {
        mWLock.lock();
        try {
            // Zero and negative limits are rejected. The check runs inside the lock, and the
            // finally block still releases the lock when the exception is thrown. A lower limit
            // stops no running task; it only affects later checks in startTask and startAllTask.
            if (maxFileTaskSize <= 0)
                throw new IllegalArgumentException("maxFileTaskSize <= 0");
            this.mMaxFileTaskSize = maxFileTaskSize;
        } finally {
            mWLock.unlock();
        }
    }

    /**
     * 获取下载服务器地址
     * 
     * @return 下载服务器地址
     */
    public String getDownloadServiceUrl() {
        mRLock.lock();
        try {
            return mDownloadServiceUrl;
        } finally {
            mRLock.unlock();
        }
    }

    /**
     * 设置下载服务器地址
     * 
     * @param downloadServiceUrl
     *            下载服务器地址
     */
    public void setDownloadServiceUrl(String downloadServiceUrl) {
        mWLock.lock();
        try {
            // Changing the URL leaves running tasks untouched. A queued item keeps the URL that
            // was current when startTask queued it.
            this.mDownloadServiceUrl = downloadServiceUrl;
            // 保存到配置文件
            SharedPreferences pref = mApp.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString(KEY_CONFIG_DOWNLOAD_URL, downloadServiceUrl);
            // commit() writes synchronously while the write lock is held, so the saved value
            // matches the field, and other lock users wait until the write ends.
            edit.commit(); // 第二步提交修改值
        } finally {
            mWLock.unlock();
        }
    }

    /**
     * 获取上传服务器地址
     * 
     * @return 上传服务器地址
     */
    public String getUploadServiceUrl() {
        mRLock.lock();
        try {
            return mUploadServiceUrl;
        } finally {
            mRLock.unlock();
        }
    }

    /**
     * 设置上传服务器地址
     * 
     * @param uploadServiceUrl
     *            上传服务器地址
     */
    public void setUploadServiceUrl(String uploadServiceUrl) {
        mWLock.lock();
        try {
            this.mUploadServiceUrl = uploadServiceUrl;
            // 保存到配置文件
            SharedPreferences pref = mApp.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString(KEY_CONFIG_UPLOAD_URL, mUploadServiceUrl);
            edit.commit(); // 第二步提交修改值
        } finally {
            mWLock.unlock();
        }
    }

    /**
     * 设置指定文件传输任务的Handler
     * 
     * @param fileGuid
     *            文件GUID
     * @param handler
     *            文件传输任务的Handler
     */
    public void setHandler(final String fileGuid, Handler handler) {
        // A null or empty GUID is ignored. The handler is stored even when no task exists yet, so
        // a task that startWaitingTask later starts for this GUID receives it.
        if (!Util.isNullOrEmpty(fileGuid)) {
            mWLock.lock();
            try {
                mFileHandler.put(fileGuid, handler);
                AbsFileAsyncTask<?, ?> task = mFileTasks.get(fileGuid);
                if (task != null)
                    task.setHandler(handler);
            } finally {
                mWLock.unlock();
            }
        }
    }

    /**
     * 清除指定文件传输任务的Handler
     * 
     * @param fileGuid
     *            文件GUID
     */
    public void removeHandler(final String fileGuid) {
        // Also clears the handler of a live task. That task keeps running and from then on gets
        // null from getHandler().
        if (!Util.isNullOrEmpty(fileGuid)) {
            mWLock.lock();
            try {
                mFileHandler.remove(fileGuid);
                AbsFileAsyncTask<?, ?> task = mFileTasks.get(fileGuid);
                if (task != null)
                    task.setHandler(null);
            } finally {
                mWLock.unlock();
            }
        }
    }

    /**
     * 是否存在指定的文件传输任务
     * 
     * @param fileGuid
     *            文件GUID
     * @return true - 存在;false - 不存在
     */
    public boolean containsTask(final String fileGuid) {
        mRLock.lock();
        try {
            // Counts only tasks this manager has started and not yet removed. A Waiting database
            // record is not in the map.
            return mFileTasks.containsKey(fileGuid);
        } finally {
            mRLock.unlock();
        }
    }

    /**
     * 获取指定文件传输任务
     * 
     * @param fileGuid
     *            文件GUID
     * @return 指定文件传输任务
     */
    public AbsFileAsyncTask<?, ?> getTask(final String fileGuid) {
        mRLock.lock();
        try {
            return mFileTasks.get(fileGuid);
        } finally {
            mRLock.unlock();
        }
    }

    /**
     * 开始指定文件传输任务
     * 
     * @param fileTransferItem
     *            文件传输项(与数据库对齐的相应字段)
     * @param handler
     *            指定文件传输任务的Handler
     * 
     * @return 错误代码
     */
    public int startTask(FileTransferItem fileTransferItem, Handler handler) {
        // Throws IllegalThreadStateException when called off the main thread, because
        // AsyncTask.execute must be called from the UI thread.
        if (!Util.isUiThread())
            throw new IllegalThreadStateException(
                    "Only run on the main thread.");
        boolean isDownload = fileTransferItem.isDownload();
        String filePath = fileTransferItem.getFilePath();
        // 检查本地文件
        if (!isDownload) {// 上传
            // For an upload, the local file must exist, be a regular file and be non-empty. Each
            // failure logs and returns its own nonzero code without touching the maps or the
            // database.
            File file = new File(filePath);
            if (!file.exists()) {
                Logger.w(TAG, "file not found: " + filePath);
                return 10100022;
            }
            if (!file.isFile()) {
                Logger.w(TAG, "it is not a file : " + filePath);
                return 10100023;
            }
            if (file.length() == 0) {
                Logger.w(TAG, "file length is 0: " + filePath);
                return 10100024;
            }
        } else {// 下载
            // A download is refused when external storage is unavailable, unless the target path
            // lies under the app's own data directory. The prefix comparison ignores case.
            String internalPath = mApp.getApplicationInfo().dataDir;// 文件存储的内部存储位置（顶级目录）
            if (!FileUtil.checkSDCard()
                    && !filePath.toLowerCase()
                            .startsWith(internalPath.toLowerCase())) {
                // 外部存储未正确安装
                Logger.w(TAG, "external storage not found: " + filePath);
                return 10100016;
            }
        }
        // 启动任务
        mWLock.lock();
        try {
            String fileGuid = fileTransferItem.getGuid();
            // The database copy takes precedence, so a resumed transfer keeps its stored status
            // and fields. The caller's item is used only when the database has no record of this
            // GUID for this direction.
            FileTransferItem dbItem = this.getFileTransferItem(fileGuid,
                    isDownload);
            if (dbItem == null)
                dbItem = fileTransferItem;
            FileTaskStatus status = dbItem.getTaskStatus();
            // Rejects a GUID that is already in the map or whose record is Running. The map is
            // keyed by GUID alone, so a task of either direction blocks the request.
            if (mFileTasks.containsKey(fileGuid)
                    || status == FileTaskStatus.Running) { // 任务存在
                Logger.i(TAG, "Task is exist: " + fileGuid);
                return 10100007;
            }
            if (status == FileTaskStatus.Waiting) { // 任务已存在是等待状态
                Logger.i(TAG, "Task is waitting: " + fileGuid);
                return 10100008;
            }
            // 限制最大任务数量
            if (mFileTasks.size() >= mMaxFileTaskSize) {
                Logger.i(TAG, "Task size(" + mFileTasks.size()
                        + ") is greater than " + mMaxFileTaskSize);
                // 加入等待队列
                dbItem.setStartTime(ServerTimeUtil.getServerTime());
                dbItem.setUrl(isDownload ? mDownloadServiceUrl
                        : mUploadServiceUrl);
                dbItem.setTaskStatus(FileTaskStatus.Waiting);
                mFileTransferDbHelper.insert(dbItem);
                mFileHandler.put(fileGuid, handler);
                return 10100006;
            }
            // 创建任务并启动
            AbsFileAsyncTask<Integer, Integer> task;
            if (isDownload) { // 下载
                task = new FileDownloadTask(mApp, dbItem);
            } else { // 上传
                task = new FileUploadTask(mApp, dbItem);
            }
            // The handler is set before execute, so the task already has it when onPreExecute
            // runs. The task is put in the map while the write lock is still held, so no other
            // thread sees the slot as free in between.
            task.setHandler(handler);
            task.execute();// 启动任务
            mFileTasks.put(fileGuid, task);
            mFileHandler.put(fileGuid, handler);
        } finally {
            mWLock.unlock();
        }
        return 0; // 开始执行任务
    }

    /**
     * 停止指定文件传输任务(已存在文件相同时，先停止正在执行的任务,然后替换数据库记录)
     * 
     * @param fileGuid
     *            文件GUID
     * @param isDownload
     *            true - 下载;false - 上传
     */
    public void stopTask(final String fileGuid, final boolean isDownload) {
        mWLock.lock();
        try {
            // A task is stopped only if it is still running and its kind matches isDownload, but
            // it is removed from both maps in any case. The record for the given direction is set
            // to Paused even when the map held no task.
            AbsFileAsyncTask<?, ?> task = mFileTasks.get(fileGuid);
            if (task != null) { // 任务存在,则停止
                if (!task.isStopped()
                        && (task instanceof FileDownloadTask) == isDownload)
                    task.stop();
                // Removing the task before startWaitingTask runs frees the slot that the next
                // Waiting record will take. A queued start happens only when a task was actually
                // removed.
                mFileTasks.remove(fileGuid);
                mFileHandler.remove(fileGuid);
            }
            // 更新数据库文件记录状态为Paused
            mFileTransferDbHelper.update(fileGuid, isDownload,
                    FileTaskStatus.Paused);
            // 开始等待任务
            if (task != null)
                startWaitingTask();
        } finally {
            mWLock.unlock();
        }
    }

    /**
     * 完成文件传输任务
     * 
     * @param fileGuid
     *            文件GUID
     */
    public void finishTask(final String fileGuid) {
        if (!Util.isUiThread()) {
            throw new IllegalThreadStateException(
                    "Only run on the main thread.");//子线程抛出
        }
        mWLock.lock();
        try {
            // A GUID not in the map is logged and ignored, so a repeated call for the same GUID
            // starts no extra waiting task.
            if (!mFileTasks.containsKey(fileGuid)) {
                Logger.w(TAG, "'fileGuid' is not exist: " + fileGuid);
                return; // 任务不存在
            }
            mFileTasks.remove(fileGuid);
            mFileHandler.remove(fileGuid);
            // 开始等待任务
            startWaitingTask();
        } finally {
            mWLock.unlock();
        }
    }

    /**
     * 删除指定文件传输任务(删除操作尽量不要在客户端运营)
     * 
     * @param fileGuid
     *            文件GUID
     * @param isDownload
     *            true - 下载;false - 上传
     * @param deleteLocalFile
     *            true - 同时删除本地文件;false - 不删除本地文件
     * @param deleteServerFile
     *            true - 同时删除服务器端文件;false - 不删除服务器端文件
     * 
     * @return true - 删除成功;false - 删除失败
     */
    public boolean deleteTask(final String fileGuid, final boolean isDownload,
            final boolean deleteLocalFile, final boolean deleteServerFile) {
        // The server delete runs first, synchronously and outside the lock. If it fails, nothing
        // local changes and false is returned; past this point the method returns true unless an
        // exception is thrown.
        if (deleteServerFile) {
            boolean ret = deleteServerFile(fileGuid);
            if (!ret)
                return false;
        }
        mWLock.lock();
        try {
            AbsFileAsyncTask<?, ?> task = mFileTasks.get(fileGuid);
            if (task != null) { // 任务存在,则停止
                if (!task.isStopped()
                        && (task instanceof FileDownloadTask) == isDownload)
                    task.stop();
                // Unlike stopTask, the handler stays in mFileHandler. A waiting task takes the
                // freed slot.
                mFileTasks.remove(fileGuid);
                startWaitingTask();
            }
            // 删除数据库中的记录
            FileTransferItem fileTransferItem = mFileTransferDbHelper
                    .getFileTransferItem(fileGuid, isDownload);
            // The local path comes from the database record, so with no record deleteLocalFile has
            // no effect. The result of File.delete() is not checked.
            if (fileTransferItem != null) { // 数据库中有记录
                mFileTransferDbHelper.delete(fileGuid, isDownload);
                // 删除本地文件
                if (deleteLocalFile) {
                    new File(fileTransferItem.getFilePath()).delete();
                }
            }
        } finally {
            mWLock.unlock();
        }
        return true;
    }
    
    /**
    * 启动所有文件传输任务
    * 
    */
    public void startAllTask() {
        mWLock.lock();
        try {
            // Free slots are the cap minus the running tasks: with a cap of 5 and 2 running, the
            // first 3 Paused records start and the rest become Waiting. If the cap was lowered
            // below the running count, the difference is negative and every Paused record waits.
            int canRunTaskNum = mMaxFileTaskSize - mFileTasks.size();
            List<FileTransferItem> list = mFileTransferDbHelper
                    .getFileTransferItemList(
                            new FileTaskStatus[] { FileTaskStatus.Paused }, null,
                            -1, -1);
            for (FileTransferItem ti : list) {
                if (canRunTaskNum > 0) {
                    AbsFileAsyncTask<Integer, Integer> task;
                    if (ti.isDownload()) { // 下载
                        task = new FileDownloadTask(mApp, ti);
                    } else { // 上传
                        task = new FileUploadTask(mApp, ti);
                    }
                    mFileTasks.put(ti.getGuid(), task);
                    task.execute();// 启动任务
                    canRunTaskNum = canRunTaskNum - 1;
                } else {   //进入等待
                    mFileTransferDbHelper.update(ti.getGuid(),
                            ti.isDownload(), FileTaskStatus.Waiting);
                }
            }
        } finally {
            mWLock.unlock();
        }
    }

    /**
     * 停止所有文件传输任务
     * 
     */
    public void stopAllTask() {
        mWLock.lock();
        try {
            // Stops every live task and empties the task map but keeps mFileHandler. It then marks
            // every Running and Waiting record as Paused, so the queue is emptied too and
            // startWaitingTask finds nothing to launch.
            for (AbsFileAsyncTask<?, ?> task : mFileTasks.values()) {
                if (task != null && !task.isStopped())
                    task.stop();
            }
            mFileTasks.clear();
            // 更新状态
            List<FileTransferItem> list = mFileTransferDbHelper
                    .getFileTransferItemList(
                            new FileTaskStatus[] { FileTaskStatus.Running,
                                    FileTaskStatus.Waiting }, null, -1, -1);
            for (FileTransferItem ti : list) {
                mFileTransferDbHelper.update(ti.getGuid(), ti.isDownload(),
                        FileTaskStatus.Paused);
            }
        } finally {
            mWLock.unlock();
        }
    }

    /**
     * 获取文件传输项
     * 
     * @param fileGuid 文件GUID
     * @param isDownload true - 下载;false - 上传
     * @return 文件传输项(与数据库对齐的相应字段)
     */
    public FileTransferItem getFileTransferItem(String fileGuid,
            boolean isDownload) {
        // Reads the database without taking the lock. startTask calls this method while it holds
        // the write lock.
        return mFileTransferDbHelper.getFileTransferItem(fileGuid, isDownload);
    }

    /**
     * 从服务器获取指定(待下载)文件大小(同步方式)
     * 
     * @param fileGuid
     *            文件GUID
     * 
     * @return long[] { 错误代码(ErrorCode), 文件大小(byte) }
     */
    public long[] getFileSizeFromServer(final String fileGuid) {
        // Builds a client from the download URL as it stands at call time.
        return FileManager.this.getFileSizeFromServer(fileGuid, new HttpClient(
                mDownloadServiceUrl));
    }

    /**
     * 从服务器获取指定(待下载)文件大小(同步方式)
     * 
     * @param fileGuid
     *            文件GUID
     * @param httpClient
     *            网络客户端
     * 
     * @return long[] { 错误代码(ErrorCode), 文件大小(byte) }
     */
    public long[] getFileSizeFromServer(final String fileGuid,
            final HttpClient httpClient) {
        FileDownloadResult result = new FileDownloadResult();
        // A fresh FileDownloadResult is passed in and then dropped; only the returned pair of
        // error code and byte size reaches the caller.
        return FileDownloadTask
                .getFileSizeFromServer(fileGuid, httpClient, result);
    }

    /**
     * 删除指定服务器端文件(同步方式)
     * 
     * @param fileGuid
     *            文件GUID
     * 
     * @return true - 删除成功;false - 删除失败
     */
    public boolean deleteServerFile(final String fileGuid) {
        // Deletion goes to the upload server URL, not the download one.
        return FileManager.this.deleteServerFile(fileGuid, new HttpClient(
                mUploadServiceUrl));
    }

    /**
     * 删除指定服务器端文件(同步方式)
     * 
     * @param fileGuid
     *            文件GUID
     * @param httpClient
     *            网络客户端
     * 
     * @return true - 删除成功;false - 删除失败
     */
    public boolean deleteServerFile(final String fileGuid,
            final HttpClient httpClient) {
        FileDataParam fileDataParam = new FileDataParam();
        fileDataParam.setGuid(fileGuid);
        // The compression code is sent as the decimal text of its byte, for example "0" for None.
        fileDataParam.setCompressType(String.valueOf(COMPRESS_TYPE.value()));
        fileDataParam.setDataPacketCurrent("-1"); // dataPacketCurrent 的值为-1标识删除文件
        fileDataParam.setDefault(true);
        fileDataParam.setCipherType(DataManager.CIPHER_TYPE);
        try {
            DataResult dataResult = httpClient.send(fileDataParam);
            // Success needs both a result code of "0000" and an iscomplete field equal to "1" in
            // the JSON result. Any other outcome, including an exception caught below, is logged
            // and returns false.
            if ("0000".equalsIgnoreCase(dataResult.getErrorCode())) { // 成功
                Map<String, String> jsonMap = JsonUtil.getJsonObjectMapper()
                        .readValue(dataResult.getResult(), Map.class);
                String isComplete = jsonMap.get("iscomplete");
                if ("1".equalsIgnoreCase(isComplete)) {
                    return true;
                } else {
                    Logger.w(TAG, "Failed to delete file: "
                            + dataResult.toString());
                }
            } else { // 失败
                Logger.w(TAG, "Failed to delete file: " + dataResult.toString());
            }
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
        return false;
    }

    /**
     * 开始等待任务
     * 
     */
    private void startWaitingTask() {
        // 启动缓存中的第一个等待任务
        List<FileTransferItem> fileTransferItemList = mFileTransferDbHelper
                .getFileTransferItemList(new FileTaskStatus[] {//查询出一条等待的任务
                        FileTaskStatus.Waiting }, null, 1, 1);
        // Every caller holds the write lock and has just removed one task, so at most one Waiting
        // record is started here and the cap is not checked again. The query asks for a single
        // record, and a larger list is only logged.
        if (fileTransferItemList != null && !fileTransferItemList.isEmpty()) {
            if (fileTransferItemList.size() > 1)
                Logger.e(TAG,
                        "finishTask: fileTransferItemList error.");
            FileTransferItem fileTransferItem = fileTransferItemList.get(0);
            AbsFileAsyncTask<?, ?> task;
            if (fileTransferItem.isDownload()) { // 下载
                task = new FileDownloadTask(mApp, fileTransferItem);
            } else { // 上传
                task = new FileUploadTask(mApp, fileTransferItem);
            }
            // Reattaches the handler saved for this GUID, or null if none was kept.
            task.setHandler(mFileHandler.get(task.getFileGuid()));
            task.execute();// 启动任务
            mFileTasks.put(fileTransferItem.getGuid(), task);
        }
    }
}
