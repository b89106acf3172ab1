package com.lorrirex.carit.utils;

import android.app.Activity;

/**
 * 抽象类，提供实现 添加和删除Activity的抽象方法
 * 
 */
public abstract class ActivityManageAbstract {

	/** 添加Activity */
	public abstract void addActivity(Activity activity);

	/** 删除Activity */
	public abstract void removeActivity(Activity activity);
	
}
