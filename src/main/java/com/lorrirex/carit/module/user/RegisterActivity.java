/*
 * Checks a new user's registration form, fills the object from UserInfoClass.getInstance() and
 * moves on to CustomerVerifyActivityCase2 with the VIN and user name. onClick runs the checks in a
 * fixed order and stops at the first failure with a toast. The VIN must be 17 characters long,
 * start with LGB and pass a weighted mod-11 check character built from getVinNo. A receiver
 * registered in onCreate and removed in onDestroy waits for a finish broadcast. It then relays the
 * saved name and password in a second broadcast, finishes this screen and logs in with them. A
 * successful login stores the server reply and goes on to the profile, DCM binding or main screen,
 * depending on the stored vin and dcmNo values.
 */
package com.lorrirex.carit.module.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseActivity;
import com.lorrirex.carit.carserver.fours.CustomerVerifyActivityCase2;
import com.lorrirex.carit.carserver.utils.CarTypeUtil;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.constant.FragmentID;
import com.lorrirex.carit.module.DCMInfoBean;
import com.lorrirex.carit.module.FilterFragmentActivity;
import com.lorrirex.carit.module.MainActivity;
import com.lorrirex.carit.module.activity.AccessToNet;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.net.SocketConstant;
import com.lorrirex.carit.net.SocketEntry;
import com.lorrirex.carit.net.entry.UserCommonInfoClass;
import com.lorrirex.carit.net.entry.UserInfoClass;
import com.lorrirex.carit.utils.ActivityManage;
import com.lorrirex.carit.utils.InnerFileControler;
import com.lorrirex.carit.utils.NetWorkCheck;
import com.lorrirex.carit.utils.PasswordStrength;
import com.lorrirex.carit.utils.SHAHelper;
import com.lorrirex.carit.utils.SPOrderUtils;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.StringUtils;
import com.lorrirex.carit.utils.ToastUtil;
import com.lorrirex.carit.utils.UserManager;
import com.lorrirex.carit.utils.ValidateUtil;
import com.lorrirex.common.utils.zxing.activity.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述：用户注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	// 导航栏
	private ImageButton ibtBack;
	/**
	 * Form inputs read by onClick. The user name and nickname also have watchers that rewrite
	 * their own text and update canRegist.
	 */
	private EditText etRegisterUserName, et_register_user_nick, etRegisterPsw,
			etRegisterPswAgain, etRegisterEmail, etRegisterVin,
			et_register_phone;
	/**
	 * tvWeak, tvSoso and tvStrong are handed to PasswordStrength to show the strength level.
	 * tvVinScan opens the code scanner.
	 */
	private TextView tvTitle, tvBack, tvWeak, tvSoso, tvStrong, tvVinScan;
	private Button btCommit;
	private Spinner spCartype;

	/**
	 * Assigned in onCreate after initView. onClick writes the accepted form values into it before
	 * navigating away.
	 */
	private UserInfoClass user = null;
	/**
	 * Set only when a submit passes every check, so that the finish receiver can relay them and
	 * log in. Null until then.
	 */
	private String registerName;
	private String registerPswd;
	/**
	 * Taken from the VIN field at submit, or from the scanner result in onActivityResult.
	 */
	private String VIN;// vin码
	/**
	 * Length gate shared by both name watchers. It is false while either the user name or the
	 * nickname is longer than 36 by StringUtils.getStringLength. It starts true, so an untouched
	 * form is not blocked here.
	 */
	private boolean canRegist = true;

	/**
	 * Drops an inserted chunk only when it is exactly one space. Returning null keeps the input as
	 * typed, so a pasted text with spaces inside it still passes.
	 */
	private InputFilter filter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			if (source.equals(" ")) {
				return "";
			}
			return null;
		}
	};

	/**
	 * Must be registered in onCreate before onDestroy unregisters it.
	 */
	private FinishBroadcastReceiver receiver = new FinishBroadcastReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_register);
		initView();
		// 动态注册广播接收器 用于销毁页面
		IntentFilter filter = new IntentFilter();
		// Only broadcasts with this action reach the receiver, and onReceive compares the same
		// string again.
		filter.addAction("com.lorrirex.carit.module.user.FinishBroadcastReceiver");
		registerReceiver(receiver, filter);
		user = UserInfoClass.getInstance();
	}

	/**
	 * The spinner shows car type descriptions. onClick maps the selected one back to a code with
	 * CarTypeUtil.getCode.
	 */
	private List<String> getData() {
		return CarTypeUtil.getAllCarTypeDesc();
	}

	private void initView() {
		spCartype = (Spinner) findViewById(R.id.sp_register_user_cartype);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getData());
		spCartype.setAdapter(adapter);
		et_register_user_nick = (EditText) findViewById(R.id.et_register_user_nick);

		ibtBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
		tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		btCommit = (Button) findViewById(R.id.bt_register_commit);
		tvBack = (TextView) findViewById(R.id.tv_top_bar_back);
		tvWeak = (TextView) findViewById(R.id.tv_pswd_weak);
		tvSoso = (TextView) findViewById(R.id.tv_pswd_soso);
		tvStrong = (TextView) findViewById(R.id.tv_pswd_strong);
		tvVinScan = (TextView) findViewById(R.id.tv_register_user_vin_scan_input);
		etRegisterUserName = (EditText) findViewById(R.id.et_register_user_name);
		etRegisterPsw = (EditText) findViewById(R.id.et_register_user_psw);
		etRegisterPswAgain = (EditText) findViewById(R.id.et_register_user_psw_again);
		etRegisterEmail = (EditText) findViewById(R.id.et_register_email);
		etRegisterVin = (EditText) findViewById(R.id.et_register_user_vin);
		et_register_phone = (EditText) findViewById(R.id.et_register_phone);
		tvTitle.setText("用户注册");

		// Recomputes the strength after every edit and recolours the three tip views.
		etRegisterPsw.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence,
					int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				String pass = etRegisterPsw.getText().toString();
				PasswordStrength
						.setPswdTipsBg(PasswordStrength.pswdStrengthType(pass),
								tvWeak, tvSoso, tvStrong);
			}
		});
		ibtBack.setOnClickListener(this);
		btCommit.setOnClickListener(this);
		tvVinScan.setOnClickListener(this);
		// The space filter acts before the watcher below, so a single typed space never reaches
		// it.
		etRegisterUserName.setFilters(new InputFilter[] { filter });
		etRegisterUserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Strips whatever ValidateUtil.noHanziFilter rejects. setText runs only when the
				// text actually changed. This stops the recursion: the nested callback sees equal
				// strings and does nothing.
				String editable = etRegisterUserName.getText().toString();
				String str = "";
				str = ValidateUtil.noHanziFilter(editable);
				if (!editable.equals(str)) {
					etRegisterUserName.setText(str);
				}
				// Moves the cursor to the end after every change, including after a rewrite.
				etRegisterUserName.setSelection(etRegisterUserName.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				String userName = etRegisterUserName.getText().toString();
				// Checks this field and re-checks the nickname, so canRegist becomes true only
				// when both are within 36. Checking only this field would clear a flag that the
				// nickname watcher had set.
				if (StringUtils.getStringLength(userName) > 36) {
					UIHelper.ToastMessage(getApplicationContext(), "您输入的用户名过长");
					canRegist = false;
				} else {
					canRegist = StringUtils.getStringLength(et_register_user_nick.getText().toString()) <= 36;
				}

			}
		});

		et_register_user_nick.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

					String editable = et_register_user_nick.getText().toString();
					String str = "";
					// Same rewrite-if-changed pattern as the user name, using
					// ValidateUtil.stringFilter.
					str = ValidateUtil.stringFilter(editable);
					if (!editable.equals(str)) {
						et_register_user_nick.setText(str);
					}
					et_register_user_nick.setSelection(et_register_user_nick.length());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				String userName = et_register_user_nick.getText().toString();
				// Mirror of the user name watcher: it re-checks the user name too, so neither
				// field can reset the other's block.
				if (StringUtils.getStringLength(userName) > 36) {
					UIHelper.ToastMessage(getApplicationContext(), "您输入的昵称过长");
					canRegist = false;
				} else {
					canRegist = StringUtils.getStringLength(etRegisterUserName.getText().toString()) <= 36;
				}

			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back only finishes the screen. The top bar back button also comes here.
		this.finish();

	}

	/**
	 * 
	 * 描述：VIN校验中的取数对应法则
	 */

	private int getVinNo(String vin) {
		// Digits map to their own value and letters map to 1–9 by the table below, for example
		// L→3, G→7 and B→2. Any other string, such as I, O, Q or a lowercase letter, gives -1.
		// Each match also logs its value under the tag "1".
		int Res = 0;
		if ("0".equals(vin)) {
			Res = 0;
			Log.e("1", "0");
		} else if ("1".equals(vin) || "A".equals(vin) || "J".equals(vin)) {
			Res = 1;
			Log.e("1", "1");
		} else if ("2".equals(vin) || "B".equals(vin) || "K".equals(vin)
				|| "S".equals(vin)) {
			Res = 2;
			Log.e("1", "2");
		} else if ("3".equals(vin) || "C".equals(vin) || "L".equals(vin)
				|| "T".equals(vin)) {
			Res = 3;
			Log.e("1", "3");
		} else if ("4".equals(vin) || "D".equals(vin) || "M".equals(vin)
				|| "U".equals(vin)) {
			Res = 4;
			Log.e("1", "4");
		} else if ("5".equals(vin) || "E".equals(vin) || "N".equals(vin)
				|| "V".equals(vin)) {
			Res = 5;
			Log.e("1", "5");
		} else if ("6".equals(vin) || "F".equals(vin) || "W".equals(vin)) {
			Res = 6;
			Log.e("1", "6");
		} else if ("7".equals(vin) || "G".equals(vin) || "P".equals(vin)
				|| "X".equals(vin)) {
			Res = 7;
			Log.e("1", "7");
		} else if ("8".equals(vin) || "H".equals(vin) || "Y".equals(vin)) {
			Res = 8;
			Log.e("1", "8");
		} else if ("9".equals(vin) || "R".equals(vin) || "Z".equals(vin)) {
			Res = 9;
			Log.e("1", "9");
		} else {
			// onClick adds this value into the weighted sum as it is, without a separate
			// rejection.
			Res = -1;
		}
		return Res;
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {
		case R.id.tv_register_user_vin_scan_input:
			Intent openCameraIntent = new Intent(this, CaptureActivity.class);
			// onActivityResult does not check request code 0, so any OK result is treated as a
			// scan.
			startActivityForResult(openCameraIntent, 0);
			break;
		case R.id.bt_register_commit:// 注册
			// Blocks the submit while either name field is over the limit set by the watchers.
			if (!canRegist) {
				ToastUtil.getInstance(RegisterActivity.this).showToast(
						"您输入的用户名过长");
				break;
			}

			// Every value is trimmed before it is validated and before it is stored.
			String email = etRegisterEmail.getText().toString().trim();
			String userName = etRegisterUserName.getText().toString().trim();
			String psw = etRegisterPsw.getText().toString().trim();
			String pswAgain = etRegisterPswAgain.getText().toString().trim();
			String phone = et_register_phone.getText().toString().trim();
			String nickName = et_register_user_nick.getText().toString().trim();

			// 判断用户名
			if (ValidateUtil.isContentNull(userName)) {
				ToastUtil.getInstance(RegisterActivity.this).showToast(
						"请输入用户名");
				break;
			}
			// A true result from userNameFilter means the name is rejected.
			if (ValidateUtil.userNameFilter(userName)) {
				UIHelper.ToastMessage(getApplicationContext(), "您输入特殊符号");
				break;
			}

			// 昵称验证
			if (ValidateUtil.isContentNull(nickName)) {
				ToastUtil.getInstance(RegisterActivity.this).showToast(
						"请输入昵称");
				break;
			}

			// 判断用户密码
			if (ValidateUtil.isContentNull(psw)) {
				ToastUtil.getInstance(RegisterActivity.this).showToast(
						"请输入密码");
				break;
			}
			// 判断用户密码
			if (ValidateUtil.isContentNull(pswAgain)) {
				ToastUtil.getInstance(RegisterActivity.this).showToast(
						"请输入确认密码");
				break;
			}
			// 判断用户密码长度
			if (psw.length() < 6 || psw.length() > 20) {
				ToastUtil.getInstance(RegisterActivity.this).showToast(
						"请输入6-20位密码");
				break;
			}
			// 判断用户密码是否一致
			if (!psw.equals(pswAgain)) {
				ToastUtil.getInstance(RegisterActivity.this).showToast(
						"两次密码不一致");
				break;
			}
			// 判断手机号为空
			if (ValidateUtil.isContentNull(phone)) {
				ToastUtil.getInstance(RegisterActivity.this).showToast(
						"请输入手机号码");
				break;
			}
			if (!StringUtils.isCellphone(phone)) {
				ToastUtil.getInstance(RegisterActivity.this).showToast(
						"手机号码有误");
				break;
			}
			// 判断邮箱
			if (ValidateUtil.isContentNull(email)) {
				ToastUtil.getInstance(RegisterActivity.this).showToast("请输入邮箱");
				break;
			} else if (!ValidateUtil.isEmail(email)) {
				ToastUtil.getInstance(RegisterActivity.this).showToast(
						"输入的邮箱格式不对");
				break;
			}

			String carType = "";

			VIN = etRegisterVin.getText().toString().trim();
			if (VIN.length() == 17) {
				// vinNumber is the weighted sum mod 11 over every position except the ninth (index
				// 8), which is the one compared. The weights are 8 down to 2 for positions 1–7, 10
				// for position 8, and 9 down to 2 for positions 10–17. Example: in
				// LGB00000800000000 only L, G and B count, giving 3×8+7×7+2×6=85, and 85 % 11 = 8.
				// Index 8 is "8", so the VIN passes.
				if ("LGB".equals(VIN.substring(0, 3))) {
					// VIN校验位验证
					int vinNumber = (((getVinNo(VIN.substring(0, 1)) * 8)
							+ (getVinNo(VIN.substring(1, 2)) * 7)
							+ (getVinNo(VIN.substring(2, 3)) * 6)
							+ (getVinNo(VIN.substring(3, 4)) * 5)
							+ (getVinNo(VIN.substring(4, 5)) * 4)
							+ (getVinNo(VIN.substring(5, 6)) * 3)
							+ (getVinNo(VIN.substring(6, 7)) * 2)
							+ (getVinNo(VIN.substring(7, 8)) * 10)
							+ (getVinNo(VIN.substring(9, 10)) * 9)
							+ (getVinNo(VIN.substring(10, 11)) * 8)
							+ (getVinNo(VIN.substring(11, 12)) * 7)
							+ (getVinNo(VIN.substring(12, 13)) * 6)
							+ (getVinNo(VIN.substring(13, 14)) * 5)
							+ (getVinNo(VIN.substring(14, 15)) * 4)
							+ (getVinNo(VIN.substring(15, 16)) * 3) + (getVinNo(VIN
							.substring(16, 17)) * 2)) % 11);
					// 余数是10时，判定为X
					if (10 == vinNumber) {
						// A remainder of 10 requires the letter X at index 8.
						if (!VIN.substring(8, 9).equals("X")) {
							// VINIsLegal is written for every 17-character LGB VIN that reaches
							// the check: "false" on a mismatch and "true" on a match. It therefore
							// reflects the last VIN checked.
							SharePreferenceUtils.getInstance(
									getApplicationContext()).putString("VINIsLegal", "false");
							ToastUtil.getInstance(RegisterActivity.this).showToast(
									"VIN码错误，请核对后再试");
							break;
						}else{
							SharePreferenceUtils.getInstance(
									getApplicationContext()).putString("VINIsLegal", "true");
						}
					} else {
						// Remainders from 0 to 9 must equal the ninth character read as a digit
						// string.
						if (!VIN.substring(8, 9).equals(
								String.valueOf(vinNumber))) {
							SharePreferenceUtils.getInstance(
									getApplicationContext()).putString("VINIsLegal", "false");
							ToastUtil.getInstance(RegisterActivity.this).showToast(
									"VIN码错误，请核对后再试");
							break;
						}else{
							SharePreferenceUtils.getInstance(
									getApplicationContext()).putString("VINIsLegal", "true");
						}
					}
				} else {
					ToastUtil.getInstance(RegisterActivity.this).showToast(
							"VIN错误");
					break;
				}

			} else {
				ToastUtil.getInstance(RegisterActivity.this).showToast(
						"请输入17位VIN码");
				break;
			}

			// 网络判断
			if (!NetWorkCheck.isNetworkConnected(this)) {
				ToastUtil.getInstance(RegisterActivity.this).showToast(
						"检查网络状态");
				break;
			}
			// Calls the application's logOut before the user object is overwritten with the new
			// account.
			CarItApplication.getInstance().logOut();

			// 赋值
			registerName = userName;
			registerPswd = psw;
			user.setEmail(email);
			user.setNickName(nickName);
			user.setUserId(userName);
			user.setPassWord(SHAHelper.doSHA512(psw));
			user.setVin(VIN);
			user.setPhoneNo(phone);
			// Converts the selected spinner description back to the code stored on the user.
			carType = CarTypeUtil.getCode(spCartype.getSelectedItem()
					.toString());
			user.setCarType(carType);
			// Each new account starts with the head image key a00.
			user.setHeadImg("a00");
			// Moves on to customer verification. This screen stays open until the finish broadcast
			// or back closes it.
			getDataFromNissan(VIN);
			break;

		case R.id.bt_top_bar_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * @描述：携带VIN跳转到客户验证页面
	 */
	private void getDataFromNissan(String vin) {
		// Passes only the VIN and user name. The rest of the form goes through the user object
		// filled in onClick.
		Bundle data = new Bundle();
		data.putString("vin", vin);
		data.putString("registerName", registerName);
		ActivityManage.startActivityWithData(RegisterActivity.this,
				CustomerVerifyActivityCase2.class, data);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result is used. The scanned text from the "result" extra replaces the VIN
		// field, which onClick reads again at submit.
		if (resultCode == RESULT_OK) {
			VIN = data.getExtras().getString("result");
			etRegisterVin.setText(VIN);
		}
	}

	/**
	 * @描述：登录请求
	 */
	private void loginUser(String name, String pswd) {

		// Fills the common login object with SocketConstant.IMEI, the user id and the SHA-512
		// digest of the password before the request is sent.
		UserCommonInfoClass userInfoL = UserCommonInfoClass.getInstance();

		userInfoL.setChannelId(SocketConstant.IMEI);
		userInfoL.setUserId(name);
		userInfoL.setPassWord(SHAHelper.doSHA512(pswd));

		// 登录请求交流数据
		AnsySocketTask ask = new AnsySocketTask();

		try {
			ask.loadData(RegisterActivity.this, SocketEntry.USER_LOGIN,
					new AnsySocketTask.BCallback() {

						@Override
						public void bcallback(String recvmsg) {

							// A null reply counts as a failed login and shows only a toast.
							if (recvmsg == null) {
								Toast.makeText(getApplicationContext(), "登陆失败",
										Toast.LENGTH_SHORT).show();
								return;
							} else {

								Log.d("back", "====from own====");
								JSONObject json;

								try {

									json = new JSONObject(recvmsg);

									// Both keys are read before errCode is tested. A missing key
									// throws JSONException, which the empty catch absorbs, so the
									// callback then does nothing more.
									String errCode = json.getString("errCode");
									String errDesc = json.getString("errDesc");

									if (errCode.equals("0")) {

										// The session is stored as sessionID and copied into
										// SocketConstant.talkID as UTF-8 bytes only when the port
										// is 5501.
										if (SocketConstant.PORT == 5501)
										{
											JSONObject object = new JSONObject(
													recvmsg);
											try {
												String session = object
														.getString("session");
												SPOrderUtils
														.getInstance(
																RegisterActivity.this)
														.putString("sessionID",
																session);
												SocketConstant.talkID = session
														.getBytes("utf-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
										}
										// Saves the whole reply. The check below then reads vin
										// back from the same preferences.
										SharePreferenceUtils
												.getInstance(
														RegisterActivity.this)
												.saveUserInfo(recvmsg);
										// A blank stored vin opens the MODIFY_INFO fragment and
										// finishes this screen. Otherwise doLoginSuccess decides
										// the next screen.
										if (StringUtils
												.isBlank(SharePreferenceUtils
														.getInstance(
																RegisterActivity.this)
														.getString("vin"))) {
											Intent detailIntent = new Intent(
													RegisterActivity.this,
													FilterFragmentActivity.class);
											Bundle detailData = new Bundle();
											detailData
													.putInt(FragmentID.FRAGMENT_ID, FragmentID.MODIFY_INFO);
											detailIntent.putExtras(detailData);
											startActivity(detailIntent);
											finish();
										} else {
											doLoginSuccess();
										}

									} else {
										ToastUtil.getInstance(
												RegisterActivity.this)
												.showToast(errDesc);
									}

								} catch (JSONException e) {

								}

							}

						}

					});

		} catch (Exception e1) {
		}
	}

	/**
	 * @描述：登陆成功操作方法
	 */
	private void doLoginSuccess() {
		// 登陆成功
		Log.e("login", "=================");

		// Marks the user as logged in before the next screen is chosen.
		UserManager.getInstance(RegisterActivity.this).setIsLogin(true);

		// 页面跳转两种情况
		String dcmNo = SharePreferenceUtils.getInstance(RegisterActivity.this)
				.getString("dcmNo");

		// With a stored dcmNo, a DCM query is sent and its reply goes to paserAndSetDcmData.
		// Without one, the BIND_DCM fragment opens. In both cases the code below then starts
		// MainActivity and finishes this screen.
		if (!StringUtils.isBlank(dcmNo)) {

			Bundle dcmBundle = new Bundle();
			dcmBundle.putString("dcmNo", dcmNo);
			AccessToNet.accessToNet(getApplicationContext(), SocketEntry.DCM_QUERY, dcmBundle,
					new AccessToNet.ResultDataListener() {
						@Override
						public void getResultData(String result) {

							// A null or empty reply shows only the no-info toast.
							if (result == null || "".equals(result)) {
								UIHelper.ToastMessage(getApplicationContext(),
										R.string.get_no_info);
							} else {
								paserAndSetDcmData(result);
							}
						}
					});
		} else {
			// 跳转到绑定界面
			Intent detailIntent = new Intent(RegisterActivity.this,
					FilterFragmentActivity.class);
			Bundle detailData = new Bundle();
			detailData
					.putInt(FragmentID.FRAGMENT_ID, FragmentID.BIND_DCM);
			detailIntent.putExtras(detailData);
			startActivity(detailIntent);
			UIHelper.ToastMessage(getApplicationContext(), R.string.bind_dcm);
		}
		ToastUtil.getInstance(RegisterActivity.this).showToast("登录成功");
		ActivityManage.startActivityWithoutData(RegisterActivity.this,
				MainActivity.class);
		finish();
	}

	/**
	 * @描述：解析dcm数据绑定，持久化
	 */
	private void paserAndSetDcmData(String dcmData) {
		// Parses the reply into DCMInfoBean. With errCode "0" it sets the application's DCM info
		// and writes the raw JSON to the cache file, with a toast if the write fails. Any other
		// code shows errDesc when present. A null bean or a missing errCode shows the car-info
		// failure, and any exception shows the parse error.
		Gson gson = new Gson();
		try {
			DCMInfoBean dcmInfoBean = gson.fromJson(dcmData, DCMInfoBean.class);
			if (null != dcmInfoBean) {
				// 正常请求返回dcm信息接口
				String errCOode = dcmInfoBean.getErrCode();

				if (null != errCOode) {
					if ("0".equals(errCOode)) {
						// 请求返回正确
						// 1.设置dcm绑定应用实例
						CarItApplication.getInstance().setDcmInfo(dcmInfoBean);

						// 2.将dcm信息写入缓存文件中
						if (!new InnerFileControler(getApplicationContext())
								.writeToFile(dcmData,
										CarItApplication.dcmInfoFileName)) {
							// 持久化时遇到问题，提示用户
							UIHelper.ToastMessage(getApplicationContext(),
									R.string.no_inner_cachespace);
						}
					} else {
						// 业务出错
						if (null != dcmInfoBean.getErrDesc()) {
							UIHelper.ToastMessage(getApplicationContext(),
									dcmInfoBean.getErrDesc());
						}
					}
				} else {
					// 获取车辆信息失败
					UIHelper.ToastMessage(getApplicationContext(),
							R.string.get_car_info_fail);
				}
			} else {

				UIHelper.ToastMessage(getApplicationContext(),
						R.string.get_car_info_fail);
			}
		} catch (Exception e) {
			UIHelper.ToastMessage(getApplicationContext(),
					R.string.parsedata_wrong);
			e.printStackTrace();
		}
	}

	// 自定义广播接受者，结束当前界面
	public class FinishBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Null intents are ignored.
			if (intent == null) {
				return;
			}

			// 获取传递的Action
			String act = intent.getAction();

			// 页面关闭
			if ("com.lorrirex.carit.module.user.FinishBroadcastReceiver"
					.equals(act)) {
				// 发送广播，在登录页面登录使用
				Intent intentLogin = new Intent(
						"com.lorrirex.carit.module.user.FinishRegisterReceiver");
				// setPackage limits delivery of the relay to receivers in this app.
				intentLogin.setPackage(context.getPackageName());

				Bundle data = new Bundle();
				// Relays the name and plain password saved at submit. Both are null if no submit
				// in this instance has passed the checks.
				data.putString("registerName", registerName);
				data.putString("registerPswd", registerPswd);

				intentLogin.putExtras(data);
				sendBroadcast(intentLogin);

				ToastUtil.getInstance(RegisterActivity.this).showToast("注册成功");
				// finish is only requested here. loginUser runs right after it, and its callback
				// still uses this activity as its context.
				finish();
				loginUser(registerName, registerPswd);
			}
		}
	}

}
