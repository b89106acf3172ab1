/*
 * Downloads one file from the server block by block as an async task, resuming from the block
 * count stored on its FileTransferItem. doInBackground first reconciles the saved counter with the
 * final and .tmp files on disk, and asks the server for file size and block count when they are
 * unknown. It then calls downloadFile repeatedly: each fetched block is appended to the .tmp file
 * and reported through a callback that persists progress through FileTransferDbHelper and, after
 * the last block, sends an end packet through finishDownload. When every block is in, the .tmp
 * file is renamed to the target path and the task is marked Completed, while progress, errors and
 * state changes go to the UI as Handler messages.
 */
package com.lorrirex.common.file.http;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrirex.common.compressor.ZipUtil;
import com.lorrirex.common.core.Action;
import com.lorrirex.common.data.DataManager;
import com.lorrirex.common.data.DataResult;
import com.lorrirex.common.data.FileDataParam;
import com.lorrirex.common.data.JsonUtil;
import com.lorrirex.common.enums.CipherType;
import com.lorrirex.common.enums.CompressType;
import com.lorrirex.common.enums.FileSecurityLevel;
import com.lorrirex.common.file.AbsFileAsyncTask;
import com.lorrirex.common.file.FileDownloadResult;
import com.lorrirex.common.file.FileManager;
import com.lorrirex.common.file.FileTaskStatus;
import com.lorrirex.common.file.FileTransferDbHelper;
import com.lorrirex.common.file.FileTransferError;
import com.lorrirex.common.file.FileTransferItem;
import com.lorrirex.common.log.Logger;
import com.lorrirex.common.net.http.HttpClient;
import com.lorrirex.common.util.ServerTimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * doInBackground returns the count of completed blocks, and onPostExecute treats the task as
 * finished only when that count equals the item's block total.
 */
public class FileDownloadTask extends AbsFileAsyncTask<Integer, Integer> {
    private static final String TAG = "FileDownloadTask";

    private FileManager mFileManager;
    private HttpClient mHttpClient;
    private ObjectMapper mObjectMapper;
    /**
     * Writes each change of status, size, progress and end time for the item's guid.
     */
    private FileTransferDbHelper mFileTransferDbHelper;

    public FileDownloadTask(Context context, FileTransferItem fileTransferItem) {
        super(context, fileTransferItem);

        mFileManager = FileManager.getInstance(context);
        // A missing URL is filled from the FileManager's download service URL and written back
        // onto the item before the HttpClient is built from it.
        if (fileTransferItem.getUrl() == null)
            fileTransferItem.setUrl(mFileManager.getDownloadServiceUrl());
        mHttpClient = new HttpClient(fileTransferItem.getUrl());
        mObjectMapper = JsonUtil.getJsonObjectMapper();
        mFileTransferDbHelper = new FileTransferDbHelper(context);
    }

    @Override
    protected Integer doInBackground(String... params) {
        FileTransferItem fileTransferItem = getFileTransferItem();
        final String fileGuid = fileTransferItem.getGuid();
        String filePath = fileTransferItem.getFilePath();
        int blockCurrentSize = fileTransferItem.getBlockCurrentSize();
        // A negative saved counter counts as no progress, both on the item and locally.
        if (blockCurrentSize < 0) {
            blockCurrentSize = 0;
            fileTransferItem.setBlockCurrentSize(0);
        }
        File file = new File(filePath);
        // Blocks are appended to the path plus ".tmp" and only renamed to the real path once all
        // blocks are in.
        File tmpFile = new File(getTempFilePath(filePath));

        // Resume case: if the counter already equals the total but neither file remains, the
        // counter restarts at 0. If the download is partial but the .tmp file is gone, any final
        // file is removed and the counter restarts, since each block is appended to whatever the
        // .tmp file holds.
        if (blockCurrentSize > 0) { // 断点续传
            if (blockCurrentSize == fileTransferItem.getBlockTotalSize()) {
                if (!file.exists() && !tmpFile.exists()) {
                    fileTransferItem.setBlockCurrentSize(0);
                }
            } else {
                if (!tmpFile.exists()) {
                    file.delete();
                    fileTransferItem.setBlockCurrentSize(0);
                }
            }
        } else {
            // Fresh start: old final and temp files are removed so appending begins on an empty
            // file, and the row is inserted only when no start time has been set yet.
            file.delete();
            tmpFile.delete();

            if (fileTransferItem.getStartTime() == null) {
                fileTransferItem.setStartTime(ServerTimeUtil.getServerTime());
                mFileTransferDbHelper.insert(fileTransferItem);
            }

            // Size and block count are fetched only when either is still 0; the loop retries every
            // 3 seconds until both arrive as positive values or the task stops running.
            if (fileTransferItem.getFileSize() == 0 || fileTransferItem.getBlockTotalSize() == 0) {
                // 获取文件大小
                if (fileTransferItem.getTaskStatus() != FileTaskStatus.Running) {
                    fileTransferItem.setTaskStatus(FileTaskStatus.Running);
                    mFileTransferDbHelper.update(fileGuid, true, fileTransferItem.getTaskStatus());
                }
                Handler handler = getHandler();
                if (handler != null && isRunning()) {
                    handler.obtainMessage(10100009).sendToTarget();
                }

                FileDownloadResult downloadResult = new FileDownloadResult();
                while (isRunning()) {
                    long[] fileSizeInfo = getFileSizeFromServer(fileGuid, mHttpClient, downloadResult);
                    if (fileSizeInfo != null) {
                        fileTransferItem.setFileSize(fileSizeInfo[0]);
                        fileTransferItem.setBlockTotalSize((int) fileSizeInfo[1]);
                        mFileTransferDbHelper.update(fileGuid, true, fileTransferItem.getFileSize(),
                                fileTransferItem.getBlockTotalSize());
                        break;
                    }
                    // 获取文件大小失败，发送消息到UI，并等待3秒
                    if (isRunning()) {
                        handler = getHandler();
                        if (handler != null && isRunning()) {
                            handler.obtainMessage(downloadResult.getErrorCode(),
                                    new FileTransferError(fileGuid, downloadResult.getErrorMsg())).sendToTarget();
                        }
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            // ignore
                        }
                    }
                }
            }

            // Reached when the size loop ended because the task stopped before a valid size
            // arrived, so the transfer loop is skipped.
            if (fileTransferItem.getFileSize() == 0 || fileTransferItem.getBlockTotalSize() == 0) {
                Logger.w(TAG, "Task is stopped, and file size has not been obtained from server.");
                return blockCurrentSize;
            }
        }

        // 更改任务状态
        if (fileTransferItem.getTaskStatus() != FileTaskStatus.Running) {
            fileTransferItem.setTaskStatus(FileTaskStatus.Running);
            mFileTransferDbHelper.update(fileGuid, true, fileTransferItem.getTaskStatus());
        }
        Handler handler = getHandler();
        if (handler != null && isRunning()) {
            handler.obtainMessage(10100010, fileTransferItem).sendToTarget();
        }

        // The total is fixed before the loop, while the item's counter is re-read on each pass
        // because the callback advances it; each pass fetches at most one block.
        final int blockTotalSize = fileTransferItem.getBlockTotalSize();
        while (isRunning() && getFileTransferItem().getBlockCurrentSize() < blockTotalSize) {
            // The callback runs synchronously inside downloadFile after a block is written. It
            // stores the new count on the item and in the database, sends the end packet when the
            // count reaches the total, then posts 10100012 with the item.
            FileDownloadResult downloadResult = downloadFile(getContext(), getFileTransferItem(), mHttpClient,
                    new Action().new One<Integer>() {

                        @Override
                        public void invoke(Integer completedBlocks) {
                            FileTransferItem fileTransferItem = getFileTransferItem();
                            fileTransferItem.setBlockCurrentSize(completedBlocks);
                            mFileTransferDbHelper.update(fileGuid, true, completedBlocks);

                            Logger.d(TAG, "Download Progress: " + completedBlocks + "/" + blockTotalSize);

                            // For example, with 10 blocks the write of block 10 calls back with
                            // 10, so finishDownload runs before this loop sees completion and
                            // before the .tmp file is renamed.
                            if (completedBlocks == blockTotalSize) {
                                finishDownload(getContext(), fileTransferItem, mHttpClient);
                            }

                            Handler handler = getHandler();
                            if (handler != null && isRunning()) {
                                handler.obtainMessage(10100012, fileTransferItem).sendToTarget();
                            }
                        }
                    });

            // A failed block leaves the counter unchanged, so after posting the error code and
            // waiting 3 seconds the same block is requested again.
            if (downloadResult.getErrorCode() != 0 && isRunning()) {
                // send error msg to UI
                handler = getHandler();
                if (handler != null && isRunning()) {
                    handler.obtainMessage(downloadResult.getErrorCode(),
                            new FileTransferError(fileGuid, downloadResult.getErrorMsg())).sendToTarget();
                }
                // 发送1条消息到UI后，暂停3秒则继续执行
                try {
                    // 3秒后继续
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }

        // Re-read because the callback, not this method, advances the counter.
        blockCurrentSize = getFileTransferItem().getBlockCurrentSize();
        if (blockCurrentSize == blockTotalSize) {
            // An existing final file is deleted first so the rename does not collide with it; if
            // no .tmp file exists, completion is still recorded.
            if (tmpFile.exists()) {
                file.delete();
                tmpFile.renameTo(file);
            }
            fileTransferItem.setTaskStatus(FileTaskStatus.Completed);
            fileTransferItem.setEndTime(ServerTimeUtil.getServerTime());
            mFileTransferDbHelper.update(fileGuid, true, fileTransferItem.getTaskStatus());
            mFileTransferDbHelper.update(fileGuid, true, fileTransferItem.getEndTime(), false);

            handler = getHandler();
            if (handler != null && isRunning()) {
                handler.obtainMessage(10100013, fileTransferItem).sendToTarget();
            }
        }

        return blockCurrentSize;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        // The task is reported to FileManager as finished only when the returned count equals the
        // item's block total; running is cleared afterwards in both cases.
        if (result == getFileTransferItem().getBlockTotalSize()) {
            mFileManager.finishTask(getFileGuid());
        }

        setRunning(false);
    }

    @Override
    public void stop() {
        // Only a Running task is switched to Paused and saved, and message 10100011 is posted
        // without the isRunning check used elsewhere.
        super.stop();

        FileTransferItem fileTransferItem = getFileTransferItem();
        if (fileTransferItem.getTaskStatus() == FileTaskStatus.Running) {
            fileTransferItem.setTaskStatus(FileTaskStatus.Paused);
            mFileTransferDbHelper.update(getFileGuid(), true, fileTransferItem.getTaskStatus());

            Handler handler = getHandler();
            if (handler != null) {
                handler.obtainMessage(10100011, fileTransferItem).sendToTarget();
            }
        }
    }

    /**
     * Fetches the single block after the current counter and appends it to the .tmp file,
     * returning a result that carries an error code and message. If the .tmp file does not exist
     * yet, this pass only creates it and its folders and fetches nothing, leaving the fetch to the
     * caller's next pass.
     */
    private FileDownloadResult downloadFile(Context context, FileTransferItem fileTransferItem,
                                            HttpClient httpClient, Action.One<Integer> processUpdateAction) {
        FileDownloadResult result = new FileDownloadResult();
        File tmpFile = new File(getTempFilePath(fileTransferItem.getFilePath()));
        File parentFile = tmpFile.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        if (!tmpFile.exists()) {
            try {
                tmpFile.createNewFile();
            } catch (IOException e) {
                result.setErrorCode(10100014);
                result.setErrorMsg("Failed to create file: " + tmpFile.getAbsolutePath());
                Logger.e(TAG, result.getErrorMsg(), e);
            }
        } else {
            FileOutputStream fos = null;
            try {
                int blockCurrentSize = fileTransferItem.getBlockCurrentSize();
                FileDataParam fileDataParam = new FileDataParam();
                fileDataParam.setGuid(fileTransferItem.getGuid());
                fileDataParam.setCompressType(String.valueOf(FileManager.COMPRESS_TYPE.value()));
                fileDataParam.setFileType(fileTransferItem.getFileExtension());
                fileDataParam.setDataPacketCount(String.valueOf(fileTransferItem.getBlockTotalSize()));
                // Packets are numbered from 1: with 3 blocks done the request asks for packet 4,
                // and success reports 4 to the callback.
                fileDataParam.setDataPacketCurrent(String.valueOf(blockCurrentSize + 1));
                // Normal security sets the default flag, Lowest sends without a cipher, and every
                // other level uses DataManager.CIPHER_TYPE.
                fileDataParam.setDefault(fileTransferItem.getSecurityLevel() == FileSecurityLevel.Normal);
                fileDataParam.setCipherType(fileTransferItem.getSecurityLevel() == FileSecurityLevel.Lowest ? CipherType.None
                        : DataManager.CIPHER_TYPE);
                DataResult dataResult = httpClient.send(fileDataParam);
                // On server code "0000" the JSON result holds base64 content and a compresstype
                // byte, and Zip content is unzipped before it is appended.
                if ("0000".equalsIgnoreCase(dataResult.getErrorCode())) {
                    Map<String, String> resultMap = mObjectMapper.readValue(dataResult.getResult(), Map.class);
                    byte[] data = Base64.decode(resultMap.get("content"), Base64.DEFAULT);
                    CompressType ct = CompressType.valueOf(Byte.parseByte(resultMap.get("compresstype")));
                    if (ct == CompressType.Zip) {
                        data = ZipUtil.unZipBuffer(data);
                    }
                    // Opened in append mode so the block lands after all earlier blocks; the
                    // callback is invoked only after the write returns.
                    fos = new FileOutputStream(tmpFile, true);
                    fos.write(data);
                    if (processUpdateAction != null) {
                        processUpdateAction.invoke(blockCurrentSize + 1);
                    }
                    result.setErrorCode(0);
                } else {
                    // Server code 10040010 maps to 10100015, and any other server failure maps to
                    // 10100014.
                    result.setErrorCode("10040010".equals(dataResult.getErrorCode()) ? 10100015
                            : 10100014);
                    result.setErrorMsg("Failed to download: " + dataResult);
                    Logger.w(TAG, result.getErrorMsg());
                }
            } catch (Exception e) {
                result.setErrorCode(10100014);
                result.setErrorMsg("Failed to append file: " + tmpFile.getAbsolutePath());
                Logger.e(TAG, result.getErrorMsg(), e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }

        return result;
    }

    /**
     * Sends packet "-2" after the last block, using the same guid, compression, file type and
     * cipher rules as block requests. It tries at most 3 times: after the first and second
     * failures it waits 2 seconds, after the third it gives up without reporting, and the outcome
     * never changes the task's result.
     */
    private void finishDownload(Context context, FileTransferItem fileTransferItem, HttpClient httpClient) {
        FileDataParam fileDataParam = new FileDataParam();
        fileDataParam.setGuid(fileTransferItem.getGuid());
        fileDataParam.setCompressType(String.valueOf(FileManager.COMPRESS_TYPE.value()));
        fileDataParam.setFileType(fileTransferItem.getFileExtension());
        fileDataParam.setDataPacketCurrent("-2");
        fileDataParam.setDefault(fileTransferItem.getSecurityLevel() == FileSecurityLevel.Normal);
        fileDataParam.setCipherType(fileTransferItem.getSecurityLevel() == FileSecurityLevel.Lowest ? CipherType.None
                : DataManager.CIPHER_TYPE);
        int retryCount = 0;
        while (true) {
            try {
                DataResult dataResult = httpClient.send(fileDataParam);
                if ("0000".equalsIgnoreCase(dataResult.getErrorCode())) {
                    break;
                }
            } catch (Exception e) {
                Logger.e(TAG, "Failed to send end packet.", e);
            }
            retryCount++;
            if (retryCount < 3) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    // ignore
                }
            } else {
                break;
            }
        }
    }

    private String getTempFilePath(String filePath) {
        return filePath + ".tmp";
    }

    /**
     * Sends packet "-1" with the default flag and DataManager.CIPHER_TYPE whatever the item's
     * security level, and returns fileSize and blockTotalSize as a two-element array, or null. The
     * caller's downloadResult receives 0 on success, or an error code and message otherwise.
     */
    public static long[] getFileSizeFromServer(String guid, HttpClient httpClient,
                                               FileDownloadResult downloadResult) {
        long[] fileSizeInfo = null;

        FileDataParam fileDataParam = new FileDataParam();
        fileDataParam.setGuid(guid);
        fileDataParam.setCompressType(String.valueOf(FileManager.COMPRESS_TYPE.value()));
        fileDataParam.setDataPacketCurrent("-1");
        fileDataParam.setDefault(true);
        fileDataParam.setCipherType(DataManager.CIPHER_TYPE);
        try {
            DataResult dataResult = httpClient.send(fileDataParam);
            if ("0000".equalsIgnoreCase(dataResult.getErrorCode())) {
                Map<String, String> resultMap = JsonUtil.getJsonObjectMapper().readValue(dataResult.getResult(),
                        Map.class);
                long fileSize = Long.parseLong(resultMap.get("filesize"));
                int blockTotalSize = Integer.parseInt(resultMap.get("datapacketcount"));
                // Both values must be positive: a reply with filesize 0 or datapacketcount 0 is an
                // error and returns null, which keeps the caller retrying.
                if (fileSize > 0 && blockTotalSize > 0) {
                    fileSizeInfo = new long[] { fileSize, blockTotalSize };
                    downloadResult.setErrorCode(0);
                } else {
                    downloadResult.setErrorCode(10100014);
                    downloadResult.setErrorMsg("File size from server is invalid, fileSize: " + fileSize
                            + ", blockTotalSize: " + blockTotalSize);
                    Logger.e(TAG, downloadResult.getErrorMsg());
                }
            } else {
                downloadResult.setErrorCode("10040010".equals(dataResult.getErrorCode()) ? 10100015
                        : 10100014);
                downloadResult.setErrorMsg("Failed to get file size: " + dataResult.toString());
                Logger.w(TAG, downloadResult.getErrorMsg());
            }
        } catch (Exception e) {
            Logger.e(TAG, "", e);
            downloadResult.setErrorCode(10100014);
            downloadResult.setErrorMsg(e.toString());
        }

        return fileSizeInfo;
    }
}
