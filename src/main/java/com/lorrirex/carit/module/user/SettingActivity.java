/*
 * A settings screen whose rows each open a feature screen, ask for confirmation, or act directly.
 * Clicks on every row and on the back icon go to onClick, which branches on the view id. Most rows
 * first check login through UserManager and open LoginActivity instead when the user is not logged
 * in. The DCM rows read the stored "dcmNo" preference to choose between a dialog and an action.
 * Exit and unbind ask for confirmation first, and their dialogs report button presses to the
 * listener and listener2 fields.
 */
package com.lorrirex.carit.module.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.agent.DfnSherlockActivity;
import com.lorrirex.carit.carserver.dialog.CustomDialog;
import com.lorrirex.carit.constant.FragmentID;
import com.lorrirex.carit.module.FilterFragmentActivity;
import com.lorrirex.carit.module.LoginActivity;
import com.lorrirex.carit.module.checkupdate.VersionUpdateManager;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.net.SocketEntry;
import com.lorrirex.carit.net.entry.UserCommonInfoClass;
import com.lorrirex.carit.utils.ActivityManage;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.utils.NetWorkCheck;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.StringUtils;
import com.lorrirex.carit.utils.ToastUtil;
import com.lorrirex.carit.utils.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends DfnSherlockActivity implements
		View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// initViews and initEvents run after setContentView, because both look up views from that
		// layout.
		initViews();
		initEvents();
		FTPCommonsNet.writeFile(this, "wd08", null, null);
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText("系统设置");
	}

	@Override
	protected void initEvents() {
		// Each row sends its clicks to this activity, so every id registered here needs a matching
		// case in onClick.
		findViewById(R.id.rl_setting_car_state).setOnClickListener(this);
		findViewById(R.id.rl_setting_dcm).setOnClickListener(this);
		findViewById(R.id.rl_setting_remind).setOnClickListener(this);
		findViewById(R.id.rl_setting_modify_pswd).setOnClickListener(this);
		findViewById(R.id.rl_setting_bind_dcm).setOnClickListener(this);
		findViewById(R.id.rl_setting_relieve_dcm).setOnClickListener(this);
		findViewById(R.id.rl_setting_about_us).setOnClickListener(this);
		findViewById(R.id.rl_setting_exit_app).setOnClickListener(this);
		findViewById(R.id.rl_setting_update).setOnClickListener(this);
		findViewById(R.id.rl_setting_more).setOnClickListener(this);

		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_setting_car_state:
			// The login check comes first and returns early, so a logged-out user gets the login
			// screen and the writeFile code below is not passed.
			if (!UserManager.getInstance(this).isIsLogin()) {
				// 若没有登录则跳到登录页面
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
				return;
			}
			Intent intent = new Intent(this, FilterFragmentActivity.class);
			Bundle bundle = new Bundle();
			// FilterFragmentActivity reads FRAGMENT_ID from the extras; here it is given
			// SETTING_CAR_STATE.
			bundle.putInt(FragmentID.FRAGMENT_ID, FragmentID.SETTING_CAR_STATE);
			intent.putExtras(bundle);
			startActivity(intent);
			FTPCommonsNet.writeFile(this, "102", "3", null);
			break;
		case R.id.rl_setting_dcm:
			if (!UserManager.getInstance(this).isIsLogin()) {
				// 若没有登录则跳到登录页面
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
				return;
			}
			String dcmNo = SharePreferenceUtils.getInstance(this).getString(
					"dcmNo");
			// A blank stored dcmNo stops the DCM settings screen from opening. It shows a message
			// instead, and its confirm button has no listener.
			if (StringUtils.isBlank(dcmNo)) {
				CustomDialog.Builder ibuilder3 = new CustomDialog.Builder(SettingActivity.this);
				ibuilder3.setMessage(R.string.bind_dcm_msg);
				ibuilder3.setPositiveButton(R.string.confirm, null);
				ibuilder3.create().show();
				return;
			}

			Bundle bundle4 = new Bundle();
			bundle4.putInt(FragmentID.FRAGMENT_ID, FragmentID.DCM_SETTING);
			// This row and the two that follow pass their bundle to
			// ActivityManage.startFilterFragmentActivity rather than building the Intent here.
			ActivityManage.startFilterFragmentActivity(this, bundle4);

			FTPCommonsNet.writeFile(this, "102", "4", null);
			break;
		case R.id.rl_setting_remind:
			if (!UserManager.getInstance(this).isIsLogin()) {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
				return;
			}
			Bundle bundle3 = new Bundle();
			bundle3.putInt(FragmentID.FRAGMENT_ID, FragmentID.REMIND_SETTING);
			ActivityManage.startFilterFragmentActivity(this, bundle3);
			break;
		case R.id.rl_setting_modify_pswd:
			if (!UserManager.getInstance(this).isIsLogin()) {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
				return;
			}
			Bundle bundle0 = new Bundle();
			bundle0.putInt(FragmentID.FRAGMENT_ID, FragmentID.MODIFY_PSD);
			ActivityManage.startFilterFragmentActivity(this, bundle0);

			FTPCommonsNet.writeFile(this, "102", "5", null);
			break;
		case R.id.rl_setting_bind_dcm:
			if (!UserManager.getInstance(this).isIsLogin()) {
				// 若没有登录则跳到登录页面
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
				return;
			}
			// 判断是否已配对dcm
			String dcmState1 = SharePreferenceUtils.getInstance(this)
					.getString("dcmNo");
			// Binding is allowed only when dcmNo is null or empty. When a number is already
			// stored, the user is told to unbind first.
			if (null != dcmState1 && !dcmState1.equals("")) {
				CustomDialog.Builder ibuilder = new CustomDialog.Builder(this);
				ibuilder.setTitle(R.string.bind_dcm_msg2);
				ibuilder.setMessage("请先解除绑定");
				ibuilder.setPositiveButton("确定", null);
				ibuilder.create().show();
				return;
			} else {
				Intent bindDCMIntent = new Intent(this,
						FilterFragmentActivity.class);
				Bundle bundle_BindDCM = new Bundle();
				bundle_BindDCM.putInt(FragmentID.FRAGMENT_ID, FragmentID.BIND_DCM);
				// Along with the fragment id, this bundle carries the extra "hide" set to 1.
				bundle_BindDCM.putInt("hide", 1);
				bindDCMIntent.putExtras(bundle_BindDCM);
				startActivity(bindDCMIntent);
				// Both branches return, so this case never falls through to the next one.
				return;
			}
		case R.id.rl_setting_relieve_dcm: {
			if (!UserManager.getInstance(this).isIsLogin()) {
				// 若没有登录则跳到登录页面
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
				return;
			}
			// This code is written before the paired check, so it is passed whether or not a DCM
			// is stored.
			FTPCommonsNet.writeFile(this, "wd0806", null, null);
			// 判断是否已配对dcm
			String dcmState = SharePreferenceUtils.getInstance(this).getString(
					"dcmNo");

			// Confirm and cancel share listener2, which tells them apart by whichButton.
			if (null != dcmState && !dcmState.equals("")) {
				// 询问是否解绑
				CustomDialog.Builder ibuilder2 = new CustomDialog.Builder(this);
				ibuilder2.setMessage(R.string.remove_dcm_msg);
				ibuilder2.setPositiveButton(R.string.confirm, listener2);
				ibuilder2.setNegativeButton(R.string.cancel, listener2);
				ibuilder2.create().show();
			} else {
				// 没有配对
				CustomDialog.Builder ibuilder3 = new CustomDialog.Builder(this);
				ibuilder3.setMessage(R.string.bind_dcm_msg);
				ibuilder3.setPositiveButton(R.string.confirm, null);
				ibuilder3.create().show();
			}
			break;
		}
		// About-us has no login check and is reachable while logged out.
		case R.id.rl_setting_about_us:
			Intent aboutUs = new Intent(this, FilterFragmentActivity.class);
			Bundle bundleAbout = new Bundle();
			bundleAbout.putInt(FragmentID.FRAGMENT_ID, FragmentID.ABOUT_US);
			aboutUs.putExtras(bundleAbout);
			startActivity(aboutUs);
			FTPCommonsNet.writeFile(this, "102", "9", null);
			break;
		case R.id.rl_setting_update:
			// The update check runs only when NetWorkCheck reports a connection. Otherwise a toast
			// asks the user to check the network.
			if (NetWorkCheck.isAnyNetworkConnected(this)) {
				VersionUpdateManager update = new VersionUpdateManager(this);
				update.update(1);
			} else {
				ToastUtil.getInstance(this).showToast("请检查网络状态");
			}
			break;
		case R.id.rl_setting_exit_app:
			// Exit requires login. Both codes below are written before the dialog appears, so they
			// are passed even if the user then cancels.
			if (!UserManager.getInstance(this).isIsLogin()) {
				ToastUtil.getInstance(this).showToast("您还没有登录");
				return;
			}
			FTPCommonsNet.writeFile(this, "102", "10", null);
			FTPCommonsNet.writeFile(this, "wd0808", null, null);
			CustomDialog.Builder ibuilder2 = new CustomDialog.Builder(SettingActivity.this);
			ibuilder2.setTitle(R.string.prompt);
			ibuilder2.setMessage(R.string.exit_app);
			ibuilder2.setPositiveButton(R.string.confirm, listener);
			ibuilder2.setNegativeButton(R.string.cancel, listener);
			ibuilder2.create().show();
			break;
		case R.id.rl_setting_more:
			// SettingFragment is started with an Intent, the same way an activity is started.
			startActivity(new Intent(this, SettingFragment.class));
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 退出app
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		// Confirm dismisses the dialog, writes "wd080801", then calls ActivityManage exit. Cancel
		// writes "wd080802" and dismisses the dialog.
		public void onClick(DialogInterface dialog, int whichButton) {
			switch (whichButton) {
			case DialogInterface.BUTTON_POSITIVE:// "确认"按钮退出程序
				dialog.dismiss();
				FTPCommonsNet.writeFile(SettingActivity.this, "wd080801", null,
						null);
				// The exit call comes after dismiss, so the dialog is closed before the app exits.
				ActivityManage.getInstance().exit(SettingActivity.this);
				break;
			case DialogInterface.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
				FTPCommonsNet.writeFile(SettingActivity.this, "wd080802", null,
						null);
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 解绑dcm
	 */
	DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {
		// Confirm sends an unbind request built from stored user data, and cancel only writes a
		// code and dismisses the dialog.
		public void onClick(DialogInterface dialog, int whichButton) {
			switch (whichButton) {
			case DialogInterface.BUTTON_POSITIVE:// "确认"按钮解除绑定
				FTPCommonsNet.writeFile(SettingActivity.this, "wd080601", null,
						null);
				// The UserCommonInfoClass singleton is filled before loadData is called. The user
				// id and card number come from preferences, dcmNo is set to an empty string, and
				// bindType is set to "1".
				UserCommonInfoClass ui = UserCommonInfoClass.getInstance();
				ui.setUserId(SharePreferenceUtils
						.getInstance(SettingActivity.this).getString("userId"));

				ui.setDcmNo("");
				ui.setCardNo(SharePreferenceUtils.getInstance(
						SettingActivity.this).getString("cardNo"));
				ui.setBindType("1");

				// loadData is given SocketEntry.USER_BIND_DCM, and the server's reply arrives as a
				// String in bcallback.
				AnsySocketTask ansy = new AnsySocketTask();
				try {
					ansy.loadData(SettingActivity.this, SocketEntry.USER_BIND_DCM,
							new AnsySocketTask.BCallback() {
								@Override
								public void bcallback(String recvmsg) {
									try {
										// A null reply ends the callback without any message to
										// the user.
										if (null == recvmsg) {
											return;
										}
										// getString throws JSONException when a key is missing.
										// Both errCode and errDesc must be present, or the catch
										// below ends the callback with no dialog or toast.
										JSONObject json = new JSONObject(recvmsg);
										String errCode = json
												.getString("errCode");
										json.getString("errDesc");

										// An errCode of "0" counts as success. The stored dcmNo
										// and cardNo are cleared, so the DCM rows later treat the
										// device as unbound. Any other code shows the "解绑失败"
										// toast.
										if (errCode.equals("0")) {
											SharePreferenceUtils
													.getInstance(
															SettingActivity.this)
													.putString("dcmNo", "");

											// dcm解绑成功
											CustomDialog.Builder ibuilder4 = new CustomDialog.Builder(
													SettingActivity.this);
											ibuilder4.setMessage("解绑成功");
											ibuilder4.setPositiveButton(
													R.string.confirm, null);
											ibuilder4.create().show();
											SharePreferenceUtils.getInstance(SettingActivity.this).putString("cardNo", "");
											FTPCommonsNet.writeFile(SettingActivity.this, "102", "6", null);
										} else {

											ToastUtil
													.getInstance(
															SettingActivity.this)
													.showToast("解绑失败");

										}
									} catch (JSONException e) {
									}
								}
							});
				} catch (Exception e1) {
				}
				// The dialog is dismissed once loadData returns or throws, regardless of what the
				// reply later contains.
				dialog.dismiss();// 退出dialog
				break;
			// Cancel writes "wd080602" and dismisses the dialog without changing any stored value.
			case DialogInterface.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
				FTPCommonsNet.writeFile(SettingActivity.this, "wd080602", null,
						null);
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
}
