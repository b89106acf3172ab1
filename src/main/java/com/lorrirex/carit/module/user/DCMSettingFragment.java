/*
 * Provides a settings screen where a slider picks a time interval in seconds, and a text field
 * takes a new Wi-Fi password; each can be sent for a number bound in shared preferences.
 * onCreateView runs initView, which sets up the views and the "dcmInterval" preferences file, and
 * onActivityCreated then restores the saved slider step, so this order is required. The interval
 * goes out as JSON through the socket task, and its step is saved only when the reply passes
 * isResponseJson. The password goes through the Wi-Fi settings object, whose results arrive in
 * onSuccess and onConnectStatus; these close the progress dialog that sendDcmWifiPsw opened.
 */
package com.lorrirex.carit.module.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.settings.SettingsCallBack;
import com.renvenix.golo.settings.goloWiFiBean;
import com.renvenix.golo.settings.goloWifiSettings;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFilterFragment;
import com.lorrirex.carit.carserver.dialog.CustomDialog;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.module.FilterFragmentActivity;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.utils.NetWorkCheck;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.StringUtils;

import java.net.SocketException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DCMSettingFragment extends BaseFilterFragment implements View.OnClickListener, SettingsCallBack {
	/**
	 * The slider runs from 0 to (180 - 5) / 5 = 35 steps, so intervals go from 5 s at step 0 to
	 * 180 s at step 35, in 5 s steps.
	 */
	private static final int MAX_TIME = 180;
	private static final int MIN_TIME = 5;
	private static final int CHANGE_TIME = 5;
	private ImageButton ibtBack;
	private TextView tvTitle;
	private TextView tvTime;
	private SeekBar sbUpdateTime;

	private EditText etWifiPsw;
	private Button bt_dcm_setting_commit;

	private Button bt_dcm_setting_time;
	/**
	 * This is the value the time button sends: the restored step's seconds, then each slider move.
	 */
	private int dcmInterval = 10;
	// slider step; interval in seconds = dcmhz * CHANGE_TIME + MIN_TIME
	private int dcmhz=0;

	/**
	 * Opened in initView; it holds the last confirmed slider step under "dcmHz".
	 */
	private SharedPreferences sp;

	/**
	 * A single task instance is reused for every interval send.
	 */
	private AnsySocketTask socketTask = new AnsySocketTask();
	/**
	 * Created in initView with this fragment as its callback, so its results arrive in onSuccess
	 * and onConnectStatus; it is released in onDestroy.
	 */
	private goloWifiSettings wifiSettings;

	public static DCMSettingFragment getInstance(Bundle args) {
		DCMSettingFragment fg = new DCMSettingFragment();
		fg.setArguments(args);
		return fg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_dcm_setting, null);
		initView();
		FTPCommonsNet.writeFile(getActivity(), "wd0802", null, null);

		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// mWifi is read only by getWifiName; the views and sp already exist here because
		// onCreateView ran initView first.
		mWifi= (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		initData();
		super.onActivityCreated(savedInstanceState);
	}

	ProgressDialog proDialog = null;

	private void initData() {

		// A saved step of 7 gives 7 * 5 + 5 = 40 s; with nothing saved, the step is 0 and the
		// interval is 5 s.
		dcmhz = sp.getInt("dcmHz", 0);
		dcmInterval = dcmhz * CHANGE_TIME + MIN_TIME;
		tvTime.setText(String.valueOf(dcmInterval) + "秒");
		sbUpdateTime.setProgress(dcmhz);
		sbUpdateTime.setMax((MAX_TIME - MIN_TIME) / CHANGE_TIME);

		// The listener is attached after the restored progress is set, so restoring does not fire
		// it and dcmInterval keeps the restored step's seconds.
		sbUpdateTime
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						seekBar.setProgress(progress);
						// Moving to step 3 shows, and later sends, 3 * 5 + 5 = 20 s; nothing is
						// saved until a send succeeds.
						dcmInterval = progress * CHANGE_TIME + MIN_TIME;
						dcmhz=progress;
						tvTime.setText(String.valueOf(dcmInterval) + "秒");
					}
				});

		sp.getString("isCheck", "false");


	}

	private void initView() {
		ibtBack = (ImageButton) mContentView.findViewById(R.id.bt_top_bar_back);
		tvTitle = (TextView) mContentView
				.findViewById(R.id.tv_top_bar_title);
		tvTime = (TextView) mContentView.findViewById(R.id.tv_time);
		sbUpdateTime = (SeekBar) mContentView.findViewById(R.id.sb_update_time);
		etWifiPsw = (EditText) mContentView.findViewById(R.id.et_dcm_setting_psw);
		bt_dcm_setting_commit = (Button) mContentView
				.findViewById(R.id.bt_dcm_setting_commit);
		bt_dcm_setting_time = (Button) mContentView
				.findViewById(R.id.bt_dcm_setting_time);
		tvTitle.setText(R.string.set_dcm_title);
		ibtBack.setOnClickListener(this);
		bt_dcm_setting_commit.setOnClickListener(this);
		bt_dcm_setting_time.setOnClickListener(this);

		sp = (SharedPreferences) mContext.getSharedPreferences("dcmInterval",
				Context.MODE_PRIVATE);

		wifiSettings = new goloWifiSettings(this);
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onBackPressed() {
		((FilterFragmentActivity) mContext).finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (wifiSettings != null) {
			// Only reached when initView created the object.
			wifiSettings.destroy();
		}
	}

	private WifiManager mWifi;
	@Override
	public void onClick(View view) {
		int viewID = view.getId();
		switch (viewID) {
		case R.id.bt_top_bar_back:
			onBackPressed();
			break;
		case R.id.bt_dcm_setting_commit:
			if (!NetWorkCheck.isAnyNetworkConnected(mContext)) {
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				return ;
			}
			// An empty password does nothing. A password of 8 to 20 characters with no character
			// in U+4E00..U+9FA5 is sent; for example "abc12345" is sent, while "abc1234" (7
			// characters) opens the dialog.
			String psw = etWifiPsw.getText().toString();
			if (psw.isEmpty()) {
			} else if (isContainsChinese(psw)
					|| (psw.length() < 8 || psw.length() > 20)) {
				createdialog("密码中不能有中文，且长度8-20之间");
			} else {
				FTPCommonsNet.writeFile(getActivity(), "wd080202",
						null, null);
				sendDcmWifiPsw(psw);
			}
			break;

		case R.id.bt_dcm_setting_time:
			if (!NetWorkCheck.isAnyNetworkConnected(mContext)) {
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				return;
			}
			FTPCommonsNet.writeFile(getActivity(), "wd080201", null,
					null);
			// Sends the interval currently shown on the label, without re-reading preferences.
			sendDcmInterval(dcmInterval);
			break;
		default:
			break;
		}
	}

	public void sendDcmWifiSwitch(boolean ischeck) {

	}

	public void sendDcmWifiPsw(String mpsw) {

		// A null number means getBoundDcmNo has already shown its toast, so nothing is sent and no
		// progress dialog opens.
		String dcmNo = getBoundDcmNo();
		getWifiName();
		if (dcmNo != null) {
			// This dialog stays open until onSuccess or a nonzero onConnectStatus dismisses it.
			showProDialog();
			wifiSettings.setWiFiPassword(dcmNo, mpsw);
		}
	}

	public String getWifiName(){
		String wifiname="";
		// A link speed of -1 yields an empty name instead of the SSID.
		WifiInfo wifiInfo = mWifi.getConnectionInfo();
        if(wifiInfo.getLinkSpeed()==-1 ){
        	wifiname="";
        }else{
        	wifiname = wifiInfo.getSSID();
        }
        return wifiname;
	}

	public void sendDcmInterval(int dcminterval) {

		String dcmNo = getBoundDcmNo();
		if (dcmNo != null) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("cmdType", "3");
				jsonObject.put("cmdValue", String.valueOf(dcminterval));
				jsonObject.put("dcmNo", dcmNo);
				// Reverses the slider formula: 60 s gives (60 - 5) / 5 = 11.
				final int sentHz = (dcminterval - MIN_TIME) / CHANGE_TIME;
				// The reply is checked in the callback. On failure the saved step is left
				// unchanged and a retry toast appears; SocketException and JSONException are only
				// logged.
				socketTask.loadData(mContext, 105, 3, jsonObject.toString(),
						new AnsySocketTask.BCallback() {

							@Override
							public void bcallback(String recvmsg) {
								if (isResponseJson(recvmsg)) {
									SharedPreferences.Editor edit = sp.edit();
									// This saves the slider step of the interval that was sent.
									edit.putInt("dcmHz", sentHz);
									edit.commit();
								} else {
									Toast.makeText(mContext, "修改失败，请稍后重试...",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true for errCode "0" or "105003002", and each shows its own toast. Null, blank or
	 * unparseable text yields false, as does a missing errCode, because getString throws a
	 * JSONException that is caught here.
	 */
	public boolean isResponseJson(String json) {
		boolean flag = false;
		if (json != null && !json.trim().equals("")) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);
				if ("0".equals(jsonObject.getString("errCode"))) {
					flag = true;
					Toast.makeText(mContext, "成功", Toast.LENGTH_SHORT).show();
				} else if ("105003002".equals(jsonObject.getString("errCode"))) {
					flag = true;
					Toast.makeText(mContext, R.string.dcm_leaving,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * A blank stored value shows a bind prompt and returns null, which both send methods treat as
	 * "do not send".
	 */
	public String getBoundDcmNo() {
		String dcmNo = SharePreferenceUtils.getInstance(mContext).getString(
				"dcmNo");
		if (StringUtils.isBlank(dcmNo)) {
			UIHelper.ToastMessage(mContext.getApplicationContext(),
					R.string.bind_dcm);
			return null;
		}
		return dcmNo;
	}

	private void createdialog(String text) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(text);
		builder.setPositiveButton(R.string.confirm, null);
		builder.create().show();
	}

	/**
	 * find() succeeds on any one matching character anywhere in the string, so a single such
	 * character is enough.
	 */
	public static boolean isContainsChinese(String str) {
		String regEx = "[\u4e00-\u9fa5]";
		Pattern pat = Pattern.compile(regEx);
		Matcher matcher = pat.matcher(str);
		boolean flg = false;
		if (matcher.find())
			flg = true;
		return flg;
	}

	private void showConnectgoloDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("车管家设备");
		builder.setMessage(R.string.connect_golo_msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create();
		builder.show();
	}

	private void showProDialog() {

		// Any dialog still showing is dismissed before the field is replaced, so no earlier dialog
		// is left open without a reference.
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}
		proDialog = new ProgressDialog(mContext);
		proDialog.setMessage("正在玩命连接...");
		proDialog.show();
	}

	private void disProDialog() {
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}

	}

	@Override
	public void onSuccess(goloWiFiBean result) {

		Log.e("拼命连接对话框", "隐藏了");
		disProDialog();
		// A null result only closes the dialog and shows no toast.
		if (result != null) {
			String cmd = "";
			switch (result.getCmdCode()) {
			case 4:
				cmd = "查询WiFI密码 ";
				break;
			case 8:
				cmd = "查询WiFI名称 ";
				break;
			case 9:
				cmd = "设置WiFI名称 ";
				break;
			case 3:
				cmd = "设置WiFi密码 ";
				break;
			case 10:
				cmd = "设置WiFi名称和密码 ";
				break;
			case 1:
				cmd = "设置WiFi为开放模式";
				break;
			default:
				break;
			}
			String status = "失败";
			// Error codes 20 and 22 count as success and any other code as failure. The toast
			// shows the command label, the status word, then "|" and the raw code.
			if (result.getErrorCode() == 20 || result.getErrorCode() == 22) {
				status = "成功";
			}

			Toast.makeText(
					mContext,
					cmd + " " + status + "|"
							+ String.valueOf(result.getErrorCode()),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onConnectStatus(int statusCode, String msg) {
		// Status 0 leaves the progress dialog for onSuccess to close; any other status closes it
		// and shows a dialog asking to connect and check the bound number.
		if (statusCode != 0) {
			disProDialog();
			createdialog("请连接的车管家设备的wifi并检查绑定的智慧车管家号码是否正确");
		}
	}

}
