/*
 * Binds a list of CarActivitiesBean entries to activity rows and runs the join or leave action for
 * each. getView fills in the title, note and date range, then sets the join button's text and
 * enabled state from actionType, canJoin and haveJoin. Tapping a row passes its action number to
 * ActivitysItemListener. Tapping the button sends an ACTIVIE_JOIN request through AccessToNet for
 * a logged-in user; a reply with errCode "0" flips the bean's haveJoin flag, relabels the button
 * and reports the new state to JoinBtListener. refrashData replaces the list and redraws the rows.
 */
package com.lorrirex.carit.module.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.net.SocketEntry;
import com.lorrirex.carit.utils.UserManager;

import java.util.List;

public class ActivitiesAdapter extends BaseAdapter {

	private List<CarActivitiesBean> activityListdats;
	private LayoutInflater mInflater;
	private Context mContext;

	public ActivitiesAdapter(Context context,
			List<CarActivitiesBean> activityListdats,
			ActivitysItemListener activitysItemListener,
			JoinBtListener joinBtListener) {
		mContext = context;
		this.activityListdats = activityListdats;
		this.activitysItemListener = activitysItemListener;
		this.joinBtListener = joinBtListener;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Keeps the caller's list reference instead of copying it, so later changes to that list
	 * appear on the next redraw.
	 */
	public void refrashData(List<CarActivitiesBean> activityListdats) {
		this.activityListdats = activityListdats;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return null != activityListdats ? activityListdats.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return null != activityListdats ? activityListdats.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Called on row taps with the activity number and the row position.
	 */
	private ActivitysItemListener activitysItemListener;

	/**
	 * Called after a successful join or leave with the row position and the new haveJoin value,
	 * "1" or "0".
	 */
	private JoinBtListener joinBtListener;

	public interface ActivitysItemListener {
		public void onClickActivityItem(String activityNo, int positon);
	}

	public interface JoinBtListener {
		public void onClickJoinBt(int positon, String haveJoin);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;

		// Holder pattern: a recycled row reuses the views cached in its tag, so findViewById runs
		// only when a row is first inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_activity, viewGroup,
					false);
			viewHolder = new ViewHolder();
			viewHolder.itemRl = (RelativeLayout) convertView
					.findViewById(R.id.activitys_item_rl);
			viewHolder.endDay = (TextView) convertView
					.findViewById(R.id.tv_item_activity_end_day);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.tv_item_activity_content);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.tv_item_activity_title);
			viewHolder.joinBt = (Button) convertView
					.findViewById(R.id.bt_item_activity_join);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (viewHolder != null) {
			// Any exception during binding is swallowed, and the row is returned with whatever had
			// been set before it.
			try {
				final CarActivitiesBean activityBean = activityListdats
						.get(position);
				if (activityBean != null) {
					viewHolder.title.setText(activityBean.getActionName());
					viewHolder.content.setText(activityBean.getActionNote());
					viewHolder.endDay.setText(activityBean.getActionBeginTime()
							+ "至" + activityBean.getActionEndTime());

					// actionType "1" hides the join button; for any other type the button is shown
					// and canJoin decides its state: "1" enables it, while "-1", "-2" and any
					// other value disable it, each with its own label.
					if (!"1".equals(activityBean.getActionType())) {
						viewHolder.joinBt.setVisibility(View.VISIBLE);
						// A joinable row's label offers the opposite of its current state:
						// out_activity when haveJoin is "1", otherwise join_activity.
						if ("1".equals(activityBean.getCanJoin())) {// 可以参加
							if ("1".equals(activityBean.getHaveJoin())) {// 已经参加
								viewHolder.joinBt
										.setText(R.string.out_activity);
							} else {
								viewHolder.joinBt
										.setText(R.string.join_activity);
							}
							viewHolder.joinBt.setClickable(true);
							viewHolder.joinBt.setEnabled(true);
							viewHolder.joinBt
									.setBackgroundResource(R.drawable.activity_button_selector);
						} else if ("-1".equals(activityBean.getCanJoin())) {// 活动未开始
							viewHolder.joinBt.setText(R.string.join_not_yet);
							viewHolder.joinBt
									.setBackgroundResource(R.drawable.bt_blue_background_selected);
							viewHolder.joinBt.setEnabled(false);
							viewHolder.joinBt.setClickable(false);
						} else if ("-2".equals(activityBean.getCanJoin())) {// 活动已经结束
							viewHolder.joinBt.setText(R.string.join_end);
							viewHolder.joinBt
									.setBackgroundResource(R.drawable.bt_blue_background_selected);
							viewHolder.joinBt.setEnabled(false);
							viewHolder.joinBt.setClickable(false);
						} else {
							viewHolder.joinBt.setText(R.string.activity_end);
							viewHolder.joinBt
									.setBackgroundResource(R.drawable.bt_blue_background_selected);
							viewHolder.joinBt.setEnabled(false);
							viewHolder.joinBt.setClickable(false);
						}
					} else {
						viewHolder.joinBt.setVisibility(View.GONE);
					}

					viewHolder.itemRl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Log.e("setOnClickListener switchContent activityNo ",
									activityBean.getActionNo());
							activitysItemListener.onClickActivityItem(
									activityBean.getActionNo(), position);

						}
					});

					// Copied so the reply callback can relabel this row's button when the request
					// returns.
					final ViewHolder holder = viewHolder;
					viewHolder.joinBt.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							UserManager userManager = UserManager
									.getInstance(ActivitiesAdapter.this.mContext);
							// Without a login only a toast is shown, and no request is sent.
							if (!userManager.isIsLogin()) {
								UIHelper.ToastMessage(ActivitiesAdapter.this.mContext,
										"请登录后再参加");
								return;
							}

							Bundle args = new Bundle();
							args.putString("activityNo",
									activityBean.getActionNo());
							// The request type is the inverse of haveJoin: "1" (joined) sends "0"
							// to leave, and any other value sends "1" to join.
							if ("1".equals(activityBean.getHaveJoin())) {
								// 1：参加 0：退出
								args.putString("actionJoinType", "0");
							} else {
								args.putString("actionJoinType", "1");
							}
							AccessToNet.accessToNet(
									mContext.getApplicationContext(),
									SocketEntry.ACTIVIE_JOIN, args,
									new AccessToNet.ResultDataListener() {
										@Override
										public void getResultData(
												final String result) {
											// A null reply, a reply that Gson parses to null, or
											// one without errCode shows get_no_info; a non-"0"
											// errCode shows errDesc when it is present.
											if (null != result) {
												Gson gson = new Gson();
												JoinBean resultData = gson
														.fromJson(result,
																JoinBean.class);
												if (null != resultData) {
													String errCOode = resultData
															.getErrCode();
													if (null != errCOode) {
														if (!"0"
																.equals(errCOode)) {
															if (null != resultData
																	.getErrDesc())
																UIHelper.ToastMessage(
																		mContext,
																		resultData
																				.getErrDesc());
														} else {
															// On success the bean's haveJoin is flipped before
															// the listener is told, so the next getView for this
															// row shows the new state; for example "1" becomes
															// "0" and the button reads join_activity.
															if ("1"
																	.equals(activityBean
																			.getHaveJoin())) { // 已经参加
																holder.joinBt
																		.setText(R.string.join_activity);
																activityBean
																		.setHaveJoin("0");
																UIHelper.ToastMessage(
																		mContext,
																		R.string.out_succeed);
																joinBtListener.onClickJoinBt(
																		position,
																		"0");
															} else { // 未参加
																activityBean
																		.setHaveJoin("1");
																holder.joinBt
																		.setText(R.string.out_activity);
																UIHelper.ToastMessage(
																		mContext,
																		R.string.join_succeed);
																joinBtListener.onClickJoinBt(
																		position,
																		"1");
															}
														}
													} else {
														UIHelper.ToastMessage(
																mContext,
																R.string.get_no_info);
													}
												} else {
													UIHelper.ToastMessage(mContext,
															R.string.get_no_info);
												}
											} else {
												UIHelper.ToastMessage(mContext,
														R.string.get_no_info);
											}
										}
									});
						}
					});
				}
			} catch (Exception e) {
			}
		}
		return convertView;
	}

	public class ViewHolder {
		RelativeLayout itemRl;
		TextView endDay;
		TextView content;
		TextView title;
		Button joinBt;
	}

}
