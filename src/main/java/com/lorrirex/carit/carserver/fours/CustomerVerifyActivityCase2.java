/*
 * Checks a VIN taken from the launching intent, sends it to an HTTP service on a background task
 * and, on success, spreads the returned JSON profile into app state, network config, a file and a
 * preference flag. Control runs from initViews to bindDCM to verifyUser, whose onPostExecute picks
 * an outcome and calls doRegister, which fills the shared UserInfoClass profile and starts a
 * socket registration whose callback finishes the screen. The "VINIsLegal" preference records
 * whether the VIN was accepted. The activity finishes on pause, so every outcome ends the screen.
 */
package com.lorrirex.carit.carserver.fours;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.agent.DfnSherlockActivity;
import com.lorrirex.carit.carserver.db.CipherKeyGeneraterHelper;
import com.lorrirex.carit.carserver.net.DfnAppHttpClient;
import com.lorrirex.carit.carserver.type.ServiceConfigBean;
import com.lorrirex.carit.carserver.utils.DfnappConfig;
import com.lorrirex.carit.carserver.utils.StringUtils;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.net.SocketEntry;
import com.lorrirex.carit.net.entry.UserInfoClass;
import com.lorrirex.carit.utils.InnerFileControler;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.ToastUtil;
import com.lorrirex.carit.utils.UserManager;
import com.lorrirex.common.data.DataResult;
import com.lorrirex.common.data.JsonUtil;
import com.lorrirex.common.file.FileManager;
import com.lorrirex.common.log.Logger;

import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerVerifyActivityCase2 extends DfnSherlockActivity implements View.OnClickListener {
	/**
	 * Tag for Logger calls in the result handler.
	 */
	private static final String TAG = "CustomerVerifyActivityCase2";
	
	private Button login_btn;
	private Context mContext;
	
	// 登录界面组件声明
	private EditText loginbox_et;
	
	private String key;
	private String VIN;
	
	private CipherKeyGeneraterHelper cipherKeyGeneraterHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customerverify_activity_case2);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mContext = this;
		cipherKeyGeneraterHelper = new CipherKeyGeneraterHelper(mContext);
		loginbox_et = (EditText) findViewById(R.id.loginbox);
		login_btn = (Button) findViewById(R.id.login_btn);
		
		// The launching intent must carry extras; the "vin" extra is the only input the checks and
		// the request use.
		VIN = getIntent().getExtras().getString("vin");
		// Validation and the request start at creation, before any click.
		bindDCM();

	}
	

	@Override
	protected void initEvents() {
		login_btn.setOnClickListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items added leaves the options menu empty.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
		// The action bar home button just closes the screen.
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	public void onClick(View v) {

		switch (v.getId()) {
		
		
		// The button reruns the same checks on the VIN from the intent.
		case R.id.login_btn:
			bindDCM();
			break;
		}
	}

	private void bindDCM() {
		// The trimmed VIN picks the login type. When StringUtils.isChinese accepts it, it must be
		// exactly 7 characters and goes out as type 2. Otherwise it needs at least 6 characters
		// and goes out as type 1. For example, a 17-character VIN passes as type 1.
		String loginbox = StringUtils.toTrim(VIN);
		Log.d("json", loginbox+"---");
		if (StringUtils.isEmpty(loginbox)) {
			UIHelper.ToastMessage(mContext, "请输入注册信息");
			return;
		} else if (StringUtils.isChinese(loginbox)) {
			if(loginbox.length() != 7) {
				UIHelper.ToastMessage(mContext, R.string.carnolengtherror);
				return;
			}
			verifyUser(2);
		} else {
			if (loginbox.length() < 6) {
				UIHelper.ToastMessage(mContext, R.string.loginboxlengtherror);
				return;
			}
			// 验证用户名
			verifyUser(1);
		}
	}

	// 设备登录到网络
	private void verifyUser(final int login_type) {
		// The trimmed value is stored later as EAP_LOGINPARAM. Only the request copy is
		// uppercased.
		final String param = StringUtils.toTrim(VIN);
		putAsyncTask(new AsyncTask<Void, Void, HashMap>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// onPostExecute acts only while this dialog is still showing, so a result arriving
				// after it is dismissed is dropped.
				showLoadingDialog(R.string.submitting);
			}

			@Override
			protected HashMap doInBackground(Void... params) {
				HashMap result = new HashMap();
				try {
					DfnAppHttpClient hc = new DfnAppHttpClient(mContext, application);
					
					HashMap<String,Object> send_params = new HashMap<String, Object>();
					send_params.put("LOGIN", param.toUpperCase());

					// 发送请求获取数据
					ServiceConfigBean serviceConfigBean = new ServiceConfigBean("2001",
							"20010001");
							
					// The returned map is read through two keys: "return_type" for the outcome and
					// "return_data" for a DataResult.
					result = hc.openSend(send_params, serviceConfigBean);
				} catch (Exception e) {

					e.printStackTrace();
					// Any exception while sending is reported as return type 3, the same path as a
					// busy server.
					result.put("return_type", 3);
				}
				return result;
			}

			@Override
			protected void onPostExecute(HashMap result) {
				super.onPostExecute(result);
				if (mLoadingDialog.isShowing()) {
					dismissLoadingDialog();

					// 0 means the request was not sent and 3 means no usable reply. Each of these
					// shows a toast and finishes. Any other value is treated as connected, and
					// return_data is cast to DataResult.
					int return_type = StringUtils.toInt(result
							.get("return_type"));
					// 请求发送失败
					if (return_type == 0) {
						UIHelper.ToastMessage(mContext, "请打开网络连接后重试！");
						finish();
					}
					// 请求发送成功，服务器未接收请求或无返回则显示连接服务器错误
					else if (3 == return_type) {
						UIHelper.ToastMessage(mContext, "服务器忙，请稍后再试！");
						finish();
					} else {
						// 连接成功
						String jsonStr = new String();
						
						DataResult dataResult = (DataResult) result.get("return_data");
						Log.e("result phone info", "errorCode=" + dataResult.getErrorCode());
						// Success needs both the general error code and the business code to match
						// their literals. Each other combination marks the VIN as not legal,
						// except a type 2 business failure, which only toasts.
						if("0000".equalsIgnoreCase(dataResult.getErrorCode())) {

							if ("20010000".equalsIgnoreCase(dataResult.getBusinessErrorCode())) {
								try {
									jsonStr = dataResult.getResult();
									Log.d("json", "result received===");
									// The raw JSON is stored on the application before parsing, so
									// it stays set even if a later step throws.
									CarItApplication.getInstance().setNissanData(jsonStr);
									ObjectMapper mapper = JsonUtil.getJsonObjectMapper();
									// Values are looked up by key from the parsed map. Keys the
									// reply lacks yield null.
									HashMap<String, String> result_jsondata = mapper.readValue(jsonStr, HashMap.class);
								
									String userId = result_jsondata.get("userid");
									String dynamicKey = result_jsondata.get("dynamickey");
									
									//注册到YN平台
									doRegister(jsonStr, result_jsondata);
									
									FileManager.getInstance(mContext).setDownloadServiceUrl(
											result_jsondata.get("downloadfileservice"));
									FileManager.getInstance(mContext).setUploadServiceUrl(
											result_jsondata.get("uploadfileservice"));
									
									// Router address and port are copied from the existing config,
									// and the user id, dynamic key and login parameter are added.
									// The whole set is written back in one call.
									DfnappConfig dfnappConfig = DfnappConfig
											.getAppConfig(mContext);
									Properties dfnapp_net_properties = new Properties();
									dfnapp_net_properties.setProperty(
											"ROUTER_IP", dfnappConfig
													.get("ROUTER_IP"));
									dfnapp_net_properties
											.setProperty(
													"ROUTER_PORT",
													dfnappConfig.get("ROUTER_PORT"));
									dfnapp_net_properties.setProperty(
											"USER_ID", userId);
									dfnapp_net_properties.setProperty(
											"DYNAMIC_KEY", dynamicKey);
									dfnapp_net_properties.setProperty(
											"EAP_LOGINPARAM", param);
									// 写入服务配置信息
									dfnappConfig.set(dfnapp_net_properties);
									// 写文件
									saveData(jsonStr);
									
									// The flag becomes "true" only after every step above has run
									// without an exception.
									SharePreferenceUtils.getInstance(getApplicationContext()).putString("VINIsLegal", "true");
									
								} catch (Exception e) {
									Logger.e(TAG, "", e);
									UIHelper.ToastMessage(mContext, "注册失败");
									finish();
									
									// This runs after finish(), since finish only schedules the
									// close.
									SharePreferenceUtils.getInstance(getApplicationContext()).putString("VINIsLegal", "false");
								}
							} else {
								Logger.e(TAG, "注册失败：" + dataResult.toString() + " " + dataResult.getBusinessErrorMessage());
								// A plate number (type 2) only gets a toast. A type 1 failure
								// registers with a null map, which uses the fallback profile.
								if(login_type == 2) {
									UIHelper.ToastMessage(mContext, "请输入正确的车牌号码！");
								} else {
									SharePreferenceUtils.getInstance(getApplicationContext()).putString("VINIsLegal", "false");
									doRegister(jsonStr, null);
								}
								finish();
							}
						} else {
							// jsonStr is still the empty string here, and the null map selects the
							// fallback profile.
							doRegister(jsonStr, null);
							SharePreferenceUtils.getInstance(getApplicationContext()).putString("VINIsLegal", "false");
							finish();
						}
					}
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen closes it, so async results may arrive after the activity has
		// finished.
		finish();
	}
	

	/**
	 * The full response JSON is written under a fixed file name through InnerFileControler.
	 */
	private void saveData(String jsonStr) {
		InnerFileControler ifc = new InnerFileControler(mContext);
		ifc.writeToFile(jsonStr, "nissan_data.txt");
	}
	
	/**
	 * With a null map, the profile is reset to empty strings and the user id comes from the intent
	 * extra "registerName"; the phone number typed at registration is kept in both branches.
	 */
	private void doRegister(String jsonStr,  HashMap<String, String> result_jsondata) {
		// UserInfoClass.getInstance() returns one shared profile object, and both branches
		// overwrite the fields listed.
		UserInfoClass user = UserInfoClass.getInstance();
		if (result_jsondata != null) {
			user.setYNUserId(result_jsondata.get("userid"));
			user.setCarNo(result_jsondata.get("CAR_LICENSE_NO"));
			user.setCustName(result_jsondata.get("CUST_NAME"));
			user.setGender(result_jsondata.get("GENDER"));
			user.setBirthDate(result_jsondata.get("BIRTH_DATE"));
			user.setCertType(result_jsondata.get("CRED_TYPE"));
			user.setCredNo(result_jsondata.get("CRED_NO"));
			user.setIsMember(result_jsondata.get("ISMEMBER"));
			user.setIcCardNo(result_jsondata.get("IC_CARD_NO"));
			user.setCarBrandCode(result_jsondata.get("CAR_BRAND_CODE"));
			user.setAddrProvince(result_jsondata.get("ADDR_PROVINCE"));
			user.setAddrCity(result_jsondata.get("ADDR_CITY"));
			user.setAddrCounty(result_jsondata.get("ADDR_COUNTY"));
			user.setMemberDlrCode(result_jsondata.get("MEMBER_DLR_CODE"));
			user.setMemberDlrName(result_jsondata.get("MEMBER_DLR_NAME"));
			user.setSaleDlrCode(result_jsondata.get("SALE_DLR_CODE"));
			user.setSaleDlrName(result_jsondata.get("SALE_DLR_NAME"));
			
			user.setDynamicKey(result_jsondata.get("dynamickey"));
			user.setCardDegreeName(result_jsondata.get("CARD_DEGREE_NAME"));
			user.setUserType(result_jsondata.get("usertype"));
			user.setOrganization(result_jsondata.get("organization"));
			user.setCustNo(result_jsondata.get("CUST_NO"));
			user.setEngineNo(result_jsondata.get("ENGINE_NO"));
		} else {
			// Without server data, the user id comes from the "registerName" intent extra and
			// every other field is blanked.
			user.setYNUserId(getIntent().getExtras().getString("registerName"));
			user.setCarNo("");
			user.setCustName("");
			user.setGender("");
			user.setBirthDate("");
			user.setCertType("");
			user.setCredNo("");
			user.setIsMember("");
			user.setIcCardNo("");
			user.setCarBrandCode("");
			user.setAddrProvince("");
			user.setAddrCity("");
			user.setAddrCounty("");
			user.setMemberDlrCode("");
			user.setMemberDlrName("");
			user.setSaleDlrCode("");
			user.setSaleDlrName("");
			user.setDynamicKey("");
			user.setCardDegreeName("");
			user.setUserType("");
			user.setOrganization("");
			user.setCustNo("");
			user.setEngineNo("");
		}
		
		
		final AnsySocketTask ask = new AnsySocketTask();
		try {
			// The socket reply must be JSON with "errCode" and "errDesc". "0" marks the user
			// registered and broadcasts the finish action. Any other code toasts errDesc. A reply
			// that fails to parse as JSON also just finishes.
			AnsySocketTask.BCallback bcb = new AnsySocketTask.BCallback() {

				@Override
				public void bcallback(String recvmsg) {
					Log.d("back", recvmsg + "====from own====");
					try {
						JSONObject json = new JSONObject(recvmsg);

						String errCode = json.getString("errCode");
						String errDesc = json.getString("errDesc");
						if (errCode.equals("0")) {
							UserManager.getInstance(mContext).setIsRegister(true);
							// This action string tells other screens listening for it that
							// registration completed.
							mContext.sendBroadcast(new Intent("com.lorrirex.carit.module.user.FinishBroadcastReceiver"));
							((CustomerVerifyActivityCase2)mContext).finish();
						} else {
							ToastUtil.getInstance(mContext).showToast(errDesc);
							((CustomerVerifyActivityCase2)mContext).finish();
						}
					} catch (JSONException e) {
						((CustomerVerifyActivityCase2)mContext).finish();
					}

				}

			};
			// The request type comes from SocketEntry.USER_REGIST. If starting it throws, the
			// activity finishes with no message.
			ask.loadData(mContext, SocketEntry.USER_REGIST, bcb);
		} catch (Exception e) {
			((CustomerVerifyActivityCase2)mContext).finish();
		}
	}
}
