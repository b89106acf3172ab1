/*
 * Builds a personal menu screen of seven rows, each opening another screen through ActivityManage.
 * initViews looks up the rows in the mContentView set by initLayoutView, and setEvents attaches
 * this fragment to them, so the rows must be found before events are set. FTPCommonsNet.writeFile
 * is called with a fixed tag only on resume; row clicks navigate without writing anything.
 */
package com.lorrirex.carit.module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseIndicatorFragment;
import com.lorrirex.carit.carserver.bluecoin.MyCoinActivity;
import com.lorrirex.carit.carserver.bluecoin.UserInfoActivity;
import com.lorrirex.carit.module.message.MessageCenterActivity;
import com.lorrirex.carit.module.user.FeedBackActivity;
import com.lorrirex.carit.module.user.MyServicesActivity;
import com.lorrirex.carit.module.user.SettingActivity;
import com.lorrirex.carit.utils.ActivityManage;
import com.lorrirex.carit.utils.FTPCommonsNet;

public class MineFragment extends BaseIndicatorFragment implements
		View.OnClickListener {

	private RelativeLayout rlInfoCenter, rlMyCoin, rlMyOrder, rlActivityCheck,
			rlMsgCenter, rlFeedback, rlSysSetting;

	public MineFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including a return from any screen opened below.
		FTPCommonsNet.writeFile(mContext, "wd01", null, null);
	}

	@Override
	public View initLayoutView(LayoutInflater inflater) {
		// Inflated without a parent and stored in mContentView for initViews.
		mContentView = inflater.inflate(R.layout.fragment_mine, null, false);
		return mContentView;
	}

	@Override
	public void initViews() {
		// Each lookup needs mContentView from initLayoutView; a missing id would leave a field
		// null and make setEvents throw.
		rlInfoCenter = (RelativeLayout) mContentView
				.findViewById(R.id.rl_menu_mine_info_center);
		rlMyCoin = (RelativeLayout) mContentView
				.findViewById(R.id.rl_menu_mine_my_coin);
		rlMyOrder = (RelativeLayout) mContentView
				.findViewById(R.id.rl_menu_mine_my_order);
		rlActivityCheck = (RelativeLayout) mContentView
				.findViewById(R.id.rl_menu_mine_activity_check);
		rlMsgCenter = (RelativeLayout) mContentView
				.findViewById(R.id.rl_menu_mine_msg_center);
		rlFeedback = (RelativeLayout) mContentView
				.findViewById(R.id.rl_menu_mine_feedback);
		rlSysSetting = (RelativeLayout) mContentView
				.findViewById(R.id.rl_menu_mine_sys_setting);
	}

	@Override
	public void initDatas() {

	}

	@Override
	protected void setEvents() {
		rlInfoCenter.setOnClickListener(this);
		rlMyCoin.setOnClickListener(this);
		rlMyOrder.setOnClickListener(this);
		rlActivityCheck.setOnClickListener(this);
		rlMsgCenter.setOnClickListener(this);
		rlFeedback.setOnClickListener(this);
		rlSysSetting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each id maps to one destination; ids not listed fall to default and do nothing.
		switch (v.getId()) {
		case R.id.rl_menu_mine_info_center:
			ActivityManage.startActivityWithoutData(mContext,
					UserInfoActivity.class);
			break;
		case R.id.rl_menu_mine_my_coin:
			ActivityManage.startActivityWithoutData(mContext,
					MyCoinActivity.class);
			break;
		case R.id.rl_menu_mine_my_order:
			ActivityManage.startActivityWithoutData(mContext,
					MyServicesActivity.class);
			break;
		case R.id.rl_menu_mine_activity_check:
			// Opens a web view through ActivityManage instead of naming an activity class.
			ActivityManage.startWebViewForActivity(mContext);
			break;
		case R.id.rl_menu_mine_msg_center:
			ActivityManage.startActivityWithoutData(mContext,
					MessageCenterActivity.class);
			break;
		case R.id.rl_menu_mine_feedback:
			ActivityManage.startActivityWithoutData(mContext,
					FeedBackActivity.class);
			break;
		case R.id.rl_menu_mine_sys_setting:
			ActivityManage.startActivityWithoutData(mContext,
					SettingActivity.class);
			break;
		default:
			break;
		}
	}
}
