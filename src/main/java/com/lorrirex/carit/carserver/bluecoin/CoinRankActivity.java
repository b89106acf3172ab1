/*
 * Shows a coin ranking list that fills itself on open and again on each pull from the top. The
 * header-refresh listener sends the user id through AnsySocketTask, the callback parses the reply
 * into RankItem objects numbered by position, and onNetWorkSuccess or onNetWorkError updates the
 * list and ends the refresh. Tapping a row opens OtherInfoActivity with that RankItem; the back
 * button finishes the activity.
 */
package com.lorrirex.carit.carserver.bluecoin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.agent.DfnSherlockActivity;
import com.lorrirex.carit.carserver.bluecoin.model.RankItem;
import com.lorrirex.carit.carserver.bluecoin.task.OnNetWorkListener;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.utils.ToastUtil;
import com.lorrirex.carit.view.PullToRefreshView;

import java.io.Serializable;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoinRankActivity extends DfnSherlockActivity implements
		View.OnClickListener, OnNetWorkListener {

	private static final String TAG = CoinRankActivity.class.getSimpleName();
	/**
	 * Created in initEvents and kept as the adapter's backing list; it is only cleared and
	 * refilled, never reassigned, so the adapter keeps seeing it.
	 */
	private List<RankItem> data;
	private BaseAdapter adapter;
	private PullToRefreshView p2rv_coin_rank;
	private ListView listview;
	private AnsySocketTask task;
	private CarItApplication application;

	private View bt_top_bar_back;
	private TextView tv_top_bar_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coin_rank);
		application = (CarItApplication) getApplication();
		// Created before initEvents, whose refresh listener uses it.
		task = new AnsySocketTask();

		initViews();
		initEvents();
		// Runs after initEvents so the adapter and header listener exist when the first refresh
		// starts.
		p2rv_coin_rank.headerRefreshing();
	}

	@Override
	protected void initViews() {
		listview = (ListView) findViewById(R.id.listview);
		bt_top_bar_back = findViewById(R.id.bt_top_bar_back);
		tv_top_bar_title = (TextView) findViewById(R.id.tv_top_bar_title);
		p2rv_coin_rank = (PullToRefreshView) findViewById(R.id.p2rv_coin_rank);
		tv_top_bar_title.setText(getResources().getString(R.string.coin_rank));
		// Only pull-from-top is used; the footer listener below does nothing.
		p2rv_coin_rank.setEnablePullLoadMoreDataStatus(false);
	}

	@Override
	protected void initEvents() {
		data = new ArrayList<RankItem>();
		bt_top_bar_back.setOnClickListener(this);
		adapter = new CoinRankAdapter(this, data);
		listview.setAdapter(adapter);

		p2rv_coin_rank
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						JSONObject params = new JSONObject();
						try {
							params.put("userId", application.getCurrentUserId());
							// The reply text is handed to callback rather than returned here.
							task.loadData(CoinRankActivity.this,
									103,
									8, params.toString(),
									callback);
						} catch (SocketException e) {
							// A send failure is only logged; this path does not end the refresh
							// indicator.
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		p2rv_coin_rank
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {

					}
				});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CoinRankActivity.this,
						OtherInfoActivity.class);
				// The cast needs RankItem to be Serializable so it can travel in the Intent.
				intent.putExtra("userInfo", (Serializable) data.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view given this listener, so any click here closes the
		// screen.
		finish();
	}

	@Override
	public void onNetWorkSuccess(Object result) {
		Log.i(TAG, "请求数据成功\n" + result.toString());
		data.clear();
		// The contents are replaced in place so the adapter's reference to the list stays valid.
		data.addAll((List<RankItem>) result);
		adapter.notifyDataSetChanged();
		p2rv_coin_rank.setRefreshComplete();
	}

	@Override
	public void onNetWorkError(int code, String msg) {
		Log.e(TAG, "请求数据异常\n" + msg);
		p2rv_coin_rank.setRefreshComplete();
		ToastUtil.getInstance(this).showToast("获取排行榜数据失败");
	}

	private AnsySocketTask.BCallback callback = new AnsySocketTask.BCallback() {
		@Override
		public void bcallback(String recvmsg) {
			Log.i(TAG, String.valueOf(recvmsg));
			// Stays false unless the whole reply parsed, so an errCode other than "0", a null or
			// malformed message, or any missing field all lead to onNetWorkError(-1, "").
			boolean success = false;
			try {
				JSONObject json = new JSONObject(recvmsg);
				if ("0".equals(json.getString("errCode"))) {
					// This local list shadows the field and is filled completely before
					// onNetWorkSuccess copies it, so a parse failure never puts partial rows on
					// screen.
					List<RankItem> data = new ArrayList<RankItem>();
					RankItem item;
					JSONArray array = json.getJSONArray("listInfo");
					int count = array.length();
					for (int i = 0; i < count; i++) {
						item = new RankItem();
						item.setUserId(array.getJSONObject(i).getString(
								"userId"));
						item.setName(array.getJSONObject(i)
								.getString("nickName"));
						item.setHeadImg(array.getJSONObject(i).getString(
								"headImg"));
						// The rank is the 1-based position in listInfo, so the reply's order sets
						// the ranking.
						item.setOrderNo(i + 1);
						item.setPoint(array.getJSONObject(i).getString(
								"userPoint"));
						item.setCustName(array.getJSONObject(i).getString(
								"custName"));
						data.add(item);
					}
					success = true;
					onNetWorkSuccess(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!success) {
				onNetWorkError(-1, "");
			}
		}
	};
}
