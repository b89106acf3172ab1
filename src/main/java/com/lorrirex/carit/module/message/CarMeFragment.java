/*
 * Shows the user's messages (msgType 2) in a pull-to-refresh list and fetches them page by page
 * through a socket request. Both pull gestures, and a tap on the empty-state text, call
 * getMessageList. Its callback merges the returned page into listMessage, keeps the list sorted,
 * and updates the adapter and the empty-state text. A tap opens MsgDetailActivity with the tapped
 * MsgInfo. A long press asks for confirmation, and then doItemDetail deletes the row on the server
 * and locally. pageNum is shared by loading and deleting, so each delete recomputes it to keep the
 * next load in line with the rows already held.
 */
package com.lorrirex.carit.module.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFilterFragment;
import com.lorrirex.carit.model.MsgOrderCompare;
import com.lorrirex.carit.model.MsgOrderCompareByData;
import com.lorrirex.carit.model.SysInfo;
import com.lorrirex.carit.module.FilterFragmentActivity;
import com.lorrirex.carit.module.message.adapter.SysMsgAdapter;
import com.lorrirex.carit.module.message.db.MsgInfo;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.net.SocketEntry;
import com.lorrirex.carit.net.entry.BaseInfoClass;
import com.lorrirex.carit.net.entry.UserCommonInfoClass;
import com.lorrirex.carit.utils.ActivityManage;
import com.lorrirex.carit.utils.JsonUtil;
import com.lorrirex.carit.utils.NetWorkCheck;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.ToastUtil;
import com.lorrirex.carit.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 个人消息
 */

public class CarMeFragment extends BaseFilterFragment implements
		View.OnClickListener, AdapterView.OnItemLongClickListener {

	private ListView lvMessage;
	private BaseAdapter adapter;
	private List<MsgInfo> listMessage;
	private TextView tv_show_msg;
	private PullToRefreshView p2rv;
	private RelativeLayout rlCarmeNoLogin;
	private Button bt_no_login;
	/**
	 * Kept as strings because the request fields take strings. pageNum moves on after each full
	 * page (10 of 10 items); 7 items leave it where it is.
	 */
	private String pageNum = "1";
	private String pageSize = "10";

	/**
	 * Creates the fragment with the given arguments; MessageCenterActivity passes null here.
	 */
	public static CarMeFragment getInstance(Bundle args) {
		CarMeFragment fg = new CarMeFragment();
		fg.setArguments(args);
		return fg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with no parent, so the root's XML layout params are not resolved against
		// container; initView looks up its views in the mContentView set here.
		mContentView = inflater.inflate(R.layout.fragment_msg, null);
		initView();
		return mContentView;
	}

	private void initView() {
		p2rv = (PullToRefreshView) mContentView
				.findViewById(R.id.p2rv_car_message);
		lvMessage = (ListView) mContentView
				.findViewById(R.id.lv_car_p2rv_car_message);
		tv_show_msg = (TextView) mContentView.findViewById(R.id.tv_show_msg);
		rlCarmeNoLogin = (RelativeLayout) mContentView
				.findViewById(R.id.rl_car_me_no_login);
		bt_no_login = (Button) mContentView.findViewById(R.id.bt_no_login);

		// A tap needs a network connection and must pass the one-second throttle of
		// ForbitDoubleClickEvent. That throttle keeps its last-click time in a static field, so
		// all its listeners share it.
		lvMessage.setOnItemClickListener(new ForbitDoubleClickEvent() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				if (NetWorkCheck.isNetworkConnected(mContext)) {
					if (isTimeToClick()) {
						// Marks the row as read locally first, so the adapter redraws it before
						// the detail screen opens.
						listMessage.get(i).setIsRead(1);
						adapter.notifyDataSetChanged();
						Bundle data = new Bundle();
						data.putSerializable("info", listMessage.get(i));
						// MsgDetailActivity reads this value into its infoType field.
						data.putInt("infoType", 2);
						ActivityManage.startActivityWithData(mContext,
								MsgDetailActivity.class, data);

					}
				} else {
					ToastUtil.getInstance(mContext).showToast("检查网络状态");
				}

			}
		});
		lvMessage.setOnItemLongClickListener(this);
		bt_no_login.setOnClickListener(this);
		tv_show_msg.setOnClickListener(this);
		// Pull-down and pull-up both run the same load, so the page that comes back depends only
		// on the current pageNum, not on the gesture.
		p2rv.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				getMessageList(2);
			}
		});
		p2rv.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				getMessageList(2);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// listMessage and adapter exist only from this point on, and the click and refresh
		// handlers set in initView use both.
		listMessage = new ArrayList<MsgInfo>();
		adapter = new SysMsgAdapter(mContext, listMessage);
		lvMessage.setAdapter(adapter);
		p2rv.headerRefreshing();

	}

	/**
	 * Fills the shared UserCommonInfoClass instance and sends request 10301 with msgType "2" and
	 * orderNo "0". With no network it only updates the empty-state text and ends the refresh.
	 */
	private void getMessageList(int type) {
		if (NetWorkCheck.isNetworkConnected(mContext)) {
			// The request fields are written on the shared instance before loadData. doItemDetail
			// sets userId and sysInfoId on the same instance.
			UserCommonInfoClass user = UserCommonInfoClass.getInstance();
			user.setMsgType(String.valueOf(2));
			user.setUserId(SharePreferenceUtils.getInstance(mContext).getString(
					"userId"));
			user.setPageNum(pageNum);
			user.setPageSize(pageSize);
			user.setOrderNo(String.valueOf(0));
			AnsySocketTask ask = new AnsySocketTask();
			try {
				ask.loadData(mContext,
						SocketEntry.MSG_LIST,
						new AnsySocketTask.BCallback() {
							@Override
							public void bcallback(String recvmsg) {
								Log.d("back", recvmsg + "------get carme list--------");
								// A null reply, an empty one or the literal text "null" counts as
								// no data: the rows stay, the empty-state text updates and loading
								// more is turned off.
								if (recvmsg != null &&!recvmsg.equals("null") && !recvmsg.equals("")) {
									try {
										Gson gson = new Gson();
										SysInfo sysInfo = null;
										sysInfo = gson.fromJson(
												recvmsg,
												SysInfo.class);
										String errCode = sysInfo.getErrCode();
										String errDesc = sysInfo.getErrDesc();
										// "0" means success. Any other code shows errDesc, ends
										// the refresh and returns before the calls below.
										if (errCode.equals("0")) {
											List<MsgInfo> details = sysInfo
													.getSysInfoLst();
											// An empty page leaves listMessage and pageNum
											// unchanged and turns off pull-up loading.
											if (details == null || details.size() == 0) {
												notifyInterface();
												p2rv.setRefreshComplete();
												p2rv.setEnablePullLoadMoreDataStatus(false);
												return;
											}
											// Collections.sort is stable, so the second comparator
											// sets the order and MsgOrderCompare only breaks its
											// ties.
											Collections.sort(details,
													new MsgOrderCompare());
											Collections.sort(details,
													new MsgOrderCompareByData());
											// The page asked for replaces the rows it gave before;
											// a full page moves on to the next one.
											listMessage.subList(Math.min(listMessage.size(), (Integer.valueOf(pageNum) - 1) * Integer.valueOf(pageSize)), listMessage.size()).clear();
											// Only an exactly full page moves pageNum on. A short
											// page is asked for again on the next load, and the
											// clear above replaces its rows instead of adding them
											// twice.
											if (details.size() == Integer
													.valueOf(pageSize)) {
												pageNum = String
														.valueOf(Integer
																.valueOf(pageNum) + 1);
											}

											// The whole list is sorted again after the merge,
											// since the new page can fall between older rows.
											listMessage.addAll(details);
											Collections.sort(listMessage,
													new MsgOrderCompare());
											Collections.sort(listMessage,
													new MsgOrderCompareByData());
											adapter.notifyDataSetChanged();
											notifyInterface();
										} else {
											ToastUtil
													.getInstance(mContext)
													.showToast(errDesc);
											p2rv.setRefreshComplete();
											return;
										}

									} catch (JsonParseException e) {
										// A reply that fails to parse keeps the current rows and
										// only refreshes the empty-state text.
										notifyInterface();
									}
									// The success path also reaches here, so after every accepted
									// page the refresh ends and pull-up loading is turned off.
									p2rv.setRefreshComplete();
									p2rv.setEnablePullLoadMoreDataStatus(false);
								} else {
									notifyInterface();
									p2rv.setRefreshComplete();
									p2rv.setEnablePullLoadMoreDataStatus(false);
								}
							}
						});
			} catch (Exception e) {
			}

		} else {
			// When offline, the rows already loaded stay and the refresh ends; the pull-up state
			// is left as it was.
			adapter.notifyDataSetChanged();
			notifyInterface();
			p2rv.setRefreshComplete();
		}
	}

	/**
	 * Shows the empty-state text only while listMessage is empty; tapping that text starts a new
	 * header refresh.
	 */
	private void notifyInterface() {
		if (listMessage.size() != 0) {
			tv_show_msg.setVisibility(View.GONE);
		} else {
			tv_show_msg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Finishes the host activity, after casting mContext to FilterFragmentActivity.
	 */
	@Override
	public void onBackPressed() {
		((FilterFragmentActivity) mContext).finish();
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {
		case R.id.tv_show_msg:
			p2rv.headerRefreshing();
			break;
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

	/**
	 * Sends request pType for the sysInfoId of row i. Only 10303 is handled: on code "0" the row
	 * that was at position i when the request was sent is removed.
	 */
	private void doItemDetail(final int i, final int pType) {
		UserCommonInfoClass user = UserCommonInfoClass.getInstance();
		user.setUserId(SharePreferenceUtils.getInstance(mContext).getString(
				"userId"));
		// The row object is taken before the request is sent; the callback then removes that
		// object, not whatever sits at index i when the reply arrives.
		user.setSysInfoId(listMessage.get(i).getSysInfoId());
		final MsgInfo info = listMessage.get(i);
		AnsySocketTask ask = new AnsySocketTask();
		try {
			ask.loadData(mContext, pType, new AnsySocketTask.BCallback() {
				@Override
				public void bcallback(String recvmsg) {
					Log.e("msg", recvmsg + "-------------");
					// Replies that JsonUtil.isJson rejects are dropped without telling the user.
					boolean flag = JsonUtil.isJson(recvmsg);
					if (flag) {
						switch (pType) {
						case SocketEntry.MSG_DEL:
							try {
								Gson gson = new Gson();
								BaseInfoClass sysInfo = null;
								sysInfo = gson.fromJson(recvmsg,
										BaseInfoClass.class);
								String errCode = sysInfo.getErrCode();
								String errDesc = sysInfo.getErrDesc();
								if (errCode.equals("0")) {
									listMessage.remove(info);
									// The server's pages close up behind the removed row, so the next load asks for
									// the page that the first row not shown yet now falls on.
									pageNum = String.valueOf(listMessage.size() / Integer.valueOf(pageSize) + 1);
									adapter.notifyDataSetChanged();
								} else {
									ToastUtil.getInstance(mContext).showToast(
											errDesc);
									return;
								}
							} catch (JsonParseException e) {

							}
							break;

						default:
							break;
						}

					}
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int i, long l) {
		// Returning true consumes the long press, so the item click listener does not also fire.
		if (NetWorkCheck.isNetworkConnected(mContext)) {
			showDeleteDialog(i);
		} else {
			ToastUtil.getInstance(mContext).showToast("检查网络状态");
		}
		return true;
	}

	/**
	 * Confirming sends the delete for position i as it was when the dialog opened; cancelling does
	 * nothing.
	 */
	public void showDeleteDialog(final int i) {
		Dialog dialog = new AlertDialog.Builder(mContext)
				.setTitle("删除对话框")
				.setIcon(R.drawable.ic_launcher)
				.setMessage("确认删除吗？")
				.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								doItemDetail(i, SocketEntry.MSG_DEL);

							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		dialog.show();

	}

}
