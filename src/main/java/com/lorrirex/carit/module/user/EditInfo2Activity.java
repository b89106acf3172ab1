/*
 * Lets the user change either their email (param "email", proved with a code sent to the bound
 * phone) or their common phone number (param "commonPhone", proved with a code sent to the bound
 * email). The intent extras set the title, the mode and the prefilled bound value. The code button
 * checks the bound field and requests a code through AnsySocketTask, and the commit button stays
 * disabled until a code is typed. Commit checks that the new value and its confirmation match and
 * sends them. On errCode "0" it saves the value to shared preferences, returns it with result code
 * 1 and finishes.
 */
package com.lorrirex.carit.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.agent.DfnSherlockActivity;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.StringUtils;
import com.lorrirex.carit.utils.Time60Second;
import com.lorrirex.carit.utils.ToastUtil;
import com.lorrirex.carit.utils.ValidateUtil;
import com.lorrirex.carit.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱。常用手机号编辑功能
 *
 */
public class EditInfo2Activity extends DfnSherlockActivity implements
		View.OnClickListener {

	/**
	 * 返回按钮
	 */
	private ImageButton ibtBack;

	/**
	 * 标题标签
	 */
	private TextView tvTitle;
	/**
	 * 已绑定手机号码或邮箱
	 */
	private EditText et_car_bind;
	/**
	 * 验证码
	 */
	private EditText et_verify_code;
	/**
	 * 新手机号码 新邮箱
	 */
	private EditText et_input_new;
	/**
	 * 确认新手机号码 确认新邮箱
	 */
	private EditText et_input_new_again;
	/**
	 * 提交按钮
	 */
	private Button bt_commit;
	/**
	 * 加载动画
	 */
	private LoadingDialog mLoadingDialog;
	/**
	 * Prefilled into the bound field; desc becomes the title and param picks the mode that each
	 * later branch tests.
	 */
	private String value;
	private String desc;
	private String param;
	/**
	 * 获取验证码按钮
	 */
	private Button bt_getcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run before initViews, because initViews reads desc and calls param.equals,
		// which throws if the "param" extra is missing.
		setContentView(R.layout.activity_info2_edit);
		initData();
		initViews();
		initEvents();

	}

	/* 获取传递过来的数据 */
	private void initData() {
		Intent intent = getIntent();
		desc = intent.getStringExtra("desc");
		value = intent.getStringExtra("value");
		param = intent.getStringExtra("param");
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(this);
		ibtBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
		tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		tvTitle.setText(desc);
		et_car_bind = (EditText) findViewById(R.id.et_car_bind);
		et_verify_code = (EditText) findViewById(R.id.et_verify_code);
		et_input_new = (EditText) findViewById(R.id.et_input_new);
		et_input_new_again = (EditText) findViewById(R.id.et_input_new_again);
		bt_commit = (Button) findViewById(R.id.bt_commit);
		bt_getcode = (Button) findViewById(R.id.bt_getcode);
		// In email mode the bound field holds a phone number and the two new fields take an email;
		// commonPhone mode below is the mirror case.
		if (param.equals("email")) {
			et_car_bind.setInputType(InputType.TYPE_CLASS_PHONE);
			et_input_new.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			et_input_new_again.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			et_car_bind.setHint("输入已绑定手机号");
			et_verify_code.setHint("手机验证码");
			et_input_new.setHint("输入新邮箱");
			et_input_new_again.setHint("确认新邮箱");
		}
		if (param.equals("commonPhone")) {
			et_car_bind.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			et_input_new.setInputType(InputType.TYPE_CLASS_PHONE);
			et_input_new_again.setInputType(InputType.TYPE_CLASS_PHONE);
			et_car_bind.setHint("输入已绑定邮箱");
			et_verify_code.setHint("邮箱验证码");
			et_input_new.setHint("请输入新手机号码");
			et_input_new_again.setHint("确认新手机号码");
		}
		// The bound value is only a default, and the user may edit it before requesting a code.
		et_car_bind.setText(value);
	}

	@Override
	protected void initEvents() {
		ibtBack.setOnClickListener(this);
		bt_commit.setOnClickListener(this);
		bt_getcode.setOnClickListener(this);
		// Sets the starting state, since the watcher below only reacts to later edits.
		if ("".equals(et_verify_code.getText().toString())) {
			bt_commit.setEnabled(false);
		}
		et_verify_code.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Commit is enabled only while the code field holds at least one character: typing "1"
			// enables it, and deleting back to empty disables it again.
			public void afterTextChanged(Editable s) {
				if (s == null || s.length() == 0) {
					bt_commit.setEnabled(false);
				} else {
					bt_commit.setEnabled(true);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// ==============获取验证码===================================
		case R.id.bt_getcode:
			// Neither branch matches an unknown param, so the button then does nothing.
			if ("email".equals(param)) {
				String bindInfo = et_car_bind.getText().toString().trim();
				if (ValidateUtil.isContentNull(bindInfo)) {
					ToastUtil.getInstance(this).showToast("请输入已绑定手机号");
				} else if (!StringUtils.isCellphone(bindInfo)) {
					ToastUtil.getInstance(this).showToast("请输入正确的手机号");
				} else {
					getPhoneCode(bindInfo);
				}
			}
			if ("commonPhone".equals(param)) {
				String bindInfo = et_car_bind.getText().toString().trim();
				if (ValidateUtil.isContentNull(bindInfo)) {
					ToastUtil.getInstance(this).showToast("请输入已绑定邮箱");
				} else if (!StringUtils.isEmail(bindInfo)) {
					ToastUtil.getInstance(this).showToast("请输入正确的邮箱");
				} else {
					// The vin is read from preferences under key "vin" and passed along with the
					// checked email.
					String vin = SharePreferenceUtils
							.getInstance(EditInfo2Activity.this).getString(
									"vin");
					getMailCode(vin, bindInfo);
				}
			}
			break;
		// ===============修改信息提交============================
		case R.id.bt_commit:
			// verify checks only the new and confirmation fields; the bound field and the code are
			// sent as typed, trimmed.
			if (verify()) {
				String userId = SharePreferenceUtils.getInstance(this)
						.getString("userId");
				String phone = null;
				String mail = null;
				String sign = et_verify_code.getText().toString().trim();
				if ("email".equals(param)) {
					phone = et_car_bind.getText().toString().trim();
					mail = et_input_new.getText().toString().trim();
					// Action 10 sends the bound phone, the code as sign, and the new email.
					commitInfo(102, 10, userId, phone, sign, mail);
				}
				if ("commonPhone".equals(param)) {
					phone = et_car_bind.getText().toString().trim();
					phone = et_input_new.getText().toString().trim();
					// Action 11 sends the new number from et_input_new as phone, and a null mail,
					// so setMail is skipped.
					commitInfo(102, 11, userId, phone, sign, null);
				}
			}
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_top_bar_back:
			finish();
			break;
		default:
			break;
		}
	}

	/*
	 * 提交信息
	 * 
	 * @param int moduleId,int actionId:模块编号
	 * 
	 * @param String mail:为null时不提交邮箱
	 */
	private void commitInfo(int moduleId, int actionId, String userId,
			String phone, String sign, String mail) {
		// The dialog opened here is closed only inside the callback, after any reply, null or not.
		mLoadingDialog.show();
		Gson jsonParams = new Gson();
		PswdUserParams pswdParams = new PswdUserParams();
		pswdParams.setUserId(userId);
		pswdParams.setPhone(phone);
		pswdParams.setSign(sign);
		if (mail != null) {
			pswdParams.setMail(mail);
		}
		String params = jsonParams.toJson(pswdParams);
		AnsySocketTask ask = new AnsySocketTask();
		try {
			ask.loadData(this, moduleId, actionId, params,
					new AnsySocketTask.BCallback() {
						@Override
						public void bcallback(String recvmsg) {
							String errCode;
							String errDesc;
							if (recvmsg != null) {
								try {
									JSONObject jsonObject = new JSONObject(
											recvmsg);
									errCode = jsonObject.getString("errCode");
									errDesc = jsonObject.getString("errDesc");
									// Success is the string "0"; any other code shows the server's
									// errDesc and keeps the screen open.
									if (errCode.equals("0")) {
										ToastUtil.getInstance(
												EditInfo2Activity.this)
												.showToast("修改成功");
										// The confirmation field is saved, which verify has
										// already required to equal the new field.
										String value = et_input_new_again
												.getText().toString().trim();
										if ("email".equals(param)) {
											SharePreferenceUtils.getInstance(
													EditInfo2Activity.this)
													.putString("email", value);
										}
										if ("commonPhone".equals(param)) {
											SharePreferenceUtils.getInstance(
													EditInfo2Activity.this)
													.putString("commonPhone",
															value);
										}
										Intent intent = new Intent();
										intent.putExtra("param", param);
										intent.putExtra("value", value);
										// Result code 1 carries param and value back to the
										// caller.
										setResult(1, intent);
										finish();

									} else {
										ToastUtil.getInstance(
												EditInfo2Activity.this)
												.showToast(errDesc);
									}
								} catch (JSONException e) {
								}
							}
							// Reached on every callback, including a null reply or one that fails
							// to parse, so the dialog never stays up.
							mLoadingDialog.dismiss();
						}
					});
		} catch (Exception e) {
		}
	}

	/*
	 * 通过邮箱获取验证码
	 * 
	 * @param String vin:车架号,String mail:邮箱
	 */
	private void getMailCode(String vin, String mail) {
		// Sends action 8 with the stored userId and the bound email.
		mLoadingDialog.show();
		Gson jsonParams = new Gson();
		PswdUserParams pswdParams = new PswdUserParams();
		pswdParams.setUserId(SharePreferenceUtils.getInstance(
				EditInfo2Activity.this).getString("userId"));
		pswdParams.setMail(mail);
		String params = jsonParams.toJson(pswdParams);
		AnsySocketTask ask = new AnsySocketTask();

		try {
			ask.loadData(this, 102, 8, params,
					new AnsySocketTask.BCallback() {
						@Override
						public void bcallback(String recvmsg) {
							String errCode;
							String errDesc;
							if (recvmsg != null) {
								try {
									JSONObject jsonObject = new JSONObject(
											recvmsg);
									errCode = jsonObject.getString("errCode");
									errDesc = jsonObject.getString("errDesc");
									if (errCode.equals("0")) {
										ToastUtil
												.getInstance(
														EditInfo2Activity.this)
												.showToast("验证码已发至您的邮箱");
										/* 60s倒计时 */
										new Time60Second(60000, 1000,
												bt_getcode).start();
										// After a code is sent, a 60000 ms timer with 1000 ms
										// ticks is started on the button and the button is
										// disabled, so repeated taps cannot request more codes.
										bt_getcode.setEnabled(false);
									} else {
										ToastUtil.getInstance(
												EditInfo2Activity.this)
												.showToast(errDesc);
									}
								} catch (JSONException e) {
								}
							}
							mLoadingDialog.dismiss();
						}
					});
		} catch (Exception e) {
		}
	}

	/*
	 * 通过手机号获取验证码
	 * 
	 * @param String phone:手机号
	 */
	private void getPhoneCode(String phone) {
		mLoadingDialog.show();
		Gson jsonParams = new Gson();
		PswdUserParams pswdParams = new PswdUserParams();
		pswdParams.setUserId(SharePreferenceUtils.getInstance(
				EditInfo2Activity.this).getString("userId"));
		pswdParams.setPhone(phone);
		String params = jsonParams.toJson(pswdParams);
		AnsySocketTask ask = new AnsySocketTask();

		try {
			// Action 9 is the phone-side twin of getMailCode, carrying userId and the bound phone.
			ask.loadData(this, 102, 9, params,
					new AnsySocketTask.BCallback() {
						@Override
						public void bcallback(String recvmsg) {
							String errCode;
							String errDesc;
							if (recvmsg != null) {
								try {
									JSONObject jsonObject = new JSONObject(
											recvmsg);
									errCode = jsonObject.getString("errCode");
									errDesc = jsonObject.getString("errDesc");
									if (errCode.equals("0")) {
										ToastUtil
												.getInstance(
														EditInfo2Activity.this)
												.showToast("验证码已发至您的手机");
										/* 60s倒计时 */
										new Time60Second(60000, 1000,
												bt_getcode).start();
										bt_getcode.setEnabled(false);
									} else {
										ToastUtil.getInstance(
												EditInfo2Activity.this)
												.showToast(errDesc);
									}
								} catch (JSONException e) {
								}
							}
							mLoadingDialog.dismiss();
						}
					});
		} catch (Exception e) {
		}
	}

	/*
	 * 验证判断手机号码或邮箱是否正确
	 */
	private boolean verify() {
		// Checks run in order, and the first failure shows its toast and returns false. The phone
		// branch trims both fields before comparing, so "138 " and "138" match.
		if (param.equals("commonPhone")) {
			String phone = et_input_new.getText().toString().trim();
			String phoneNum = et_input_new_again.getText().toString().trim();
			if (!StringUtils.isCellphone(phone)) {
				ToastUtil.getInstance(this).showToast("请输入正确的手机号码");
				return false;
			} else if (!StringUtils.isCellphone(phoneNum)) {
				ToastUtil.getInstance(this).showToast("请输入正确的手机号码");
				return false;
			} else if (!phone.equals(phoneNum)) {
				ToastUtil.getInstance(this).showToast("两次输入的手机号码不一致");
				return false;
			}
		}
		if (param.equals("email")) {
			// Unlike the phone branch, the email fields are checked and compared untrimmed, so a
			// trailing space makes two otherwise equal entries differ.
			if (!StringUtils.isEmail(et_input_new.getText().toString())) {
				ToastUtil.getInstance(this).showToast("请输入正确的邮箱地址");
				return false;
			}
			if (!StringUtils.isEmail(et_input_new_again.getText().toString())) {
				ToastUtil.getInstance(this).showToast("请输入正确的邮箱地址");
				return false;
			}
			if (!et_input_new.getText().toString()
					.equals(et_input_new_again.getText().toString())) {
				ToastUtil.getInstance(this).showToast("两次输入的邮箱不一致");
				return false;
			}

		}
		// Also reached for a param that is neither mode, so no check then blocks the commit.
		return true;
	}

}
