/*
 * Resets a forgotten password through the user's bound phone number: the user asks for an SMS
 * code, then submits that code with a new password. Text watchers keep a three-level strength
 * indicator current and enable the commit button only while a code is typed. A code request sends
 * the phone as JSON through AnsySocketTask behind a loading dialog, and a success reply starts a
 * 60-second countdown on the code button. Submitting checks the fields in order and passes them to
 * the host ForgetPswFragmentActivity's findPswdTask, so the fragment must be attached to that
 * activity.
 */
package com.lorrirex.carit.module.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFragment;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.utils.NetWorkCheck;
import com.lorrirex.carit.utils.PasswordStrength;
import com.lorrirex.carit.utils.StringUtils;
import com.lorrirex.carit.utils.Time60Second;
import com.lorrirex.carit.utils.ToastUtil;
import com.lorrirex.carit.utils.ValidateUtil;
import com.lorrirex.carit.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class PswdPhoneFragment extends BaseFragment implements View.OnClickListener {

	private Button btCommit, btGetVeriCode;
	private EditText etUserName, etBindPhone, etVeriCode, etPhone, etPswd,
			etPswdAgain;
	private TextView tvWeak, tvSoso, tvStrong;
	
	private LoadingDialog mLoadingDialog;

	/**
	 * Passes the caller's bundle straight in as the fragment arguments.
	 */
	public static PswdPhoneFragment getInstance(Bundle bundle) {

		PswdPhoneFragment fg = new PswdPhoneFragment();
		fg.setArguments(bundle);

		return fg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflating with a null parent means the container's layout params are not applied to the
		// root view.
		mContentView = inflater.inflate(R.layout.fragment_pswd_phone, null);
		// Created before initView and kept for the fragment's life, since getPhoneCode shows it
		// and its callback dismisses it.
		mLoadingDialog = new LoadingDialog(getActivity());
		initView();

		return mContentView;
	}

	private void initView() {
		btCommit = (Button) getViewById(R.id.bt_forget_psw_phone_commit);
		btGetVeriCode = (Button) getViewById(R.id.bt_user_forget_psw_phone_getcode);

		etUserName = (EditText) mContentView
				.findViewById(R.id.et_forget_user_name);
		etBindPhone = (EditText) getViewById(R.id.et_forget_phone);
		etVeriCode = (EditText) getViewById(R.id.et_forget_verify_code);
		etPhone = (EditText) getViewById(R.id.et_forget_user_phone);
		etPswd = (EditText) getViewById(R.id.et_forget_psw_phone);
		etPswdAgain = (EditText) getViewById(R.id.et_forget_psw_phone_again);
		tvWeak = (TextView) mContentView.findViewById(R.id.tv_pswd_weak);
		tvSoso = (TextView) mContentView.findViewById(R.id.tv_pswd_soso);
		tvStrong = (TextView) mContentView.findViewById(R.id.tv_pswd_strong);
		etPswd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				String pass = etPswd.getText().toString();
				// Runs after every edit, including clearing the field, so the highlighted tip
				// always matches the current text.
				int i = PasswordStrength.pswdStrengthType(pass);
				PasswordStrength.setPswdTipsBg(i, tvWeak, tvSoso, tvStrong);
			}
		});

		btCommit.setOnClickListener(this);
		btGetVeriCode.setOnClickListener(this);
		
		// 验证码为空时禁用提交按钮
		if("".equals(etVeriCode.getText().toString())){
			btCommit.setEnabled(false);
		}
		etVeriCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text enables the button, even spaces; onClick trims the code and
				// rejects it if empty.
				if (s == null || s.length() == 0) {
					btCommit.setEnabled(false);
				} else {
					btCommit.setEnabled(true);
				}
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();

		switch (viewID) {
		case R.id.bt_user_forget_psw_phone_getcode:
			// 发送短信到指定手机
			String userBindPhoneVeri = etBindPhone.getText().toString().trim();
			if (ValidateUtil.isContentNull(userBindPhoneVeri)) {
				ToastUtil.getInstance(mContext).showToast("请输入已绑定手机号");
				break;
			}
			if (!StringUtils.isCellphone(userBindPhoneVeri)) {
				ToastUtil.getInstance(mContext).showToast("输入的手机号格式不对");
				break;
			}

			getPhoneCode(userBindPhoneVeri);
			break;

		case R.id.bt_forget_psw_phone_commit:
			// 点击确定提交验证
			String userBindPhone = etBindPhone.getText().toString().trim();
			String pswd = etPswd.getText().toString().trim();
			String pswdA = etPswdAgain.getText().toString().trim();

			String veriCode = etVeriCode.getText().toString().trim();

			// Each failed check shows a toast and breaks, so only the first problem is reported;
			// e.g. an empty code plus mismatched passwords shows just the code prompt.
			if (ValidateUtil.isContentNull(userBindPhone)) {
				ToastUtil.getInstance(mContext).showToast("请输入已绑定手机号");
				break;
			}

			if (!StringUtils.isCellphone(userBindPhone)) {
				ToastUtil.getInstance(mContext).showToast("输入的手机号格式不对");
				break;
			}

			if (ValidateUtil.isContentNull(veriCode)) {
				ToastUtil.getInstance(mContext).showToast("输入手机验证码");
				break;
			}

			if (ValidateUtil.isContentNull(pswd)) {
				ToastUtil.getInstance(mContext).showToast("输入密码");
				break;
			}

			if (ValidateUtil.isContentNull(pswdA)) {
				ToastUtil.getInstance(mContext).showToast("输入密码");
				break;
			}

			if (!pswd.equals(pswdA)) {
				ToastUtil.getInstance(mContext).showToast("两次密码不一致");
				break;
			}

			// Applied to the trimmed text after the match check, so a matching five-character
			// password such as "abc12" is still rejected.
			if (pswd.length() < 6 || pswd.length() > 20) {
				ToastUtil.getInstance(mContext).showToast("请输入6-20位密码");
				break;
			}

			if (!NetWorkCheck.isNetworkConnected(mContext)) {
				ToastUtil.getInstance(mContext).showToast("检查网络状态");
				break;
			}

			((ForgetPswFragmentActivity) mContext).findPswdTask(null,
					userBindPhone, null, veriCode, pswd);

			break;
		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void getPhoneCode(String phone) {
		Gson jsonParams = new Gson();
		// Only the phone is set on the params object before it is serialized.
		PswdUserParams pswdParams = new PswdUserParams();
		pswdParams.setPhone(phone);
		String params = jsonParams.toJson(pswdParams);
		// Shown before the request; only the callback below dismisses it.
		mLoadingDialog.show();
		AnsySocketTask ask = new AnsySocketTask();
		try {
			ask.loadData(mContext, 102, 9, params,
					new AnsySocketTask.BCallback() {
						@Override
						public void bcallback(String recvmsg) {
							// Dismissed first, so the dialog closes on every reply, even a null or
							// unparsable one.
							mLoadingDialog.dismiss();
							try {
								// A null reply shows nothing, and a JSON error is swallowed,
								// leaving the button enabled.
								if (null != recvmsg) {
									Log.e("recvmsg", "recvmsg" + recvmsg);
									JSONObject jsonObject = new JSONObject(
											recvmsg);
									String errCode = jsonObject
											.getString("errCode");
									String errDesc = jsonObject
											.getString("errDesc");
									if (errCode.equals("0")) {
										ToastUtil.getInstance(mContext)
												.showToast("验证码已发至您的手机");
										// 60000 ms total at 1000 ms ticks; disabling the button
										// stops a second request while the countdown runs.
										new Time60Second(60000L, 1000L,
												btGetVeriCode).start();// 点击后倒计时60s
										btGetVeriCode.setEnabled(false);
									} else {
										ToastUtil.getInstance(mContext)
												.showToast(errDesc);
									}
								}
							} catch (JSONException e) {
							}
						}
					});
		} catch (Exception e) {
		}
	}

}
