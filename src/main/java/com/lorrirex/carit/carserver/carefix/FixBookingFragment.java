/*
 * Collects a repair booking and submits it to the server. initViews fills name, plate, phone and
 * dealer from the decrypted login info and caps the problem text at 50 characters. Tapping the
 * booking time or the dealer opens DlrBookingTimeActivity or DlrIndexableActivity, and
 * onActivityResult writes their replies back into the form. Save checks the fields in a fixed
 * order, adds the booking fields to the login info map and sends it from an AsyncTask. On success
 * that task closes the host activity and opens the booking info screen.
 */
package com.lorrirex.carit.carserver.carefix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.net.DfnAppHttpClient;
import com.lorrirex.carit.carserver.type.ServiceConfigBean;
import com.lorrirex.carit.carserver.utils.StringUtils;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.common.data.DataResult;
import com.lorrirex.common.log.Logger;

import java.util.HashMap;

public class FixBookingFragment extends DfnBaseFragment implements View.OnClickListener 
{    
    /** log tag */
    private static final String TAG = "FixBookingFragment";
    
    private TextView customername;
    private TextView carno;
    private TextView connenttel;
    private TextView dlr_code_tv;
    private TextView dlr_shop;
    
    private TextView bookingtime;
    private EditText problemdes;
    
    private Button save_btn;

    /**
     * Fragments are re-created by the framework through a public no-argument constructor, so this
     * one must stay.
     */
    public FixBookingFragment() {
        
    }
    
    public FixBookingFragment(CarItApplication application, Activity activity, Context context) {
        super(application, activity, context);
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	// initViews looks up every widget on mView, so the layout is inflated into it here; the
    	// returned view comes from the base implementation.
    	mView = inflater.inflate(R.layout.fixbooking_activity, container, false);
    	
    	return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    protected void initViews() 
    {
    	customername = (TextView) mView.findViewById(R.id.customername);
    	carno= (TextView) mView.findViewById(R.id.carno);
    	connenttel = (TextView) mView.findViewById(R.id.connenttel);
    	dlr_code_tv = (TextView) mView.findViewById(R.id.dlr_code_tv);
    	dlr_shop = (TextView) mView.findViewById(R.id.dlr_shop);
    	
    	bookingtime=(TextView) mView.findViewById(R.id.bookingtime);
    	
    	problemdes=(EditText) mView.findViewById(R.id.et_remark_fixbooking);

    	
    	/*******控制问题描述栏只能输入50个字********************/
    	problemdes.addTextChangedListener(new TextWatcher() {
                   
            // Holds the latest text so afterTextChanged can check its length.
            private CharSequence temp; //拾取栏内容
            private int selectionStart;  //光标起始位置
            private int selectionEnd;    //光标结束位置
            
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
                temp = s;        
            }
                   
            public void beforeTextChanged(CharSequence s, int start, int count,int after) 
            {
            }
                   
            public void afterTextChanged(Editable s) 
            {
                if (temp.length() > 50) 
                {
                	 UIHelper.ToastMessage(mContext, R.string.problemdes_lengtherror);
         	    }
                    // Past 50 characters, the character just before the cursor is removed: with
                    // the cursor at 51 after typing, delete(50, 51) leaves 50 characters.
                    selectionStart = problemdes.getSelectionStart();
                    selectionEnd = problemdes.getSelectionEnd();
                    if (temp.length() > 50) 
                    {
                        s.delete(selectionStart - 1, selectionEnd);
                        int tempSelection = selectionEnd;
                        // Changing the text re-enters this watcher, but the nested call sees at
                        // most 50 characters and removes nothing.
                        problemdes.setText(s);
                        problemdes.setSelection(tempSelection);
                    }
            }
         });
    	
    	
    	// Each of these keys must be present, since toString is called on every value read from
    	// the map.
    	HashMap<String, Object> localuserinfo = application.getDecryUserLoginInfo();
    	 
    	if(localuserinfo!=null)
    	{
    		customername.setText(localuserinfo.get("CUST_NAME").toString());
    		carno.setText(localuserinfo.get("CAR_LICENSE_NO").toString());
    		connenttel.setText(localuserinfo.get("PHONE").toString());
    		
    		String sale_dlr_code=localuserinfo.get("SALE_DLR_CODE").toString();
    		String sale_dlr_name=localuserinfo.get("SALE_DLR_NAME").toString();
    		
    		String member_dlr_code=localuserinfo.get("MEMBER_DLR_CODE").toString();
    		String member_dlr_name=localuserinfo.get("MEMBER_DLR_NAME").toString();
    		
    		
    		// The member dealer wins whenever its name is set. The sale dealer is used only when
    		// the member name is empty and the sale name is not, and both views are blanked when
    		// both names are empty. For example, with an empty member name and a set sale name,
    		// the sale code and name are shown.
    		if(!StringUtils.isEmpty(sale_dlr_name)&&!StringUtils.isEmpty(member_dlr_name))          //两个都不为空
    		{
    			dlr_code_tv.setText(member_dlr_code);
       		    dlr_shop.setText(member_dlr_name);
    		}
    		else if(StringUtils.isEmpty(sale_dlr_name)&&!StringUtils.isEmpty(member_dlr_name))     //网点为空
    		{
    			dlr_code_tv.setText(member_dlr_code);
       		    dlr_shop.setText(member_dlr_name);
    		}
    		else if(!StringUtils.isEmpty(sale_dlr_name)&&StringUtils.isEmpty(member_dlr_name))      //车会为空
    		{
    			dlr_code_tv.setText(sale_dlr_code);
       		    dlr_shop.setText(sale_dlr_name);
    		}
    		else
    		{
    			dlr_code_tv.setText("");
    		    dlr_shop.setText("");
    		}
     		
    	}
    		
    	
    	save_btn = (Button) mView.findViewById(R.id.save_btn);
    }

    @Override
    protected void initEvents() 
    {
    	bookingtime.setOnClickListener(this);
    	dlr_shop.setOnClickListener(this);
    	save_btn.setOnClickListener(this);
    }
    
    @Override
    protected void init() 
    {
    }
    
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Both child screens are started with request code 0, so replies are told apart by result
		// code: 20 brings a time string from the booking time screen, and 21 brings a dealer map
		// from DlrIndexableActivity.
		if(data!=null)
		{
			String dlr_name;
			String dlr_code;
			switch (resultCode) 
		    {
				case 20:    //预约时间
					String booking_time=data.getExtras().getString("intentextra_nametag");
					bookingtime.setText(booking_time);
					break;
				case 21:    //经销商
					@SuppressWarnings("unchecked")
					HashMap<String,Object> item=(HashMap<String,Object>) data.getExtras().getSerializable("intentextra_nametag");
					dlr_name=item.get("DLR_SHORT_NAME").toString();
					dlr_code=item.get("DLR_CODE").toString();
					
					dlr_shop.setText(dlr_name);
					dlr_code_tv.setText(dlr_code);
               
					break;

				default:
					break;
		    }
			
		}		
	}
	
	@Override
    public void onClick(View v) 
    {
		switch (v.getId()) 
		{
			case R.id.save_btn:     //保存
				
				FTPCommonsNet.writeFile(mContext, "yy0304", null, null);
				
				// Checks run in a fixed order and stop at the first failure with its own toast:
				// name, plate present, plate format through checkCarNoLegalable, phone, dealer,
				// problem text, booking time.
				if(StringUtils.isEmpty(customername.getText().toString()))
					{
						UIHelper.ToastMessage(mContext, R.string.custnameemptyerror);
						return;
					}
				if(StringUtils.isEmpty(carno.getText().toString()))
				{
					UIHelper.ToastMessage(mContext, R.string.carnumemptyerror);
					return;
				}
				
				if(!StringUtils.checkCarNoLegalable(carno.getText().toString()))
				{
					UIHelper.ToastMessage(mContext, R.string.carnumillegalerror);
					return;
				}
				if(StringUtils.isEmpty(connenttel.getText().toString()))
				{
					UIHelper.ToastMessage(mContext, R.string.connecttel_emptyerror);
					return;
				}
				if(StringUtils.isEmpty(dlr_shop.getText().toString()))
				{
					UIHelper.ToastMessage(mContext, R.string.carebooking_dlr_emptyerror);
					return;
				}
				if(StringUtils.isEmpty(problemdes.getText().toString()))
				{
					UIHelper.ToastMessage(mContext, R.string.problemdesemptyerror);
					return;
				}
				if(StringUtils.isEmpty(bookingtime.getText().toString()))
				{
					UIHelper.ToastMessage(mContext, R.string.bookingtimeemptyerror);
					return;
				}
				
				// The request body is the login info map itself with the booking fields added, so
				// it also carries every other entry that map holds.
				final HashMap<String, Object> send_params=application.getDecryUserLoginInfo();
		    	
				// DLR_CODE comes from the code view, which holds either the prefilled dealer or
				// the one picked in DlrIndexableActivity.
				send_params.put("DLR_CODE", dlr_code_tv.getText().toString());
				send_params.put("CAR_NO", carno.getText().toString());
				send_params.put("FAULT_DESC", problemdes.getText().toString());
				// Booking type 2 matches the type passed to the booking time screen under
				// intentextra_nametag2.
				send_params.put("BOOKING_TYPE", 2);
				send_params.put("RESERVE_MAN", customername.getText().toString());
				send_params.put("RESERVE_TEL", connenttel.getText().toString());
				send_params.put("PRE_COME_DATE", bookingtime.getText().toString());
				
				AsyncTask<Void, Void, HashMap> asyncTask = new AsyncTask<Void, Void, HashMap>() {
		            
		            @Override
		            protected void onPreExecute() {
		                super.onPreExecute();
		                showLoadingDialog(R.string.submitting);
		            }
		            
		            @Override
		            protected HashMap doInBackground(Void... params) {
		                HashMap result = new HashMap();
		                try {
		                    DfnAppHttpClient hc = new DfnAppHttpClient(mContext, application);
		                    ServiceConfigBean serviceConfigBean =new ServiceConfigBean("2001", "20010027");
		                    result = hc.verifySend(send_params, serviceConfigBean);
		                } catch (Exception e) {
		                    e.printStackTrace();
		                    // Any exception becomes return_type 3, which onPostExecute reports as
		                    // server busy.
		                    result.put("return_type", 3);
		                }
		                return result;
		            }
		             
		            @Override
		            protected void onPostExecute(HashMap result) {
		                super.onPostExecute(result);

		                // 进度条
		                if (mLoadingDialog.isShowing()) {
		                    dismissLoadingDialog();

		                    // return_type 0 means no network and 3 means a failed request; any
		                    // other value falls through to read return_data as a DataResult.
		                    int return_type = StringUtils.toInt(result.get("return_type"));
		                    if (return_type == 0) {
		                        UIHelper.ToastMessage(mContext, "请打开网络连接后重试！");
		                        return;
		                    }else if (3 == return_type) {
		                        UIHelper.ToastMessage(mContext, "服务器忙，请稍后再试！");
		                        return;
		                    }
		                    Object result_obj = result.get("return_data");

		                    DataResult entity = (DataResult) result_obj;
		                    String msg = "";
		                    // Success needs both error code 0000 and business code 20010000. Any
		                    // other result logs the entity and toasts a failure, and a business
		                    // failure also adds the server's business message.
		                    if (!"0000".equalsIgnoreCase(entity.getErrorCode())) {
		                        msg = "申请预约失败";
		                        Logger.e(TAG, "申请预约失败：" + entity.toString());
		                    } 
		                    else {
		                        if ("20010000".equalsIgnoreCase(entity.getBusinessErrorCode())) {
		                            Logger.d(TAG, "申请预约成功：" + entity.getResult());
		                            msg = "申请预约成功";
		                            
		                            // On success the host activity is closed and the booking info
		                            // screen opened before the toast is shown.
		                            mActivity.finish();
		                			UIHelper.showCareFixBookingInfoActivity(mContext);
		                        } else {
		                            Logger.e(TAG, "申请预约失败：" + entity.toString());
		                            msg = "申请预约失败：" + entity.getBusinessErrorMessage();
		                            
		                        }
		                    }

		                    UIHelper.ToastMessage(mContext, msg);

		                }

		            }
		        };
		        // The task is handed to the base fragment's putAsyncTask rather than executed
		        // here.
		        putAsyncTask(asyncTask);
				break;
				
			case R.id.dlr_shop:

				Intent dlrIntent = new Intent();
				dlrIntent.setClass(mContext,DlrIndexableActivity.class);
				
				// Started from the fragment, so the reply with result code 21 arrives in this
				// fragment's onActivityResult.
				startActivityForResult(dlrIntent,0);
				mActivity.overridePendingTransition(R.anim.swip_in, R.anim.swip_stay);		//设置Activity入场动画
				
				break;
	
			case R.id.bookingtime:
				Intent intent = new Intent();
				
				// The booking time screen gets the current dealer code, which is empty if no
				// dealer has been set yet.
				intent.putExtra("intentextra_nametag", dlr_code_tv.getText().toString());  //把经销商代码传递到预约时间界面
				intent.putExtra("intentextra_nametag2", 2);  //预约类型
				intent.setClass(mContext, DlrBookingTimeActivity.class);
				
				startActivityForResult(intent, 0);
				mActivity.overridePendingTransition(R.anim.swip_in, R.anim.swip_stay);		//设置Activity入场动画
				break;
			default:
				break;
		}
    }
	
}
