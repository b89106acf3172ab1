/*
 * Loads one page of agency booking records from the service on a background thread and writes the
 * outcome into a pull-to-refresh list owned by the calling activity. onPreExecute shows the busy
 * indicators and builds the request map, doInBackground sends it through DfnAppHttpClient, and
 * onPostExecute picks an error screen, a footer message or new rows from the result's return_type
 * and error code. State is shared with the activity through the passed list, adapter and footer
 * view, and through the static AgencyBookingInfoActivity.lastId, which each successful page
 * updates and the next paging run sends back.
 */
package com.lorrirex.carit.carserver.agent;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.net.DfnAppHttpClient;
import com.lorrirex.carit.carserver.type.ServiceConfigBean;
import com.lorrirex.carit.carserver.utils.StringUtils;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.common.data.DataResult;
import com.lorrirex.common.data.JsonUtil;
import com.lorrirex.common.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class GetAgencyBookingInfoTask extends AsyncTask<Void, Void, HashMap>
{
	private static final String TAG = "GetNotificationTask";
	private DfnSherlockActivity activity;
    private CarItApplication application;
    private PullToRefreshListView mPullRefreshListView;
    private View lvAgencybookings_footer;
    private ListViewAgencyBookingInfoAdapter lvAgencybookingsAdapter;
    private ArrayList<HashMap<String, Object>> lvAgencybookingsData;
    /**
     * 0 starts paging over from the first page; any other value requests the rows after
     * AgencyBookingInfoActivity.lastId and appends them.
     */
    private int getDataType;

    //要传递的参数
    HashMap resultData = new HashMap();
    /**
     * Filled in onPreExecute on the UI thread and read by doInBackground; AsyncTask runs these in
     * that order, so the map is complete before the request is sent.
     */
    HashMap<String, Object> mapParams = new HashMap<String, Object>();
    ServiceConfigBean serviceConfigBean = null;
    
    /**
     * 
     * @param getDataType 获取分页数据类型【0-初始化分页，1-下滑分页】
     */
    public GetAgencyBookingInfoTask(DfnSherlockActivity activity,CarItApplication application, PullToRefreshListView mPullRefreshListView,View lvAgencybookings_footer,ListViewAgencyBookingInfoAdapter lvAgencybookingsAdapter,ArrayList<HashMap<String, Object>> lvAgencybookingsData,int getDataType){
    	this.activity=activity;
        this.application = application;
        this.mPullRefreshListView = mPullRefreshListView;
        this.lvAgencybookings_footer = lvAgencybookings_footer;
        this.lvAgencybookingsAdapter = lvAgencybookingsAdapter;
        this.lvAgencybookingsData = lvAgencybookingsData;
        this.getDataType=getDataType;
    }
	
    @Override
    protected void onPreExecute()
    {
    	try{
    			//设置标题栏旋转
    			activity.setSupportProgressBarIndeterminateVisibility(true);
    	        //设置PullToRefreshListView显示刷新
    			mPullRefreshListView.setRefreshing(true);
    	        
    	        // Decrypted login info; its IC_CARD_NO value is what identifies the user in both
    	        // request variants below.
    	        HashMap userinfo=application.getDecryUserLoginInfo();
    	        //初始化分页
    	        if(getDataType==0){
    	        	// A fresh load re-enables pulling from both ends and takes the footer off;
    	        	// later branches add it back with an end-of-data or error message.
    	        	mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    	        	mPullRefreshListView.getRefreshableView().removeFooterView(lvAgencybookings_footer);
    	        	
    	        	//设置参数
                    mapParams.put("IC_CARD_NO", userinfo.get("IC_CARD_NO"));
                    mapParams.put("PAGE_SIZE", 10);
                    mapParams.put("CURRENT_PAGE", 1);

                //下滑分页
                }else{
                	//设置参数
    	            mapParams.put("IC_CARD_NO", userinfo.get("IC_CARD_NO"));
    	            mapParams.put("PAGE_SIZE", 10);
    	            mapParams.put("CURRENT_PAGE", 1);
    	            // LAST_ID is the REPAIR_BOOKING_ID of the last row shown, set at the end of
    	            // onPostExecute, so the service can continue after it.
    	            mapParams.put("LAST_ID",AgencyBookingInfoActivity.lastId);
                }
    	        
    	        //设置请求参数
    	        serviceConfigBean = new ServiceConfigBean("2001", "20010023");
    			
    	        super.onPreExecute();
    	}catch(Exception e){
    			// A failure while preparing only shows a toast; the task still goes on to
    			// doInBackground with whatever parameters were set before it.
    			e.printStackTrace();
    			UIHelper.ToastMessage(activity.getApplicationContext(), R.string.info_outof_data);
    	}
    }

    @Override
    protected HashMap doInBackground(Void... params)
    {
        try
        {
        	Log.e(TAG, mapParams.toString()+"doInBackground");
        	//利用ＤＦＮ访问工具访问服务
            DfnAppHttpClient hc = new DfnAppHttpClient(activity, application);
            // onPostExecute reads return_type from this map and, for values other than 0 and 3, a
            // DataResult under return_data.
            resultData = hc.verifySend(mapParams, serviceConfigBean);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	// Type 3 is handled in onPostExecute the same way as mismatched data. If verifySend
        	// threw, resultData is still the map created with the task.
        	resultData.put("return_type", 3);
        }

        return resultData;
    }

    @Override
    protected void onPostExecute(HashMap result) {
        super.onPostExecute(result);

        // The indicators are stopped first so they clear on every later path, including the catch
        // below.
        try {
            //去除标题栏滚动动画
            activity.setSupportProgressBarIndeterminateVisibility(false);
            //去除listview刷新状态
            mPullRefreshListView.onRefreshComplete();

            // 检测返回类型，弹出错误信息
            int return_type = StringUtils.toInt(result.get("return_type"));
            // Type 0 replaces the whole activity layout with the network error screen, so the list
            // leaves the screen.
            if (return_type == 0)
            {
                activity.setContentView(R.layout.network_error_layout);
                TextView error_msg = (TextView) activity.findViewById(R.id.error_msg);
                error_msg.setText(R.string.network_error);
            }
            else if (3 == return_type)
            {
            	// For a fresh load the error replaces the screen; while paging, the rows already
            	// shown stay and the footer carries the error instead, with pull-from-end turned
            	// off.
            	if(getDataType==0){
	                //网络数据数据不匹配，显示异常信息
	                activity.setContentView(R.layout.network_error_layout);
	                TextView error_msg = (TextView) activity.findViewById(R.id.error_msg);
	                error_msg.setText(R.string.network_returndata_error);
            	//下滑分页
                }else{
                	TextView lvAgencybookings_foot_more = (TextView)lvAgencybookings_footer.findViewById(R.id.listview_foot_more);
                    //设置PullToRefreshListView模式
                	mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                	lvAgencybookings_foot_more.setText(R.string.network_returndata_error);
                	mPullRefreshListView.getRefreshableView().addFooterView(lvAgencybookings_footer);
                }
            }
            else
            {
                //获取返回数据
            	DataResult dataResult = (DataResult) result.get("return_data");
                // 验证成功
                if ("0000".equalsIgnoreCase(dataResult.getErrorCode()))
                {
                    //服务报文无结果
                    if ("\"\"".equals(dataResult.getResult()))
                    {
                        // The service answered with a quoted empty string, meaning no rows. Both
                        // branches leave only pull-from-start, so no further page is requested.
                        TextView lvAgencybookings_foot_more = (TextView) lvAgencybookings_footer.findViewById(R.id.listview_foot_more);
                        //初始化分页
                        if(getDataType==0){
                            //设置PullToRefreshListView模式
                        	mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        	//设置上拉刷新文本
                            lvAgencybookings_foot_more.setText(R.string.getdata_empty);
                            //清空缓存数据
                            lvAgencybookingsData.clear();
                            //清空页面数据
                            if (lvAgencybookingsAdapter != null) {
                            	// Clearing first and then loading that list leaves the adapter
                            	// with no rows for a fresh load that found nothing.
                            	lvAgencybookingsAdapter.loadData(lvAgencybookingsData);
                            }
                        //下滑分页
                        }else{
                            //设置PullToRefreshListView模式
                        	mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            //设置上拉刷新文本
                            lvAgencybookings_foot_more.setText(R.string.getalldata_end);
                        }
                        // 显示到ListView中
                        mPullRefreshListView.getRefreshableView().addFooterView(lvAgencybookings_footer);
                        
                    }
                    else
                    {
                        // 解析获得的值
                        ObjectMapper mapper = JsonUtil.getJsonObjectMapper();
                        // The JSON array is read into a new list of maps, and the field now points
                        // to it instead of the list passed in.
                        lvAgencybookingsData = mapper.readValue(dataResult.getResult(), ArrayList.class);
                        Logger.i(TAG, "获取代办预约信息成功：" + dataResult.getResult());
                        //初始化分页
    	                if(getDataType==0){
    	                    // 更新数据到ListView中
    	                	lvAgencybookingsAdapter.loadData(lvAgencybookingsData);
    	                //下滑分页
                        }else{
                        	// Paging appends to the rows already shown rather than replacing them.
                        	lvAgencybookingsAdapter.addNewData(lvAgencybookingsData);
                        }
                        // Keeps the last row's REPAIR_BOOKING_ID as the paging cursor: for rows
                        // with IDs 41, 40, 39 the next request sends LAST_ID 39. An empty array
                        // makes get(-1) throw, which the catch handles like a mismatch.
                        HashMap<String, Object> map = lvAgencybookingsData.get(lvAgencybookingsData.size() - 1);
                        AgencyBookingInfoActivity.lastId = StringUtils.toInt(map.get("REPAIR_BOOKING_ID"));
                    }
                }
                else{
                    // Any code other than 0000 replaces the screen, whichever paging type is
                    // running.
                    Logger.e(TAG, "获取代办预约信息失败：" + dataResult.toString());
                    activity.setContentView(R.layout.network_error_layout);
	                TextView error_msg = (TextView) activity.findViewById(R.id.error_msg);
	                error_msg.setText(R.string.getagencybookinginfo_error);
                }
            }
        }catch (Exception e) {
        	// Parse or cast failures and a missing return_data end here and are handled the same
        	// way as return_type 3.
        	if(getDataType==0){
                //网络数据数据不匹配，显示异常信息
                activity.setContentView(R.layout.network_error_layout);
                TextView error_msg = (TextView) activity.findViewById(R.id.error_msg);
                error_msg.setText(R.string.network_returndata_error);
            	//下滑分页
            }else{
            	TextView lvAgencybookings_foot_more = (TextView)lvAgencybookings_footer.findViewById(R.id.listview_foot_more);
                //设置PullToRefreshListView模式
            	mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            	lvAgencybookings_foot_more.setText(R.string.network_returndata_error);
            	mPullRefreshListView.getRefreshableView().addFooterView(lvAgencybookings_footer);
            }
        }
    }
}
