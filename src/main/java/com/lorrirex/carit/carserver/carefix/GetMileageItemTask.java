/*
 * Fetches the maintenance items for one combination type and car brand and turns them into
 * numbered TextViews inside two caller-supplied layouts. onPreExecute puts COMB_TYPE and
 * CAR_BRAND_CODE into mapParams and fixes the service codes. doInBackground sends them through
 * DfnAppHttpClient.verifySend. onPostExecute runs on the UI thread and either fills the layouts or
 * replaces the activity content with the error layout, choosing the message by outcome. Items with
 * ITEM_TYPE 1 go to change_linearLayout, items with ITEM_TYPE 0 go to check_linearLayout, and
 * items of any other type are skipped.
 */
package com.lorrirex.carit.carserver.carefix;

import android.os.AsyncTask;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.agent.DfnSherlockActivity;
import com.lorrirex.carit.carserver.net.DfnAppHttpClient;
import com.lorrirex.carit.carserver.type.ServiceConfigBean;
import com.lorrirex.carit.carserver.utils.DensityUtil;
import com.lorrirex.carit.carserver.utils.StringUtils;
import com.lorrirex.common.data.DataResult;
import com.lorrirex.common.data.JsonUtil;
import com.lorrirex.common.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class GetMileageItemTask extends AsyncTask<Void, Void, HashMap> {

	private static final String		TAG	= "GetMileageItemTask";

	private DfnSherlockActivity		activity;
	private CarItApplication		application;
	private LinearLayout			change_linearLayout;
	private LinearLayout			check_linearLayout;
	private String					comb_type;
	private String					car_brand_code;

	/**
	 * Starts as an empty map, so the catch in doInBackground can still put return_type 3 when
	 * verifySend throws before assigning it.
	 */
	HashMap							resultData		= new HashMap();

	/**
	 * Filled in onPreExecute and read on the background thread; AsyncTask runs onPreExecute before
	 * doInBackground.
	 */
	HashMap<String, Object>			mapParams		= new HashMap<String, Object>();

	ServiceConfigBean				serviceConfigBean	= null;

	public GetMileageItemTask(DfnSherlockActivity activity,
			CarItApplication application, LinearLayout change_linearLayout,
			LinearLayout check_linearLayout, String comb_type,
			String car_brand_code) {
		this.activity = activity;
		this.application = application;
		this.change_linearLayout = change_linearLayout;
		this.check_linearLayout = check_linearLayout;
		this.comb_type = comb_type;
		this.car_brand_code = car_brand_code;

	}

	@Override
	protected void onPreExecute() {
		mapParams.put("COMB_TYPE", comb_type);
		mapParams.put("CAR_BRAND_CODE", car_brand_code);
		serviceConfigBean = new ServiceConfigBean(
				"2001", "20010048");
	}

	@Override
	protected HashMap doInBackground(Void... params) {
		try {
			DfnAppHttpClient hc = new DfnAppHttpClient(activity, application);
			resultData = hc.verifySend(mapParams, serviceConfigBean);
		} catch (Exception e) {
			e.printStackTrace();
			resultData.put("return_type", 3);
		}
		return resultData;
	}

	@Override
	protected void onPostExecute(HashMap result) {
		super.onPostExecute(result);
		try {
			activity.setSupportProgressBarIndeterminateVisibility(false);
			// A return_type of 0 shows the network error and 3 shows the returned-data error.
			// Every other value falls through to reading return_data.
			int return_type = StringUtils.toInt(result
					.get("return_type"));
			if (return_type == 0) {
				// setContentView replaces the whole screen, so the layouts passed in are no longer
				// shown after any error branch.
				activity.setContentView(R.layout.network_error_layout);
				((TextView) activity.findViewById(R.id.error_msg))
						.setText(R.string.network_error);
			} else if (3 == return_type) {
				activity.setContentView(R.layout.network_error_layout);
				((TextView) activity.findViewById(R.id.error_msg))
						.setText(R.string.network_returndata_error);
			} else {
				DataResult dataResult = (DataResult) result.get("return_data");
				if (!"0000".equalsIgnoreCase(dataResult.getErrorCode())) {
					Logger.e(TAG, "获取保养项目信息失败：" + dataResult.toString());
					activity.setContentView(R.layout.network_error_layout);
					((TextView) activity.findViewById(R.id.error_msg))
							.setText(R.string.getdlrmileageitem_error);
				} else {
					// A result equal to the two-character text "" (a JSON empty string) means
					// there are no items and leads to the getdata_empty message.
					if (!"\"\"".equals(dataResult.getResult())) {
						Logger.d(TAG,
								"获取保养项目信息成功：" + dataResult.getResult());
						ObjectMapper mapper = JsonUtil.getJsonObjectMapper();
						// Each item is read as a map that is expected to carry ITEM_TYPE as a
						// numeric string and ITEM_CONTENT. If ITEM_TYPE is not numeric, parseInt
						// throws and control goes to the outer catch.
						ArrayList<HashMap<String, String>> mileageitem_infos = mapper
								.readValue(dataResult.getResult(),
										ArrayList.class);

						change_linearLayout
								.setPadding(DensityUtil.dip2px(activity, 10),
										DensityUtil.dip2px(activity, 10),
										DensityUtil.dip2px(activity, 10),
										DensityUtil.dip2px(activity, 10));
						// Only matching items are counted, so for types [1, 0, 1] with contents X,
						// Y and Z the change list shows "1、X;" and "2、Z;".
						int number = 0;
						for (HashMap<String, String> item : mileageitem_infos) {
							if (1 == Integer
									.parseInt(item.get("ITEM_TYPE"))) {
								number++;
								TextView textView = new TextView(activity);
								textView.setText(new StringBuilder().append(number)
										.append("、")
										.append(item.get("ITEM_CONTENT"))
										.append(";").toString());
								textView.setTextColor(activity.getResources()
										.getColor(R.color.selected_tabtext));
								textView.setTextSize(15);
								LinearLayout.LayoutParams textviewParams = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								// setMargins takes raw pixels, while the padding above is
								// converted from 10 dp by DensityUtil.dip2px.
								textviewParams.setMargins(10, 5, 10, 0);
								change_linearLayout.addView(textView,
										textviewParams);
							}

						}

						check_linearLayout
								.setPadding(DensityUtil.dip2px(activity, 10),
										DensityUtil.dip2px(activity, 10),
										DensityUtil.dip2px(activity, 10),
										DensityUtil.dip2px(activity, 10));
						// Reset so the check list also numbers from 1; in the example above it
						// shows "1、Y;". Check items use text size 14, change items 15.
						number = 0;
						for (HashMap<String, String> item : mileageitem_infos) {
							if (Integer.parseInt(item.get("ITEM_TYPE")) == 0) {
								number++;
								TextView textView = new TextView(activity);
								textView.setText(new StringBuilder().append(number)
										.append("、")
										.append(item.get("ITEM_CONTENT"))
										.append(";").toString());
								textView.setTextColor(activity.getResources()
										.getColor(R.color.selected_tabtext));
								textView.setTextSize(14);
								LinearLayout.LayoutParams textviewParams = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								textviewParams.setMargins(10, 5, 10, 0);
								check_linearLayout.addView(textView,
										textviewParams);
							}

						}
					} else {
						Logger.e(TAG, "无保养项目信息：" + dataResult.toString());
						activity.setContentView(R.layout.network_error_layout);
						((TextView) activity.findViewById(R.id.error_title))
								.setText("");
						((TextView) activity.findViewById(R.id.error_msg))
								.setText(R.string.getdata_empty);
					}
				}

			}
		} catch (Exception e) {
			// Any exception from parsing, casting or view lookups ends here and shows the same
			// returned-data error as return_type 3.
			Logger.e(TAG, e.toString());
			activity.setContentView(R.layout.network_error_layout);
			((TextView) activity.findViewById(R.id.error_msg))
					.setText(R.string.network_returndata_error);
		}
	}

}
