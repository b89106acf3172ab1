/*
 * Loads the workspace time slots of one dealer for a chosen arrival date and shows them in a
 * GridView. onPreExecute first binds an adapter over the still-empty workspace_infos list, so grid
 * contents from an earlier load disappear while the request runs. It then puts DLR_CODE and
 * PRE_COME_DATE into the request. onPostExecute either swaps the activity to an error layout or
 * rebinds the grid with a new adapter over the parsed rows.
 */
package com.lorrirex.carit.carserver.carefix;

import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.GridView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.agent.DfnSherlockActivity;
import com.lorrirex.carit.carserver.net.DfnAppHttpClient;
import com.lorrirex.carit.carserver.type.ServiceConfigBean;
import com.lorrirex.carit.carserver.utils.StringUtils;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.common.data.DataResult;
import com.lorrirex.common.data.JsonUtil;
import com.lorrirex.common.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class GetDlrBookingTimeTask extends AsyncTask<Void, Void, HashMap> 
{
	
	private static final String TAG = "GetDlrBookingTimeTask";
	
	/**
	 * Screen metrics read in onPreExecute and passed to each WorkSpaceGridAdapter this task
	 * creates.
	 */
	DisplayMetrics   localDisplayMetrics;
	HashMap resultData = new HashMap();
	HashMap<String, Object> mapParams = new HashMap<String, Object>();
	ServiceConfigBean serviceConfigBean = null;
	/**
	 * Slot rows shown in the grid; this stays the empty initial list unless a non-empty reply is
	 * parsed into it.
	 */
	ArrayList<HashMap<String, String>> workspace_infos = new ArrayList<HashMap<String,String>>();
	private DfnSherlockActivity activity;
	private CarItApplication application;
	private String dlr_code;
	private String  pre_come_date; 
	private GridView workspace_grid;
	
	public GetDlrBookingTimeTask(DfnSherlockActivity activity,
			CarItApplication application, String dlr_code,
			String pre_come_date,GridView workspace_grid) {
		super();
		this.activity = activity;
		this.application = application;
		this.dlr_code = dlr_code;
		this.pre_come_date = pre_come_date;
		this.workspace_grid = workspace_grid;
	}
	
	protected void onPreExecute()
	{
		localDisplayMetrics = activity.getResources().getDisplayMetrics();  //获取手机屏幕密度
		WorkSpaceGridAdapter adapter = new WorkSpaceGridAdapter(activity,localDisplayMetrics,workspace_infos);
		workspace_grid.setAdapter(adapter);
		
		activity.setSupportProgressBarIndeterminateVisibility(true);
		mapParams.put("DLR_CODE", dlr_code);  //门店代码
		mapParams.put("PRE_COME_DATE", pre_come_date);      //预计进店日期
		serviceConfigBean = new ServiceConfigBean("2001", "20010005");
		super.onPreExecute();
	}
	
	@Override
	protected HashMap doInBackground(Void... params) {
		try
		{
		DfnAppHttpClient hc = new DfnAppHttpClient(activity, application);
		// On an exception resultData is still its initial empty map, and the catch marks it with
		// return_type 3 so onPostExecute shows the bad-data error.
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
		int return_type = StringUtils.toInt(result.get("return_type"));
		if ( return_type == 0 )
		{
			activity.setContentView(R.layout.network_error_layout);
			TextView error_msg = (TextView)activity.findViewById(R.id.error_msg);
			error_msg.setText(R.string.network_error);
		}
		else if ( 3 == return_type)
		{
			
			 activity.setContentView(R.layout.network_error_layout);
			 TextView error_msg = (TextView)activity.findViewById(R.id.error_msg);
			 error_msg.setText(R.string.network_returndata_error);
			
		}
		else 
		{
			DataResult dataResult = (DataResult) result.get("return_data");
			// Only the error code "0000", compared case-insensitively, counts as success. Any
			// other code logs the reply and shows the workspace error screen.
			if(!"0000".equalsIgnoreCase(dataResult.getErrorCode()))
			{
				
				Logger.e(TAG, "获取消息失败："+dataResult.toString() );
				activity.setContentView(R.layout.network_error_layout);
				TextView error_msg = (TextView)activity.findViewById(R.id.error_msg);
				error_msg.setText(R.string.getworkspace_error);
				
			}
			else 
			{
				if(!"\"\"".equals(dataResult.getResult()))
				{
					ObjectMapper mapper = JsonUtil.getJsonObjectMapper();
					workspace_infos = mapper.readValue(dataResult.getResult(),ArrayList.class);
					WorkSpaceGridAdapter adapter = new WorkSpaceGridAdapter(activity,localDisplayMetrics,workspace_infos);
					workspace_grid.setAdapter(adapter);
				}
				else 
				{
					  // An empty result does not trigger an error screen. Instead the server's
					  // business message is toasted and the grid is rebound to the still-empty
					  // list.
					  String msg = dataResult.getBusinessErrorMessage();
				      UIHelper.ToastMessage(activity,msg);
					  WorkSpaceGridAdapter adapter = new WorkSpaceGridAdapter(activity,localDisplayMetrics,workspace_infos);
					  workspace_grid.setAdapter(adapter);
				
					
				
				} 
			}
		}
		}
		catch(Exception e)
		{
			// Exceptions, such as a null return_data or malformed JSON, are logged and end in the
			// bad-data error screen.
			Logger.e(TAG, e.toString() );
			activity.setContentView(R.layout.network_error_layout);
			TextView error_msg = (TextView)activity.findViewById(R.id.error_msg);
			error_msg.setText(R.string.network_returndata_error );
		}
		
	}
	
	
	
	

}
