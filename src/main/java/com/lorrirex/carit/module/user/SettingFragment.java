/*
 * Runs the settings screen as an activity: it inflates fragment_setting, looks up each row and
 * routes every click through one onClick switch keyed by view ID. Most rows open
 * FilterFragmentActivity with a Bundle whose FragmentID.FRAGMENT_ID selects the screen to show,
 * and several also call FTPCommonsNet.writeFile with "102" and a per-row code. The saved "dcmNo"
 * string in SharePreferenceUtils is the shared state that decides whether binding, DCM settings or
 * unbinding is offered. The unbind flow in listener2 clears "dcmNo" and "cardNo" only after the
 * server replies with errCode "0".
 */
package com.lorrirex.carit.module.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseVerifyFragmentActivity;
import com.lorrirex.carit.carserver.dialog.CustomDialog;
import com.lorrirex.carit.constant.FragmentID;
import com.lorrirex.carit.module.FilterFragmentActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends an activity base class despite its name, so it is started as an activity and its
 * lifecycle methods are activity callbacks.
 */
public class SettingFragment extends BaseVerifyFragmentActivity implements
		View.OnClickListener {
	private RelativeLayout rlCarCheck;
	private RelativeLayout rlPswdModify;
	private RelativeLayout rlMenuSetting;
	private RelativeLayout rlCarState;
	private RelativeLayout rlBindDCM;
	private RelativeLayout rlFeedBack;
	private RelativeLayout rlAboutUs;
	private RelativeLayout rlExit;
	private RelativeLayout rlDcm;
	private RelativeLayout rlVersionUpdate;
	private RelativeLayout rlClearCache;
	private RelativeLayout rlDcmState;
	private RelativeLayout rl_serching_car_hz;
	private ImageButton ibtBack;
	private TextView tvTitle;
	private TextView tv_setting_version_update_info;

	public static SettingFragment getInstance(Bundle args) {
		SettingFragment fg = new SettingFragment();
		return fg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView, because findViewById only finds the rows once this layout is
		// inflated; with the calls swapped, tvTitle would be null and setText would throw.
		setContentView(R.layout.fragment_setting);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Binds each field to its view in fragment_setting, sets the title, then registers this
	 * activity as the click listener for the back button and the clickable rows so that onClick
	 * can dispatch on their IDs.
	 */
	private void initView() {
		tv_setting_version_update_info = (TextView) findViewById(R.id.tv_setting_version_update_info);
		ibtBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
		tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		rlBindDCM = (RelativeLayout) findViewById(R.id.rl_me_bind_dcm_status);
		rlMenuSetting = (RelativeLayout) findViewById(R.id.rl_menu_setting);
		rlCarCheck = (RelativeLayout) findViewById(R.id.rl_setting_car_check);
		rlPswdModify = (RelativeLayout) findViewById(R.id.rl_setting_modify_pswd);
		rlCarState = (RelativeLayout) findViewById(R.id.rl_setting_car_state);
		rlFeedBack = (RelativeLayout) findViewById(R.id.rl_setting_feedback);
		rlAboutUs = (RelativeLayout) findViewById(R.id.rl_setting_about_us);
		rlExit = (RelativeLayout) findViewById(R.id.rl_setting_exit_app);
		rlDcm = (RelativeLayout) findViewById(R.id.rl_setting_dcm);
		rlClearCache = (RelativeLayout) findViewById(R.id.rl_setting_clear_cache);
		rlVersionUpdate = (RelativeLayout) findViewById(R.id.rl_setting_version_update);
		rlDcmState = (RelativeLayout) findViewById(R.id.rl_setting_dcm_state);
		rl_serching_car_hz = (RelativeLayout) findViewById(R.id.rl_serching_car_hz);

		tvTitle.setText("系统设置");
		ibtBack.setOnClickListener(this);
		rlPswdModify.setOnClickListener(this);
		rlCarCheck.setOnClickListener(this);
		rlMenuSetting.setOnClickListener(this);
		rlCarState.setOnClickListener(this);
		rlFeedBack.setOnClickListener(this);
		rlDcm.setOnClickListener(this);
		rlAboutUs.setOnClickListener(this);
		rlExit.setOnClickListener(this);
		rlDcmState.setOnClickListener(this);

		rlVersionUpdate.setOnClickListener(this);
		rlClearCache.setOnClickListener(this);
		rlBindDCM.setOnClickListener(this);
		rl_serching_car_hz.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// IDs not listed in the switch fall through without any action.
		int viewID = v.getId();

		switch (viewID) {
		case R.id.bt_top_bar_back:
			onBackPressed();
			break;
		case R.id.rl_me_bind_dcm_status:
			// Reads the saved binding number; null and the empty string both count as unbound
			// here.
			String dcmState1 = SharePreferenceUtils.getInstance(this).getString(
					"dcmNo");
			Log.d("test", dcmState1+"------ddd-----");
			// A non-empty value shows a dialog and returns early, so a second bind is blocked
			// until the user unbinds from the DCM state row.
			if ((dcmState1 != null) && !dcmState1.equals("")) {
				CustomDialog.Builder ibuilder = new CustomDialog.Builder(this);

				ibuilder.setTitle(R.string.bind_dcm_msg2);
				ibuilder.setMessage("请先解除绑定");
				ibuilder.setPositiveButton("确定", null);
				ibuilder.create().show();
				return;
			}
			
			Intent bindDCMIntent = new Intent(this, FilterFragmentActivity.class);
			Bundle bindDCMFilter = new Bundle();
			bindDCMFilter.putInt(FragmentID.FRAGMENT_ID, FragmentID.BIND_DCM);
			// Adds an extra "hide" flag of 1 next to the fragment ID for the bind screen.
			bindDCMFilter.putInt("hide", 1);
			bindDCMIntent.putExtras(bindDCMFilter);
			startActivity(bindDCMIntent);
			break;
		case R.id.rl_setting_car_check:
			Intent checkIntent = new Intent(this, FilterFragmentActivity.class);
			Bundle checkFilter = new Bundle();
			checkFilter.putInt(FragmentID.FRAGMENT_ID, FragmentID.SETTING_CAR_CHECK);
			checkIntent.putExtras(checkFilter);
			startActivity(checkIntent);
			break;

		case R.id.rl_menu_setting:
			Intent menuIntent = new Intent(this, FilterFragmentActivity.class);
			Bundle menuFilter = new Bundle();
			menuFilter
					.putInt(FragmentID.FRAGMENT_ID, FragmentID.MENU_SETTING);
			menuIntent.putExtras(menuFilter);
			startActivity(menuIntent);
			// Called after startActivity, so it runs whether or not the new screen opens
			// successfully; other rows pass their own second argument in the same way.
			FTPCommonsNet.writeFile(this, "102", "1", null);
			break;
		case R.id.rl_setting_car_state:
			Intent stateIntent = new Intent(this, FilterFragmentActivity.class);
			Bundle stateFilter = new Bundle();
			stateFilter.putInt(FragmentID.FRAGMENT_ID, FragmentID.SETTING_CAR_STATE);
			stateIntent.putExtras(stateFilter);
			startActivity(stateIntent);
			FTPCommonsNet.writeFile(this, "102", "3", null);
			break;
		case R.id.rl_setting_feedback:
			Intent fbIntent = new Intent(this, FilterFragmentActivity.class);
			Bundle fbFilter = new Bundle();
			fbFilter.putInt(FragmentID.FRAGMENT_ID, FragmentID.FEED_BACK);
			fbIntent.putExtras(fbFilter);
			startActivity(fbIntent);
			break;
		case R.id.rl_setting_dcm:
			// This branch tests the value with StringUtils.isBlank rather than the null-or-empty
			// check used by the bind and state rows.
			if (StringUtils.isBlank(SharePreferenceUtils.getInstance(this).getString(
					"dcmNo"))) {
				CustomDialog.Builder ibuilder3 = new CustomDialog.Builder(this);
				// With no binding, a prompt with no button listener is shown in place of the DCM
				// settings screen.
				ibuilder3.setMessage(R.string.bind_dcm_msg);
				ibuilder3.setPositiveButton(R.string.confirm, null);
				ibuilder3.create().show();
			} else {
				Bundle dcmFilter = new Bundle();
				// Same Bundle layout as the other rows, but it is launched through
				// ActivityManage.startFilterFragmentActivity instead of a hand-built Intent.
				dcmFilter.putInt(FragmentID.FRAGMENT_ID, FragmentID.DCM_SETTING);
				ActivityManage.startFilterFragmentActivity(this, dcmFilter);
				FTPCommonsNet.writeFile(this, "102", "4", null);
			}
			break;
		case R.id.rl_setting_about_us:
			Intent aboutUsIntent = new Intent(this, FilterFragmentActivity.class);
			Bundle aboutUsFilter = new Bundle();
			aboutUsFilter.putInt(FragmentID.FRAGMENT_ID, FragmentID.ABOUT_US);
			aboutUsIntent.putExtras(aboutUsFilter);
			startActivity(aboutUsIntent);
			FTPCommonsNet.writeFile(this, "102", "9", null);
			break;
		case R.id.rl_setting_modify_pswd:
			Bundle mofifyPsdFilter = new Bundle();
			mofifyPsdFilter.putInt(FragmentID.FRAGMENT_ID, FragmentID.MODIFY_PSD);
			ActivityManage.startFilterFragmentActivity(this, mofifyPsdFilter);
			FTPCommonsNet.writeFile(this, "102", "5", null);
			break;
		case R.id.rl_setting_exit_app:
			// Written before the dialog is shown, so it is recorded even if the user then cancels.
			FTPCommonsNet.writeFile(this, "102", "10", null);
			CustomDialog.Builder ibuilder = new CustomDialog.Builder(this);
			ibuilder.setTitle(R.string.prompt);
			ibuilder.setMessage(R.string.exit_app);
			// Both buttons share the listener field; it tells them apart by the which argument.
			ibuilder.setPositiveButton(R.string.confirm, listener);
			ibuilder.setNegativeButton(R.string.cancel, listener);
			ibuilder.create().show();
			break;
		case R.id.rl_setting_version_update:
			// The update check runs only when a network is connected; otherwise the user gets a
			// toast and nothing else happens.
			if (NetWorkCheck.isAnyNetworkConnected(this)) {
				FTPCommonsNet.writeFile(this, "102", "8", null);
				VersionUpdateManager update = new VersionUpdateManager(this);
				update.update(1);
			} else {
				ToastUtil.getInstance(this).showToast("请检查网络状态");
			}
			break;
		case R.id.rl_setting_clear_cache:
			// The success message is shown at once, and the stored value changes only when the
			// positive button is pressed.
			AlertDialog.Builder builderCC = new AlertDialog.Builder(this);
			builderCC.setMessage("清除成功");
			builderCC.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							SharePreferenceUtils.getInstance(SettingFragment.this)
									.putInt("verNo", 0);
							dialog.dismiss();
						}
					});
			builderCC.show();
			break;
		case R.id.rl_setting_dcm_state:
			String dcmState = SharePreferenceUtils.getInstance(this).getString("dcmNo");
			// A saved binding offers unbinding through listener2, and no binding shows the same
			// bind prompt as the DCM settings row.
			if ((dcmState != null) && !dcmState.equals("")) {
			CustomDialog.Builder ibuilder2 = new CustomDialog.Builder(this);
			ibuilder2.setMessage(R.string.remove_dcm_msg);
			ibuilder2.setPositiveButton(R.string.confirm, listener2);
			ibuilder2.setNegativeButton(R.string.cancel, listener2);
			ibuilder2.create().show();
			}else{
				CustomDialog.Builder ibuilder3 = new CustomDialog.Builder(this);
				ibuilder3.setMessage(R.string.bind_dcm_msg);
				ibuilder3.setPositiveButton(R.string.confirm, null);
				ibuilder3.create().show();
			}
			break;

		case R.id.rl_serching_car_hz:

			// Goes through ActivityManage like the DCM and password rows, then records code "7".
			Bundle searchCarFilter = new Bundle();
			searchCarFilter.putInt(FragmentID.FRAGMENT_ID, FragmentID.SEARCH_CAR_SETTING);
			ActivityManage.startFilterFragmentActivity(this, searchCarFilter);
			FTPCommonsNet.writeFile(this, "102", "7", null);
			break;
		}
	}

	/**
	 * Handles the exit dialog: the positive button dismisses the dialog and then asks
	 * ActivityManage to exit with this activity; the negative button only dismisses it.
	 */
	android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:// "确认"按钮退出程序
				dialog.dismiss();
				ActivityManage.getInstance().exit(SettingFragment.this);
				break;
			case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
				dialog.dismiss();
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Handles the unbind dialog. The positive button fills the shared UserCommonInfoClass
	 * singleton with userId and cardNo from preferences, an empty dcmNo and bindType "1". It then
	 * sends it with SocketEntry.USER_BIND_DCM and passes a callback that reads the reply.
	 */
	android.content.DialogInterface.OnClickListener listener2 = new android.content.DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:// "确认"按钮解除绑定
				// getInstance returns a shared object, so these setters overwrite fields that
				// other requests may also read.
				UserCommonInfoClass user = UserCommonInfoClass.getInstance();
				user.setUserId(SharePreferenceUtils.getInstance(SettingFragment.this)
						.getString("userId"));
				user.setDcmNo("");
				user.setCardNo(SharePreferenceUtils.getInstance(SettingFragment.this)
						.getString("cardNo"));
				user.setBindType("1");
				AnsySocketTask ask = new AnsySocketTask();
				try {
					ask.loadData(SettingFragment.this, SocketEntry.USER_BIND_DCM,
							new AnsySocketTask.BCallback() {

								@Override
								public void bcallback(String recvmsg) {
									// A null reply is ignored, so no message is shown and the
									// saved binding stays as it is.
									if (recvmsg != null) {

										try {
											JSONObject json = new JSONObject(
													recvmsg);
											// getString throws JSONException if errCode or errDesc
											// is missing; the catch below swallows it, so a
											// malformed reply shows no dialog or toast and changes
											// nothing.
											String errCode = json
													.getString("errCode");
											String errDesc = json
													.getString("errDesc");
											// Example: {"errCode":"0","errDesc":"ok"} clears
											// "dcmNo", shows the success dialog, clears "cardNo"
											// and records code "6"; {"errCode":"2","errDesc":"x"}
											// only shows the failure toast.
											if (errCode.equals("0")) {
												// Clearing "dcmNo" makes the bind row usable again
												// and makes the DCM settings and state rows show the
												// bind prompt.
												SharePreferenceUtils.getInstance(
														SettingFragment.this)
														.putString("dcmNo", "");

												CustomDialog.Builder ibuilder4 = new CustomDialog.Builder(
														SettingFragment.this);
												ibuilder4.setMessage("解绑成功");
												ibuilder4.setPositiveButton(
														R.string.confirm, null);
												ibuilder4.create().show();
												SharePreferenceUtils.getInstance(
														SettingFragment.this)
														.putString("cardNo", "");
												FTPCommonsNet.writeFile(SettingFragment.this,
														"102", "6", null);

											} else {
												ToastUtil.getInstance(
														SettingFragment.this)
														.showToast("解绑失败");
											}
										} catch (JSONException e) {
										}

									}

								}
							});
				} catch (Exception e) {
				}
				// Dismissal does not wait for bcallback, so the confirm dialog closes whatever the
				// reply turns out to be.
				dialog.dismiss();
				break;
			case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
				dialog.dismiss();
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onDestroy() {
		// Only delegates to the base class; no listeners or dialogs are released here.
		super.onDestroy();
	}
}
