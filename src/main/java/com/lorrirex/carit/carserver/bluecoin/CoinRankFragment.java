/*
 * Fragment form of the coin ranking: the list, adapter and socket task are made once in onCreate
 * and survive view recreation, while onCreateView inflates a new layout and wires it up each time.
 * The header refresh sends the user id; the callback refills the shared list and stores rankNum,
 * then ends the refresh, notifies the adapter and writes the rank into the layout's text.
 */
package com.lorrirex.carit.carserver.bluecoin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.bluecoin.model.RankItem;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.view.PullToRefreshView;

import java.io.Serializable;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoinRankFragment extends Fragment {

	private static final String TAG = CoinRankFragment.class.getSimpleName();
	private View mContentView;
	private List<RankItem> data;
	private BaseAdapter adapter;
	private PullToRefreshView p2rv_coin_rank;
	private ListView listview;
	private TextView tv_my_rank;
	private AnsySocketTask task;
	private String userId;
	private String myRank = null;
	private CharSequence myRankTemplate;
	/**
	 * Lets only the first view creation start a refresh by itself; later recreations show the rows
	 * already loaded.
	 */
	private boolean firstEnter = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		data = new ArrayList<RankItem>();
		adapter = new CoinRankAdapter(getActivity(), data);
		task = new AnsySocketTask();
		// Read once when the fragment is created and reused for every later refresh of this
		// instance.
		userId = CarItApplication.getInstance().getCurrentUserId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_coin_rank, null);
		init();
		if (firstEnter) {
			firstEnter = false;
			p2rv_coin_rank.headerRefreshing();

		}
		return mContentView;
	}

	private void init() {
		tv_my_rank = (TextView) mContentView.findViewById(R.id.tv_my_rank);
		// Read from each freshly inflated view, so it still holds the layout's placeholder text
		// before updateMyRank rewrites it.
		myRankTemplate = tv_my_rank.getText();
		listview = (ListView) mContentView.findViewById(R.id.listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						OtherInfoActivity.class);
				intent.putExtra("userInfo", (Serializable) data.get(position));
				startActivity(intent);
			}
		});

		p2rv_coin_rank = (PullToRefreshView) mContentView
				.findViewById(R.id.p2rv_coin_rank);
		p2rv_coin_rank.setEnablePullLoadMoreDataStatus(false);
		p2rv_coin_rank
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						JSONObject params = new JSONObject();
						try {
							params.put("userId", userId);
							task.loadData(getActivity(),
									103,
									8, params.toString(),
									callback);
						} catch (SocketException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		// Applies a rank stored by an earlier load to the new view.
		updateMyRank();
	}

	private void updateMyRank() {
		if (myRank != null) {
			// Replaces every '-' in the layout text. For example, "No. -" with rank "12" becomes
			// "No. 12". The layout text is kept, so a later rank replaces the earlier one.
			String text = myRankTemplate.toString().replace("-", myRank);
			tv_my_rank.setText(text);
		}
	}

	private AnsySocketTask.BCallback callback = new AnsySocketTask.BCallback() {
		@Override
		public void bcallback(String recvmsg) {
			Log.i(TAG, String.valueOf(recvmsg));
			// A null reply skips parsing but still ends the refresh below.
			if (recvmsg != null) {
				try {
					JSONObject json = new JSONObject(recvmsg);
					if ("0".equals(json.getString("errCode"))) {
						// Old rows are cleared only when errCode is "0"; other codes keep what was
						// shown. A missing field throws JSONException after the clear, leaving
						// only the rows parsed before it.
						data.clear();
						myRank = json.getString("rankNum");
						RankItem item;
						JSONArray array = json.getJSONArray("listInfo");
						int count = array.length();
						for (int i = 0; i < count; i++) {
							item = new RankItem();
							item.setUserId(array.getJSONObject(i).getString(
									"userId"));
							item.setName(array.getJSONObject(i).getString(
									"nickName"));
							item.setHeadImg(array.getJSONObject(i).getString(
									"headImg"));
							// The row number is the 1-based position in listInfo, independent of
							// rankNum.
							item.setOrderNo(i + 1);
							item.setPoint(array.getJSONObject(i).getString(
									"userPoint"));
							item.setCustName(array.getJSONObject(i).getString(
									"custName"));
							data.add(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// These run on every path, success or not, so the refresh indicator ends and the rank
			// text shows the latest stored rank.
			p2rv_coin_rank.setRefreshComplete();
			adapter.notifyDataSetChanged();
			updateMyRank();
		}
	};
}
