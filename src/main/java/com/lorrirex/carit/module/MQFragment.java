/*
 * Builds a menu screen of five rows, each opening another activity through ActivityManage. The
 * setup overrides depend on each other in order: initLayoutView inflates fragment_mq into
 * mContentView, initViews finds the rows in it, and setEvents attaches this fragment to those rows
 * as click listener. Each resume and each row click first calls FTPCommonsNet.writeFile with its
 * own fixed tag before anything else happens.
 */
package com.lorrirex.carit.module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseIndicatorFragment;
import com.lorrirex.carit.carserver.agent.AgencybookingActivity;
import com.lorrirex.carit.carserver.carefix.CareFixBookingFragmentActivity;
import com.lorrirex.carit.carserver.fours.DlrSearchActivity;
import com.lorrirex.carit.module.careless.CareLessFragmentActivity;
import com.lorrirex.carit.utils.ActivityManage;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.common.flowandcalls.NetFlowActivity;

public class MQFragment extends BaseIndicatorFragment implements
		View.OnClickListener {

	private RelativeLayout rlAgent, rlMaintain, rlCarless, rl4s, rlFlow;

	public MQFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from any activity opened below writes the tag again.
		FTPCommonsNet.writeFile(mContext, "yy01", null, null);
	}

	@Override
	public View initLayoutView(LayoutInflater inflater) {
		// Inflated with no parent; mContentView is kept for initViews to search.
		mContentView = inflater.inflate(R.layout.fragment_mq, null, false);
		return mContentView;
	}

	@Override
	public void initViews() {
		// Each lookup needs mContentView from initLayoutView; setEvents then uses these fields, so
		// it must run after this.
		rlAgent = (RelativeLayout) mContentView
				.findViewById(R.id.rl_menu_mq_agent);
		rlMaintain = (RelativeLayout) mContentView
				.findViewById(R.id.rl_menu_mq_maintain);
		rlCarless = (RelativeLayout) mContentView
				.findViewById(R.id.rl_menu_mq_careless);
		rl4s = (RelativeLayout) mContentView
				.findViewById(R.id.rl_menu_mq_4s);
		rlFlow = (RelativeLayout) mContentView
		.findViewById(R.id.rl_menu_mq_flow);
	}

	@Override
	public void initDatas() {

	}

	@Override
	protected void setEvents() {
		rlAgent.setOnClickListener(this);
		rlMaintain.setOnClickListener(this);
		rlCarless.setOnClickListener(this);
		rl4s.setOnClickListener(this);
		rlFlow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_menu_mq_agent:
			FTPCommonsNet.writeFile(mContext, "yy02", null, null);
			
			// The agent row opens only for members; others get the you_are_not_member toast, and
			// the tag is written in both cases.
			if (CarItApplication.getInstance().isMember()) {
				ActivityManage.startActivityWithoutData(mContext,
						AgencybookingActivity.class);
			} else {
				Toast.makeText(mContext, getResources().getString(R.string.you_are_not_member), Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.rl_menu_mq_maintain:
			// The remaining rows write their tag and open their activity with no further checks.
			FTPCommonsNet.writeFile(mContext, "yy03", null, null);
			ActivityManage.startActivityWithoutData(mContext,
					CareFixBookingFragmentActivity.class);
			break;
		case R.id.rl_menu_mq_careless:
			FTPCommonsNet.writeFile(mContext, "yy04", null, null);
			ActivityManage.startActivityWithoutData(mContext,
					CareLessFragmentActivity.class);
			break;
		case R.id.rl_menu_mq_4s:
			FTPCommonsNet.writeFile(mContext, "yy05", null, null);
			ActivityManage.startActivityWithoutData(mContext,
					DlrSearchActivity.class);
			break;
		case R.id.rl_menu_mq_flow:
			FTPCommonsNet.writeFile(mContext, "yy06", null, null);
			ActivityManage.startActivityWithoutData(mContext,
					NetFlowActivity.class);
			break;
		// Ids not listed here do nothing.
		default:
			break;
		}
	}
}
