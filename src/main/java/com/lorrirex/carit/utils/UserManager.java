/*
 * Tracks whether the user is registered and logged in, storing each flag as a boolean through
 * SPOrderUtils under a key taken from string resources, and keeps one MainInfoBean in memory.
 * Logging in or out also sets SocketConstant.loginMode for the long-lived connection, and logging
 * out drops the cached bean.
 */
package com.lorrirex.carit.utils;

import android.content.Context;

import com.lorrirex.carit.R;
import com.lorrirex.carit.module.user.MainInfoBean;
import com.lorrirex.carit.net.SocketConstant;

public class UserManager {
	
	private static Context context;
	private static UserManager userManager;
	private MainInfoBean cache;
	//注册标志
	public boolean isRegister;
	//登陆标志
	public boolean isLogin;

	public static UserManager getInstance(Context mcontext) {
		// Replaced on every call, so the getters and setters resolve their keys with the context
		// passed last.
		context = mcontext;
		if (userManager == null)
			userManager = new UserManager();
		return userManager;
	}

	/**
	 * Reads the stored flag with false as the default; the public isRegister field is never read.
	 */
	public boolean isIsRegister() {
		return SPOrderUtils.getInstance(context).getBoolean(context.getResources().getString(R.string.sp_register_status),
				false);
	}

	public void setIsRegister(boolean isRegister) {
		// The field takes the value putBoolean returns, not the argument.
		this.isRegister = SPOrderUtils.getInstance(context).putBoolean(context.getResources().getString(R.string.sp_register_status),
				isRegister);
	}

	public boolean isIsLogin() {
		return SPOrderUtils.getInstance(context).getBoolean(context.getResources().getString(R.string.sp_login_status),
				false);
	}

	public void setIsLogin(boolean isLogin) {
		this.isLogin = SPOrderUtils.getInstance(context).putBoolean(context.getResources().getString(R.string.sp_login_status),
				isLogin);
		//长连接当前登陆状态赋值
		if (isLogin) {
			// 0 marks logged in and 1 logged out for the connection.
			SocketConstant.loginMode = 0;
		} else {
			SocketConstant.loginMode = 1;
			
			if (cache != null)
				cache = null;
		}
	}

	public void setCache(MainInfoBean cache) {
		this.cache = cache;
	}
	
	public MainInfoBean getCache() {
		return this.cache;
	}

	

}
