/*
 * Downloads the dealer list from the router server and stores it locally, together with the time
 * the request was sent. doInBackground builds the service URL from ROUTER_IP and ROUTER_PORT in
 * DfnappConfig. When DlrDownloadHelper reports that this is not the first download, it also sends
 * the stored FOURS_LAST_UPDATED_DATE. On a non-empty result it saves the records and the new
 * timestamp. onPostExecute does nothing with the result.
 */
package com.lorrirex.carit.carserver.carefix;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.carserver.db.DlrDownloadHelper;
import com.lorrirex.carit.carserver.type.ServiceConfigBean;
import com.lorrirex.carit.carserver.utils.DfnappConfig;
import com.lorrirex.carit.carserver.utils.StringUtils;
import com.lorrirex.common.data.DataResult;
import com.lorrirex.common.data.JsonUtil;
import com.lorrirex.common.data.RouterDataParam;
import com.lorrirex.common.log.Logger;
import com.lorrirex.common.net.http.HttpClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

public class InitDlrDownloadTask extends
		AsyncTask<Integer, Void, Object> {

	private static final String TAG = "InitDlrDownloadTask";
	private DfnappConfig pvappConfig;
	private DlrDownloadHelper dlrDownloadHelper = null;
	private Date httpsend_date;		
	private Context context;
	private CarItApplication application;

	public InitDlrDownloadTask(Context context,CarItApplication application) {
		this.context=context;
		this.application=application;
	}

	/**
	 * The return type narrows the declared Object result to the parsed list of maps, which stays
	 * empty whenever the request or parsing does not succeed.
	 */
	@Override
	protected ArrayList<HashMap<String,String>> doInBackground(Integer... params) {
		ArrayList<HashMap<String,String>> result = new ArrayList<HashMap<String,String>>();
		// Locking on CarItApplication.class serializes this block with any other code holding the
		// same lock, so overlapping runs cannot interleave their reads and writes of the timestamp
		// and records.
		synchronized (CarItApplication.class) {
			String url = "http://"
					+ DfnappConfig.getAppConfig(context).get("ROUTER_IP")
					+ ":"
					+ DfnappConfig.getAppConfig(context)
							.get("ROUTER_PORT") + "/LYAPPServer/WSDLServices";

			HttpClient hc = new HttpClient(url);
			ServiceConfigBean serviceConfigBean = new ServiceConfigBean(
					"2001", "20010009");
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			pvappConfig = DfnappConfig.getAppConfig(context);
			dlrDownloadHelper = new DlrDownloadHelper(context);
			// Taken before the send, so the timestamp saved afterwards is never later than the
			// moment the request went out.
			httpsend_date = new Date();
			if (!dlrDownloadHelper.isFirstDownLoad()) {
				String last_updated_date = pvappConfig
						.get("FOURS_LAST_UPDATED_DATE");
				mapParams.put("LAST_UPDATED_DATE", last_updated_date);
			}
			RouterDataParam dataParam = new RouterDataParam();
			dataParam.setParams(mapParams);
			dataParam.setDefault(true);
			dataParam.setServerCode(serviceConfigBean.getServerCode());
			dataParam.setFounctionCode(serviceConfigBean.getFunctionCode());
			try {
				Log.e("专营店 dataParam ",dataParam.toString());
				DataResult dataResult = hc.send(dataParam);
				// Success needs both the "0000" error code and a matching business error code.
				// Either failure is only logged, and result stays empty.
				if (!"0000".equalsIgnoreCase(
						dataResult.getErrorCode())) {
					Logger.e(TAG, "获取专营店失败：" + dataResult.toString());
				} else if (!"20010000".equalsIgnoreCase(dataResult
						.getBusinessErrorCode())) {
					Logger.e(TAG, "获取专营店失败：" + dataResult.toString());
				} else if (!"\"\"".equals(dataResult.getResult())) {
					ObjectMapper mapper = JsonUtil
							.getJsonObjectMapper();
					result = mapper.readValue(
							dataResult.getResult(), ArrayList.class);
					Logger.d(TAG,
							"获取专营店成功：" + dataResult.getResult());
				}
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
			// An empty result skips storing, whether it comes from a failure, a "" response or an
			// empty array. FOURS_LAST_UPDATED_DATE then keeps its old value, and the next run
			// sends the same date.
			if (result.size() > 0) {
				dlrDownloadHelper.initFoursRecord(result);
				dlrDownloadHelper.close();
				Properties pvapp_foursdownload_properties = new Properties();
				pvapp_foursdownload_properties
						.setProperty("FOURS_LAST_UPDATED_DATE",
								StringUtils
										.dateToString(httpsend_date));
				pvappConfig.set(pvapp_foursdownload_properties);
			}
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

	}

}
