/*
 * Shows a city list in an indexed, fast-scrolling list view and returns the city the user taps to
 * the calling activity. onCreate builds the views and starts a GetAMapCityTask. That task gets the
 * list, a footer view and a callback that swaps the top-bar spinner back to the refresh button.
 * The refresh button rebuilds the whole layout and starts a new task the same way.
 */
package com.lorrirex.carit.carserver.carefix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.agent.DfnSherlockActivity;

import java.util.HashMap;

public class AMapCityPickupActivity extends DfnSherlockActivity implements
		View.OnClickListener {
	private static final String TAG = "AMapCityPickupActivity";
	private ImageButton btBack;
	private TextView tvTitle;
	private Button refreashBt;
	private ProgressBar refreashPb;
	private IndexableListView mListView;
	private Context mContext;
	private View lvAMapCity_footer;
	private RefreashListener refreashListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 窗口特性要在setContentView之前设置，否则报错
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.amapcitypickup_activity);

		// initViews must run before the task is created, because it sets mListView, the footer and
		// refreashListener, which the task receives.
		initViews();
		initEvents();

		putAsyncTask(new GetAMapCityTask(this, application, this.mListView,
				lvAMapCity_footer, refreashListener));

	}

	@Override
	protected void initViews() {
		tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		btBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
		refreashBt = (Button) findViewById(R.id.right_option_bt);
		refreashPb = (ProgressBar) findViewById(R.id.topbar_progressBar);
		// The spinner shows from the start; refreashCallBack is the only place here that hides it.
		refreashPb.setVisibility(View.VISIBLE);

		// 设置标题和刷新按钮文本
		tvTitle.setText(R.string.amapcitypickup_title);
		refreashBt.setText(R.string.action_refresh);
		btBack.setOnClickListener(this);
		refreashBt.setOnClickListener(this);

		mContext = this;
		mListView = (IndexableListView) findViewById(R.id.amapcity_list);
		mListView.setFastScrollEnabled(true);
		lvAMapCity_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		
		// Passed to each GetAMapCityTask; when called, it hides the spinner and shows the refresh
		// button again.
		refreashListener = new RefreashListener(){

			@Override
			public void refreashCallBack() {
				refreashBt.setVisibility(View.VISIBLE);
				refreashPb.setVisibility(View.GONE);
			}};
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Each row's city_name view must carry its city as a HashMap in its tag, and the
				// whole map is sent back.
				TextView city_name = (TextView) v.findViewById(R.id.city_name);
				@SuppressWarnings("unchecked")
				HashMap<String, String> item = (HashMap<String, String>) city_name
						.getTag();

				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putSerializable(
						"intentextra_nametag", item);
				intent.putExtras(mBundle);
				// The caller receives result code 24 with the map under the key
				// intentextra_nametag.
				setResult(24, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_top_bar_back:
			finish();
			break;

		case R.id.right_option_bt:
			refreashPb.setVisibility(View.VISIBLE);
			refreashBt.setVisibility(View.GONE);
			// Reloading the layout replaces every view. initViews and initEvents must therefore
			// run again to find the new views and attach listeners before the new task receives
			// them.
			setContentView(R.layout.amapcitypickup_activity);
			initViews();
			initEvents();
			putAsyncTask(new GetAMapCityTask(this, application, this.mListView,
					lvAMapCity_footer, refreashListener));
			break;

		default:
			break;
		}
	}

	public interface RefreashListener {
		public void refreashCallBack();
	}
}
