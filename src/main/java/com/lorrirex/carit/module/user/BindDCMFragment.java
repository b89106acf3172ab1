/*
 * Lets the user bind an OBD device number and a data card number to their account. The device
 * number comes either from typing or from a CaptureActivity scan delivered to onActivityResult.
 * Pressing bind checks both numbers and the network, fills the shared UserCommonInfoClass
 * instance, sets SocketConstant.talkID from the stored session ID and sends USER_BIND_DCM through
 * AnsySocketTask. The callback reads errCode and errDesc from the JSON reply; on success it saves
 * both numbers to preferences and shows a dialog whose confirm button finishes the host
 * FilterFragmentActivity.
 */
package com.lorrirex.carit.module.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFilterFragment;
import com.lorrirex.carit.carserver.dialog.CustomDialog;
import com.lorrirex.carit.module.FilterFragmentActivity;
import com.lorrirex.carit.module.MainActivity;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.net.SocketConstant;
import com.lorrirex.carit.net.SocketEntry;
import com.lorrirex.carit.net.entry.UserCommonInfoClass;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.utils.NetWorkCheck;
import com.lorrirex.carit.utils.SPOrderUtils;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.StringUtils;
import com.lorrirex.carit.utils.ToastUtil;
import com.lorrirex.common.utils.zxing.activity.CaptureActivity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定车机界面
 * 
 */
public class BindDCMFragment extends BaseFilterFragment implements View.OnClickListener {
    
    private ImageButton ibtBack; // 返回
    private TextView    tvTitle;  // 标题
    private EditText    etInput; // 扫描/输入
    private TextView    tvScan;  // 二维码
    private EditText    cardNo;  // 流量卡号
    private Button      btBindDCM; // 绑定车机
    /**
     * Holds the trimmed device number from the input box or from a scan; the success callback
     * reads it again when the reply arrives.
     */
    private String      VIN;
    /**
     * Filled from the user key of mBundle in onActivityCreated.
     */
    String userJson=null;
    
    public static BindDCMFragment getInstance(Bundle args) {
        BindDCMFragment fg = new BindDCMFragment();
        fg.setArguments(args);
        return fg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_dcm, null);
        initView();
        FTPCommonsNet.writeFile(getActivity(), "wd0805", null, null);
        return mContentView;
    }

    /**
     * 初始化控件
     */
    private void initView() {
    	FTPCommonsNet.writeFile(mContext, "101", "1", null);
        ibtBack = (ImageButton) mContentView.findViewById(R.id.bt_top_bar_back);
        tvTitle = (TextView) mContentView.findViewById(R.id.tv_top_bar_title);
        cardNo = (EditText) mContentView.findViewById(R.id.et_car_no);
        btBindDCM = (Button) mContentView.findViewById(R.id.bt_bind_dcm_now);
        etInput = (EditText) mContentView.findViewById(R.id.et_car_bind_dcm_input);
        tvScan = (TextView) mContentView.findViewById(R.id.tv_car_bind_dcm_scan_input);

        tvTitle.setText(R.string.bind_dcm_title);
        ibtBack.setOnClickListener(this);
        btBindDCM.setOnClickListener(this);
        tvScan.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userJson=mBundle.getString("user");
      
    }

    //点击返回键重写
    @Override
    public void onBackPressed() {
        ((FilterFragmentActivity) mContext).finish();
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        switch (viewID) {
        case R.id.tv_car_bind_dcm_scan_input:
        	FTPCommonsNet.writeFile(getActivity(),"wd080501",null,null);
        	Toast.makeText(mContext, "扫描二维码", Toast.LENGTH_SHORT).show();
            //打开摄像头扫描条形码
            Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
            // Request code 0; onActivityResult treats any RESULT_OK result as a scan, whatever its
            // request code.
            startActivityForResult(openCameraIntent, 0);
            break;
            
        case R.id.bt_bind_dcm_now:
        	Bundle bundle=new Bundle();
        	VIN= etInput.getText().toString().trim();
        	final String carNoStr=cardNo.getText().toString().trim();
        	// Input that is empty after trimming stops here with a prompt, before any format
        	// check.
        	if(VIN.equals("")||VIN==null){
        		Toast.makeText(mContext,"请输入或者扫描OBD设备号！", Toast.LENGTH_SHORT).show();
        		return;
        	}else if(!(VIN.startsWith("9694")&& VIN.length()==12)){
        		Toast.makeText(mContext,"请输入正确的OBD设备号", Toast.LENGTH_SHORT).show();
        		return;
        	}
        	
        	if(StringUtils.isBlank(carNoStr)){
        		Toast.makeText(mContext, "请输入流量卡号！", Toast.LENGTH_SHORT).show();
        		return;
        	}
            // The card number must be 19 characters and start with 8986: 8986 followed by 15 more
            // digits passes, and any other length or prefix is rejected.
            if (!(carNoStr.startsWith("8986")&& carNoStr.length()==19)) {
                Toast.makeText(mContext, "请输入正确的流量卡号", Toast.LENGTH_SHORT).show();
                return;
            }
            // Runs only after both numbers pass, so input mistakes are reported even when there is
            // no network.
            if (!NetWorkCheck.isNetworkConnected(mContext)) { // 没有网络连接
            	ToastUtil.getInstance(mContext).showToast("检查网络状态");
        		return;
        	}
            // getInstance returns a shared object; its user ID from preferences, device number,
            // card number and bind type 0 are all set before the request goes out.
            final UserCommonInfoClass user=UserCommonInfoClass.getInstance();
            user.setUserId(SharePreferenceUtils.getInstance(mContext).getString("userId"));
            user.setDcmNo(VIN);
            user.setCardNo(carNoStr);
            user.setBindType("0");
            // Encodes the stored session ID as UTF-8 into the static SocketConstant.talkID before
            // the socket task starts; every Java platform supports UTF-8.
            String sessionId=SPOrderUtils.getInstance(getActivity().getApplicationContext()).getString("sessionID");
            try {
				SocketConstant.talkID=sessionId.getBytes("utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
        	  AnsySocketTask ask=new AnsySocketTask();
              try {
				ask.loadData(mContext, SocketEntry.USER_BIND_DCM, new AnsySocketTask.BCallback() {
				    @Override
				    public void bcallback(String recvmsg) {
				    	// A null reply is ignored, so neither a toast nor a dialog appears.
				    	if(recvmsg!=null){
				    		JSONObject json;
							try {
								json = new JSONObject(recvmsg);
								String errCode=json.getString("errCode");
					    		String errDesc=json.getString("errDesc");
					    		// Code 102003002 gets a fixed wrong-OBD-number message, 0 means
					    		// success, and any other code shows the server's errDesc text.
					    		if(errCode.equals("102003002")){
									ToastUtil.getInstance(mContext).showToast("OBD编号错误，请重新输入");
					    		} else if (errCode.equals("0")) {
									FTPCommonsNet.writeFile(getActivity(),
											"wd080502", null, null);
									// Both numbers are saved only once the server accepts the
									// binding; the card number is the one captured at the click,
									// and the device number is whatever VIN holds now.
									SharePreferenceUtils.getInstance(mContext)
											.putString("dcmNo",VIN);
									SharePreferenceUtils.getInstance(mContext)
											.putString("cardNo",carNoStr);
									Log.d("back", recvmsg+ "-----bind dcm-----");
									CustomDialog.Builder ibuilder = new CustomDialog.Builder(
											mContext);
									ibuilder.setMessage("绑定成功");
									ibuilder.setPositiveButton("确定",
											new android.content.DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													// Closing the dialog also finishes the host
													// activity, taking the user back to the previous
													// screen.
													onBackPressed();
												}
											});
									ibuilder.create().show();
										}else{
											ToastUtil.getInstance(mContext).showToast(errDesc);
										}
							} catch (JSONException e) {
							}
				    	}
				    }
				});
			} catch (Exception e) {
			}
			break;
            
        case R.id.bt_top_bar_back:
            onBackPressed();
            break;
        }
    }

    /**
     * 跳转到主界面
     */
    private void goToMain() {
        // Starts MainActivity, then finishes the host activity through onBackPressed, so the main
        // screen takes its place.
        Intent mainIntent = new Intent(mContext, MainActivity.class);
        startActivity(mainIntent);
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the result extra replaces both VIN and the input text, so the user can
        // still edit the scanned number before binding.
        if (resultCode == Activity.RESULT_OK) {
            // 处理扫描结果（在界面上显示）
            Bundle bundle = data.getExtras();
            VIN = bundle.getString("result");
            etInput.setText(VIN);
        }
    }

}
