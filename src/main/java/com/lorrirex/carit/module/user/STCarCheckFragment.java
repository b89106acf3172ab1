/*
 * Shows the car-check settings screen, which holds only a title and a back button that finishes
 * the host activity.
 */
package com.lorrirex.carit.module.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFilterFragment;
import com.lorrirex.carit.module.FilterFragmentActivity;

public class STCarCheckFragment extends BaseFilterFragment implements
		View.OnClickListener {
	
	private TextView tvTitle;
	private ImageButton ibtBack;
	
	public static STCarCheckFragment getInstance(Bundle args){
		STCarCheckFragment fg = new STCarCheckFragment();
		fg.setArguments(args);
		return fg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept in mContentView so initView can look up its children; initView must run
		// after this inflate.
		mContentView = inflater.inflate(R.layout.fragment_car_check_setting, null);
		initView();
		return mContentView;
	}
	
	private void initView(){
		ibtBack = (ImageButton)mContentView.findViewById(R.id.bt_top_bar_back);
		tvTitle = (TextView)mContentView.findViewById(R.id.tv_top_bar_title);
		tvTitle.setText("汽车体检设置");
		ibtBack.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Ends the whole host activity rather than popping the fragment; mContext must be a
	 * FilterFragmentActivity.
	 */
	@Override
	public void onBackPressed() {
		((FilterFragmentActivity)mContext).finish();
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		// Only the back button is registered, so any other id falls through to the empty default.
		switch (viewID) {
		case R.id.bt_top_bar_back:
			onBackPressed();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
