/*
 * Shows a trip analysis screen for one vehicle from the MainInfoBean passed in the "mainInfo"
 * intent extra. onCreate binds the views, attaches click handlers, then reads the bean; showData
 * needs every view bound first because it writes to all of them. showData compares total mileage
 * with two distances, rates a driving score, and grades hard acceleration, turning and braking
 * counts per 100 km into levels. Clicks open the interval analysis, toggle the three explanation
 * panels, go back, or share a saved picture and then request share points from the server.
 */
package com.lorrirex.carit.module.wayanalyze;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseVerifyFragmentActivity;
import com.lorrirex.carit.constant.C;
import com.lorrirex.carit.module.user.MainInfoBean;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.utils.ActivityManage;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.utils.ShareBySystem;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.ToastUtil;

import java.net.SocketException;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class WayAnalyzeActivity extends BaseVerifyFragmentActivity
		implements View.OnClickListener {
	// 返回键
	private ImageButton ibtBack;
	// 标题
	private TextView tv_title;
	// 行驶总里程
	private TextView tvAllWay;
	// 行驶总里程和重要的点做对比
	private TextView tvAllWayDes;
	// 平均油耗
	private TextView tvWaOil;
	// 当前行驶里程
	private TextView tvWaWay;
	// 平均时间
	private TextView tvWaTime;
	// 平均车速
	private TextView tvWaSpeed;
	// 出行费用
	private TextView tvWaOWPrice;
	// 出行费用描述
	private TextView tvWaOWDesc;
	// 驾驶得分
	private TextView tvWaDSPrice;
	// 驾驶得分描述
	private TextView tvWaDSDesc;
	// 驾驶得分评论
	private TextView tvDsSafeScoreDesc;
	// 驾驶得分技术评论
	private TextView tvDsTechScoreDesc;
	// 驾驶得分评级
	private RatingBar rbWaDS;
	// 驾驶安全理解认知度
	private ProgressBar pgSafe;
	// 驾驶风格
	private TextView tvWaDsSafeScore;
	// 驾驶技术
	private ProgressBar pgTech;
	// 驾驶技术
	private TextView tvWaDsTechScore;
	// 区间行程分析
	private TextView tvWaOrder;
	// 广州到北京距离
	private float distanceGZ2BJ = 2294;
	// 地球周长
	private float earthL = 40000;
	// 数据结构体
	private MainInfoBean data;
	// 加减速 急转弯 急刹
	private TextView tvHspeedDes, tvHturnDes, tvHstopDes;;
	private ImageView ivHspeed, ivHturn, ivHstop;;
	/**
	 * Open state of each explanation panel; all start false and each click on its row flips one of
	 * them.
	 */
	private boolean speedDesClose, turnDesClose, stopDesClose;
	private RelativeLayout rlHspeed, rlHturn, rlHstop;

	private TextView tvHspeedCounts, tvHstopCounts, tvHturnCounts;
	// 级别 偏高 / 标准
	private TextView tvHspeedLevels, tvHstopLevels, tvHturnLevels;
	private Button bt_history_data_share;

	// 分享
	private ShareBySystem shareBySys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_way_analyze);
		// 获得视图ID
		initView();
		// 设置事件
		setEvent();
		initData();
	}

	private void initView() {
		// Each user action passes its own tag string to FTPCommonsNet.writeFile; opening the
		// screen passes the first one here.
		FTPCommonsNet.writeFile(this, "xc01", null, null);
		shareBySys = new ShareBySystem(this);
		ibtBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_top_bar_title);
		tvAllWay = (TextView) getViewById(R.id.tv_way_analyze_all);
		tvAllWayDes = (TextView) getViewById(R.id.tv_way_analyze_all_desc);
		tvWaOil = (TextView) getViewById(R.id.tv_way_analyze_oil);
		tvWaWay = (TextView) getViewById(R.id.tv_way_analyze_way);
		tvWaTime = (TextView) getViewById(R.id.tv_way_analyze_time);
		tvWaSpeed = (TextView) getViewById(R.id.tv_way_analyze_speed);

		tvWaOWPrice = (TextView) getViewById(R.id.tv_wa_oil_wear_price);
		tvWaOWDesc = (TextView) getViewById(R.id.tv_wa_oil_wear_desc);

		tvWaDSPrice = (TextView) getViewById(R.id.tv_wa_ds_price);
		tvWaDSDesc = (TextView) getViewById(R.id.tv_wa_ds_des);
		rbWaDS = (RatingBar) getViewById(R.id.rb_wa_ds);
		pgSafe = (ProgressBar) getViewById(R.id.pg_safe);
		pgTech = (ProgressBar) getViewById(R.id.pg_tech);
		tvWaDsSafeScore = (TextView) getViewById(R.id.tv_wa_ds_safe_score);
		tvDsSafeScoreDesc = (TextView) getViewById(R.id.tv_wa_ds_safe_score_decs);
		tvWaDsTechScore = (TextView) getViewById(R.id.tv_wa_ds_tech_score);
		tvDsTechScoreDesc = (TextView) getViewById(R.id.tv_wa_ds_tech_score_decs);
		tvWaOrder = (TextView) findViewById(R.id.tv_way_analyze_order);
		// 分享按钮
		bt_history_data_share = (Button) findViewById(R.id.bt_history_data_share);
		// The share button starts hidden in the layout and is shown only on this screen.
		bt_history_data_share.setVisibility(View.VISIBLE);

		rlHspeed = (RelativeLayout) getViewById(R.id.rl_h_speed);
		rlHturn = (RelativeLayout) getViewById(R.id.rl_h_turn);
		rlHstop = (RelativeLayout) getViewById(R.id.rl_h_stop);
		ivHspeed = (ImageView) getViewById(R.id.iv_h_speed_expand);
		ivHturn = (ImageView) getViewById(R.id.iv_h_turn_expand);
		ivHstop = (ImageView) getViewById(R.id.iv_h_stop_expand);
		tvHspeedDes = (TextView) getViewById(R.id.tv_h_speed_des);
		tvHturnDes = (TextView) getViewById(R.id.tv_h_turn_des);
		tvHstopDes = (TextView) getViewById(R.id.tv_h_stop_des);
		tvHspeedCounts = (TextView) getViewById(R.id.tv_h_speed_count);
		tvHstopCounts = (TextView) getViewById(R.id.tv_h_stop_count);
		tvHturnCounts = (TextView) getViewById(R.id.tv_h_turn_count);
		tvHspeedLevels = (TextView) getViewById(R.id.tv_h_speed_level);
		tvHstopLevels = (TextView) getViewById(R.id.tv_h_stop_level);
		tvHturnLevels = (TextView) getViewById(R.id.tv_h_turn_level);
	}

	private void setEvent() {
		ibtBack.setOnClickListener(this);
		bt_history_data_share.setOnClickListener(this);
		tvWaOrder.setOnClickListener(this);
		rlHspeed.setOnClickListener(this);
		rlHturn.setOnClickListener(this);
		rlHstop.setOnClickListener(this);
	}

	private void initData() {
		// 更新行程标题
		tv_title.setText("行程分析");
		// 获取数据
		data = (MainInfoBean) getIntent().getExtras().getSerializable(
				"mainInfo");
		// 展示数据
		showData();
	}

	private void showData() {
		// 总里程
		String totalMile = getString(data.getTotalMile());
		DecimalFormat wholeKmFormat = new DecimalFormat("0");
		tvAllWay.setText("行驶总里程:" + wholeKmFormat.format(Float.valueOf(totalMile)) + "km");
		float allKM = Float.valueOf(totalMile);
		DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");
		Float times;
		// Example: 5000 km is at least 2294 and under 40000, so 5000 / 2294 ≈ 2.18 is shown as
		// "2.2" trips; 60000 km shows 60000 / 40000 = "1.5" laps.
		if (allKM < distanceGZ2BJ) {
			tvAllWayDes.setVisibility(View.GONE);
		} else if (allKM >= distanceGZ2BJ && allKM < earthL) {
			times = allKM / distanceGZ2BJ;
			tvAllWayDes.setText("亲，你的车子相当于从广州到北京跑了" + oneDecimalFormat.format(times) + "次哦，太强大了!");
		} else {
			times = allKM / earthL;
			tvAllWayDes.setText("哇！你的车子相当于绕地球" + oneDecimalFormat.format(times) + "圈了，太彪悍了！");
		}
		// 出行里程
		tvWaWay.setText(data.getCurRunningMile() + "km");
		// 时间
		tvWaTime.setText(data.getCurRunningFre());
		// 速度
		tvWaSpeed.setText(data.getAverageSpeed() + "km/h");
		// 油耗
		tvWaOil.setText(data.getOilWear() + "L");

		// 出行费用价格
		tvWaOWPrice.setText(data.getOilPrice());
		// 出行费用注解
		tvWaOWDesc.setText(data.getDescription());

		// The displayed score is the product of the two scores, so an awareness score of 0 forces
		// it to 0, while awareness 1 with a score of 85 gives 85 and the top band.
		int check = 0;
		// 驾驶安全
		int checkCurScore = Integer
				.valueOf(getString(data.getCurSafeScore()));
		// 安全意识
		int checkAwareness = Integer.valueOf(getString(data
				.getSafetyAwarenessScore()));
		check = checkAwareness * checkCurScore;
		// 优
		if (check <= 100 && check >= 81) {
			tvWaDSDesc.setText("不明觉厉！大神请收下我的膝盖！");
			rbWaDS.setProgress(100);
		} else if (check <= 80 && check >= 61) {
			// 良
			tvWaDSDesc.setText("大侠，车主界，至今还流传着您的传说 。");
			rbWaDS.setProgress(80);

		} else if (check <= 60 && check >= 41) {
			// 中
			tvWaDSDesc.setText("哎哟，不错哦！");
			rbWaDS.setProgress(60);

		} else if (check <= 40 && check >= 21) {
			// 中
			tvWaDSDesc.setText("很明显，您的进步空间还很大 ");
			rbWaDS.setProgress(40);
		} else if (check > 0 && check < 21) {
			// 差
			tvWaDSDesc.setText("小白兔，要不再练练？");
			rbWaDS.setProgress(20);
		} else {
			tvWaDSDesc.setText("小白兔，要不再练练？");
			rbWaDS.setProgress(0);
		}

		tvWaDSPrice.setText(String.valueOf(check));

		// 驾驶风格评论
		tvWaDsSafeScore.setText(String.valueOf(checkAwareness) + "分");
		// 驾驶技术评论
		tvWaDsTechScore.setText(String.valueOf(checkCurScore) + "分");
		// 驾驶风格
		if (checkAwareness == 0) {
			tvDsSafeScoreDesc.setText("当心，你有可能成为下一个马路杀手吆！");
			pgSafe.setProgress(0);
		}
		if (checkAwareness == 1) {
			tvDsSafeScoreDesc.setText("安全意识好到爆表！车主我们做朋友吧！");
			pgSafe.setProgress(100);
		}

		// 驾驶技术
		pgTech.setProgress(checkCurScore);
		// The technique bands are 0–30, 31–60 and 61–80; anything above 80 or below 0 gets the top
		// comment.
		if (checkCurScore >= 0 && checkCurScore <= 30) {
			tvDsTechScoreDesc.setText("好危险，快别任性驾驶咯！");
		} else if (checkCurScore >= 31 && checkCurScore <= 60) {
			tvDsTechScoreDesc.setText("下手别太狠，爱车要被玩坏吆！");
		} else if (checkCurScore >= 61 && checkCurScore <= 80) {
			tvDsTechScoreDesc.setText("大侠，您终于重出车界啦！");
		} else {
			tvDsTechScoreDesc.setText("我伙呆，原来你就是秋名山车神！");
		}

		// 总km
		float iCurMile = Float.valueOf(getString(data.getCurRunningMile()));
		DecimalFormat curMile = new DecimalFormat("0");
		// The shown distance is rounded to whole km, for example 39.6 becomes "40".
		String curRunMile = curMile.format(iCurMile);
		// 百公里突然加减速
		int speedCount = Integer.valueOf(getString(data.getCurStepTimes()));
		// 百公里个数
		int speedCounts = (int) (speedCount * 100 / iCurMile);
		// Above 30 is graded high and shown in red, and 30 or below is graded standard in the
		// normal text color; within each grade only the explanation text differs. The count label
		// always shows the raw count over the rounded distance, not the per-100 km rate.
		if (speedCounts > 50) {
			tvHspeedCounts.setText(speedCount + "次/" + curRunMile + "km");
			tvHspeedLevels.setText("偏高");
			tvHspeedLevels.setTextColor(Color.RED);
			tvHspeedDes.setText("脚下留情！油门君表示再急踩深踩就要出事啦！");

		} else if (speedCounts > 30 && speedCounts <= 50) {
			tvHspeedCounts.setText(speedCount + "次/" + curRunMile + "km");
			tvHspeedLevels.setText("偏高");
			tvHspeedLevels.setTextColor(Color.RED);
			tvHspeedDes.setText("减少油门踩虐，发动机当然时刻好气色！");
		} else if (speedCounts > 20 && speedCounts <= 30) {
			tvHspeedCounts.setText(speedCount + "次/" + curRunMile + "km");
			tvHspeedLevels.setText("标准");
			tvHspeedLevels.setTextColor(mContext.getResources().getColor(
					R.color.main_content_text));
			tvHspeedDes.setText("减少急加速，省油更轻松! ");
		} else {
			tvHspeedCounts.setText(speedCount + "次/" + curRunMile + "km");
			tvHspeedLevels.setText("标准");
			tvHspeedLevels.setTextColor(mContext.getResources().getColor(
					R.color.main_content_text));
			tvHspeedDes.setText("驾驶状态满分，不明觉厉啊！");
		}
		// 百公里突然急转弯
		int turnCount = Integer.valueOf(getString(data.getCurTurnTimes()));
		// 百公里个数
		int turnCounts = (int) (turnCount * 100 / iCurMile);
		if (turnCounts > 50) {
			tvHturnCounts.setText(turnCount + "次/" + curRunMile + "km");
			tvHturnLevels.setText("偏高");
			tvHturnLevels.setTextColor(Color.RED);
			tvHturnDes.setText("危险高能预警！注意来往车辆，不做任性熊司机哦！");
		} else if (turnCounts > 30 && turnCounts <= 50) {
			tvHturnCounts.setText(turnCount + "次/" + curRunMile + "km");
			tvHturnLevels.setText("偏高");
			tvHturnLevels.setTextColor(Color.RED);
			tvHturnDes.setText("轮胎快受不了啦，拜托转弯轻缓些哦！");
		} else if (turnCounts > 20 && turnCounts <= 30) {
			tvHturnCounts.setText(turnCount + "次/" + curRunMile + "km");
			tvHturnLevels.setText("标准");
			tvHturnLevels.setTextColor(mContext.getResources().getColor(
					R.color.main_content_text));
			tvHturnDes.setText("油耗高高哒？减少急转啦！ ");
		} else {
			tvHturnCounts.setText(turnCount + "次/" + curRunMile + "km");
			tvHturnLevels.setText("标准");
			tvHturnLevels.setTextColor(mContext.getResources().getColor(
					R.color.main_content_text));
			tvHturnDes.setText("爱车状态良好，要对驾驶好习惯说声谢谢哦！");
		}
		// 百公里急刹车
		int stopCount = Integer.valueOf(getString(data.getCurBrakeTimes()));
		// 百公里个数
		int stopCounts = (int) (stopCount * 100 / iCurMile);
		if (stopCounts > 50) {
			tvHstopCounts.setText(stopCount + "次/" + curRunMile + "km");
			tvHstopLevels.setText("偏高");
			tvHstopLevels.setTextColor(Color.RED);
			tvHstopDes.setText("急刹易导致追尾，开车这么不专心，吓坏宝宝啦！！");
		} else if (stopCounts > 30 && stopCounts <= 50) {
			tvHstopCounts.setText(stopCount + "次/" + curRunMile + "km");
			tvHstopLevels.setText("偏高");
			tvHstopLevels.setTextColor(Color.RED);
			tvHstopDes.setText("踩踏方式太粗暴，刹车片内心几乎是崩溃哒！");
		} else if (stopCounts > 20 && stopCounts <= 30) {
			tvHstopCounts.setText(stopCount + "次/" + curRunMile + "km");
			tvHstopLevels.setText("标准");
			tvHstopLevels.setTextColor(mContext.getResources().getColor(
					R.color.main_content_text));
			tvHstopDes.setText("节省油耗，从良好的驾驶习惯做起吆！");
		} else {
			tvHstopCounts.setText(stopCount + "次/" + curRunMile + "km");
			tvHstopLevels.setText("标准");
			tvHstopLevels.setTextColor(mContext.getResources().getColor(
					R.color.main_content_text));
			tvHstopDes.setText("爱车越开越好，都离不开规范驾驶的司机！");
		}

	}

	/**
	 * 去掉字符串中的","
	 */
	private String getString(String contains) {
		// The input must not be null, since contains is called on it; this String overload sits
		// beside the inherited getString(int), which showShare uses for resources.
		String result = contains;
		if (contains.contains(",")) {
			result = contains.replaceAll(",", "");
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {
		// 区间里程
		case R.id.tv_way_analyze_order:
			FTPCommonsNet.writeFile(this, "xc05", null, null);
			ActivityManage.startActivityWithoutData(mContext,
					DWMAnalyzeActivity.class);
			break;
		// 加减速
		case R.id.rl_h_speed:
			FTPCommonsNet.writeFile(this, "xc06", null, null);
			// The conditional flips the flag, so the first click passes true; the new state goes
			// to OpenStateUtil together with the description and arrow views.
			speedDesClose = !speedDesClose ? true : false;
			OpenStateUtil.setVisible(speedDesClose, tvHspeedDes, ivHspeed);
			break;
		// 急转弯
		case R.id.rl_h_turn:
			FTPCommonsNet.writeFile(this, "xc07", null, null);
			turnDesClose = !turnDesClose ? true : false;
			OpenStateUtil.setVisible(turnDesClose, tvHturnDes, ivHturn);
			break;
		// 急刹车
		case R.id.rl_h_stop:
			FTPCommonsNet.writeFile(this, "xc08", null, null);
			stopDesClose = !stopDesClose ? true : false;
			OpenStateUtil.setVisible(stopDesClose, tvHstopDes, ivHstop);
			break;
		// 返回
		case R.id.bt_top_bar_back:
			FTPCommonsNet.writeFile(this, "xc02", null, null);
			onBackPressed();
			break;
		case R.id.bt_history_data_share:
			FTPCommonsNet.writeFile(this, "xc03", null, null);
			// savePic runs before showShare, which reads shareBySys.getFullPath() as the image
			// path; point crediting is requested right after the share dialog opens, whether or
			// not the share completes.
			shareBySys.savePic();
			showShare();
			shareAddPoints();
			break;
		default:
			break;
		}
	}

	private void showShare() {
		// The SDK is initialised on each share before the OnekeyShare dialog is configured and
		// shown.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare(C.SHARE_WAY_ANALY);
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setTitle(getString(R.string.share));

		// 标题的超链接
		oks.setTitleUrl("http://download.carapp.example:5500/download.html");
		// text是分享文本
		oks.setText("智慧车管家");

		// The image comes from the file path ShareBySystem reports, not from a bitmap built here.
		oks.setImagePath(shareBySys.getFullPath());
		// 分享链接
		oks.setUrl("http://download.carapp.example:5500/download.html");
		// comment是对这条分享的评论
		oks.setComment("智慧车管家");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://download.carapp.example:5500/download.html");

		// 启动分享GUI
		oks.show(this);
	}

	private void shareAddPoints() {

		// 分享送积分
		AnsySocketTask ask = new AnsySocketTask();
		// The request body carries the user id from shared preferences plus a fixed task id and
		// point amount, all as strings.
		JSONObject pData = new JSONObject();
		try {
			pData.put("userId", SharePreferenceUtils.getInstance(this)
					.getString("userId"));
			pData.put("taskId", "1002");
			pData.put("taskPoint", "20");
			String params = pData.toString();
			// The outgoing payload and the reply are both logged under the same tag.
			Log.e("drecvmsg", "----" + params);
			try {
				// The two numeric arguments are passed to loadData unchanged, and the reply
				// arrives in bcallback.
				ask.loadData(this, 103,
						7, params, new AnsySocketTask.BCallback() {
							@Override
							public void bcallback(String recvmsg) {
								Log.e("drecvmsg", "----" + recvmsg);
								// A null reply is ignored; an errCode other than "0" shows the
								// server's errDesc as a toast, and success shows nothing. Missing
								// keys make getString throw JSONException, which is only printed.
								if (recvmsg != null) {
									try {
										// This local data shadows the activity's MainInfoBean
										// field inside the callback.
										JSONObject data = new JSONObject(
												recvmsg);
										final String errCode = data
												.getString("errCode");
										String errDesc = data
												.getString("errDesc");
										if (!errCode.equals("0")) {
											ToastUtil.getInstance(
													WayAnalyzeActivity.this)
													.showToast(errDesc);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

							}
						});
			} catch (SocketException e) {
				// A socket failure when sending is only printed, so the user gets no message.
				e.printStackTrace();
			}
		} catch (JSONException e) {
			// Reached only if building the request JSON fails, in which case nothing is sent.
			e.printStackTrace();
		}
	}

}
