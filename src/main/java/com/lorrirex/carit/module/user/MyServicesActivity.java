/*
 * Shows the "my services" screen with two entries and a back button. On creation it passes a page
 * code to FTPCommonsNet.writeFile. If the application has no cached agent data map yet, it starts
 * a fetch keyed by the stored VIN. Tapping maintenance always opens MaintainActivity. Tapping
 * agency opens MyAgencyBookingActivity only for members. Each of these navigations also passes its
 * own codes to FTPCommonsNet.writeFile.
 */
package com.lorrirex.carit.module.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseVerifyFragmentActivity;
import com.lorrirex.carit.carserver.carefix.MaintainActivity;
import com.lorrirex.carit.carserver.carefix.MyAgencyBookingActivity;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.module.NissanDataTask;
import com.lorrirex.carit.utils.ActivityManage;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.utils.NissanDataUtil;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.StringUtils;
import com.lorrirex.carit.view.LogoDialog;

import java.util.HashMap;

public class MyServicesActivity extends BaseVerifyFragmentActivity implements
		View.OnClickListener {

	private RelativeLayout rlMaintain;
	private RelativeLayout rlAgency;
	private TextView tvTitle;
	private ImageButton ibtBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_services);
		initView();
		FTPCommonsNet.writeFile(this, "wd04", null, null);
		HashMap<String, Object> agentInfo = CarItApplication.getInstance()
				.getNissanData();
		// The fetch runs only when the cached map is null, so reopening this screen after a
		// successful load sends no new request.
		if (agentInfo == null) {
			getNissanData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {

		rlMaintain = (RelativeLayout) findViewById(R.id.rl_my_services_maintai);
		rlAgency = (RelativeLayout) findViewById(R.id.rl_my_services_agency);
		ibtBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
		tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		tvTitle.setText(R.string.my_services);

		ibtBack.setOnClickListener(this);
		rlMaintain.setOnClickListener(this);
		rlAgency.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Back is handled first and returns early, so it never reaches the data lookup or the
		// switch.
		if (view.getId() == R.id.bt_top_bar_back) {
			onBackPressed();
			return;
		}
		CarItApplication.getInstance().getNissanData();

		switch (view.getId()) {
		case R.id.rl_my_services_maintai:
			// 我的保养预约
			ActivityManage.startActivityWithoutData(this,
					MaintainActivity.class);
			FTPCommonsNet.writeFile(this, "105", "14", null);
			FTPCommonsNet.writeFile(this, "wd0401", null, null);

			break;
		case R.id.rl_my_services_agency:
			// Non-members get a toast and stay on this screen; no codes are written for them.
			if (CarItApplication.getInstance().isMember()) {
				ActivityManage.startActivityWithoutData(this,
						MyAgencyBookingActivity.class);
				FTPCommonsNet.writeFile(this, "105", "15", null);
				FTPCommonsNet.writeFile(this, "wd0402", null, null);

			} else {
				UIHelper.ToastMessage(this,
						getResources().getString(R.string.you_are_not_member));
			}

			break;

		default:
			break;
		}
	}

	private void getNissanData() {
		String vin = SharePreferenceUtils.getInstance(this).getString("vin");
		// A blank stored VIN starts no fetch; the user only sees the connect-service toast.
		if (!StringUtils.isBlank(vin)) {
			NissanDataUtil.getNissanDataTask(this, vin, successLoginListener);
		} else {
			UIHelper.ToastMessage(this, R.string.connet_service);
		}
	}

	/**
	 * On success it dismisses the logo dialog that the data task hands to it.
	 */
	NissanDataTask.OnSuccessLoginListener successLoginListener = new NissanDataTask.OnSuccessLoginListener() {

		@Override
		public void onLoginSuccess(LogoDialog logoDialog) {
			logoDialog.dismissLogoDialog();
		}

		@Override
		public void onLoginFailed() {

		}
	};
}
