/*
 * Fetches one page of care or repair bookings for the logged-in vehicle and feeds it into a
 * pull-to-refresh list. getDataType picks the mode: 0 reloads from the start and replaces the
 * adapter's data, and any other value loads the next page and appends it. Paging state lives in
 * the static CareFixBookingInfoActivity.lastId. onPreExecute sends it as LAST_ID on page loads,
 * and onPostExecute updates it from the last row received. Errors on a first load replace the
 * activity content with an error layout. Errors during paging only change the footer text and stop
 * pull-up loading.
 */
package com.lorrirex.carit.carserver.carefix;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

public class GetCareFixBookingInfoTask extends AsyncTask<Void, Void, HashMap> 
{
	private static final String TAG = "GetCareFixBookingInfoTask";
	
	private DfnSherlockActivity activity;
	private CarItApplication application;
	private PullToRefreshListView mPullRefreshListView;
	private View lvCareFixBookings_footer;
	/**
	 * Adapter owned by the caller; this task pushes parsed rows into it with loadData or
	 * addNewData.
	 */
	private ListViewCareFixBookingInfosAdapter lvCareFixBookingsAdapter ;
	/**
	 * Starts as the caller's list. On success it is replaced by the freshly parsed page, while an
	 * empty-result first load clears the caller's list itself.
	 */
	private ArrayList<HashMap<String, String>> lvCareFixBookingsData;
	private int getDataType;  //getDataType = 0 为首页加载，1为翻页加载数据
	HashMap resultData = new HashMap();
	HashMap<String, Object> mapParams = new HashMap<String, Object>();
	ServiceConfigBean serviceConfigBean = null;
	private int action_tag;  //1代表保养，2代表维修，由于两者都在同一个页面，所以接口使用同一份，用action_tag做区分
	
	public GetCareFixBookingInfoTask(DfnSherlockActivity activity,
			CarItApplication application,
			PullToRefreshListView mPullRefreshListView,View lvCareFixBookings_footer,ListViewCareFixBookingInfosAdapter lvCareFixBookingsAdapter,ArrayList<HashMap<String, String>> lvCareFixBookingsData,int getDataType,int action_tag) {
		super();
		this.activity = activity;
		this.application = application;
		this.mPullRefreshListView = mPullRefreshListView;
		this.lvCareFixBookings_footer = lvCareFixBookings_footer;
		this.lvCareFixBookingsAdapter = lvCareFixBookingsAdapter;
		this.lvCareFixBookingsData = lvCareFixBookingsData;
		this.action_tag = action_tag;
		this.getDataType = getDataType;  //getDataType = 0 为首页加载，1为翻页加载数据
	
	}
	protected void onPreExecute() {
		activity.setSupportProgressBarIndeterminateVisibility(true);
		// User login info read through the application; only its VIN entry is sent.
		HashMap userinfo = application.getDecryUserLoginInfo();  //手机登录账号
		if (0 == getDataType)   //获取网络数据
		{
			// A fresh load re-enables pulling from both ends and detaches the end-of-list footer
			// that an earlier load may have attached.
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			mPullRefreshListView.getRefreshableView().removeFooterView(lvCareFixBookings_footer);
			mapParams.put("VIN", userinfo.get("VIN"));      //VIN码
			mapParams.put("BOOKING_TYPE", action_tag);            //预约类型 0 全部预约 1保养预约， 2维修预约
			mapParams.put("PAGE_SIZE", 10);      //10条为一页
			mapParams.put("CURRENT_PAGE", 1);      //当前页
		}
		else    //翻页加载数据
		{
			mapParams.put("VIN", userinfo.get("VIN"));      //VIN码
			mapParams.put("BOOKING_TYPE", action_tag);        //预约类型 0 全部预约 1保养预约， 2维修预约
			mapParams.put("PAGE_SIZE", 10);      //10条为一页
			mapParams.put("CURRENT_PAGE", 1);      //当前页
			// Apart from this key, page loads send the same fields as the first load, CURRENT_PAGE
			// 1 included. The next page is therefore identified only by the id of the last row
			// already shown.
			mapParams.put("LAST_ID", CareFixBookingInfoActivity.lastId);      //最后一条数据的ID
			
		}
		serviceConfigBean = new ServiceConfigBean("2001", "20010002");
		super.onPreExecute();
	}
	@Override
	protected HashMap doInBackground(Void... params) {
		try
		{
		DfnAppHttpClient hc = new DfnAppHttpClient(activity, application);
		// Uses verifySend, unlike the city task's openSend. On an exception resultData keeps its
		// initial empty map and gets return_type 3.
		resultData = hc.verifySend(mapParams, serviceConfigBean);
		}catch(Exception e)
		{
			e.printStackTrace();
			resultData.put("return_type", 3);
		}
		return resultData;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(HashMap result) {
		
		super.onPostExecute(result);
		try
		{
		activity.setSupportProgressBarIndeterminateVisibility(false);
		// The spinner and the pull-to-refresh indicator are both reset before any branch runs, so
		// a failure below does not leave the list stuck in its refreshing state.
		mPullRefreshListView.onRefreshComplete();
		
		int return_type = StringUtils.toInt(result.get("return_type"));
		if ( return_type == 0 )
		{
			activity.setContentView(R.layout.network_error_layout);
			TextView error_msg = (TextView)activity.findViewById(R.id.error_msg);
			error_msg.setText(R.string.network_error);
		}
		else if ( 3 == return_type)
		{
			// A first load has nothing worth keeping, so the whole screen becomes the error
			// layout. On a page load, the rows already shown stay and the error appears in the
			// footer. The mode is narrowed to pull-from-start so no more pages are requested from
			// the bottom.
			if ( 0 == getDataType )      //获取网络数据
			{
				activity.setContentView(R.layout.network_error_layout);
				TextView error_msg = (TextView)activity.findViewById(R.id.error_msg);
				error_msg.setText(R.string.network_returndata_error);
			}
			else   // 翻页数据       lvCareFixBookings_footer
			{
				TextView lvCareFixBookings_foot_more = (TextView)lvCareFixBookings_footer.findViewById(R.id.listview_foot_more);
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); 
				lvCareFixBookings_foot_more.setText(R.string.network_returndata_error);
				mPullRefreshListView.getRefreshableView().addFooterView(lvCareFixBookings_footer);
			}
		}
		else 
		{
			DataResult dataResult = (DataResult) result.get("return_data");
			if(!"0000".equalsIgnoreCase(dataResult.getErrorCode()))
			{
				
				Logger.e(TAG, "获取保养/维修预约信息失败："+dataResult.toString() );
				activity.setContentView(R.layout.network_error_layout);
				TextView error_msg = (TextView)activity.findViewById(R.id.error_msg);
				// action_tag 1 shows the care-booking error; any other value shows the
				// repair-booking error.
				if ( 1 == action_tag )
				{
					error_msg.setText(R.string.getcarebookinginfo_error);
				}
				else 
				{
					error_msg.setText(R.string.getfixbookinginfo_error);

				}
				
			}
			else 
			{
				if(!"\"\"".equals(dataResult.getResult()))
				{
					ObjectMapper mapper = JsonUtil.getJsonObjectMapper();
					lvCareFixBookingsData = mapper.readValue(dataResult.getResult(),ArrayList.class);
					Logger.i(TAG, "获取保养/预约预约信息成功："+dataResult.getResult() );
				
					if ( getDataType == 0 )  //获取网络数据
					{
						lvCareFixBookingsAdapter.loadData(lvCareFixBookingsData);
						// lastId becomes the REPAIR_BOOKING_ID of the last row. For example, rows
						// with ids 35, 34, 33 leave lastId at 33 for the next LAST_ID. If the
						// parsed array is empty, get(-1) throws and the catch below handles it.
						CareFixBookingInfoActivity.lastId = StringUtils.toInt(lvCareFixBookingsData.get( lvCareFixBookingsData.size() - 1).get("REPAIR_BOOKING_ID"));
					
					}
					else  //翻页数据
					{
						lvCareFixBookingsAdapter.addNewData(lvCareFixBookingsData);
						CareFixBookingInfoActivity.lastId = StringUtils.toInt(lvCareFixBookingsData.get( lvCareFixBookingsData.size() - 1).get("REPAIR_BOOKING_ID"));
					}
				}
				else 
				{
					// Empty result: a first load clears the list and shows the no-data footer,
					// while a page load keeps the shown rows and marks the end of the data. Either
					// way, pull-up is switched off and the footer is attached.
					TextView lvCareFixBookings_foot_more = (TextView)lvCareFixBookings_footer.findViewById(R.id.listview_foot_more);
					if ( 0 == getDataType )   //获取网络数据
					{
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); 
						lvCareFixBookings_foot_more.setText(R.string.getdata_empty);
						lvCareFixBookingsData.clear();
						if ( lvCareFixBookingsAdapter != null )
						{
							lvCareFixBookingsAdapter.loadData(lvCareFixBookingsData);
						}
					}
					else    //翻页
					{
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); 
						lvCareFixBookings_foot_more.setText(R.string.getalldata_end);
						
					}
					mPullRefreshListView.getRefreshableView().addFooterView(lvCareFixBookings_footer);
				
				}
			}
		}
		}catch(Exception e)
		{
			
			// Failures during parsing or binding, such as a null return_data or a null adapter,
			// follow the same first-load versus paging split as return_type 3.
			if ( 0 == getDataType )      //获取网络数据
			{
				activity.setContentView(R.layout.network_error_layout);
				TextView error_msg = (TextView)activity.findViewById(R.id.error_msg);
				error_msg.setText(R.string.network_returndata_error );
			}
			else   // 翻页数据       lvCareFixBookings_footer
			{
				TextView lvCareFixBookings_foot_more = (TextView)lvCareFixBookings_footer.findViewById(R.id.listview_foot_more);
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); 
				lvCareFixBookings_foot_more.setText(R.string.network_returndata_error);
				mPullRefreshListView.getRefreshableView().addFooterView(lvCareFixBookings_footer);
			}
		}
		
	}

}
