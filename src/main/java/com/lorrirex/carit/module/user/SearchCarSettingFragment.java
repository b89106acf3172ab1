/*
 * Shows the find-car refresh interval setting: a SeekBar from 0 to 60 whose value, shown as
 * seconds such as "15S", is kept in the "kksp" SharedPreferences under "searchCarHz" with a
 * default of 1. onCreateView builds the view, then onActivityCreated loads the stored value and
 * wires the bar.
 */
package com.lorrirex.carit.module.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFilterFragment;
import com.lorrirex.carit.module.FilterFragmentActivity;

public class SearchCarSettingFragment extends BaseFilterFragment implements
		View.OnClickListener {
	private ImageButton ibtBack;
	private TextView tvTitle, tvTime;
	private SeekBar sbUpdateTime;
	private SharedPreferences sp;
	/**
	 * Latest bar value; updated on every progress change but written to storage only when a drag
	 * ends.
	 */
	private int hz = 1;

	public static SearchCarSettingFragment getInstance(Bundle args) {
		SearchCarSettingFragment fg = new SearchCarSettingFragment();
		fg.setArguments(args);
		return fg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(
				R.layout.fragment_search_car_setting, null);
		initView();
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so sp, tvTime and sbUpdateTime from initView are already set.
		initData();
		super.onActivityCreated(savedInstanceState);
	}

	private void initData() {
		hz = sp.getInt("searchCarHz", 1);
		tvTime.setText(new StringBuilder(String.valueOf(hz)).append("S"));
		// Progress is set before the max of 60 is applied; a stored 45 stays 45, while the bar's
		// progress for any stored value above 60 is lowered to 60 when setMax runs.
		sbUpdateTime.setProgress(hz);
		sbUpdateTime.setMax(60);
		sbUpdateTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				SharedPreferences.Editor edit = sp.edit();
				// commit writes synchronously; the saved value is hz as the last onProgressChanged
				// left it.
				edit.putInt("searchCarHz", hz);
				edit.commit();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				seekBar.setProgress(progress);
				// Fires for user drags and programmatic changes alike, so hz and the label follow
				// the bar in either case.
				hz = progress;
				tvTime.setText(new StringBuilder(String.valueOf(hz))
						.append("S"));
			}
		});
	}

	private void initView() {
		ibtBack = (ImageButton) mContentView.findViewById(R.id.bt_top_bar_back);
		tvTitle = (TextView) mContentView.findViewById(R.id.tv_top_bar_title);
		tvTime = (TextView) mContentView.findViewById(R.id.tv_time2);
		sbUpdateTime = (SeekBar) mContentView
				.findViewById(R.id.sb_update_time2);
		tvTitle.setText("寻车刷新间隔设置");

		ibtBack.setOnClickListener(this);
		sp = mContext.getSharedPreferences("kksp", Context.MODE_PRIVATE);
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
	}

	@Override
	public void onClick(View view) {
		int viewID = view.getId();
		switch (viewID) {
		case R.id.bt_top_bar_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}
}
