/*
 * Shows the user's blue-coin screen: a header with name, avatar and point total above a three-page
 * pager (tasks, detail, rank) that stays in step with a radio group. onCreate builds the data,
 * then the views, then the listeners, and onResume reloads name and avatar from shared
 * preferences. The point total is fetched only when TaskFragment calls back through onGetPoint.
 * Signing in, or an activity result of reloadData, makes TaskFragment reload through getData. Taps
 * and page changes also record tracking events through FTPCommonsNet.writeFile.
 */
package com.lorrirex.carit.carserver.bluecoin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.WebViewActivity;
import com.lorrirex.carit.base.BaseVerifyFragmentActivity;
import com.lorrirex.carit.carserver.bluecoin.config.Config;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.cropimage.CropImage;
import com.lorrirex.carit.view.LazyViewPager;
import com.lorrirex.carit.view.LoadingDialog;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCoinActivity extends BaseVerifyFragmentActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener,
		TaskFragment.OnGetPointListener {

	private final String TAG = MyCoinActivity.class.getSimpleName();

	private LazyViewPager viewpager;
	private RadioGroup radiogroup;

	private TextView tv_title;
	private TextView tv_name;
	private TextView tv_point;
	private TextView tv_text_right;

	private ImageView iv_avatar;

	private List<Fragment> fragments;
	private ViewPagerAdapter adapter;

	private LoadingDialog dialog;
	/**
	 * Request task shared by getPoint; signIn creates its own instance for each call.
	 */
	private AnsySocketTask task;

	private SharePreferenceUtils spUtils;

	/**
	 * Kept apart from the list so that sign-in and onActivityResult can ask the task page to
	 * reload.
	 */
	private TaskFragment mTaskFragment;

	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coin);

		// initDatas must come first: it builds the adapter that initEvents sets on the pager and
		// the preferences helper that refreshView reads.
		initDatas();
		initViews();
		initEvents();

		// 埋点
		FTPCommonsNet.writeFile(MyCoinActivity.this, "wd03", null, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rereading on every resume means name or avatar values changed in preferences while this
		// screen was hidden show up on return.
		refreshView();
	}

	private void initViews() {
		viewpager = (LazyViewPager) findViewById(R.id.viewpager);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_point = (TextView) findViewById(R.id.tv_point);
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		tv_title.setText(getResources().getString(R.string.my_blue_coin));
		tv_text_right = (TextView) findViewById(R.id.tv_text_right);
		tv_text_right.setVisibility(View.VISIBLE);
		tv_text_right.setText("任务说明");
	}

	private void refreshView() {
		String nick = spUtils.getString("nickName");
		String custName = spUtils.getString("custName");
		// The shown name comes from UIHelper.getDisplayName, which gets both the nickname and the
		// customer name.
		String displayName = UIHelper.getDisplayName(nick, custName);
		tv_name.setText(displayName);

		String head = spUtils.getString("headImg");
		// A missing or empty headImg falls back to "a00", so CropImage always gets a key.
		if (head == null || head.equalsIgnoreCase("")) {
			head = "a00";
		}
		CropImage.showCropImage(iv_avatar, this, head);
	}

	private void initEvents() {
		viewpager.setAdapter(adapter);
		// pcListener and the radio listener below keep the pager and the buttons in step in both
		// directions.
		viewpager.setOnPageChangeListener(pcListener);
		radiogroup.setOnCheckedChangeListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		iv_avatar.setOnClickListener(this);
		tv_text_right.setOnClickListener(this);
		findViewById(R.id.rl_sign).setOnClickListener(this);
	}

	private void initDatas() {
		CarItApplication app = (CarItApplication) getApplication();
		userId = app.getCurrentUserId();

		// List order sets page indexes, 0 task, 1 detail and 2 rank, which must match rb_task,
		// rb_detail and rb_rank in onCheckedChanged and pcListener.
		fragments = new ArrayList<Fragment>();
		mTaskFragment = new TaskFragment();
		fragments.add(mTaskFragment);
		fragments.add(new TaskDetailFragment());
		fragments.add(new CoinRankFragment());

		adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);

		spUtils = SharePreferenceUtils.getInstance(this);
		task = new AnsySocketTask();
		dialog = new LoadingDialog(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each button moves the pager to its page and logs an event. A swipe also ends up here,
		// because pcListener calls radiogroup.check, so a swipe to a new page logs the same event
		// as a tap.
		switch (checkedId) {
		case R.id.rb_task:
			viewpager.setCurrentItem(0);

			// 埋点
			FTPCommonsNet.writeFile(MyCoinActivity.this, "wd0303", null, null);

			break;
		case R.id.rb_detail:
			viewpager.setCurrentItem(1);

			// 埋点
			FTPCommonsNet.writeFile(MyCoinActivity.this, "wd0304", null, null);

			break;
		case R.id.rb_rank:
			viewpager.setCurrentItem(2);

			// 埋点
			FTPCommonsNet.writeFile(MyCoinActivity.this, "wd0305", null, null);

			break;

		default:
			break;
		}
	}

	private void test(String params) {
		AnsySocketTask task = new AnsySocketTask();
		for (int i = 0; i < 10; i++) {
			try {
				task.loadData(this, 103, 7, params, new BBCallback(i));
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
	}

	// 签到
	private void signIn() {
		// The dialog is dismissed at the start of the callback whatever the reply is, or in the
		// catch blocks below if the request cannot be built or sent.
		dialog.show();
		try {
			JSONObject params = new JSONObject();
			params.put("userId", userId);
			// The task id and point value are sent as fixed strings, together with the current
			// user id.
			params.put("taskId", "1001");
			params.put("taskPoint", "10");
			AnsySocketTask task = new AnsySocketTask();
			task.loadData(this, 103, 7, params.toString(),
					new AnsySocketTask.BCallback() {

						@Override
						public void bcallback(String recvmsg) {
							Log.i(TAG, "----" + recvmsg);
							dialog.dismiss();

							try {
								JSONObject json = new JSONObject(recvmsg);
								String errCode = json.getString("errCode");
								// errCode "0" counts as success and makes the task page reload its
								// data. Any other code shows the server's errDesc. A reply that
								// cannot be parsed is only printed.
								if ("0".equals(errCode)) {
									mTaskFragment.getData();
								} else {
									Toast.makeText(MyCoinActivity.this,
											json.getString("errDesc"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
			dialog.dismiss();
		} catch (SocketException e) {
			e.printStackTrace();
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_avatar:
			Intent user = new Intent(this, UserInfoActivity.class);
			// What this screen returns is handled in onActivityResult, where only the reloadData
			// result code acts.
			startActivityForResult(user, Config.RequestCode.normal);
			break;
		case R.id.rl_sign:
			// 埋点
			FTPCommonsNet.writeFile(MyCoinActivity.this, "wd0302", null, null);

			signIn();
			break;
		case R.id.iv_back:
			// 埋点
			FTPCommonsNet.writeFile(MyCoinActivity.this, "wd0301", null, null);

			finish();
			break;
		case R.id.tv_text_right:
			// 埋点
			FTPCommonsNet.writeFile(MyCoinActivity.this, "wd0306", null, null);

			Intent explain = new Intent(this, WebViewActivity.class);
			explain.putExtra("title", "任务说明");
			// The page address comes from a system property when it is set, otherwise from the
			// built-in default, with "/integral" appended.
			explain.putExtra("url", System.getProperty("carit.url.203.0.113.28", "http://203.0.113.28") + "/integral");
			startActivity(explain);
			break;
		default:
			break;
		}
	}

	// 获取用户总积分
	private void getPoint() {
		// Sends the user id with typeFlag "1" on the shared task; the total is written into
		// tv_point from the callback.
		try {
			JSONObject json1 = new JSONObject();
			json1.put("userId", userId);
			json1.put("typeFlag", "1");
			task.loadData(this, 103, 5, json1.toString(),
					new AnsySocketTask.BCallback() {

						@Override
						public void bcallback(String recvmsg) {
							Log.i(TAG, String.valueOf(recvmsg));
							// Stays false unless errCode is "0" and the reply has userPoint. A
							// wrong code, a missing field or a parse error therefore all end in
							// the same failure toast; for example {"errCode":"0"} without
							// userPoint still shows it.
							boolean GET_POINT_SUCCESS = false;

							try {
								JSONObject json = new JSONObject(recvmsg);
								String errCode = json.getString("errCode");
								if ("0".equals(errCode)) {
									if (json.has("userPoint")) {
										tv_point.setText("蓝币："
												+ json.getString("userPoint"));
										GET_POINT_SUCCESS = true;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (!GET_POINT_SUCCESS) {
								Toast.makeText(MyCoinActivity.this,
										"获取总积分失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (Exception e) {
			// If the request cannot be built or sent, the user gets the same toast as a failed
			// reply.
			e.printStackTrace();
			Toast.makeText(MyCoinActivity.this, "获取总积分失败",
					Toast.LENGTH_SHORT).show();
		}
	}

	private class BBCallback implements AnsySocketTask.BCallback {

		private int id;

		public BBCallback(int id) {
			this.id = id;
		}

		@Override
		public void bcallback(String recvmsg) {
			Log.d(TAG, "并发测试 - " + id + " | " + recvmsg);
		}

	}

	/**
	 * A swipe checks the matching radio button; a position outside 0–2 leaves the buttons
	 * unchanged.
	 */
	private LazyViewPager.OnPageChangeListener pcListener = new LazyViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				radiogroup.check(R.id.rb_task);
			} else if (position == 1) {
				radiogroup.check(R.id.rb_detail);
			} else if (position == 2) {
				radiogroup.check(R.id.rb_rank);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Called by TaskFragment through OnGetPointListener; this is the only place in the class that
	 * runs getPoint.
	 */
	@Override
	public void onGetPoint() {
		Log.i(TAG, "获取用户总积分");
		getPoint();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode alone, ignoring requestCode, so any screen started from here that
		// returns reloadData refreshes the task page.
		switch (resultCode) {
		case Config.ResultCode.reloadData:
			mTaskFragment.getData(); // 调用其中的getData
			break;

		default:
			break;
		}
	}

}
