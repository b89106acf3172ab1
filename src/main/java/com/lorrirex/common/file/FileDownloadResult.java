/*
 * Holds an error code and an error message for one download step. Both are plain values, each with
 * a getter and a setter.
 */
package com.lorrirex.common.file;

/**
 * 文件下载一步的结果：错误码为 0 表示成功，否则为 FileTransferError 的消息码。
 */
public class FileDownloadResult {
	private int mErrorCode;
	private String mErrorMsg;

	public int getErrorCode() {
		return mErrorCode;
	}

	public void setErrorCode(int errorCode) {
		mErrorCode = errorCode;
	}

	public String getErrorMsg() {
		return mErrorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		mErrorMsg = errorMsg;
	}
}
