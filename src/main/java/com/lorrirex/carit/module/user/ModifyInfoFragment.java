/*
 * Shows a form for editing the stored phone number, email and VIN, and for picking and cropping an
 * avatar image. onCreateView inflates the layout and runs initView, which finds the views, fills
 * the fields from SharePreferenceUtils, and wires the click, text and crop listeners. On commit
 * the inputs are validated in a fixed order, copied with other stored profile values into
 * UserInfoClass, and sent through AnsySocketTask. Only a server reply with errCode "0" writes the
 * three edited values back to preferences and closes the host activity. Activity results are
 * forwarded to CropImage so the cropped bitmap reaches the avatar view.
 */
package com.lorrirex.carit.module.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFilterFragment;
import com.lorrirex.carit.module.FilterFragmentActivity;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.net.SocketEntry;
import com.lorrirex.carit.net.entry.UserInfoClass;
import com.lorrirex.carit.utils.NetWorkCheck;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.StringUtils;
import com.lorrirex.carit.utils.ToastUtil;
import com.lorrirex.carit.utils.ValidateUtil;
import com.lorrirex.carit.utils.cropimage.CropImage;
import com.lorrirex.carit.view.roundedimageview.RoundedImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick handles every registered view and branches on its id.
 */
public class ModifyInfoFragment extends BaseFilterFragment implements
		View.OnClickListener {

	private ImageButton ibtBack;
	private TextView tvTitle;
	private Button btCommit;

	private TextView tvModify;
	private RoundedImageView rivModify;
	private EditText etEmail;
	private EditText etPhone;
	private EditText etVIN;
	private CropImage cropImage;
	private CropImage.CropOKListener croOKListener;

	/**
	 * Attaches the given Bundle before returning, so the arguments exist when the framework first
	 * creates the view.
	 */
	public static ModifyInfoFragment getInstance(Bundle args) {
		ModifyInfoFragment inst = new ModifyInfoFragment();
		inst.setArguments(args);
		return inst;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with a null parent, so the root layout's own layout parameters are not applied
		// against the container.
		mContentView = inflater.inflate(R.layout.fragment_modify_info, null);
		initView();
		return mContentView;
	}
	/**
	 * Warns while the phone number is being typed; the full format check happens only at commit.
	 */
	private TextWatcher etTW = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			 // Reads etPhone directly rather than the Editable passed in; the watcher is only
			 // attached to etPhone, so both hold the same text.
			 String phoneNum = etPhone.getText().toString().trim();
			 if(!phoneNum.startsWith("1"))
			 {
				 // For "2" or "23" nothing shows, but "234" raises the toast, and every further
				 // keystroke raises it again while the first digit is not 1; an empty field never
				 // warns.
				 if(phoneNum.length()>2)
				 {
					 ToastUtil.getInstance(mContext).showToast("输入手机号码有误");
				 }	 
			 }			
		}
	}; 
	
	/**
	 * All findViewById lookups must run before the text and listener setup below, which
	 * dereferences the returned views.
	 */
	private void initView() {
		ibtBack = (ImageButton) mContentView.findViewById(R.id.bt_top_bar_back);
		tvTitle = (TextView) mContentView.findViewById(R.id.tv_top_bar_title);

		tvModify = (TextView) mContentView.findViewById(R.id.tv_surface);
		rivModify = (RoundedImageView) mContentView
				.findViewById(R.id.riv_surface);
		btCommit = (Button) mContentView
				.findViewById(R.id.bt_modify_info_commit);
		etEmail=(EditText)mContentView.findViewById(R.id.et_profile_email);
		etPhone=(EditText)mContentView.findViewById(R.id.et_profile_name);
		etVIN=(EditText)mContentView.findViewById(R.id.et_car_no);
		
		// Pre-fills the form from stored preferences; this happens before the watcher is added, so
		// the stored phone number cannot trigger the warning toast.
		etPhone.setText(SharePreferenceUtils.getInstance(mContext).getString("phoneNo"));
		etEmail.setText(SharePreferenceUtils.getInstance(mContext).getString("email"));
		etVIN.setText(SharePreferenceUtils.getInstance(mContext).getString("vin"));
		
		
		etPhone.addTextChangedListener(etTW);

		tvTitle.setText("修改资料");

		ibtBack.setOnClickListener(this);

		tvModify.setOnClickListener(this);
		rivModify.setOnClickListener(this);
		btCommit.setOnClickListener(this);
		// When a crop finishes, the bitmap is shown in the avatar view; the image is not sent
		// anywhere in this class.
		croOKListener = new CropImage.CropOKListener() {

			@Override
			public void setOnCropOKListener(Bitmap bitmap) {
				Log.d("cropok", "在此处进行你想要的操作。比如：显示图片；将图片资源转为byte数组上传服务器等等。");
				rivModify.setImageBitmap(bitmap);
			}
		};
		// CropImage receives this fragment, and onActivityResult relies on the cropImage field
		// being set here.
		cropImage = new CropImage(this, croOKListener);
		CropImage.showCropImage(rivModify, R.drawable.icon_login, mContext);

	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * The cast requires the host activity to be a FilterFragmentActivity; any other host throws
	 * ClassCastException.
	 */
	@Override
	public void onBackPressed() {
		((FilterFragmentActivity) mContext).finish();
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {
		case R.id.bt_top_bar_back:
			onBackPressed();
			break;
		// Tapping the avatar image or its label opens the same crop dialog.
		case R.id.riv_surface:
		case R.id.tv_surface:
			cropImage.createCropDialog();
			break;
		case R.id.bt_modify_info_commit:
			if(NetWorkCheck.isNetworkConnected(mContext))
			{
			final String phone = etPhone.getText().toString().trim();
			final String email=etEmail.getText().toString().trim();
			final String vin=etVIN.getText().toString().trim();
			// Checks run in this order: phone empty, phone format, email empty, email format, VIN
			// empty. The first failure shows its toast and returns, so one tap reports at most one
			// problem.
			if(ValidateUtil.isContentNull(phone))
			{
				ToastUtil.getInstance(mContext).showToast("输入手机号码");
				return;
			}
			if(!StringUtils.isCellphone(phone)){
				ToastUtil.getInstance(mContext).showToast("输入手机号码有误");
				return;
			}

			if(ValidateUtil.isContentNull(email))
			{
				ToastUtil.getInstance(mContext).showToast("输入邮箱");
				return;
			}
			if(!ValidateUtil.isEmail(email)){
				ToastUtil.getInstance(mContext).showToast("输入的邮箱格式不对");
				return;
			}

			if(ValidateUtil.isContentNull(vin))
			{
				ToastUtil.getInstance(mContext).showToast("VIN不能为空");
				return; 
			}
			
			if(NetWorkCheck.isNetworkConnected(mContext)){}					
			else {
				ToastUtil.getInstance(mContext).showToast("请检查网络是否连接！");
				return;
			}
			
			// Email, phone and vin come from the form; every other field is copied from stored
			// preferences.
			UserInfoClass userInfo=UserInfoClass.getInstance();			
			userInfo.setUserId(SharePreferenceUtils.getInstance(mContext).getString("userId"));
			userInfo.setEmail(email);
			userInfo.setPhoneNo(phone);
			userInfo.setAddrProvince(SharePreferenceUtils.getInstance(mContext).getString("addrProvince"));
			userInfo.setAddrCity(SharePreferenceUtils.getInstance(mContext).getString("addrCity"));
			userInfo.setIsMember(SharePreferenceUtils.getInstance(mContext).getString("isMember"));
			userInfo.setIcCardNo(SharePreferenceUtils.getInstance(mContext).getString("icCardNo"));
			userInfo.setEngineNo(SharePreferenceUtils.getInstance(mContext).getString("engineNo"));
			userInfo.setCarNo(SharePreferenceUtils.getInstance(mContext).getString("carNo"));
			userInfo.setCarBrandCode(SharePreferenceUtils.getInstance(mContext).getString("carBrandCode"));
			userInfo.setMemberDlrName(SharePreferenceUtils.getInstance(mContext).getString("memberDlrName"));
			userInfo.setMemberDlrCode(SharePreferenceUtils.getInstance(mContext).getString("memberDlrCode"));
			userInfo.setCardDegreeName(SharePreferenceUtils.getInstance(mContext).getString("cardDegreeName"));
			userInfo.setUserType(SharePreferenceUtils.getInstance(mContext).getString("userType"));
			userInfo.setSaleDlrCode(SharePreferenceUtils.getInstance(mContext).getString("saleDlrCode"));
			userInfo.setSaleDlrName(SharePreferenceUtils.getInstance(mContext).getString("saleDlrName"));
			userInfo.setVin(vin);
			AnsySocketTask ast=new AnsySocketTask();
			try{
			// 10206: USER_MODIFY_OWNINFO
			ast.loadData(mContext, SocketEntry.USER_MODIFY_OWNINFO, new AnsySocketTask.BCallback() {
				
				@Override
				public void bcallback(String recvmsg) {
					// A null reply is ignored, so the form stays open with no message.
					if(recvmsg!=null)
					{
						Log.d("back", recvmsg+"------USER_MODIFY_OWNINFO--------");
					try {
						JSONObject jobj=new JSONObject(recvmsg);
						// getString throws JSONException when either key is missing; the empty
						// catch below then leaves the form open with no message.
						final String errCode=jobj.getString("errCode");
						final String errDesc=jobj.getString("errDesc");
						// Success is tested by string equality, so only the exact text "0" counts.
						if(errCode.equals("0")){
							// Email, phone and VIN are written back locally, and only after the
							// server returns "0".
							SharePreferenceUtils.getInstance(mContext).putString("email",email);
							SharePreferenceUtils.getInstance(mContext).putString("phoneNo",phone);
							SharePreferenceUtils.getInstance(mContext).putString("vin",vin);
							// Closes the host activity only after the new values are stored, so
							// the next screen reads the updated preferences.
							onBackPressed();
						}else
						{
							// Shows the server's own description for any non-zero code, leaving
							// the form open for another try.
							ToastUtil.getInstance(mContext).showToast(errDesc);
						}
					} catch (JSONException e) {

					}
					}
				}
			});
			}catch(Exception e){}	
			}
			else {
				ToastUtil.getInstance(mContext).showToast("检查网络状态");
			}
			
			break;
		default:
			break;
		}

	}


	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every result to CropImage, which depends on initView having created cropImage
		// earlier.
		cropImage.onActivityCropResult(requestCode, resultCode, data);

	}

}
