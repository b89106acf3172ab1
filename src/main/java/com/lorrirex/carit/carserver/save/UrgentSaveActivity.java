/*
 * Shows the emergency-rescue screen: a pull-to-refresh list whose header holds two tappable
 * contact rows and a search button, with loading handed to GetUrgentSaveTask. onCreate inflates
 * and wires every view, then queues one task with its last argument false; each pull from the top
 * detaches both header views and queues another with true. The activity, its adapter and each task
 * share the same lvInsurePhonesData list and the same header views. Tapping a contact row reads
 * the phone text that row shows at that moment and dials it through UIHelper.CallPhoneDirect.
 */
package com.lorrirex.carit.carserver.save;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.agent.DfnSherlockActivity;
import com.lorrirex.carit.carserver.fours.DlrSearchActivity;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.utils.FTPCommonsNet;

import java.util.ArrayList;
import java.util.HashMap;

public class UrgentSaveActivity extends DfnSherlockActivity implements
		View.OnClickListener {
	private static final String TAG = "UrgentSaveActivity";
	private Button btnDlrSearch;
	private ImageButton ibtBack;
	private TextView tvTitle;
	private RelativeLayout dlr_layout;
	private TextView dlr_name;
	private TextView dlr_connettel;
	private RelativeLayout eightzerozero_layout;
	private TextView eightzerozero_name;
	private TextView eightzerozero_connettel;

	/**
	 * Created in initViews over lvInsurePhonesData; the same adapter instance is passed to every
	 * GetUrgentSaveTask.
	 */
	private ListViewInsurePhonesAdapter lvInsurePhonesAdapter = null;
	/**
	 * Created once with the activity and never reassigned, so the adapter and each task keep
	 * referring to the same list.
	 */
	private ArrayList<HashMap<String, String>> lvInsurePhonesData = new ArrayList<HashMap<String, String>>();
	private ListView lvInsurePhones = null;
	/**
	 * Inflated without a parent and not attached to the list in initViews; the contact rows and
	 * search button are found only through this view.
	 */
	private View lvInsurePhones_header;
	private View lvInsurePhones_footer;
	private Button refreashBt;
	private ProgressBar refreashProgressBar;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Second header layout, inflated in initViews; onRefresh detaches it from the list together
	 * with lvInsurePhones_header.
	 */
	private View noNetUrgentPhoneCall;
	public static int lastId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView or Android throws; this enables
		// the indeterminate progress indicator.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.urgentsave_activity);
		// initViews must run first: initEvents and the task constructor below both read fields it
		// assigns and would see null otherwise.
		this.initViews();
		this.initEvents();
		this.putAsyncTask(new GetUrgentSaveTask(UrgentSaveActivity.this,
				application, mPullRefreshListView, lvInsurePhones_header,
				lvInsurePhones_footer, lvInsurePhonesAdapter,
				lvInsurePhonesData, dlr_layout, dlr_name, dlr_connettel,
				eightzerozero_name, eightzerozero_connettel,
				noNetUrgentPhoneCall, false));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_top_bar_back: // 返回
			FTPCommonsNet.writeFile(this, "ac0801", null,
					null);
			UrgentSaveActivity.this.finish();
			break;
		case R.id.btn_dlr_search: // 搜索
			FTPCommonsNet.writeFile(this, "ac0802", null,
					null);
			Intent intentDlr = new Intent();
			intentDlr.putExtra("dlrsearch_type", 3);
			intentDlr.setClass(this, DlrSearchActivity.class);
			this.startActivity(intentDlr);
			// Must follow startActivity directly: swip_in animates the incoming search screen and
			// swip_stay this one.
			UrgentSaveActivity.this.overridePendingTransition(R.anim.swip_in,
					R.anim.swip_stay);
			break;
		// The number is looked up inside the clicked row rather than through the dlr_connettel
		// field, and read at tap time, so whatever text the row shows then is what gets dialled.
		case R.id.dlr_layout:
			FTPCommonsNet.writeFile(this, "ac0803", null,
					null);
			TextView dlr_connet_tel = (TextView) v
					.findViewById(R.id.dlr_connettel);
			String dlr_tel = dlr_connet_tel.getText().toString();
			UIHelper.CallPhoneDirect(this, dlr_tel);
			break;
		case R.id.eightzerozero_layout:
			FTPCommonsNet.writeFile(this, "ac0803", null,
					null);
			TextView eightzerozero_connet_tel = (TextView) v
					.findViewById(R.id.eightzerozero_connettel);
			String eightzerozero_tel = eightzerozero_connet_tel.getText()
					.toString();
			UIHelper.CallPhoneDirect(this, eightzerozero_tel);
			break;
		}
	}

	@Override
	protected void initViews() {
		this.ibtBack = (ImageButton) this.findViewById(R.id.bt_top_bar_back);
		this.tvTitle = (TextView) this.findViewById(R.id.tv_top_bar_title);
		this.tvTitle.setText(R.string.emergencysave_text);
		this.ibtBack.setOnClickListener(this);

		noNetUrgentPhoneCall = this.getLayoutInflater().inflate(
				R.layout.urgent_phone_call, null);
		lvInsurePhones_header = getLayoutInflater().inflate(
				R.layout.urgentsave_header_view, null);
		// These lookups go through the header view because it was inflated separately and is not
		// part of the activity's content, so this.findViewById would not find them.
		dlr_layout = (RelativeLayout) lvInsurePhones_header
				.findViewById(R.id.dlr_layout);
		dlr_name = (TextView) lvInsurePhones_header.findViewById(R.id.dlr_name);
		dlr_connettel = (TextView) lvInsurePhones_header
				.findViewById(R.id.dlr_connettel);
		eightzerozero_layout = (RelativeLayout) lvInsurePhones_header
				.findViewById(R.id.eightzerozero_layout);
		eightzerozero_name = (TextView) lvInsurePhones_header
				.findViewById(R.id.eightzerozero_name);
		eightzerozero_connettel = (TextView) lvInsurePhones_header
				.findViewById(R.id.eightzerozero_connettel);
		btnDlrSearch = (Button) lvInsurePhones_header
				.findViewById(R.id.btn_dlr_search);

		mPullRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.insure_list);
		this.lvInsurePhonesAdapter = new ListViewInsurePhonesAdapter(
				UrgentSaveActivity.this, lvInsurePhonesData,
				R.layout.insurephones_listitem);
		// The adapter goes on the inner ListView that PullToRefreshListView wraps, not on the
		// pull-to-refresh container.
		this.lvInsurePhones = mPullRefreshListView.getRefreshableView();
		lvInsurePhones.setAdapter(this.lvInsurePhonesAdapter);
		lvInsurePhones_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
	}

	/**
	 * 初始化界面事件
	 */
	@Override
	protected void initEvents() {
		dlr_layout.setOnClickListener(this);
		eightzerozero_layout.setOnClickListener(this);
		btnDlrSearch.setOnClickListener(this);

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// With PULL_FROM_START only dragging down at the top triggers onRefresh; this line keeps
		// the list scrollable while a refresh runs.
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Builds the last-updated label from the current time with time, date and
						// year shown and month and weekday names abbreviated, in the device
						// locale.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_SHOW_YEAR
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						((ListView) mPullRefreshListView.getRefreshableView())
								.removeHeaderView(lvInsurePhones_header);
						((ListView) mPullRefreshListView.getRefreshableView())
								.removeHeaderView(noNetUrgentPhoneCall);
						// Both header views were detached just above, so the list carries neither
						// when this task is queued; unlike onCreate, the final argument here is
						// true.
						putAsyncTask(new GetUrgentSaveTask(
								UrgentSaveActivity.this, application,
								mPullRefreshListView, lvInsurePhones_header,
								lvInsurePhones_footer, lvInsurePhonesAdapter,
								lvInsurePhonesData, dlr_layout, dlr_name,
								dlr_connettel, eightzerozero_name,
								eightzerozero_connettel,
								noNetUrgentPhoneCall, true));
					}
				});
	}
}
