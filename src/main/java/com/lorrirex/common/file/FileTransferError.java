/*
 * Serializable pair of a file's guid and the error message reported for it, carried as plain data
 * through getters and setters.
 */
package com.lorrirex.common.file;

import java.io.Serializable;

public class FileTransferError implements Serializable {

    private static final long serialVersionUID = 5107758868832874935L;

    /**
     * 文件标识
     */
    private String mFileGuid;

    /**
     * 错误信息
     */
    private String mErrorMessage;

    /**
     * Leaves both fields null for callers that fill them through the setters.
     */
    public FileTransferError() {}

    public FileTransferError(String fileGuid, String errorMessage) {
        mFileGuid = fileGuid;
        mErrorMessage = errorMessage;
    }

    /**
     * 获取 文件标识
     */
    public String getFileGuid() {
        return mFileGuid;
    }

    /**
     * 设置 文件标识
     */
    public void setFileGuid(String fileGuid) {
        mFileGuid = fileGuid;
    }

    /**
     * 获取 错误信息
     */
    public String getErrorMessage() {
        return mErrorMessage;
    }

    /**
     * 设置 错误信息
     */
    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }
}
