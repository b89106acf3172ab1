/*
 * A fragment version of the "my services" screen for a FilterFragmentActivity host. It uses the
 * same layout and view ids as the activity version, but opens the booking-info activities instead.
 * Every click, the back button included, first needs the application's agent data map. When that
 * map is null, any tap only shows the no-user-info toast.
 */
package com.lorrirex.carit.module.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFilterFragment;
import com.lorrirex.carit.carserver.agent.AgencyBookingInfoActivity;
import com.lorrirex.carit.carserver.carefix.CareFixBookingInfoActivity;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.module.FilterFragmentActivity;
import com.lorrirex.carit.utils.ActivityManage;

import java.util.HashMap;

public class MyServicesFragment extends BaseFilterFragment implements
		View.OnClickListener {

	private RelativeLayout rlMaintain;
	private RelativeLayout rlAgency;
	private TextView tvTitle;
	private ImageButton ibtBack;

	/**
	 * Each call builds a new fragment and attaches the given arguments to it.
	 */
	public static MyServicesFragment getInstance(Bundle args) {
		MyServicesFragment fg = new MyServicesFragment();
		fg.setArguments(args);
		return fg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_my_services, null);
		initView();
		return mContentView;
	}

	private void initView() {
		rlMaintain = (RelativeLayout) mContentView
				.findViewById(R.id.rl_my_services_maintai);
		rlAgency = (RelativeLayout) mContentView
				.findViewById(R.id.rl_my_services_agency);
		ibtBack = (ImageButton) mContentView
				.findViewById(R.id.bt_top_bar_back);
		tvTitle = (TextView) mContentView.findViewById(R.id.tv_top_bar_title);
		tvTitle.setText(R.string.my_services);

		ibtBack.setOnClickListener(this);
		rlMaintain.setOnClickListener(this);
		rlAgency.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The map is read again on every click, so data that arrives after the view was built
		// takes effect on the next tap.
		HashMap<String, Object> agentInfo = CarItApplication.getInstance()
				.getNissanData();

		if (agentInfo != null) {
			switch (view.getId()) {
			case R.id.rl_my_services_maintai:
				ActivityManage.startActivityWithoutData(mContext,
						CareFixBookingInfoActivity.class);
				break;
			case R.id.rl_my_services_agency:
				ActivityManage.startActivityWithoutData(mContext,
						AgencyBookingInfoActivity.class);
				break;
			case R.id.bt_top_bar_back:
				onBackPressed();
				break;
			default:
				break;
			}
		} else {
			UIHelper.ToastMessage(mContext, R.string.no_user_info);
		}
	}

	@Override
	public void onBackPressed() {
		((FilterFragmentActivity) mContext).finish();
	}
}
