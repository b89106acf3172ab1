/*
 * Serializable record of one upload or download task, mirroring a row of the transfer table plus a
 * file name and extension derived from the path. New items start with Normal security and Default
 * status, and the id stays 0 until the database helper assigns it on insert. The name and
 * extension are transient caches, so they are rebuilt lazily after deserialization and cleared
 * whenever the path changes.
 */
package com.lorrirex.common.file;

import com.lorrirex.common.enums.FileSecurityLevel;
import com.lorrirex.common.util.Util;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

public class FileTransferItem implements Serializable {

	private static final long serialVersionUID = -6756477756191566361L;

	private long mId;

	private String mGuid;

	private boolean mIsDownload;

	private FileSecurityLevel mSecurityLevel = FileSecurityLevel.Normal;

	private String mUrl;

	private String mModuleCode;

	private FileTaskStatus mTaskStatus = FileTaskStatus.Default;

	private int mBlockTotalSize;

	private int mBlockCurrentSize;

	private Date mStartTime;

	private Date mEndTime;

	private long mFileSize;

	private String mFilePath;

	/**
	 * Cached from mFilePath; null means not yet computed.
	 */
	private transient String mFileName;

	private transient String mFileExtension;

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		this.mId = id;
	}

	/**
	 * 获取 文件标识
	 */
	public String getGuid() {
		return mGuid;
	}

	/**
	 * 设置 文件标识
	 */
	public void setGuid(String guid) {
		this.mGuid = guid;
	}

	/**
	 * 获取 是否为下载任务
	 */
	public boolean isDownload() {
		return mIsDownload;
	}

	/**
	 * 设置 是否为下载任务
	 */
	public void setDownload(boolean isDownload) {
		this.mIsDownload = isDownload;
	}

	/**
	 * 获取 文件安全级别
	 */
	public FileSecurityLevel getSecurityLevel() {
		return mSecurityLevel;
	}

	/**
	 * 设置 文件安全级别
	 */
	public void setSecurityLevel(FileSecurityLevel securityLevel) {
		this.mSecurityLevel = securityLevel;
	}

	/**
	 * 获取 URL
	 */
	public String getUrl() {
		return mUrl;
	}

	/**
	 * 设置 URL
	 */
	public void setUrl(String url) {
		this.mUrl = url;
	}

	/**
	 * 获取 模块编号
	 */
	public String getModuleCode() {
		return mModuleCode;
	}

	/**
	 * 设置 模块编号
	 */
	public void setModuleCode(String moduleCode) {
		this.mModuleCode = moduleCode;
	}

	/**
	 * 获取 任务状态
	 */
	public FileTaskStatus getTaskStatus() {
		return mTaskStatus;
	}

	/**
	 * 设置 任务状态
	 */
	public void setTaskStatus(FileTaskStatus taskStatus) {
		this.mTaskStatus = taskStatus;
	}

	/**
	 * 获取 文件分块总数
	 */
	public int getBlockTotalSize() {
		return mBlockTotalSize;
	}

	/**
	 * 设置 文件分块总数
	 */
	public void setBlockTotalSize(int blockTotalSize) {
		this.mBlockTotalSize = blockTotalSize;
	}

	/**
	 * 获取 文件分块当前值
	 */
	public int getBlockCurrentSize() {
		return mBlockCurrentSize;
	}

	/**
	 * 设置 文件分块当前值
	 */
	public void setBlockCurrentSize(int blockCurrentSize) {
		this.mBlockCurrentSize = blockCurrentSize;
	}

	/**
	 * 获取 任务开始时间
	 */
	public Date getStartTime() {
		return mStartTime;
	}

	/**
	 * 设置 任务开始时间
	 */
	public void setStartTime(Date startTime) {
		this.mStartTime = startTime;
	}

	/**
	 * 获取 任务结束时间
	 */
	public Date getEndTime() {
		return mEndTime;
	}

	/**
	 * 设置 任务结束时间
	 */
	public void setEndTime(Date endTime) {
		this.mEndTime = endTime;
	}

	/**
	 * 获取 文件大小
	 */
	public long getFileSize() {
		return mFileSize;
	}

	/**
	 * 设置 文件大小
	 */
	public void setFileSize(long fileSize) {
		this.mFileSize = fileSize;
	}

	/**
	 * 获取 文件路径
	 */
	public String getFilePath() {
		return mFilePath;
	}

	/**
	 * 设置 文件路径
	 */
	public void setFilePath(String filePath) {
		// Clearing both caches keeps getFileName and getFileExtension consistent with the new
		// path.
		this.mFilePath = filePath;
		this.mFileName = null;
		this.mFileExtension = null;
	}

	/**
	 * 获取 文件名称
	 */
	public String getFileName() {
		// Takes the text after the last File.separator, or the whole path when there is none; a
		// null or empty path returns null and caches nothing. Example: "/data/files/report.tar.gz"
		// gives "report.tar.gz".
		if (mFileName == null && !Util.isNullOrEmpty(mFilePath)) {
			mFileName = mFilePath.substring(mFilePath.lastIndexOf(File.separator) + 1);
		}
		return mFileName;
	}

	/**
	 * 获取 文件扩展名
	 */
	public String getFileExtension() {
		if (mFileExtension == null && !Util.isNullOrEmpty(mFilePath)) {
			String fileName = getFileName();

			// Only the last dot counts and it is kept: "report.tar.gz" gives ".gz". A name without
			// a dot caches the empty string, so it is not searched again.
			if (fileName.lastIndexOf(".") == -1) {
				mFileExtension = "";

			} else {
				mFileExtension = fileName.substring(fileName.lastIndexOf("."));
			}
		}
		return mFileExtension;
	}
}
