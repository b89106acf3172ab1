/*
 * Shows a pull-to-refresh list of maintenance or repair bookings and lets a booking be cancelled
 * from its row. The spinner choice sets action_tag (1 for its first label, 2 for its second).
 * Every load hands the same shared data list, adapter, footer view and list widget to
 * GetCareFixBookingInfoTask along with action_tag, whether it starts from a selection, a pull
 * down, a pull up or a successful cancel. Cancelling reads the booking code from the tapped row
 * and sends it on a background AsyncTask. The list reloads only when both response codes match the
 * expected values.
 */
package com.lorrirex.carit.carserver.carefix;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.agent.DfnSherlockActivity;
import com.lorrirex.carit.carserver.net.DfnAppHttpClient;
import com.lorrirex.carit.carserver.type.ServiceConfigBean;
import com.lorrirex.carit.carserver.utils.StringUtils;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.common.data.DataResult;
import com.lorrirex.common.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>
 * 维修保养预约信息
 * </p>
 */
public class CareFixBookingInfoActivity extends DfnSherlockActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
	private static final String TAG = "CareFixBookingInfoActivity";// 输出标志
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Shared across instances as a public static field; onItemSelected clears it to 0 on every
	 * selection, before the new load starts.
	 */
	public static int lastId = 0;// 最后ID标记
	private ListViewCareFixBookingInfosAdapter lvCareFixBookingInfosAdapter;// Adapter
	private ListView lvCareFixBookingInfos;
	/**
	 * Inflated with no parent and handed to every load task; this class never attaches it to the
	 * list.
	 */
	private View lvCareFixBookingInfos_footer;
	/**
	 * Final, so the same list object backs every adapter built in initViews, including ones
	 * rebuilt by the refresh button, and every load task receives it.
	 */
	private final ArrayList<HashMap<String, String>> lvCareFixBookingInfosData = new ArrayList<HashMap<String, String>>();
	private ImageButton ibtBack;
	private TextView tvTitle;
	private Spinner carefixbookinginfo_type_spinner;
	/**
	 * Spinner labels; positions 0 and 1 map to action_tag 1 and 2 in onItemSelected.
	 */
	private String[] carefixbookinginfo_type = {"保养预约", "维修预约"};
	private Context mContext;
	/**
	 * Booking type sent with every load; it stays 0 until the spinner reports a selection.
	 */
	private int action_tag;
	private Button refreashBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);// 设置显示进度圈
		setContentView(R.layout.carefixbookinginfo_activity);
		initViews();
		// No load starts here; the first fetch comes from onItemSelected when the spinner reports
		// its initial selection.
		initEvents();
	}

	@Override
	protected void initViews() {
		ibtBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
		tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		refreashBt = (Button) findViewById(R.id.right_option_bt);
		tvTitle.setText(R.string.carefixbookinginfo);
		ibtBack.setOnClickListener(this);
		refreashBt.setOnClickListener(this);
		// mContext is set only here, so the cancel task's toasts and HTTP client depend on
		// initViews having run.
		mContext = this;
		carefixbookinginfo_type_spinner = (Spinner) findViewById(R.id.carefixbookinginfo_type);
		ArrayAdapter<String> adapter = new ArrayAdapter(CareFixBookingInfoActivity.this,
				android.R.layout.simple_spinner_item, carefixbookinginfo_type);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		carefixbookinginfo_type_spinner.setAdapter(adapter);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.carefixbookinginfo_list);
		lvCareFixBookingInfos = mPullRefreshListView.getRefreshableView();// getListView()
		lvCareFixBookingInfosAdapter = new ListViewCareFixBookingInfosAdapter(
				this, lvCareFixBookingInfos, lvCareFixBookingInfosData,
				R.layout.carefixbookinginfo_listitem);
		lvCareFixBookingInfos.setAdapter(lvCareFixBookingInfosAdapter);
		lvCareFixBookingInfos_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
	}

	@Override
	protected void initEvents() {
		carefixbookinginfo_type_spinner.setOnItemSelectedListener(this);
		// BOTH enables pulling from the top and from the bottom, which drive the two callbacks
		// below.
		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), // 更新时间
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
								| DateUtils.FORMAT_ABBREV_ALL);
				// The label records when this pull started; the task below gets 0, while the
				// pull-up handler passes 1, and both reuse the current action_tag.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 刷新开始，触发自定义Task
				putAsyncTask(new GetCareFixBookingInfoTask(
								CareFixBookingInfoActivity.this, application,
								mPullRefreshListView, lvCareFixBookingInfos_footer,
								lvCareFixBookingInfosAdapter, lvCareFixBookingInfosData,
								0, action_tag));

			}

			// 上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), // 更新时间
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);// 刷新开始，触发自定义Task
				// Same call as the pull-down path except that the task receives 1.
				putAsyncTask(new GetCareFixBookingInfoTask(
								CareFixBookingInfoActivity.this, application,
								mPullRefreshListView, lvCareFixBookingInfos_footer,
								lvCareFixBookingInfosAdapter, lvCareFixBookingInfosData,
								1, action_tag));
			}
		});
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		lastId = 0;
		// Any other position leaves action_tag unchanged; with two labels only 0 and 1 can occur.
		switch (position) {
			case 0:// 保养预约
				action_tag = 1;
				break;
			case 1:// 维修预约
				action_tag = 2;
				break;
		}
		// Loads with the same 0 flag that a pull-down uses.
		putAsyncTask(new GetCareFixBookingInfoTask(
				CareFixBookingInfoActivity.this, application,
				mPullRefreshListView, lvCareFixBookingInfos_footer,
				lvCareFixBookingInfosAdapter, lvCareFixBookingInfosData,
				0, action_tag));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * 点击取消，取消预约单
	 * @param view
	 */
	public void onCareFixBookingCancle(View view) {
		// The cancel button and the bookingbill TextView share a parent row, so this finds the
		// code of the booking whose button was tapped.
		View parentView = (View) view.getParent();
		TextView reserve_order_code = (TextView) parentView.findViewById(R.id.bookingbill);
		// Read on the UI thread before the task starts; final so the anonymous task can capture
		// it.
		final String reserve_order_code_str = reserve_order_code.getText().toString();
		putAsyncTask(new AsyncTask<Void, Void, HashMap>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// onPostExecute checks whether this dialog is still showing before it acts on the
				// result.
				showLoadingDialog(R.string.canceling);
			}

			@Override
			protected HashMap doInBackground(Void... params) {
				// Starts empty so that a failure can still return a map holding only return_type.
				HashMap result = new HashMap();
				try {
					DfnAppHttpClient hc = new DfnAppHttpClient(mContext,
							application);
					HashMap<String, Object> send_params = new HashMap<String, Object>();
					// The request carries only the booking code, under RESERVE_ORDER_CODE.
					send_params.put("RESERVE_ORDER_CODE", reserve_order_code_str);
					ServiceConfigBean serviceConfigBean = new ServiceConfigBean("2001", "20010028");
					result = hc.verifySend(send_params, serviceConfigBean);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception becomes return_type 3, which onPostExecute reports as server
					// busy.
					result.put("return_type", 3);
				}
				return result;
			}

			@Override
			protected void onPostExecute(HashMap result) {
				super.onPostExecute(result);
				// If the loading dialog is no longer showing, the result is dropped with no
				// message and no reload.
				if (mLoadingDialog.isShowing()) {
					dismissLoadingDialog();
					// 0 is reported as no network and 3 as server busy; any other value is read as
					// a DataResult under return_data.
					int return_type = StringUtils.toInt(result.get("return_type"));
					if (return_type == 0) {
						UIHelper.ToastMessage(mContext, "请打开网络连接后重试！");
					} else if (3 == return_type) {
						UIHelper.ToastMessage(mContext, "服务器忙，请稍后再试！");
					} else {
						String msg = "";
						DataResult dataResult = (DataResult) result.get("return_data");
						if (!"0000".equalsIgnoreCase(dataResult.getErrorCode())) {// 完成取消预约，应答编码为0000
							Logger.e(TAG, "取消预约失败：" + dataResult.toString());
							msg = "取消预约失败";
							UIHelper.ToastMessage(mContext, msg);
						} else if (!"20010000".equalsIgnoreCase(dataResult
								.getBusinessErrorCode())) {// 完成取消预约，应答编码为20010000
							Logger.e(TAG, "取消预约失败：" + dataResult.toString());
							msg = "取消预约失败";
							UIHelper.ToastMessage(mContext, msg);
						} else {
							// 刷新
							putAsyncTask(new GetCareFixBookingInfoTask(
									CareFixBookingInfoActivity.this, application,
									mPullRefreshListView, lvCareFixBookingInfos_footer,
									lvCareFixBookingInfosAdapter, lvCareFixBookingInfosData,
									0, action_tag));
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.bt_top_bar_back:
				finish();
				break;
			case R.id.right_option_bt:
				// 刷新开始，触发自定义Task
				setContentView(R.layout.carefixbookinginfo_activity);
				initViews();
				initEvents();
				break;
		}
	}
}
