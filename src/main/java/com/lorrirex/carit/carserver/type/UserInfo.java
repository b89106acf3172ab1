/*
 * Keeps one process-wide copy of the current user's profile, loaded from the private "UserInfo"
 * SharedPreferences file by the first getInstance call. Each setter updates its field and then
 * commits the same value under a fixed key, and the constructor reads those keys back, so values
 * survive a restart. Getters return only the in-memory copy.
 */
package com.lorrirex.carit.carserver.type;

import android.content.Context;
import android.content.SharedPreferences;

/** 单例模式，全局保存当前登录用户信息 */
public class UserInfo {
	/** 唯一实例 */
	private static volatile UserInfo mInstance = null;
	/** Context */
	private Context context = null;

	/**
	 * Double-checked locking on the volatile field creates the instance once; only the first
	 * caller's context is used, reduced to the application context so the singleton holds no
	 * Activity, and later context arguments are ignored.
	 */
	public static UserInfo getInstance(Context context) {
		if (mInstance == null) {
			synchronized (UserInfo.class) {
				if (mInstance == null) {
					mInstance = new UserInfo(context.getApplicationContext());
				}
			}
		}
		return mInstance;
	}

	/**
	 * Each key is read only if present, so a field whose key is missing stays null, or 0 for
	 * isMember.
	 */
	private UserInfo(Context context) {
		this.context = context;
		SharedPreferences userinfo = context.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		// 用户姓名
		if (userinfo.contains("cust_name")) {
			this.custName = userinfo.getString("cust_name", "");
		}
		if (userinfo.contains("vin")) {
			this.vin = userinfo.getString("vin", "");
		}
		// 绑定IC卡号
		if (userinfo.contains("ic_card_no")) {
			this.icCardNo = userinfo.getString("ic_card_no", "");
		}
		// 装备俱乐部注册标识
		if (userinfo.contains("is_member")) {
			this.isMember = userinfo.getInt("is_member", 0);
		}
		// 用户名，密码加密串
		if (userinfo.contains("user_login_encryinfo")) {
			this.userLoginEncryInfo = userinfo.getString(
					"user_login_encryinfo", "");
		}
		// userinfo：用户名，密码，icCardNo（如果有的话），vin（根据当前选择的vin进行加密）加密串
		if (userinfo.contains("user_car_full_encryinfo")) {
			this.userCarFullEncryInfo = userinfo.getString(
					"user_car_full_encryinfo", "");
		}
	}

	/**
	 * 客户姓名
	 */
	private String custName;

	public String getCustName() {
		return custName;
	}

	/**
	 * commit writes synchronously on the calling thread and its boolean result is ignored; every
	 * setter below follows the same pattern.
	 */
	public void setCustName(String custName) {
		this.custName = custName;
		SharedPreferences serverConfig = context.getSharedPreferences(
				"UserInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = serverConfig.edit();
		editor.putString("cust_name", custName);
		editor.commit();
	}

	/**
	 * 当前选择vin
	 */
	private String vin;

	public String getVin() {
		return vin;
	}

	/**
	 * Passing null stores null here and, for SharedPreferences, removes the key, so after a
	 * restart the constructor leaves vin null again; the other String setters behave the same way.
	 */
	public void setVin(String vin) {
		this.vin = vin;
		SharedPreferences serverConfig = context.getSharedPreferences(
				"UserInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = serverConfig.edit();
		editor.putString("vin", vin);
		editor.commit();
	}

	/**
	 * 绑定IC卡号
	 */
	private String icCardNo;

	public String getIcCardNo() {
		return icCardNo;
	}

	public void setIcCardNo(String ic_card_no) {
		this.icCardNo = ic_card_no;
		SharedPreferences serverConfig = context.getSharedPreferences(
				"UserInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = serverConfig.edit();
		editor.putString("ic_card_no", ic_card_no);
		editor.commit();
	}

	/**
	 * 装备俱乐部注册标识
	 */
	private int isMember;

	public int getIsMember() {
		return isMember;
	}

	/**
	 * Stored with putInt to match the getInt read in the constructor; a value saved under this key
	 * with another type would make that read throw ClassCastException.
	 */
	public void setIsMember(int isMember) {
		this.isMember = isMember;
		SharedPreferences serverConfig = context.getSharedPreferences(
				"UserInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = serverConfig.edit();
		editor.putInt("is_member", isMember);
		editor.commit();
	}

	/**
	 * 用户名，密码加密串
	 */
	private String userLoginEncryInfo;

	public String getUserLoginEncryInfo() {
		return userLoginEncryInfo;
	}

	public void setUserLoginEncryInfo(String userLoginEncryInfo) {
		this.userLoginEncryInfo = userLoginEncryInfo;
		SharedPreferences serverConfig = context.getSharedPreferences(
				"UserInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = serverConfig.edit();
		editor.putString("user_login_encryinfo", userLoginEncryInfo);
		editor.commit();
	}

	/**
	 * userinfo：用户名，密码，icCardNo（如果有的话），vin（根据当前vin进行加密）加密串
	 */
	private String userCarFullEncryInfo;

	public String getUserCarFullEncryInfo() {
		return userCarFullEncryInfo;
	}

	public void setUserCarFullEncryInfo(String userCarFullEncryInfo) {
		// The key written here and the one read in the constructor must stay the same string, or
		// the saved value is silently not restored.
		this.userCarFullEncryInfo = userCarFullEncryInfo;
		SharedPreferences serverConfig = context.getSharedPreferences(
				"UserInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = serverConfig.edit();
		editor.putString("user_car_full_encryinfo", userCarFullEncryInfo);
		editor.commit();
	}
}
