/*
 * Keeps at most one NissanDataTask running app-wide through a static reference, replacing it on
 * each request.
 */
package com.lorrirex.carit.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.lorrirex.carit.module.NissanDataTask;

/**
 * 日产数据工具类，记得判断请求成功与否
 * 
 */
public class NissanDataUtil {

	private static NissanDataTask nissanDataTask;

	/**
	 * 启动日产数据任务，未完成的旧任务会先取消
	 * 
	 * @param context
	 * @param VinCode（17位vin码）
	 */
	public static void getNissanDataTask(Context context, String VinCode,
			NissanDataTask.OnSuccessLoginListener listener) {
		// An unfinished earlier task is cancelled with interruption allowed before the new task
		// executes.
		if (nissanDataTask != null
				&& nissanDataTask.getStatus() != AsyncTask.Status.FINISHED) {
			nissanDataTask.cancel(true);
		}
		nissanDataTask = new NissanDataTask(context, VinCode, listener);
		nissanDataTask.execute();
	}

}
