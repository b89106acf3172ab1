/*
 * Runs the trip history screen. It has a top bar with back and share buttons, and three tabs (day,
 * week, month) that swap one of three fragments into R.id.fragment. onCreate binds the views,
 * makes this activity the listener for every click, then builds the fragment list and shows the
 * first fragment or the one that was restored. A tab click goes through replace, which calls
 * changeTabState to restyle the tabs and set newTabIndex, then picks a slide direction by
 * comparing newTabIndex with oldTabIndex. getDWMData is the public way to load one period's data
 * and hand the raw reply to a DWMDataControl.
 */
package com.lorrirex.carit.module.wayanalyze;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFragment;
import com.lorrirex.carit.base.BaseFragmentActivity;
import com.lorrirex.carit.constant.C;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.utils.ShareBySystem;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.ToastUtil;
import com.lorrirex.carit.utils.TopTabUtil;
import com.lorrirex.carit.view.LoadingDialog;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DWMAnalyzeActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private DayFragment mDayFragment;
	private WeekFragment mWeekFragment;
	private MonthFragment mMonthFragment;

	private TextView tvTabDay;
	private TextView tvTabWeek;
	private TextView tvTabMonth;
	private Button bt_history_data_share;

	private ImageButton ibtBack;
	private TextView tvTitle;

	/**
	 * Holds the day, week and month fragments at indexes 0, 1 and 2, the same positions that
	 * onClick passes to replace and that changeTabState switches on.
	 */
	private List<BaseFragment> listFg = null;
	/**
	 * Index of the tab shown last, updated after each switch; replace compares it with newTabIndex
	 * to choose the slide direction.
	 */
	private int oldTabIndex = 0;
	/**
	 * Written only by changeTabState, so it holds the index most recently styled as selected.
	 */
	private int newTabIndex = 0;

	/**
	 * Used only for the first add in initData; replace builds its own local transaction.
	 */
	private FragmentTransaction transaction;
	private FragmentManager manager;

	/**
	 * Shared by the share click, which calls savePic, and by showShare, which reads getFullPath
	 * for the image.
	 */
	private ShareBySystem shareBySys;

	/**
	 * initView must run before initData, because initData calls changeTabState, which styles the
	 * tab views that initView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dwm_analyze);
		initView();
		setEvent();
		initData();
	}

	private void initView() {
		FTPCommonsNet.writeFile(this, "ls01", null, null);
		shareBySys = new ShareBySystem(this);
		ibtBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
		tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		bt_history_data_share = (Button) findViewById(R.id.bt_history_data_share);
		bt_history_data_share.setVisibility(View.VISIBLE);
		tvTabDay = (TextView) findViewById(R.id.tv_tab_day);
		tvTabWeek = (TextView) findViewById(R.id.tv_tab_week);
		tvTabMonth = (TextView) findViewById(R.id.tv_tab_month);
	}

	private void setEvent() {
		ibtBack.setOnClickListener(this);
		bt_history_data_share.setOnClickListener(this);
		tvTabWeek.setOnClickListener(this);
		tvTabDay.setOnClickListener(this);
		tvTabMonth.setOnClickListener(this);
	}

	private void initData() {
		// 头部初始化
		tvTitle.setText("历史行程账单");

		// fragment初始化

		listFg = new ArrayList<BaseFragment>();

		mWeekFragment = WeekFragment.getInstance(null);
		mDayFragment = DayFragment.getInstance(null);

		mMonthFragment = MonthFragment.getInstance(null);

		// The order of these adds fixes the index of each tab; reordering them would make each tab
		// open the wrong fragment.
		listFg.add(mDayFragment);
		listFg.add(mWeekFragment);
		listFg.add(mMonthFragment);

		manager = getSupportFragmentManager();
		// The first tab is added without an animation. Both oldTabIndex and newTabIndex stay 0, so
		// a later switch animates from the day tab.
		// After recreation the restored fragment is kept, and the tabs follow whichever one it is.
		Fragment current = manager.findFragmentById(R.id.fragment);
		if (current == null) {
			transaction = manager.beginTransaction();
			transaction.add(R.id.fragment, listFg.get(0));
			transaction.commit();
		}
		// The index is chosen from the fragment's type. For example, a restored WeekFragment gives
		// 1 and styles the week tab as selected, while null or a DayFragment gives 0.
		changeTabState(current instanceof WeekFragment ? 1 : current instanceof MonthFragment ? 2 : 0);
		// Syncs oldTabIndex with the shown tab, so that after a restore to month, clicking week
		// counts as moving left.
		oldTabIndex = newTabIndex;
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {
		case R.id.tv_tab_day:
			FTPCommonsNet.writeFile(this, "ls05", null, null);
			//编号ls05 -> 选择天tab
			replace(R.id.fragment, listFg.get(0), 0);
			break;
		case R.id.tv_tab_week:
			FTPCommonsNet.writeFile(this, "ls06", null, null);
			//编号ls06 -> 选择周tab
			replace(R.id.fragment, listFg.get(1), 1);
			break;
		case R.id.tv_tab_month:
			FTPCommonsNet.writeFile(this, "ls07", null, null);
			//编号ls07 -> 选择月tab
			replace(R.id.fragment, listFg.get(2), 2);
			break;

		// 返回按钮
		case R.id.bt_top_bar_back:
			FTPCommonsNet.writeFile(this, "ls02", null, null);
			//编号ls02 -> 点击返回
			onBackPressed();
			break;

		// 历史账单分享按钮
		case R.id.bt_history_data_share:
			FTPCommonsNet.writeFile(this, "ls03", null, null);
			//编号ls03 -> 点击分享
			shareBySys.savePic();
			this.showShare();
			// The points request is sent as soon as the dialog opens, without waiting for the user
			// to finish a share.
			this.shareAddPoints();
			break;

		default:
			break;
		}

	}

	/***
	 * 替换fragment
	 * 
	 * @param contentId
	 * @param fragment
	 * @param Position
	 */
	private void replace(int contentId, Fragment fragment, int Position) {
		// Clicking the tab already on screen does nothing, because its fragment is added; the tab
		// styling and both indexes stay the same.
		if (!fragment.isAdded()) {
			changeTabState(Position);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();

			// 根据切换方向设置动画
			if (newTabIndex > oldTabIndex) {
				fragmentTransaction.setCustomAnimations(
						R.anim.fragment_slide_right_enter,
						R.anim.fragment_slide_left_exit);
			} else {
				fragmentTransaction.setCustomAnimations(
						R.anim.fragment_slide_left_enter,
						R.anim.fragment_slide_right_exit);
			}
			// replace removes whatever fragment the container holds. The commit is queued, not run
			// at once.
			fragmentTransaction.replace(contentId, fragment).commit();

			// Recorded only after a real switch, so the next comparison starts from the tab now
			// shown.
			oldTabIndex = newTabIndex;
		}
	}

	/***
	 * 改变头部tab的选中状态
	 * 
	 * @param Position
	 */
	private void changeTabState(int Position) {
		// Set before styling, and before replace reads it to choose the animation.
		newTabIndex = Position;
		switch (Position) {
		case 0:
			// The selected tab gets white text on its selected drawable; the other two get the
			// same blue text on their unselected drawables.
			TopTabUtil.setResource(tvTabDay, Color.WHITE,
					R.drawable.top_tab_left_selected);

			TopTabUtil.setResource(tvTabWeek, Color.rgb(0x00, 0xae, 0xef),
					R.drawable.top_tab_mid_unselected);

			TopTabUtil.setResource(tvTabMonth, Color.rgb(0x00, 0xae, 0xef),
					R.drawable.top_tab_right_unselected);
			break;
		case 1:
			TopTabUtil.setResource(tvTabDay, Color.rgb(0x00, 0xae, 0xef),
					R.drawable.top_tab_left_unselected);

			TopTabUtil.setResource(tvTabWeek, Color.WHITE,
					R.drawable.top_tab_mid_selected);

			TopTabUtil.setResource(tvTabMonth, Color.rgb(0x00, 0xae, 0xef),
					R.drawable.top_tab_right_unselected);
			break;
		case 2:
			TopTabUtil.setResource(tvTabDay, Color.rgb(0x00, 0xae, 0xef),
					R.drawable.top_tab_left_unselected);

			TopTabUtil.setResource(tvTabWeek, Color.rgb(0x00, 0xae, 0xef),
					R.drawable.top_tab_mid_unselected);

			TopTabUtil.setResource(tvTabMonth, Color.WHITE,
					R.drawable.top_tab_right_selected);
			break;
		// Any other position still sets newTabIndex but leaves all three tabs as they were.
		default:
			break;
		}
	}

	/**
	 * Sends a history request for cycleType and calls listen.onBackDWMData with the raw reply
	 * string from inside the AnsySocketTask callback.
	 */
	public void getDWMData(final DWMDataControl listen, String cycleType) {
		// The dialog is shown before the request goes out and is dismissed only in the callback,
		// just before the listener runs.
		final LoadingDialog dialog = new LoadingDialog(DWMAnalyzeActivity.this);
		dialog.show();
		AnsySocketTask ask = new AnsySocketTask();
		Gson jsonParams = new Gson();
		DWMHistoryParams dwmParams = new DWMHistoryParams();
		dwmParams.setUserId(SharePreferenceUtils.getInstance(mContext)
				.getString("userId"));
		dwmParams.setDcmNo(SharePreferenceUtils.getInstance(mContext)
				.getString("dcmNo"));
		dwmParams.setCycleFlag(cycleType);
		// Gson turns the cycleFlag, dcmNo and userId fields into one JSON object string; values
		// that are null are left out of the output.
		String params = jsonParams.toJson(dwmParams);
		Log.e("drecvmsg", "----" + params);
		try {
			ask.loadData(mContext, 105, 4, params,
					new AnsySocketTask.BCallback() {

						@Override
						public void bcallback(String recvmsg) {
							Log.e("drecvmsg", "----" + recvmsg);
							dialog.dismiss();
							// The reply is passed on unparsed, so turning it into DWMData is up to
							// the listener.
							listen.onBackDWMData(recvmsg);
						}
					});
		} catch (SocketException e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * 分享加积分
	 */
	private void shareAddPoints() {
		// 请求参数
		AnsySocketTask ask = new AnsySocketTask();
		// The body holds the stored userId and fixed taskId and taskPoint strings.
		JSONObject pData = new JSONObject();
		try {
			pData.put("userId", SharePreferenceUtils.getInstance(this)
					.getString("userId"));
			pData.put("taskId", "1002");
			pData.put("taskPoint", "20");
			String params = pData.toString();
			Log.e("drecvmsg", "----" + params);
			try {
				ask.loadData(this, 103, 7, params,
						new AnsySocketTask.BCallback() {

							@Override
							public void bcallback(String recvmsg) {
								Log.e("drecvmsg", "----" + recvmsg);
								// A null reply is ignored without any message.
								if (recvmsg != null) {
									JSONObject data;
									try {
										data = new JSONObject(recvmsg);
										String errCode = data
												.getString("errCode");
										String errDesc = data
												.getString("errDesc");
										// Only an errCode other than "0" shows errDesc in a toast;
										// a "0" reply stays silent.
										if (!errCode.equals("0")) {
											ToastUtil
													.getInstance(
															DWMAnalyzeActivity.this)
													.showToast(errDesc);
										}
									} catch (JSONException e1) {
										// Reached when the reply is not valid JSON or lacks
										// errCode or errDesc; the error is only printed.
										e1.printStackTrace();
									}
								}
							}
						});
			} catch (SocketException e2) {
				e2.printStackTrace();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	// 显示分享选择界面
	private void showShare() {
		// The SDK is initialised before an OnekeyShare is built from it.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare(C.SHARE_DWM);
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// The title, text, comment, site name and links are fixed values; only the image path
		// depends on the saved picture.
		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl("http://cardata.example:5500/download.html");
		// 分享文本
		oks.setText("智慧车管家");
		// 分享图片的本地路径
		oks.setImagePath(shareBySys.getFullPath());

		// 分享链接
		oks.setUrl("http://cardata.example:5500/download.html");
		// 分享评论
		oks.setComment("智慧车管家");
		// 分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// 分享此内容的网站地址
		oks.setSiteUrl("http://cardata.example:5500/download.html");
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * The callback for getDWMData; it receives the reply string exactly as AnsySocketTask
	 * delivered it.
	 */
	public interface DWMDataControl {
		public void onBackDWMData(String jsonStr);
	}
}
