/*
 * Uploads one local file to a server in fixed-size blocks as a resumable background task, keeping
 * progress in a database so a later task can continue from the last acknowledged block. The
 * constructor fills in a missing URL and file size. doInBackground then sets or repairs the block
 * count, marks the item Running, and calls uploadFile once per block until all blocks are sent or
 * the task stops. Each accepted block advances the item's counter through a callback that also
 * stores it and posts a progress message, while a failed block posts an error and is retried after
 * three seconds. onPostExecute hands a fully uploaded file to FileManager.finishTask, and stop
 * marks a running item Paused.
 */
package com.lorrirex.common.file.http;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrirex.common.core.Action;
import com.lorrirex.common.data.DataManager;
import com.lorrirex.common.data.DataResult;
import com.lorrirex.common.data.FileDataParam;
import com.lorrirex.common.data.JsonUtil;
import com.lorrirex.common.enums.CipherType;
import com.lorrirex.common.enums.FileSecurityLevel;
import com.lorrirex.common.file.AbsFileAsyncTask;
import com.lorrirex.common.file.FileManager;
import com.lorrirex.common.file.FileTaskStatus;
import com.lorrirex.common.file.FileTransferDbHelper;
import com.lorrirex.common.file.FileTransferError;
import com.lorrirex.common.file.FileTransferItem;
import com.lorrirex.common.log.Logger;
import com.lorrirex.common.net.http.HttpClient;
import com.lorrirex.common.util.ServerTimeUtil;
import com.lorrirex.common.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 上传文件任务
 */
public class FileUploadTask extends AbsFileAsyncTask<Integer, Integer> {
    private static final String TAG = "FileUploadTask";
    /**
     * Shared FileManager instance, supplying the default upload URL, the block size and
     * compression constants, and the finishTask step.
     */
    private FileManager mFileManager;
    /**
     * Stores status, block counts and times keyed by the item's guid, which is what lets an
     * interrupted upload resume.
     */
    private FileTransferDbHelper mFileTransferDbHelper;

    /**
     * Bound to the item's URL once, at construction, so a later change to the item's URL is not
     * used by this task.
     */
    private HttpClient mHttpClient;
    private ObjectMapper mObjectMapper;

    /**
     * Completes the item before any upload. A null URL falls back to the service default. A size
     * of zero or less is read from the file, which must exist, be a regular file and be non-empty,
     * or the constructor throws IllegalArgumentException.
     */
    public FileUploadTask(Context context, FileTransferItem fileTransferItem) {
        super(context, fileTransferItem);

        mFileManager = FileManager.getInstance(context);
        if (fileTransferItem.getUrl() == null) {
            String url = mFileManager.getUploadServiceUrl();
            fileTransferItem.setUrl(url);
        }
        if (fileTransferItem.getFileSize() <= 0) {
            File file = new File(fileTransferItem.getFilePath());
            if (!file.exists()) {
                throw new IllegalArgumentException("file not found: " + fileTransferItem.getFilePath());
            } else if (!file.isFile()) {
                throw new IllegalArgumentException("it is not a file : " + fileTransferItem.getFilePath());
            } else if (file.length() == 0) {
                throw new IllegalArgumentException("file length is 0: " + fileTransferItem.getFilePath());
            } else {
                fileTransferItem.setFileSize(file.length());
            }
        }

        // Built after the URL default is applied, so an item that had no URL gets the service URL
        // here.
        mHttpClient = new HttpClient(fileTransferItem.getUrl());
        mObjectMapper = JsonUtil.getJsonObjectMapper();
        mFileTransferDbHelper = new FileTransferDbHelper(context);
    }

    /**
     * Returns the number of completed blocks, which equals the block total only when the whole
     * file was sent. onPostExecute relies on that comparison, and params are not read.
     */
    @Override
    protected Integer doInBackground(String... params) {
        final FileTransferItem fileTransferItem = getFileTransferItem();
        final String fileGuid = fileTransferItem.getGuid();
        fileTransferItem.getBlockCurrentSize();
        //如果第一次，初始化必要属性
        if (fileTransferItem.getStartTime() == null) {
            // A null start time marks a fresh upload, so the row is inserted only here; resumed
            // items are only updated below.
            fileTransferItem.setStartTime(ServerTimeUtil.getServerTime());
            //计算上传数据包数量（每块64KB）
            fileTransferItem.setBlockTotalSize((int) Math.ceil((1.0D * fileTransferItem.getFileSize()) / FileManager.BLOCK_SIZE));
            mFileTransferDbHelper.insert(fileTransferItem);
        }
        //续传时要重新赋值
        else if (fileTransferItem.getBlockTotalSize() == 0) {
            // Block count is the file size over BLOCK_SIZE rounded up, so a short last block still
            // counts. For example, 150,000 bytes with 65,536-byte blocks gives ceil(2.29) = 3
            // blocks.
            fileTransferItem.setBlockTotalSize((int) Math.ceil((1.0D * fileTransferItem.getFileSize()) / FileManager.BLOCK_SIZE));
            //更新数据库
            mFileTransferDbHelper.update(fileGuid, false, fileTransferItem.getFileSize(), fileTransferItem.getBlockTotalSize());
        }
        //更新状态
        if (fileTransferItem.getTaskStatus() != FileTaskStatus.Running) {
            // Writes the status only when it changes, which avoids a database update when the item
            // is already Running.
            fileTransferItem.setTaskStatus(FileTaskStatus.Running);
            //更新数据库
            mFileTransferDbHelper.update(fileGuid, false, fileTransferItem.getTaskStatus());
        }

        Handler handler = getHandler();
        // Messages are posted only while a handler is attached and the task is running, so a
        // stopped task sends no start, progress, error or completion message from here.
        if (handler != null && isRunning()) {
            // 上传开始
            handler.obtainMessage(10100017, fileTransferItem).sendToTarget();
        }

        // Captured once, so the loop and the completion check both compare against the same total.
        final int blockTotalSize = fileTransferItem.getBlockTotalSize();

        String errorMsg = null;

        // Each pass sends the block at the current counter. The counter advances only in the
        // success callback, so a failed block is retried, not skipped, and the loop ends once the
        // task stops running.
        while (isRunning() && this.getFileTransferItem().getBlockCurrentSize() < blockTotalSize) {

            errorMsg = uploadFile(this.getContext(), this.getFileTransferItem(), mHttpClient, new Action().new One<Integer>() {
                @Override
                public void invoke(Integer blockCurrentSize) {
                    // Runs after the server accepts a block. The new count goes to the item and
                    // the database before the progress message, so a restart resumes at the next
                    // block.
                    FileTransferItem item = FileUploadTask.this.getFileTransferItem();
                    item.setBlockCurrentSize(blockCurrentSize);
                    mFileTransferDbHelper.update(fileGuid, false, blockCurrentSize.intValue());
                    Logger.d(TAG, "Upload Progress: " + blockCurrentSize + "/" + blockTotalSize);

                    Handler handler = FileUploadTask.this.getHandler();
                    if (handler != null && FileUploadTask.this.isRunning()) {
                        // 上传进度
                        handler.obtainMessage(10100019, item).sendToTarget();
                    }
                }
            });

            //如果出现错误，休息3秒再试
            if (!Util.isNullOrEmpty(errorMsg) && isRunning()) {

                // Errors are reported and then followed by a three-second pause, so a failing
                // server or a missing file is not retried in a tight loop. A stopped task skips
                // the pause and the loop ends.
                Handler errorHandler = FileUploadTask.this.getHandler();
                if (errorHandler != null && isRunning()) {
                    // 传输错误
                    errorHandler.obtainMessage(10100021,
                            new FileTransferError(fileGuid, errorMsg)).sendToTarget();
                }

                try {
                    // An interrupt only shortens the pause; the loop condition still decides
                    // whether to retry.
                    Thread.sleep(3000);
                } catch (InterruptedException ie) {
                }
            }
        }

        // Re-read from the item because the callback advanced it. After a stop this is below the
        // total, and no completion is recorded.
        int completedBlocks = this.getFileTransferItem().getBlockCurrentSize();
        if (completedBlocks == blockTotalSize) {
            //更新状态
            fileTransferItem.setTaskStatus(FileTaskStatus.Completed);
            fileTransferItem.setEndTime(ServerTimeUtil.getServerTime());
            //更新状态和结束时间
            mFileTransferDbHelper.update(fileTransferItem.getGuid(), false, fileTransferItem.getTaskStatus());
            // End time uses server time, like the start time, so both stored times come from the
            // same clock.
            mFileTransferDbHelper.update(fileGuid, false, fileTransferItem.getEndTime(), false);

            handler = getHandler();
            if (handler != null && isRunning()) {
                // 上传完成
                handler.obtainMessage(10100020, fileTransferItem).sendToTarget();
            }
        }

        return completedBlocks;
    }

    /**
     * Only a full upload is passed to finishTask. A partial one keeps its stored progress for a
     * later resume, and in both cases the task is marked not running.
     */
    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        if (result.intValue() == getFileTransferItem().getBlockTotalSize()) {
            this.mFileManager.finishTask(this.getFileGuid());
        }
        setRunning(false);
    }

    /**
     * Only a Running item is moved to Paused and announced. A Completed or already Paused item is
     * left as it is, and this message is posted without checking isRunning.
     */
    @Override
    public void stop() {
        super.stop();

        FileTransferItem fileTransferItem = getFileTransferItem();
        if (fileTransferItem.getTaskStatus() == FileTaskStatus.Running) {
            //更新状态
            fileTransferItem.setTaskStatus(FileTaskStatus.Paused);
            //更新数据库
            mFileTransferDbHelper.update(this.getFileGuid(), false, fileTransferItem.getTaskStatus());

            Handler handler = getHandler();
            if (handler != null) {
                // 已暂停
                handler.obtainMessage(10100018, fileTransferItem).sendToTarget();
            }
        }
    }

    /**
     * 上传文件
     *
     * @param context                  上下文对象
     * @param fileTransferItem         要上传的文本转移对像
     * @param httpClient               Http客户端
     * @param processUpdateResultEvent 进度更新事件
     * @return 是否上传成功, 成功返回null, 否则返回错误提示信息
     */
    private String uploadFile(Context context, FileTransferItem fileTransferItem,
                              HttpClient httpClient, Action.One<Integer> processUpdateResultEvent) {
        String errorMessage = null;
        String filePath = fileTransferItem.getFilePath();
        File file = new File(filePath);
        // A missing file is returned as an error string rather than thrown, so doInBackground
        // reports it and retries every three seconds.
        if (!file.exists()) {
            errorMessage = "File not found: " + filePath;
            Logger.e(TAG, errorMessage);
            return errorMessage;
        } else {
            FileInputStream fileInputStream = null;
            try {
                // 获取当前分块序列
                int blockCurrentSize = fileTransferItem.getBlockCurrentSize();

                // Each request carries the whole file's metadata plus the one-based index of the
                // block sent. For example, with blockCurrentSize 2 of 5 the request says packet 3
                // of 5.
                FileDataParam fileDataParam = new FileDataParam();
                fileDataParam.setGuid(fileTransferItem.getGuid());
                fileDataParam.setCompressType(String.valueOf(FileManager.COMPRESS_TYPE.value()));
                fileDataParam.setModuleCode(fileTransferItem.getModuleCode());
                fileDataParam.setFileType(fileTransferItem.getFileExtension());
                fileDataParam.setFileSize(String.valueOf(fileTransferItem.getFileSize()));
                fileDataParam.setFileSecurityLevel(String.valueOf(fileTransferItem.getSecurityLevel().value()));
                fileDataParam.setDataPacketCount(String.valueOf(fileTransferItem.getBlockTotalSize()));
                fileDataParam.setDataPacketCurrent(String.valueOf(blockCurrentSize + 1));

                // Normal level marks the request as default. Lowest sends the block with no
                // cipher, and every other level uses DataManager.CIPHER_TYPE.
                fileDataParam.setDefault(fileTransferItem.getSecurityLevel() == FileSecurityLevel.Normal);
                fileDataParam.setCipherType(fileTransferItem.getSecurityLevel() == FileSecurityLevel.Lowest ?
                        CipherType.None : DataManager.CIPHER_TYPE);
                final byte[] buffer = new byte[FileManager.BLOCK_SIZE];
                // Offset is computed in long so large files do not overflow int. For example,
                // block 40,000 times 65,536 bytes is 2,621,440,000, above Integer.MAX_VALUE.
                long currentPosition = blockCurrentSize * (long) FileManager.BLOCK_SIZE;
                int length = 0;

                fileInputStream = new FileInputStream(file);
                fileInputStream.skip(currentPosition);
                // A single read of up to one block. Only the length bytes read are encoded, so a
                // shorter last block sends no leftover buffer bytes.
                length = fileInputStream.read(buffer, 0, FileManager.BLOCK_SIZE);

                String base64 = Base64.encodeToString(buffer, 0, length, Base64.DEFAULT);

                fileDataParam.setContent(base64);
                // Any exception from this call, the stream or the JSON parsing is caught below and
                // turned into an error message.
                DataResult dataResult = httpClient.send(fileDataParam);
                //请求成功
                if ("0000".equalsIgnoreCase(dataResult.getErrorCode())) {
                    // The reply is parsed only to log the server's completion flag; progress
                    // advances on the error code alone.
                    Map<String, String> map = mObjectMapper.readValue(dataResult.getResult(), Map.class);
                    Logger.d(TAG, "Server is complete: " + "1".equals(map.get("iscomplete")));

                    if (processUpdateResultEvent != null) {
                        // Passes the new count of finished blocks, which is the one-based index
                        // just sent.
                        processUpdateResultEvent.invoke(blockCurrentSize + 1);
                    }
                } else {
                    errorMessage = "Failed to upload file: " + filePath + ", DataResult: " + dataResult;
                    Logger.w(TAG, errorMessage);
                }
            } catch (Exception ex) {
                // Catching Exception keeps one bad block from ending the task; the caller gets a
                // non-null message and retries.
                errorMessage = "Failed to append file: " + filePath;
                Logger.e(TAG, errorMessage, ex);
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException ex) {
                    }
                }
            }
        }
        return errorMessage;
    }
}
