/*
 * Holds one process-wide user record whose public fields are shared by every caller of
 * getInstance, created lazily under double-checked locking.
 */
package com.lorrirex.carit.model;

import android.content.Context;

public class CarItUserInfo {
	/**
	 * 设备号
	 */
	public String PIN;

	/**
	 * 密码
	 */
	public String PassWord;

	/**
	 * DCM终端号
	 */
	public String DCM_NO;

	/**
	 * 车牌号
	 */
	public String CarNum;

	/**
	 * 用户名
	 */
	public String UserName;

	/**
	 * 性别
	 */
	public String Sex;

	/**
	 * 邮箱
	 */
	public String Email;
	
	private int isMember;
	
	private static volatile CarItUserInfo mInstance;
	
	private Context context;
	
	public static CarItUserInfo getInstance(Context context) {
		if (mInstance == null) {
			synchronized (CarItUserInfo.class) {
				if (mInstance == null) {
					// Only the first call's context is used, and only as its application context;
					// later calls ignore their argument.
					mInstance = new CarItUserInfo(context.getApplicationContext());
				}
			}
		}
		return mInstance;
	}
	
	private CarItUserInfo(Context context) {
		this.context = context;
	}
}
