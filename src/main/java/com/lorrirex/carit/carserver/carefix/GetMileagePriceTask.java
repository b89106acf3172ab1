/*
 * Loads the maintenance price for a vehicle and dealer. It fills four TextViews with the series
 * name and with the part, work-item and total fees for one combination type. On success it starts
 * GetMileageItemTask with the same activity, layouts, comb_type and car_brand_code. onPreExecute
 * shows the indeterminate progress bar and builds mapParams, doInBackground sends them through
 * DfnAppHttpClient.verifySend, and onPostExecute hides the bar and either fills the views or swaps
 * the content for the error layout. Because the item task is started from onPostExecute, the shown
 * code requests items only after a successful price response, and it starts that request on the UI
 * thread.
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
import com.lorrirex.carit.carserver.utils.StringUtils;
import com.lorrirex.common.data.DataResult;
import com.lorrirex.common.data.JsonUtil;
import com.lorrirex.common.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class GetMileagePriceTask extends AsyncTask<Void, Void, HashMap> {

	private static final String	TAG	= "GetMileagePriceTask";

	private DfnSherlockActivity	activity;
	private CarItApplication	application;
	private TextView			car_series;
	private TextView			mileageprice_part_fee;
	private TextView			mileageprice_workitem_fee;
	private TextView			mileageprice_total_fee;
	private LinearLayout		change_linearLayout;
	private LinearLayout		check_linearLayout;
	private String				comb_type;
	private String				vin;
	private String				car_series_cn;
	private String				dlr_code;
	private String				car_brand_code;

	/**
	 * Starts empty so the catch in doInBackground can record return_type 3 even when verifySend
	 * never returns a map.
	 */
	HashMap						resultData		= new HashMap();

	HashMap<String, Object>		mapParams		= new HashMap<String, Object>();

	ServiceConfigBean			serviceConfigBean	= null;

	public GetMileagePriceTask(DfnSherlockActivity activity,
			CarItApplication application, TextView car_series,
			TextView mileageprice_part_fee,
			TextView mileageprice_workitem_fee,
			TextView mileageprice_total_fee, LinearLayout change_linearLayout,
			LinearLayout check_linearLayout, String comb_type, String vin, String car_series_cn, String dlr_code, String car_brand_code) {
		this.activity = activity;
		this.application = application;
		this.car_series = car_series;
		this.mileageprice_part_fee = mileageprice_part_fee;
		this.mileageprice_workitem_fee = mileageprice_workitem_fee;
		this.mileageprice_total_fee = mileageprice_total_fee;
		this.change_linearLayout = change_linearLayout;
		this.check_linearLayout = check_linearLayout;
		this.comb_type = comb_type;
		this.vin = vin;
		this.car_series_cn = car_series_cn;
		this.dlr_code = dlr_code;
		this.car_brand_code = car_brand_code;

	}

	@Override
	protected void onPreExecute() {
		activity.setSupportProgressBarIndeterminateVisibility(true);
		mapParams.put("VIN", vin);
		// CAR_SERIES_CN is sent only when it is non-empty. VIN and DLR_CODE are always put, even
		// when they are null.
		if (!StringUtils.isEmpty(car_series_cn)) {
			mapParams.put("CAR_SERIES_CN", car_series_cn);
		}
		mapParams.put("DLR_CODE", dlr_code);
		// comb_type is not sent with this request; it only selects which fee columns are shown
		// after the response.
		serviceConfigBean = new ServiceConfigBean(
				"2001", "20010010");
		super.onPreExecute();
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
			// Same mapping as the item task: 0 gives the network error and 3 the returned-data
			// error (3 is also set when the send throws). Anything else reads return_data.
			int return_type = StringUtils.toInt(result
					.get("return_type"));
			if (return_type == 0) {
				activity.setContentView(R.layout.network_error_layout);
				((TextView) activity.findViewById(R.id.error_msg))
						.setText(R.string.network_error);
			} else if (3 == return_type) {
				activity.setContentView(R.layout.network_error_layout);
				((TextView) activity.findViewById(R.id.error_msg))
						.setText(R.string.network_returndata_error);
			} else {
				DataResult dataResult = (DataResult) result.get("return_data");
				// Only an error code of "0000", compared ignoring case, counts as success.
				if (!"0000".equalsIgnoreCase(dataResult.getErrorCode())) {
					Logger.e(TAG, "获取保养信息失败：" + dataResult.toString());
					activity.setContentView(R.layout.network_error_layout);
					((TextView) activity.findViewById(R.id.error_msg))
							.setText(R.string.getdlrmileageprice_error);
				} else {
					// The literal "" text means no price data and leads to the no_such_data
					// message with the error title cleared.
					if (!"\"\"".equals(dataResult.getResult())) {
						Logger.d(TAG, "获取保养价格信息成功：" + dataResult.getResult());
						ObjectMapper mapper = JsonUtil.getJsonObjectMapper();
						ArrayList<HashMap<String, String>> mileageprice_infos = mapper
								.readValue(dataResult.getResult(),
										ArrayList.class);
						// Only the first entry is used. An empty array makes get(0) throw, and the
						// outer catch turns that into the returned-data error.
						HashMap<String, String> mileageprice = mileageprice_infos
								.get(0);
						car_series.setText(mileageprice.get("CAR_SERIES_CN"));
						
						// comb_type picks the key suffix; for example "B" reads PART_FEE_B,
						// WORKITEM_FEE_B and TOTAL_B. A value outside A to E leaves the three fee
						// views unchanged. A missing key makes toString throw and goes to the
						// outer catch, after the series name has already been set.
						if ("A".equals(comb_type)) {
							mileageprice_part_fee.setText(mileageprice
									.get("PART_FEE_A").toString());
							mileageprice_workitem_fee.setText(mileageprice
									.get("WORKITEM_FEE_A").toString());
							mileageprice_total_fee.setText(mileageprice
									.get("TOTAL_A").toString());

						} else if ("B".equals(comb_type)) {
							mileageprice_part_fee.setText(mileageprice
									.get("PART_FEE_B").toString());
							mileageprice_workitem_fee.setText(mileageprice
									.get("WORKITEM_FEE_B").toString());
							mileageprice_total_fee.setText(mileageprice
									.get("TOTAL_B").toString());

						} else if ("C".equals(comb_type)) {
							mileageprice_part_fee.setText(mileageprice
									.get("PART_FEE_C").toString());
							mileageprice_workitem_fee.setText(mileageprice
									.get("WORKITEM_FEE_C").toString());
							mileageprice_total_fee.setText(mileageprice
									.get("TOTAL_C").toString());

						} else if ("D".equals(comb_type)) {
							mileageprice_part_fee.setText(mileageprice
									.get("PART_FEE_D").toString());
							mileageprice_workitem_fee.setText(mileageprice
									.get("WORKITEM_FEE_D").toString());
							mileageprice_total_fee.setText(mileageprice
									.get("TOTAL_D").toString());

						} else if ("E".equals(comb_type)) {
							mileageprice_part_fee.setText(mileageprice
									.get("PART_FEE_E").toString());
							mileageprice_workitem_fee.setText(mileageprice
									.get("WORKITEM_FEE_E").toString());
							mileageprice_total_fee.setText(mileageprice
									.get("TOTAL_E").toString());

						}
						
						// The item task works on the same activity, so its own error branches can
						// still replace the screen after the prices are shown.
						GetMileageItemTask getMileageItemTask = new GetMileageItemTask(
								activity, application, change_linearLayout,
								check_linearLayout, comb_type, car_brand_code);
						getMileageItemTask.execute();
					} else {
						Logger.e(TAG, "无保养信息：" + dataResult.toString());
						activity.setContentView(R.layout.network_error_layout);
						((TextView) activity.findViewById(R.id.error_title))
								.setText("");
						((TextView) activity.findViewById(R.id.error_msg))
								.setText(R.string.no_such_data);
					}
				}

			}
		} catch (Exception e) {
			// Parsing, casting and view lookup failures all end here with the returned-data error.
			Logger.e(TAG, e.toString());
			activity.setContentView(R.layout.network_error_layout);
			((TextView) activity.findViewById(R.id.error_msg))
					.setText(R.string.network_returndata_error);
		}
	}

}
