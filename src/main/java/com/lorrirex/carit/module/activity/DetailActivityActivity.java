/*
 * Shows one activity's details and lets a logged-in user join or leave it, reporting the outcome
 * back to the list screen. onCreate reads the launching extras, where the list puts "activityNo",
 * and when they exist sends them as the detail request. The reply fills activityData and decides
 * how the join button looks. A tap on the button sends the opposite of the current joined state,
 * and a successful reply flips activityData, the label and the "haveJoin" extra in resulIintent.
 * Leaving through back returns RESULT_OK with resulIintent, which ActivityFragmentActivity reads
 * to update its row.
 */
package com.lorrirex.carit.module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFragmentActivity;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.net.SocketEntry;
import com.lorrirex.carit.utils.ImageOptions;
import com.lorrirex.carit.utils.LoadImageTools;
import com.lorrirex.carit.utils.UserManager;

/**
 * 
 * 
 * <p>
 * 类名：DetailActivityActivity
 * </p>
 * <p>
 * 功能描述：活动详情类
 * </p>
 * 
 */

public class DetailActivityActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ImageButton ibtBack;
	private TextView tvTitle;
	private TextView activityTpoicTv;
	private TextView activityContentTv;
	private TextView activityRuleTv;
	private TextView activityHoleTimeTv;
	private TextView activitySignupTimeTv;
	private TextView activityJoinBt;
	/**
	 * One result intent for the whole screen. Each successful join or leave overwrites its
	 * "haveJoin" extra, so after joining then leaving it carries "0"; if no join call succeeded it
	 * has no such extra.
	 */
	private Intent resulIintent = new Intent();
	private ImageView activityPicIv;
	/**
	 * Launch extras, used as the detail request parameters and as the source of "activityNo" for
	 * the join request.
	 */
	private Bundle bundle;
	/**
	 * Parsed detail reply. It holds the current joined state that getJoinDatas reads and
	 * getAvtivityJoinData flips.
	 */
	private CarActivitiesBean activityData;
	private ImageLoader imageLoader;
	
	private LoadImageTools mLoadImageTools = new LoadImageTools();

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_detail_activity);

		initView();

		Intent intent = getIntent();

		// Without extras no request is sent and the views keep their layout contents.
		bundle = intent.getExtras();// 接公共变量
		if (null != bundle) {
			getActivityDatas();
		}

		super.onCreate(savedInstanceState);
	}

	private void initView() { // 初始化控件
		ibtBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
		tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);

		activityTpoicTv = (TextView) findViewById(R.id.activity_detail_topic);
		activityContentTv = (TextView) findViewById(R.id.activity_detail_content);
		activityRuleTv = (TextView) findViewById(R.id.activity_detail_rule);
		activityHoleTimeTv = (TextView) findViewById(R.id.activity_detail_opentime);
		activitySignupTimeTv = (TextView) findViewById(R.id.activity_detail_signuptime);
		activityJoinBt = (TextView) findViewById(R.id.activity_detail_join_bt);
		activityPicIv = (ImageView) findViewById(R.id.activity_detail_picture);

		tvTitle.setText(R.string.car_activity_detail);
		ibtBack.setOnClickListener(this);
		activityJoinBt.setOnClickListener(this);
		
		imageLoader = ImageLoader.getInstance();
	}

	// 获取活动详情
	private void getAvtivityDetailData(String recvmsg) {
		Gson gson = new Gson();
		activityData = gson.fromJson(recvmsg, CarActivitiesBean.class);
		if (null != activityData) {
			String errCOode = activityData.getErrCode();
			if (null != errCOode) {
				if ("0".equals(errCOode)) {
					// Action type "1" never has the button made visible here. For other types
					// canJoin decides: "1" shows leave or join depending on haveJoin, while "-1"
					// (not open yet), "-2" (closed) and any other value give a disabled button
					// with the selected background and their own label.
					if (!"1".equals(activityData.getActionType())) {// 活动类型不等于1，会员加入显示
						activityJoinBt.setVisibility(View.VISIBLE);
						if ("1".equals(activityData.getCanJoin())) {// 能参与报名
							if ("1".equals(activityData.getHaveJoin())) {
								activityJoinBt
										.setText(R.string.out_activity);// 已报名
							}else{															
								activityJoinBt
								.setText(R.string.join_activity);
							}
						}else if ("-1".equals(activityData.getCanJoin())) {// 还未到报名时间
							activityJoinBt
							.setText(R.string.join_not_yet);// 还未到报名时间
							activityJoinBt.setBackgroundResource(R.drawable.bt_blue_background_selected);
							activityJoinBt.setEnabled(false);
							activityJoinBt.setClickable(false);
						}else if ("-2".equals(activityData.getCanJoin())) {// 报名已结束
							activityJoinBt
							.setText(R.string.join_end);// 不能参与报名
							activityJoinBt.setBackgroundResource(R.drawable.bt_blue_background_selected);
							activityJoinBt.setEnabled(false);
							activityJoinBt.setClickable(false);
						}
						else {
							activityJoinBt
							.setText(R.string.activity_end);// 不能参与报名
							activityJoinBt.setBackgroundResource(R.drawable.bt_blue_background_selected);
							activityJoinBt.setEnabled(false);
							activityJoinBt.setClickable(false);
						}
					}
				
					// The picture path goes to the image loader as returned, and the text fields
					// below are filled for every action type, including "1".
					imageLoader.displayImage(activityData.getActionPicturePath(), activityPicIv, ImageOptions.getActivityOption());
					activityTpoicTv.setText("" + activityData.getActionName());
					activityContentTv.setText("活动内容：" + activityData.getActionNote());
					activityRuleTv.setText("活动规则：" + activityData.getActionRule());
					// Dates are shown as the server returns them, joined by "至"; a null value
					// appears as the text null.
					activityHoleTimeTv.setText("活动时间：" + activityData.getActionBeginTime() + "至" + activityData.getActionEndTime());
					activitySignupTimeTv.setText("报名时间："	+ activityData.getSignUpBeginTime() + "至" + activityData.getSignUpEndTime());
				} else {
					if (null != activityData.getErrDesc())
						UIHelper.ToastMessage(getApplicationContext(),
								activityData.getErrDesc());
				}
			} else {
				UIHelper.ToastMessage(getApplicationContext(),
						R.string.get_no_info);
			}
		} else {
			UIHelper.ToastMessage(getApplicationContext(),
					R.string.get_no_info);
		}
	}

	// 车友活动参与或者退出
	private void getAvtivityJoinData(String recvmsg) {
		Gson gson = new Gson();
		JoinBean bean = gson.fromJson(recvmsg, JoinBean.class);
		if (null != bean) {
			String errCOode = bean.getErrCode();
			if (null != errCOode) {
				if ("0".equals(errCOode)) {
					// Example: haveJoin "1" means the request was a leave, so the state becomes
					// "0", the label goes back to join and the extra is "0".
					if ("1".equals(activityData.getHaveJoin())) {// 已报名，本次为退出
						activityJoinBt.setText(R.string.join_activity);
						activityData.setHaveJoin("0");
						UIHelper.ToastMessage(getApplicationContext(),
								R.string.out_succeed);
						resulIintent.putExtra("haveJoin","0");
					} else {// 未报名，本次为参与报名
						activityData.setHaveJoin("1");
						activityJoinBt.setText(R.string.out_activity);
						UIHelper.ToastMessage(getApplicationContext(),
								R.string.join_succeed);
						resulIintent.putExtra("haveJoin","1");
					}
					// The result is set here as well, so a later finish returns the latest state.
					setResult(RESULT_OK, resulIintent);
				} else {
					if (null != bean.getErrDesc())
						UIHelper.ToastMessage(getApplicationContext(),
								bean.getErrDesc());
				}
			} else {
				UIHelper.ToastMessage(getApplicationContext(),
						R.string.get_no_info);
			}
		} else {
			UIHelper.ToastMessage(getApplicationContext(),
					R.string.get_no_info);
		}
	}

	// 获取活动详情数据
	private void getActivityDatas() { // 获取活动详情接口
		AccessToNet.accessToNet(getApplicationContext(), 
				SocketEntry.ACTIVIE_DETAIL,
				bundle, new AccessToNet.ResultDataListener() {
				@Override
				public void getResultData(String result) {
					if (null != result) {
						getAvtivityDetailData(result);
					} else {
						UIHelper.ToastMessage(getApplicationContext(),
								R.string.get_no_info);
					}
				}
			});
	}

	// 加入退出
	private void getJoinDatas(){ // 活动参与退出接口	
		// actionJoinType is the inverse of haveJoin: "0" leaves when already joined, and "1" joins
		// otherwise. It reads activityData, so it expects the detail reply to have been parsed
		// first.
		Bundle mBundle = new Bundle();
		if ("1".equals(activityData.getHaveJoin())) {
			mBundle.putString("actionJoinType", "0");
		} else {
			mBundle.putString("actionJoinType", "1");
		}
		// The activity number comes from the launch extras, not from the detail reply.
		mBundle.putString("activityNo", (String) bundle.get("activityNo"));
		AccessToNet.accessToNet(getApplicationContext(), 
				SocketEntry.ACTIVIE_JOIN, mBundle,new AccessToNet.ResultDataListener() {
					@Override
					public void getResultData(String result) {
						if (null != result) {
							getAvtivityJoinData(result);
						} else {
							UIHelper.ToastMessage(getApplicationContext(),
									R.string.get_no_info);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
			switch (viewID) {
			case R.id.activity_detail_join_bt:
				UserManager userManager = UserManager.getInstance(this);
				// When the user is not logged in there is only a toast and no request.
				if (!userManager.isIsLogin()) {
					UIHelper.ToastMessage(this,"请登录后再参加");
					return;
				} else {
					getJoinDatas();
				}
				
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

	@Override
	public void onBackPressed() {
		// RESULT_OK is sent even when nothing changed; the list then finds no haveJoin extra and
		// leaves its row alone.
		setResult(RESULT_OK, resulIintent);
		finish();
		super.onBackPressed();
	}
}
