/*
 * Shows the push-reminder settings: four switches and five checkboxes, each bound to a boolean in
 * SPOrderUtils, with each switch sharing its key with one checkbox. onCreateView loads the stored
 * values into the views, and the single onCheckedChanged listener writes every change back under
 * the matching key. Checkbox changes also pass an on/off code to FTPCommonsNet.writeFile, and the
 * lock-door checkbox also sends its new state to the server through sendNolockCarStatus. Leaving
 * by the back button or back key records one more code and finishes the host activity.
 */
package com.lorrirex.carit.module.user;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFilterFragment;
import com.lorrirex.carit.module.FilterFragmentActivity;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.utils.SPOrderUtils;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.view.SwitchButton;

import java.net.SocketException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送设置
 */
public class RemindSettingFragment extends BaseFilterFragment implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	public static final String VERSION_SWITCHER = "VERSION_SWITCHER"; // 系统消息
	public static final String VIOLATION_SWITCHER = "VIOLATION_SWITCHER"; // 车辆提醒消息(车体检)
	public static final String NET_FLOW_SWITCHER = "NET_FLOW_SWITCHER"; // 车辆提醒消息(优惠)
	public static final String ACTIVITY_SWITCHER = "ACTIVITY_SWITCHER"; // 车辆提醒消息(活动)
	public static final String NO_LOCK_DOOR="NO_LOCK_DOOR";


	/**
	 * Preference store used by every handler; assigned in onCreateView, so onCheckedChanged relies
	 * on the view having been created first.
	 */
	private SPOrderUtils utils;

	public static RemindSettingFragment getInstance(Bundle args) {
		RemindSettingFragment fg = new RemindSettingFragment();
		fg.setArguments(args);
		return fg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		utils = SPOrderUtils.getInstance(mContext);
		View v = inflater.inflate(R.layout.fragment_remind_setting, null);
		SwitchButton sb_system = (SwitchButton) v.findViewById(R.id.sb_system);
		SwitchButton sb_warning = (SwitchButton) v.findViewById(R.id.sb_warning);
		SwitchButton sb_activity = (SwitchButton) v
				.findViewById(R.id.sb_activity);
		SwitchButton sb_promotion = (SwitchButton) v
				.findViewById(R.id.sb_promotion);
		// Listeners are attached before the stored values are applied below, so a restore that
		// changes a view's state runs onCheckedChanged, which writes the same value back.
		sb_system.setOnCheckedChangeListener(this);
		sb_warning.setOnCheckedChangeListener(this);
		sb_activity.setOnCheckedChangeListener(this);
		sb_promotion.setOnCheckedChangeListener(this);
		sb_system.setChecked(utils.getBoolean(VERSION_SWITCHER));
		sb_warning.setChecked(utils.getBoolean(VIOLATION_SWITCHER));
		sb_activity.setChecked(utils.getBoolean(ACTIVITY_SWITCHER));
		sb_promotion.setChecked(utils.getBoolean(NET_FLOW_SWITCHER));
		v.findViewById(R.id.bt_top_bar_back).setOnClickListener(this);
		((TextView) v.findViewById(R.id.tv_top_bar_title)).setText("提醒设置");

		// Each checkbox reuses a switch's key (the lock-door one has no switch), so both controls
		// show the same stored value on opening; toggling one later does not move the other on
		// screen.
		CheckBox cb_version = (CheckBox) v.findViewById(R.id.cb_version);
		CheckBox cb_violation = (CheckBox) v.findViewById(R.id.cb_violation);
		CheckBox cb_netflow = (CheckBox) v.findViewById(R.id.cb_netflow);
		CheckBox cb_activity = (CheckBox) v.findViewById(R.id.cb_activity);
		CheckBox cb_nolock_car = (CheckBox) v.findViewById(R.id.cb_nolock_car);
		cb_version.setOnCheckedChangeListener(this);
		cb_violation.setOnCheckedChangeListener(this);
		cb_activity.setOnCheckedChangeListener(this);
		cb_netflow.setOnCheckedChangeListener(this);
		cb_nolock_car.setOnCheckedChangeListener(this);
		cb_version.setChecked(utils.getBoolean(VERSION_SWITCHER));
		cb_violation.setChecked(utils.getBoolean(VIOLATION_SWITCHER));
		cb_activity.setChecked(utils.getBoolean(ACTIVITY_SWITCHER));
		cb_netflow.setChecked(utils.getBoolean(NET_FLOW_SWITCHER));
		// A stored true here fires the lock-door case in onCheckedChanged, so opening the screen
		// with it on sends the status to the server and records its code.
		cb_nolock_car.setChecked(utils.getBoolean(NO_LOCK_DOOR));


		// Screen-open code; the matching leave code is written in onBackPressed.
		FTPCommonsNet.writeFile(getActivity(), "wd0803",null,null);
		return v;
	}

	@Override
	public void onBackPressed() {

		// Records the leave code, then finishes the host; mContext must be a
		// FilterFragmentActivity or the cast below fails.
		FTPCommonsNet.writeFile(getActivity(), "wd080301",null,null);
		((FilterFragmentActivity) mContext).finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Switch ids only store the value; checkbox ids store it and also record a distinct code
		// for on and off, e.g. checking cb_activity stores true under ACTIVITY_SWITCHER and writes
		// "wd080304".
		switch (buttonView.getId()) {
			case R.id.sb_system:
				utils.putBoolean(VERSION_SWITCHER, isChecked);
				break;
			case R.id.cb_version:
				utils.putBoolean(VERSION_SWITCHER, isChecked);
				if (isChecked) {
					FTPCommonsNet.writeFile(getActivity(), "wd080302",null,null);
				} else {
					FTPCommonsNet.writeFile(getActivity(), "wd080303",null,null);
				}
				break;
			case R.id.sb_warning:
				utils.putBoolean(VIOLATION_SWITCHER, isChecked);
				break;
			case R.id.cb_activity:
				utils.putBoolean(ACTIVITY_SWITCHER, isChecked);

				if (isChecked) {
					FTPCommonsNet.writeFile(getActivity(), "wd080304",null,null);
				} else {
					FTPCommonsNet.writeFile(getActivity(), "wd080305",null,null);
				}
				break;
			case R.id.sb_activity:
				utils.putBoolean(ACTIVITY_SWITCHER, isChecked);
				break;
			case R.id.cb_violation:
				utils.putBoolean(VIOLATION_SWITCHER, isChecked);

				if (isChecked) {
					FTPCommonsNet.writeFile(getActivity(), "wd080306",null,null);
				} else {
					FTPCommonsNet.writeFile(getActivity(), "wd080307",null,null);
				}
				break;
			case R.id.sb_promotion:
				utils.putBoolean(NET_FLOW_SWITCHER, isChecked);
				break;
			case R.id.cb_netflow:
				utils.putBoolean(NET_FLOW_SWITCHER, isChecked);

				if (isChecked) {
					FTPCommonsNet.writeFile(getActivity(), "wd080308",null,null);
				} else {
					FTPCommonsNet.writeFile(getActivity(), "wd080309",null,null);
				}
				break;
			case R.id.cb_nolock_car:
				utils.putBoolean(NO_LOCK_DOOR,isChecked);

				// The server is told after the local store is updated, so a failed send leaves the
				// stored value as set.
				sendNolockCarStatus(isChecked);
				if (isChecked) {
					FTPCommonsNet.writeFile(getActivity(), "wd080310",null,null);
				} else {
					FTPCommonsNet.writeFile(getActivity(), "wd080311",null,null);
				}
				break;
		}
		
	}

	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so any click leaves the screen.
		onBackPressed();
	}

	/**
	 * Builds a JSON body of the stored userId and dcmNo plus status "1" for on or "0" for off, and
	 * sends it through AnsySocketTask with arguments 107 and 9; the reply is only logged.
	 */
	private void sendNolockCarStatus(boolean isChecked) {
		try {
			SharePreferenceUtils sharePreferenceUtils=SharePreferenceUtils.getInstance(getActivity());


			JSONObject jsonStr = new JSONObject();
			jsonStr.put("userId", sharePreferenceUtils.getString("userId"));
			jsonStr.put("dcmNo", sharePreferenceUtils.getString("dcmNo"));
			jsonStr.put("status", isChecked?"1":"0");

			AnsySocketTask socketTask = new AnsySocketTask();
			socketTask.loadData(mContext, 107, 9,
					jsonStr.toString(), new AnsySocketTask.BCallback() {
						@Override
						public void bcallback(String recvmsg) {
							if (recvmsg != null) {
								Log.d("RemindSettingActivity", "设置提醒开关(107 9)  " + recvmsg);
							}
						}
					});

		} catch (JSONException e) {
			// JSON and socket errors are printed and swallowed, so the caller never learns the
			// send failed.
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		}

	}
}
