/*
 * Shows a maintenance-booking form that is prefilled from the decrypted login info, lets the user
 * pick a dealer and a booking time in separate activities, and submits the booking on a background
 * task. initViews binds the widgets from mView and fills in name, plate, phone and dealer, and
 * initEvents routes clicks to onClick. Both pickers are started with request code 0, and their
 * answers come back through onActivityResult, keyed by result code, into the dealer and time
 * fields that the save checks read later. Saving validates the fields in a fixed order, builds the
 * request map and shows a toast for each outcome.
 */
package com.lorrirex.carit.carserver.carefix;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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

@SuppressLint("ValidFragment")
public class CareBookingFragment extends DfnBaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	/** 日志输出标志 **/
	private static final String TAG = CareBookingFragment.class.getSimpleName();
	
	/*------------ENUM ------------------*/
	private final static int ENUM_comTime = 20;
	/**
	 * Result codes 20 and 21 tell the booking-time answer apart from the dealer answer in
	 * onActivityResult, because both pickers use request code 0.
	 */
	private final static int ENUM_dlr = 21;
	
	/**
	 * Position 0 is the placeholder that counts as no choice. Positions 1 to 5 map to package
	 * codes A to E in the price view.
	 */
	private Spinner caremileage_spinner;
	
	private TextView customername;
	private TextView carno;
	private TextView connenttel;
	private EditText etRemark;
	/**
	 * dlr_code_tv holds the dealer code that is sent as DLR_CODE and handed to the time picker.
	 * searchdlr shows the dealer name and is the field the emptiness checks read.
	 */
	private TextView dlr_code_tv;
	/**
	 * Filled only by the time picker's result. While it is empty, saving is refused.
	 */
	private TextView bookingtime;
	
	private Button save_btn;
	private Button view_price;
	
	private TextView searchdlr;
	
	/**
	 * Android recreates fragments through a no-argument constructor. This one passes nothing to
	 * the base class.
	 */
	public CareBookingFragment() {}
	
	/**
	 * The application, activity and context go to DfnBaseFragment, and this class later reads them
	 * back as application, mActivity and mContext.
	 */
	public CareBookingFragment(CarItApplication application, Activity mActivity, Context mContext) {
		super(application, mActivity, mContext);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The layout must be in mView before initViews runs, because every widget lookup there
		// goes through mView. The view returned is whatever the base class's onCreateView gives
		// back.
		mView = inflater.inflate(R.layout.carebooking_activity, container, false);
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	

	@Override
	protected void initViews() {
		customername = (TextView) mView.findViewById(R.id.customername);
		carno = (TextView) mView.findViewById(R.id.carno);
		connenttel = (TextView) mView.findViewById(R.id.connenttel);
		etRemark = (EditText) mView.findViewById(R.id.et_remark);
		// Caps the remark at 50 characters by undoing the edit that pushed it over.
		etRemark.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the full text after each edit so afterTextChanged can measure it.
				temp=s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(temp.length()>50){
					UIHelper.ToastMessage(mContext, "备注不能超过50个字！");
				}
				selectionStart=etRemark.getSelectionStart();
				selectionEnd=etRemark.getSelectionEnd();
				if(temp.length()>50){
					// Removes the selected range plus the character just before the cursor. For
					// example, typing a 51st character at the end gives a selection of 51,51, so
					// delete(50, 51) drops that character and leaves 50.
					s.delete(selectionStart-1, selectionEnd);
					int tempSelection=selectionEnd;
					etRemark.setText(s);
					etRemark.setSelection(tempSelection);
				}
			}
		});
		
		dlr_code_tv = (TextView) mView.findViewById(R.id.dlr_code_tv);
		
		caremileage_spinner = (Spinner) mView.findViewById(R.id.caremileage);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				mContext, R.array.caremileage_array,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		caremileage_spinner.setAdapter(adapter);
		
		bookingtime=(TextView) mView.findViewById(R.id.tv_bookingtime);
		view_price=(Button) mView.findViewById(R.id.view_price);
		
		searchdlr = (TextView) mView.findViewById(R.id.care_dlr);
		
		// Prefills name, plate and phone from the login info map. If that map is null, the fields
		// stay empty and saving stops at its first check.
		HashMap<String, Object> localuserinfo = application.getDecryUserLoginInfo();
		if (localuserinfo != null) {
			// 服务器返回的客户名字
			customername.setText(localuserinfo.get("CUST_NAME").toString());
			carno.setText(localuserinfo.get("CAR_LICENSE_NO").toString());
			connenttel.setText(localuserinfo.get("PHONE").toString());
			// 获取返回的经销商代码与名字
			String sale_dlr_code = localuserinfo.get("SALE_DLR_CODE").toString();
			String sale_dlr_name = localuserinfo.get("SALE_DLR_NAME").toString();
			String member_dlr_code = localuserinfo.get("MEMBER_DLR_CODE").toString();
			String member_dlr_name = localuserinfo.get("MEMBER_DLR_NAME").toString();
			
			// The member dealer wins whenever its name is non-empty, and the sale dealer is used
			// only when it alone has a name. Example: an empty sale name with member name "M"
			// shows M's code and name. If both names are empty, both fields are cleared.
			if (!StringUtils.isEmpty(sale_dlr_name) && !StringUtils.isEmpty(member_dlr_name)) {
				dlr_code_tv.setText(member_dlr_code);
				searchdlr.setText(member_dlr_name);
			} else if (StringUtils.isEmpty(sale_dlr_name) && !StringUtils.isEmpty(member_dlr_name)) {
				dlr_code_tv.setText(member_dlr_code);
				searchdlr.setText(member_dlr_name);
			} else if (!StringUtils.isEmpty(sale_dlr_name) && StringUtils.isEmpty(member_dlr_name)) {
				dlr_code_tv.setText(sale_dlr_code);
				searchdlr.setText(sale_dlr_name);
			} else {
				dlr_code_tv.setText("");
				searchdlr.setText("");
			}

		}
		
		//init按钮
		save_btn = (Button) findViewById(R.id.save_btn);
	}

	@Override
	protected void initEvents() {
		bookingtime.setOnClickListener(this);
		// The selection callbacks are empty, and the spinner is read only when save or price is
		// tapped.
		caremileage_spinner.setOnItemSelectedListener(this);
		
		view_price.setOnClickListener(this);
		searchdlr.setOnClickListener(this);
		save_btn.setOnClickListener(this);
	}

	@Override
	protected void init() {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{	
		// When a picker returns no Intent, the fields keep their current values.
		if (null==data){

		} else {
		// Switches on resultCode rather than requestCode. A time answer arrives with code 20 and
		// its string extra, and a dealer answer arrives with code 21 and a serialized map.
		switch (resultCode) {
		case ENUM_comTime:
			String booking_time = data.getExtras().getString("intentextra_nametag");
			bookingtime.setText(booking_time);
			break;
		case ENUM_dlr:// 查找经销商
			// The dealer row supplies DLR_SHORT_NAME for display and DLR_CODE for the hidden code
			// field, so the two stay in step.
			HashMap item = (HashMap) data.getExtras().getSerializable("intentextra_nametag");
			String dlr_name = item.get("DLR_SHORT_NAME").toString();
			String dlr_code = item.get("DLR_CODE").toString();
			searchdlr.setText(dlr_name);
			dlr_code_tv.setText(dlr_code);
			break;
		default:
			break;
		}}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn:
			// Runs before any validation, so it happens even when the form is rejected.
			FTPCommonsNet.writeFile(mContext, "yy0304", null, null);
			// Checks run in order: name, plate presence, plate format, phone, dealer, time,
			// mileage. The first failure shows its toast and returns without sending.
			if (StringUtils.isEmpty(customername.getText().toString())) {
				UIHelper.ToastMessage(mContext, R.string.custnameemptyerror);
				return;
			}
			if (StringUtils.isEmpty(carno.getText().toString())) {
				UIHelper.ToastMessage(mContext, R.string.carnumemptyerror);
				return;
			}
			
			// 验证车牌
			if(!StringUtils.checkCarNoLegalable(carno.getText().toString())){
				UIHelper.ToastMessage(mContext, R.string.carnumillegalerror);
				return;
			}

			if (StringUtils.isEmpty(connenttel.getText().toString())) {
				UIHelper.ToastMessage(mContext,R.string.connecttel_emptyerror);
				return;
			}
			if (StringUtils.isEmpty(searchdlr.getText().toString())) {
				UIHelper.ToastMessage(mContext,R.string.carebooking_dlr_emptyerror);
				return;
			}

			
			if (StringUtils.isEmpty(bookingtime.getText().toString())) {
				UIHelper.ToastMessage(mContext, R.string.bookingtimeemptyerror);
				return;
			}
			// Index 0 is the placeholder entry of caremileage_array.
			if (caremileage_spinner.getSelectedItemPosition() == 0) {
				UIHelper.ToastMessage(mContext, R.string.caremileageemptyerror);
				return;
			}

			// Starts from the login info map and adds the booking fields on top of it.
			HashMap<String, Object> send_params = application.getDecryUserLoginInfo();

			send_params.put("DLR_CODE", dlr_code_tv.getText().toString());

			send_params.put("CAR_NO", carno.getText().toString());
			// Joins the chosen mileage text and the remark with a comma. Mileage "X" and remark
			// "abc" give "X,abc", and an empty remark gives "X,".
			send_params.put("FAULT_DESC", new StringBuilder(caremileage_spinner.getSelectedItem().toString()).append(",").append(etRemark.getText().toString()).toString());
			send_params.put("BOOKING_TYPE", 1);

			send_params.put("RESERVE_MAN", customername.getText().toString());
			send_params.put("RESERVE_TEL", connenttel.getText().toString());
			send_params.put("PRE_COME_DATE", bookingtime.getText().toString());

			// The task is handed to the base class's putAsyncTask. The dialog is shown before the
			// request and dismissed after it.
			this.putAsyncTask(new AsyncTask<Void, Void, HashMap>(){
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog(R.string.submitting);
		}
		
		@Override
		protected HashMap doInBackground(Void... params) {
			HashMap result = new HashMap();
			try {
				DfnAppHttpClient hc = new DfnAppHttpClient(mContext,application);
				ServiceConfigBean serviceConfigBean = new ServiceConfigBean("2001", "20010027");
				// If the call throws, the result map carries return_type 3, which the UI reports
				// as a busy server.
				result = hc.verifySend(send_params,serviceConfigBean);
			} catch (Exception e) {
				e.printStackTrace();
				//返回服务器数据失败
				result.put("return_type", 3);
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(HashMap result) {
			super.onPostExecute(result);
			// If the loading dialog is no longer showing, the result is dropped with no toast and
			// no navigation.
			if(!mLoadingDialog.isShowing()){
				return;
			}
			dismissLoadingDialog();
			
		// return_type 0 means no network, 3 means a server failure, and any other value means
		// return_data holds a DataResult.
		int return_type = StringUtils.toInt(result.get("return_type"));
		if (return_type == 0){ //网络未连接
			UIHelper.ToastMessage(mContext, "请打开网络连接后重试！");
		} else if(3 == return_type){//返回服务器错误
			UIHelper.ToastMessage(mContext, "服务器忙，请稍后再试！");
		} else {//正常返回数据
			
			String msg = null;
			DataResult dataResult = (DataResult)result.get("return_data");
			
			// There are two levels of codes. An error code other than "0000" is a communication
			// failure, and only business code "20010000" counts as a successful booking. Any other
			// business code shows the server's business message.
			if(!"0000".equalsIgnoreCase(dataResult.getErrorCode())){//错误，0000 表示可以正常通讯，其他为错误信息
				Logger.e(TAG,"申请预约失败："+dataResult.toString());
				msg = "申请预约失败";
			} else if("20010000".equalsIgnoreCase(dataResult.getBusinessErrorCode())){//业务处理成功
				Logger.d(TAG,"申请预约成功："+dataResult.getResult());
				//申请预约成功
				msg = "申请预约成功";
				// Finishes the host activity, then opens the booking-info screen.
				mActivity.finish();
				UIHelper.showCareFixBookingInfoActivity(mContext);
			} else {//业务错误
				Logger.e(TAG,"申请预约失败："+dataResult.toString());
				msg = "申请预约失败："+dataResult.getBusinessErrorMessage();
			}
			
			UIHelper.ToastMessage(mContext,msg);
		}
		
		}
			});
			break;
		case R.id.care_dlr: {
			Intent intent_1 = new Intent();
			intent_1.setClass(mContext, DlrIndexableActivity.class);
			// The chosen dealer comes back with result code 21 and is handled in onActivityResult.
			startActivityForResult(intent_1, 0);
			mActivity.overridePendingTransition(R.anim.swip_in, R.anim.swip_stay);

			break;
		}
		case R.id.tv_bookingtime:
			Intent intent=new Intent();
			// Passes the current dealer code, which is empty if no dealer is picked yet, and the
			// flag 1 to the time picker. The picked time returns with result code 20.
			intent.putExtra("intentextra_nametag", dlr_code_tv.getText().toString());
			intent.putExtra("intentextra_nametag2", 1);
			intent.setClass(mContext, DlrBookingTimeActivity.class);
			startActivityForResult(intent, 0);
			mActivity.overridePendingTransition(R.anim.swip_in, R.anim.swip_stay);
			break;
		case R.id.view_price: {
			if (StringUtils.isEmpty(searchdlr.getText().toString())) {
				UIHelper.ToastMessage(mContext,R.string.carebooking_dlr_emptyerror);
				return;
			}
			// For an ArrayAdapter the item id equals the position, so this is the same placeholder
			// check the save path uses.
			if (caremileage_spinner.getSelectedItemId() == 0) {
				UIHelper.ToastMessage(mContext, R.string.caremileageemptyerror);
				return;
			}
			String COMB_TYPE = "";
			// Positions 1 to 5 become A to E. Any other position leaves COMB_TYPE as "".
			switch (caremileage_spinner.getSelectedItemPosition()) {
			case 1:
				COMB_TYPE = "A";
				break;
			case 2:
				COMB_TYPE = "B";
				break;
			case 3:
				COMB_TYPE = "C";
				break;
			case 4:
				COMB_TYPE = "D";
				break;
			case 5:
				COMB_TYPE = "E";
				break;
			default:
				break;
			}
			Intent intent_1 = new Intent();
			intent_1.putExtra("intentextra_nametag", COMB_TYPE);
			// The package code is passed as an extra to the price screen.
			UIHelper.showMileagePriceActivity(mContext,intent_1);
			
			
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Selection changes have no effect; the spinner is read only at click time.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
}
