/*
 * Loads the city list from the server in the background and shows it in an indexable list, sorted
 * by pinyin. onPreExecute turns on the title-bar spinner and builds the service config.
 * doInBackground sends the request with an empty parameter map. onPostExecute reads return_type
 * from the result map. It then either swaps the whole activity to the error layout or fills
 * mListView. Whichever branch runs, including a thrown exception, the finally block calls the
 * refresh listener given to the constructor last.
 */
package com.lorrirex.carit.carserver.carefix;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.agent.DfnSherlockActivity;
import com.lorrirex.carit.carserver.net.DfnAppHttpClient;
import com.lorrirex.carit.carserver.type.AMapCityComparator;
import com.lorrirex.carit.carserver.type.ServiceConfigBean;
import com.lorrirex.carit.carserver.utils.StringUtils;
import com.lorrirex.common.data.DataResult;
import com.lorrirex.common.data.JsonUtil;
import com.lorrirex.common.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class GetAMapCityTask extends AsyncTask<Void, Void, HashMap>{
	private static final String TAG = "GetAMapCityTask";
	private DfnSherlockActivity activity;
	private CarItApplication application;
	private IndexableListView mListView;
	private View lvAMapCity_footer;
	private AMapCityPickupActivity.RefreashListener refreashCallBack;
	HashMap resultData = new HashMap();
	HashMap<String, Object> mapParams = new HashMap<String, Object>();
	ServiceConfigBean serviceConfigBean = null;
	/**
	 * Raw city rows as parsed from the JSON reply; each row is a map read by key, and its
	 * CITY_NAME entry supplies the pinyin used for sorting.
	 */
	ArrayList<HashMap<String, String>> lvAMapCityData = new ArrayList<HashMap<String, String>>();
	ArrayList<AMapCityComparator> amapCityListCHN = new ArrayList<AMapCityComparator>(); // 将转换好的中文存放用于显示ListView
	public GetAMapCityTask(DfnSherlockActivity activity,
			CarItApplication application, IndexableListView mListView,
			View lvAMapCity_footer,AMapCityPickupActivity.RefreashListener refreashCallBack) {
		super();
		this.activity = activity;
		this.application = application;
		this.mListView = mListView;
		this.lvAMapCity_footer = lvAMapCity_footer;
		this.refreashCallBack = refreashCallBack;
	}

	protected void onPreExecute() {
		activity.setSupportProgressBarIndeterminateVisibility(true);
		// Service codes for the city-list call are set here on the UI thread, so doInBackground
		// only has to send.
		serviceConfigBean = new ServiceConfigBean("2001", "20010051");
		super.onPreExecute();
	}
	
	@Override
	protected HashMap doInBackground(Void... params) {
		try {
			DfnAppHttpClient hc = new DfnAppHttpClient(activity,
					application);
			// mapParams is never filled, so the request carries no parameters. If openSend throws,
			// resultData is still the initial empty map. The catch marks it with return_type 3, so
			// onPostExecute shows the bad-data error.
			resultData = hc.openSend(mapParams, serviceConfigBean);  //发送请求
		} catch (Exception e) {
			e.printStackTrace();
			resultData.put("return_type", 3);
		}
		return resultData;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(HashMap result) {
		super.onPostExecute(result);
		try {
			activity.setSupportProgressBarIndeterminateVisibility(false);

			// return_type selects the branch: 0 shows the network error, 3 shows the
			// bad-return-data error, and any other value means a server reply is waiting in
			// return_data.
			int return_type = StringUtils.toInt(result.get("return_type"));
			if (return_type == 0) {
				activity.setContentView(R.layout.network_error_layout);
				TextView error_msg = (TextView) activity
						.findViewById(R.id.error_msg);
				error_msg.setText(R.string.network_error);
			} else if (3 == return_type) {
				activity.setContentView(R.layout.network_error_layout);
				TextView error_msg = (TextView) activity
						.findViewById(R.id.error_msg);
				error_msg.setText(R.string.network_returndata_error);
			} else {
				DataResult dataResult = (DataResult) result.get("return_data");
				// A reply is usable only when its error code is "0000", compared
				// case-insensitively. Anything else logs the reply and shows the city-fetch error.
				if (!"0000".equalsIgnoreCase(dataResult.getErrorCode())) {
					Logger.e(TAG, "获取城市失败：" + dataResult.toString());
					activity.setContentView(R.layout.network_error_layout);
					TextView error_msg = (TextView) activity
							.findViewById(R.id.error_msg);
					error_msg.setText(R.string.getamapcity_error);

				} else {
					// The code treats a result equal to the two-character JSON empty string as "no
					// cities"; that case takes the else branch instead of being parsed.
					if (!"\"\"".equals(dataResult.getResult())) {
						ObjectMapper mapper = JsonUtil.getJsonObjectMapper();
						lvAMapCityData = mapper.readValue(
								dataResult.getResult(), ArrayList.class);
						Logger.i(TAG, "获取城市成功："
								+ dataResult.getResult());
						
						//开始转换中文城市为拼音
						amapCityListCHN.clear();
						// Wraps each city row together with the pinyin of its CITY_NAME so the
						// list can be sorted by pinyin. For example, three rows yield three
						// wrappers in reply order, and the sort below reorders them.
						for ( int i = 0 ; i < lvAMapCityData.size() ; i++)
						{
							AMapCityComparator amapcity_comparator = new AMapCityComparator();
							HashMap<String, String> amapcity = lvAMapCityData.get(i);
							amapcity_comparator.setPinyin(StringUtils.converterToPinYin(amapcity.get("CITY_NAME")));  //城市名全拼
							amapcity_comparator.setAmapcity(amapcity);
							amapCityListCHN.add(amapcity_comparator);
						}
						// The order comes from AMapCityComparator's own comparison. A new adapter
						// is then set rather than an existing one being updated.
						Collections.sort(amapCityListCHN);
						ListViewAMapCityAdapter adapter = new ListViewAMapCityAdapter(
								activity, amapCityListCHN,
								R.layout.amapcity_listitem);
						mListView.setAdapter(adapter);

					} else {

						// Empty result: the footer says there is no data, both lists are cleared,
						// an empty adapter is set and the footer is appended below it.
						TextView lvAMapCity_foot_more = (TextView) lvAMapCity_footer
										.findViewById(R.id.listview_foot_more);
						lvAMapCity_foot_more
								.setText(R.string.getdata_empty);
						lvAMapCityData.clear();
						amapCityListCHN.clear();
						ListViewAMapCityAdapter adapter = new ListViewAMapCityAdapter(
								activity, amapCityListCHN,
								R.layout.amapcity_listitem);
						mListView.setAdapter(adapter);
						
						mListView
								.addFooterView(lvAMapCity_footer);


					}
				}
			}

		} catch (Exception e) {

			// Any exception during parsing or binding, such as a null return_data or malformed
			// JSON, ends in the bad-data error screen.
			activity.setContentView(R.layout.network_error_layout);
			TextView error_msg = (TextView) activity
					.findViewById(R.id.error_msg);
			error_msg.setText(R.string.network_returndata_error);
			return;
		}
		finally
		{
			// This runs on every path, including after the return in the catch block, so the
			// listener hears about each finished load.
			refreashCallBack.refreashCallBack();
		}
		
	}
	


}
