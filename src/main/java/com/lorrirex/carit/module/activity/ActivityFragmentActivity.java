/*
 * Shows a pull-to-refresh list of activities and keeps each row's joined flag in step with the
 * detail screen. A header pull calls initDatas, which asks the server for page pageNum. A reply
 * with error code "0" appends its items to activitiesBeanList, binds or refreshes the single
 * adapter, and advances pageNum. Tapping a row remembers its position and opens
 * DetailActivityActivity for a result, and onActivityResult writes the returned "haveJoin" value
 * back into that row. initViews must run before initEvents, because the refresh listener is
 * attached to p2rv, which initViews looks up.
 */
package com.lorrirex.carit.module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFragmentActivity;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.net.SocketEntry;
import com.lorrirex.carit.view.PullToRefreshView;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>
 * 类名：ActivityFragmentActivity
 * </p>
 * <p>
 * 功能描述：车宝贝活动
 * </p>
 * 
 */
public class ActivityFragmentActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ImageButton ibtBack;
	private TextView tvTitle;
	// 下拉刷新的view
	private PullToRefreshView p2rv;
	private ListView activltiesListView;
	private ActivitiesAdapter adapter;
	private ActivitiesAdapter.ActivitysItemListener activitysItemListener;
	private ActivitiesAdapter.JoinBtListener joinBtListener;
	private List<CarActivitiesBean> activitiesBeanList = new ArrayList<CarActivitiesBean>();
	private String activityNo;
	/**
	 * Next page to request. It starts at 1 and only a reply whose error code is "0" advances it,
	 * so a pull after pages 1 and 2 succeeded asks for page 3.
	 */
	private int pageNum = 1;
	// 当前点击活动的信息
	private int clikePosition;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activities);
		initViews();// 初始化界面
		initEvents();// 初始化事件
		// Starts a header refresh at once so the first page loads without a pull; the listener set
		// in initEvents does the loading.
		p2rv.headerRefreshing();// 头部刷新

		p2rv.setEnablePullLoadMoreDataStatus(false);// 设置加载更多为不可用
	}

	/**
	 * Appends rather than replaces, so each refresh adds the new page below the rows already
	 * shown. A null or empty page only shows the "already latest" toast and leaves the list and
	 * adapter as they were. The adapter is created on the first non-empty page and afterwards
	 * refreshed with the same list object.
	 */
	private void getActityListData(List<CarActivitiesBean> newActivitiesBeanList) { // 获取活动列表
		if (null == newActivitiesBeanList
				|| 0 == newActivitiesBeanList.size()) {
			UIHelper.ToastMessage(getApplicationContext(),
					"已是最新数据");
			return;
		}
		
		for (CarActivitiesBean bean : newActivitiesBeanList) {
			activitiesBeanList.add(bean);
		}
		
		if (null == adapter) {
			adapter = new ActivitiesAdapter(ActivityFragmentActivity.this,
					activitiesBeanList, activitysItemListener, joinBtListener);
			activltiesListView.setAdapter(adapter);

		} else {
			adapter.refrashData(activitiesBeanList);
		}
		
		UIHelper.ToastMessage(getApplicationContext(),
				R.string.refresh_succeed);
	}

	/**
	 * 
	 * 设置控件
	 * 
	 */

	private void initViews() { // 初始化
		ibtBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
		tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		p2rv = (PullToRefreshView) findViewById(R.id.p2rv_car_activities);
		activltiesListView = (ListView) findViewById(R.id.lv_car_activities);

		tvTitle.setText(R.string.car_activities);
		ibtBack.setOnClickListener(this);
	}

	// 获取数据
	private void initDatas() throws SocketException { // 获取活动列表接口
		Bundle bundle = new Bundle();
		bundle.putInt("pageNum", pageNum);
		//传递参数，页数
		AccessToNet.accessToNet(getApplicationContext(), 
				SocketEntry.ACTIVIE_LIST, bundle, 
				new AccessToNet.ResultDataListener() {
				@Override
				public void getResultData(String result) {
					if (null != result) {
						Gson gson = new Gson();
						try {
							ActivitiesDataVO dataVO = gson.fromJson(result,
									ActivitiesDataVO.class);
							if (null != dataVO) {
								String errCOode = dataVO.getErrCode();
								if (null != errCOode) {
									// On error code "0" the items are handed on and pageNum
									// advances even when the page is empty. Any other code shows
									// errDesc when present, and a null code shows nothing at all.
									if ("0".equals(errCOode)) {
										getActityListData(dataVO.getActionLst());
										pageNum++;
									} else {
										if (null != dataVO.getErrDesc())
											UIHelper.ToastMessage(
													getApplicationContext(),
													dataVO.getErrDesc());

									}
								}
							} else {
								UIHelper.ToastMessage(getApplicationContext(),
										R.string.get_no_info);
							}
						} catch (Exception e) {
							// Any failure while parsing or handling the reply, such as malformed
							// JSON, ends here with the generic no-info toast.
							UIHelper.ToastMessage(getApplicationContext(),
									R.string.get_no_info);
							e.printStackTrace();
						}
					} else {
						UIHelper.ToastMessage(getApplicationContext(),
								R.string.get_no_info);
					}

					// Reached after every branch above, so the header stops and load-more stays
					// off whether the reply was good, bad or null.
					p2rv.setRefreshComplete();// 停住
					p2rv.setEnablePullLoadMoreDataStatus(false);// 不能load more
				}
			});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:

			// Only RESULT_OK is acted on. The detail screen adds this extra only after a
			// successful join or leave, so when it is absent the row is left unchanged. Any value
			// other than "1" is stored as "0".
			String haveJoin = data.getStringExtra("haveJoin");// 标识是否报名
			if (null != haveJoin) {
				if ("1".equals(haveJoin)) {
					activitiesBeanList.get(clikePosition).setHaveJoin("1");
				} else {
					activitiesBeanList.get(clikePosition).setHaveJoin("0");
				}
				if (null == adapter) {
					adapter = new ActivitiesAdapter(ActivityFragmentActivity.this,
							activitiesBeanList, activitysItemListener, joinBtListener);
					activltiesListView.setAdapter(adapter);
				} else {
					adapter.refrashData(activitiesBeanList);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * initEvents()
	 * 
	 * 
	 * void: 添加监听
	 */

	private void initEvents() {
		activitysItemListener = new ActivitiesAdapter.ActivitysItemListener() {

			@Override
			public void onClickActivityItem(String activityNo,
					int posiotion) { // 点击活动列表跳转至活动详情
				Intent detailIntent = new Intent(ActivityFragmentActivity.this,
						DetailActivityActivity.class);
				Bundle detailData = new Bundle();
				detailData.putString("activityNo", activityNo);// 传递当前点击id
				detailIntent.putExtras(detailData);
				// Request code 1 is not checked later; onActivityResult switches on the result
				// code only.
				startActivityForResult(detailIntent, 1);
				// Saved for onActivityResult, which updates the bean at this position from the
				// detail screen's answer.
				clikePosition = posiotion;// 当前点击的活动信息
			}
		};

		joinBtListener = new ActivitiesAdapter.JoinBtListener() {

			@Override
			public void onClickJoinBt(int position, String haveJoin) { // 点击参与后刷新页面
				//重置当前点击活动信息
				if(null != haveJoin){
					// Same update as onActivityResult, but for the row position the adapter
					// reports directly; a null haveJoin changes nothing.
					if ("1".equals(haveJoin)) {
						activitiesBeanList.get(position).setHaveJoin("1");
					} else {
						activitiesBeanList.get(position).setHaveJoin("0");
					}

					if (null == adapter) {
						adapter = new ActivitiesAdapter(getApplicationContext(),
								activitiesBeanList, activitysItemListener, joinBtListener);
						activltiesListView.setAdapter(adapter);
					} else {
						adapter.refrashData(activitiesBeanList);
					}
				}
			}
		};

		// 设置下拉刷新的监听
		p2rv.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			public void onHeaderRefresh(PullToRefreshView view) {
				// 加载数据
				try {
					// The finally block stops the header as soon as initDatas returns, including
					// when it throws SocketException; the reply callback stops it again.
					initDatas();
				} catch (SocketException e) {
					e.printStackTrace();
				} finally {
					p2rv.setRefreshComplete();// 停住
					p2rv.setEnablePullLoadMoreDataStatus(false);// 不能load more
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.bt_top_bar_back:
			finish();
			break;
		default:
			break;
		}
	}
}
