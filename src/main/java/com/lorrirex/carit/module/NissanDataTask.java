/*
 * Sends the trimmed, upper-cased VIN as the LOGIN parameter through DfnAppHttpClient on a
 * background thread, then reacts to the reply on the UI thread. onPreExecute creates a LogoDialog
 * only when a listener was given, and that same dialog instance is later passed to the listener or
 * to NissanInfoCtrler. When the business code 20010000 is returned, the result JSON is stored on
 * CarItApplication and handed to NissanInfoCtrler.saveAndLoadInfo. Every other outcome shows a
 * toast and calls the listener's onLoginSuccess.
 */
package com.lorrirex.carit.module;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.carserver.net.DfnAppHttpClient;
import com.lorrirex.carit.carserver.type.ServiceConfigBean;
import com.lorrirex.carit.carserver.utils.StringUtils;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.module.user.NissanInfoCtrler;
import com.lorrirex.carit.view.LogoDialog;
import com.lorrirex.common.data.DataResult;

import java.util.HashMap;

/**
 * 异步请求任务
 */
public class NissanDataTask extends AsyncTask<Void, Void, HashMap> {

	private final String TAG = "NissanDataTask";

	private Context context;
	private String VIN;
	public final static String NISSAN_DATA_FILE = "nissan_data.txt";
	public final static String NISSAN_DATA_FILE2 = "nissan_data2.txt";
	/**
	 * Optional; when null no dialog is created and each branch of onPostExecute skips its toast
	 * and callback, except the success branch, which still passes it (null) to saveAndLoadInfo.
	 */
	private OnSuccessLoginListener successLoginListener;
	/**
	 * Stays null unless a listener was supplied, since only onPreExecute assigns it.
	 */
	private LogoDialog logoDialog;

	// 构造函数
	public NissanDataTask(Context ctx, String vin,
			OnSuccessLoginListener successLoginListener) {
		context = ctx;
		VIN = vin;
		this.successLoginListener = successLoginListener;
	}

	// 任务启动，有监听器时显示加载对话框
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (successLoginListener != null) {
			logoDialog = new LogoDialog(context);
			logoDialog.showLogoDialog();
		}
	}

	// 主要的处理操作全部在这里进行。
	@Override
	protected HashMap doInBackground(Void... params) {

		String param = StringUtils.toTrim(VIN);
		HashMap result = new HashMap();
		try {
			// The application context is cast to CarItApplication; a ClassCastException here is
			// caught below like any send failure.
			DfnAppHttpClient hc = new DfnAppHttpClient(context,
					(CarItApplication) context.getApplicationContext());

			HashMap<String, Object> send_params = new HashMap<String, Object>();
			send_params.put("LOGIN", param.toUpperCase());
			ServiceConfigBean serviceConfigBean = new ServiceConfigBean("2001",
					"20010001");
			// The returned map replaces the empty one; onPostExecute reads its "return_type" and
			// "return_data" keys.
			result = hc.openSend(send_params, serviceConfigBean);
			Log.d(TAG, result.toString());

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception marks the map held at that moment with return_type 3, which
			// onPostExecute reports as server busy.
			result.put("return_type", 3);
			Log.e(TAG, e.toString());
		}

		return result;

	}

	// 这里是对刚才doInBackground返回的结果进行UI操作
	@Override
	protected void onPostExecute(HashMap result) {
		super.onPostExecute(result);
		// Values 0 and 3 each end in a toast plus callback; any other value goes on to read the
		// DataResult under "return_data".
		int return_type = StringUtils.toInt(result.get("return_type"));
		if (return_type == 0) {
			if (successLoginListener != null) {
				UIHelper.ToastMessage(context.getApplicationContext(), "请打开网络连接后重试！");
				successLoginListener.onLoginSuccess(logoDialog);
			}
		} else if (3 == return_type) {
			if (successLoginListener != null) {
				UIHelper.ToastMessage(context.getApplicationContext(), "服务器忙，请稍后再试！");
				successLoginListener.onLoginSuccess(logoDialog);
			}
		} else {
			String msg = new String();
			DataResult dataResult = (DataResult) result.get("return_data");
			if (!"0000".equalsIgnoreCase(dataResult.getErrorCode())) {
				msg = "服务器忙，请稍后再试";
				if (successLoginListener != null) {
					UIHelper.ToastMessage(context.getApplicationContext(), msg);
					successLoginListener.onLoginSuccess(logoDialog);
				}
			} else {
				// 0000代表请求成功
				if ("20010000".equalsIgnoreCase(dataResult
						.getBusinessErrorCode())) {

					try {

						// 获取result字段
						String jsonStr = dataResult.getResult();
						// 将data数据放到应用程序变量上
						CarItApplication.getInstance().setNissanData(jsonStr);

						NissanInfoCtrler.getInstance(
								context.getApplicationContext())
								.saveAndLoadInfo(jsonStr, successLoginListener,
										logoDialog);

					} catch (Exception e) {
						// A failure while storing or loading falls back to the same busy toast and
						// callback as the other failure branches.
						Log.e(TAG, "saveAndLoadInfo failed", e);
						if (successLoginListener != null) {
							UIHelper.ToastMessage(context.getApplicationContext(), "服务器忙，请稍后再试！");
							successLoginListener.onLoginSuccess(logoDialog);
						}
					}

				} else {
					// 0000代表请求成功但是获取数据失败
					if (successLoginListener != null) {
						UIHelper.ToastMessage(context.getApplicationContext(),
								"Nissan" + dataResult.getBusinessErrorMessage());
						successLoginListener.onLoginSuccess(logoDialog);
					}
				}
			}

		}

	}

	/**
	 * Receives the dialog from onPreExecute; within this task every branch that calls back uses
	 * onLoginSuccess, whatever the outcome.
	 */
	public interface OnSuccessLoginListener {
		void onLoginSuccess(LogoDialog logoDialog);

		void onLoginFailed();
	}

}
