/*
 * Version-check request body shared through one lazy instance. appNo and deviceType are set on it
 * together with the inherited fields, and values stay on the object from one use to the next until
 * they are set again.
 */
package com.lorrirex.carit.net.entry;

import java.io.Serializable;

/**
 * 类描述  : 版本检查请求信息对象
 */
public class AppVersionInfoClass extends BaseInfoClass implements Serializable {
	private static final long serialVersionUID = 1L;

	private String appNo;		//!<应用编号
	private String deviceType;	//!<设备类型

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static AppVersionInfoClass instance;

	public static AppVersionInfoClass getInstance() {
		if (instance == null) {
			instance = new AppVersionInfoClass();
		}
		return instance;
	}

	private AppVersionInfoClass() {
	}

	public void setAppNo(String appNo) {
		this.appNo = appNo;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
}
