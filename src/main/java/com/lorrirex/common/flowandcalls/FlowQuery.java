/*
 * Sends one JSON request to the flow service in the background and hands the response body to a
 * callback. onPreExecute builds the URL from FlowConfig.commonUrl and the method name and shows a
 * loading dialog, or cancels with a toast when there is no network. doInBackground serialises
 * param with Gson, and getNetData writes it as the body using accessType as the HTTP method.
 * onPostExecute closes the dialog and passes the body to the callback.
 */
package com.lorrirex.common.flowandcalls;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.utils.NetWorkCheck;
import com.lorrirex.carit.utils.ToastUtil;
import com.lorrirex.carit.view.LoadingDialog;
import com.lorrirex.common.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FlowQuery extends AsyncTask<Object, Object, String> {

	private String		url;
	private String		method;
	private Context		context;
	private LoadingDialog	loadingDialog;
	private String		accessType;
	private Object		param;
	private ResultCallBack	resultCallBack;

	/**
	 * Receives the response text in onPostExecute. The value is null when the status was not 200
	 * or the request threw.
	 */
	public interface ResultCallBack {
		void sendResultToUI(String result);
	}

	public FlowQuery(final Context context, final String method,
			final Object param, final String accessType,
			final ResultCallBack resultCallBack) {
		super();
		this.context = context;
		this.method = method;
		this.param = param;
		this.accessType = accessType;
		this.resultCallBack = resultCallBack;
	}

	@Override
	protected void onPreExecute() {
		if (NetWorkCheck.isNetworkConnected(context)) {
			// A "?" is appended to the method path, while the parameters travel in the body as
			// JSON.
			url = FlowConfig.commonUrl + method + "?";
			Log.e("params", url);
			loadingDialog = new LoadingDialog(context);
			loadingDialog.show();
		} else {
			// A cancelled AsyncTask does not reach onPostExecute, so after this the callback is
			// not called.
			cancel(true);
			UIHelper.ToastMessage(context, "网络连接已断开！");
		}
	}

	@Override
	protected String doInBackground(Object... params) {
		Gson gson = new Gson();
		return getNetData(url, gson.toJson(param));
	}

	private String getNetData(String strURL, String params) {

		InputStream is = null;
		OutputStream os = null;
		HttpURLConnection coon = null;
		String result = null;

		Log.e("params", "---" + params);
		try {
			URL url = new URL(strURL);
			coon = (HttpURLConnection) url.openConnection();
			coon.setConnectTimeout(30000);
			coon.setReadTimeout(30000);
			coon.setDoOutput(true);
			coon.setDoInput(true);
			coon.setUseCaches(false);
			coon.setInstanceFollowRedirects(true);
			coon.setRequestMethod(accessType);
			coon.setRequestProperty("Accept", "application/json");

			if ("POST".equals(accessType)) {
				coon.setRequestProperty("Content-Type", "application/json");
			}
			coon.connect();
			// 传输数据
			os = coon.getOutputStream();
			os.write(params.getBytes("UTF-8"));
			os.flush();
			os.close();
			// 获取状态码
			int state = coon.getResponseCode();
			// Any status other than 200 leaves result null, with no toast.
			if (state == 200) {
				is = coon.getInputStream();
				result = InputStreamTOString(is);
				is.close();

			}

		} catch (Exception e) {
			// doInBackground has no Looper: the toast is shown on the main thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.getInstance(context).showToast("请求数据异常");
				}
			});
			loadingDialog.dismiss();
			e.printStackTrace();
		} finally {
			FileUtil.closeQuietly(os);
			FileUtil.closeQuietly(is);
			if (coon != null) {
				coon.disconnect();
			}
		}
		return result;
	}

	/**
	 * Reads the stream to its end in 4096-byte chunks and decodes all collected bytes as UTF-8 at
	 * once, so a multi-byte character split across chunks is still decoded correctly.
	 */
	public static String InputStreamTOString(final InputStream in)
			throws Exception {

		final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		final byte[] data = new byte[4096];
		int count = -1;
		while ((count = in.read(data, 0, 4096)) != -1) {
			outStream.write(data, 0, count);
		}

		return new String(outStream.toByteArray(), "UTF-8");
	}

	@Override
	protected void onPostExecute(String result) {
		// 请求失败时result为null
		Log.e("params", String.valueOf(result));
		if (null != loadingDialog) {
			loadingDialog.dismiss();
		}
		// The callback is invoked with null as well as with a body, so it has to handle both.
		resultCallBack.sendResultToUI(result);
	}
}
