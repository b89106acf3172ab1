/*
 * Shows how much mobile data the bound card has used and has left, and opens a browser page to add
 * more. onCreate first fills the text views from values cached in shared preferences, then
 * getNetFlow asks the socket server for fresh totals. The socket callback updates the round
 * progress bar and text views, and caches the new values under the same keys. The add button calls
 * queryFlowNum only for a logged-in user whose stored "cardNo" has at least 19 characters.
 * queryFlowNum posts a signed query through FlowQuery and, on a match, launches a signed top-up
 * URL; the back key cancels that query while it is still running.
 */
package com.lorrirex.common.flowandcalls;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.net.SocketConstant;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.StringUtils;
import com.lorrirex.carit.utils.UserManager;
import com.lorrirex.carit.view.LoadingDialog;
import com.lorrirex.carit.view.LogoDialog;
import com.lorrirex.carit.view.RoundProgressBar;
import com.lorrirex.common.MD5Util;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NetFlowActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "NetFlowActivity";
	private TextView tvTitle;
	private ImageButton btBack;
	private Button addNetFlow;
	private TextView spentNetFlow;
	private TextView lastNetFlow;
	private RoundProgressBar mRoundProgressBar;
	/**
	 * Shown by getNetFlow before the request and dismissed at the top of its callback.
	 */
	private LoadingDialog mLoadingDialog;
	private LogoDialog mLogoDialog;
	/**
	 * Null until the first queryFlowNum; kept so onKeyDown can cancel the task while it runs.
	 */
	private FlowQuery mFlowQuery;
	private UserManager userManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_flow);
		userManager = UserManager.getInstance(this);
		// Must exist before getNetFlow runs, because getNetFlow shows it straight away.
		mLoadingDialog = new LoadingDialog(this);
		initView();
		getNetFlow();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		btBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
		tvTitle.setText(R.string.check_netflow);
		spentNetFlow = (TextView) findViewById(R.id.tv_spent_netflow);
		lastNetFlow = (TextView) findViewById(R.id.tv_last_netflow);
		addNetFlow = (Button) findViewById(R.id.bt_add_netflow);
		mRoundProgressBar = (RoundProgressBar) findViewById(R.id.round_rogress_bar);
		addNetFlow.setOnClickListener(this);
		btBack.setOnClickListener(this);
		// Values cached by the last successful query appear at once, before the network reply
		// arrives; blank values leave the layout's default text in place.
		String spent =
				SharePreferenceUtils.getInstance(NetFlowActivity.this).getString(
						"spentNetFlow");
		String last =
				SharePreferenceUtils.getInstance(NetFlowActivity.this).getString(
						"lastNetFlow");
		if (!StringUtils.isBlank(spent)) {
			spentNetFlow.setText("已用流量：" + spent + "M");
		}
		if (!StringUtils.isBlank(last)) {
			lastNetFlow.setText("剩余流量：" + last + "M");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_top_bar_back:
				FTPCommonsNet.writeFile(this, "yy0601", null, null);
				finish();
				overridePendingTransition(R.anim.swip_in, R.anim.swip_stay);
				break;
			case R.id.bt_add_netflow:
				if (userManager.isIsLogin()) {
					String cardNo =
							SharePreferenceUtils.getInstance(NetFlowActivity.this).getString(
									"cardNo");
					// Same 19-character rule that queryFlowNum checks again before it builds its
					// request.
					if (!StringUtils.isBlank(cardNo) && cardNo.length() >= 19) {
						queryFlowNum();
						FTPCommonsNet.writeFile(this, "yy0602", null, null);
					} else {
						// A stored number that is present but too short gets the length message;
						// an empty one asks the user to bind a device first.
						if (!"".equals(cardNo) && cardNo != null) {
							UIHelper.ToastMessage(NetFlowActivity.this, "流量卡号长度不符！");
						} else {
							UIHelper.ToastMessage(NetFlowActivity.this, "请您先去绑定车管家！");
						}
					}
				} else {
					UIHelper.ToastMessage(NetFlowActivity.this, "用户未登录");
				}
				break;
		}
	}

	/**
	 * 查询流量数据
	 */
	private void getNetFlow() {
		mLoadingDialog.show();
		try {
			SharePreferenceUtils spUtil = SharePreferenceUtils.getInstance(this);
			JSONObject params = new JSONObject();
			params.put("userId", spUtil.getString("userId"));
			params.put("cardNo", spUtil.getString("cardNo"));
			params.put("time", String.valueOf(System.currentTimeMillis()));
			// AnsySocketTask sends the JSON string and hands the raw reply to bcallback; setup
			// errors land in the catch blocks below.
			new AnsySocketTask().loadData(this, 104,
					10, params.toString(),
					new AnsySocketTask.BCallback() {

						@Override
						public void bcallback(String recvmsg) {
							Log.d(TAG, "recvstr - " + recvmsg);
							// Dismissed before any branch, so the dialog closes on success, on an
							// error code and on an exception.
							mLoadingDialog.dismiss();
							try {
								if (recvmsg == null && "".equals(recvmsg)) {
									UIHelper.ToastMessage(NetFlowActivity.this, "查询数据失败，请稍后再试");
								} else {
									Gson gson = new Gson();
									// Gson fills NetFlowBean by matching JSON keys to its field
									// names.
									NetFlowBean dataBean = gson.fromJson(recvmsg, NetFlowBean.class);
									if (dataBean != null) {
										if (SocketConstant.SUCCESS_CODE.equals(dataBean.getErrCode())) {
											String totalInitValue = dataBean.getTotalInitValue();
											String totalUsedValue = dataBean.getTotalUsedValue();
											String totalSpareValue = dataBean.getTotalSpareValue();
											// The maximum is the total allowance, so the bar shows
											// used over total; for example, a total of 1024 and
											// used 300 fills about 29%. A value Integer.parseInt
											// cannot read throws, and the catch below shows the
											// failure toast.
											if (!StringUtils.isBlank(totalInitValue)) {
												mRoundProgressBar.setMax(Integer.parseInt(StringUtils
														.cutInterger(totalInitValue)));
											}
											if (!StringUtils.isBlank(totalUsedValue)) {
												spentNetFlow.setText("已用流量：" + totalUsedValue + "M");
												// Cached under the key initView reads, so the next
												// visit starts with this value.
												SharePreferenceUtils.getInstance(NetFlowActivity.this)
														.putString("spentNetFlow",
																totalUsedValue);
												mRoundProgressBar.setProgress(Integer
														.parseInt(StringUtils.cutInterger(totalUsedValue)));
											}
											if (!StringUtils.isBlank(totalSpareValue)) {
												lastNetFlow.setText("剩余流量：" + totalSpareValue + "M");
												SharePreferenceUtils.getInstance(NetFlowActivity.this)
														.putString("lastNetFlow",
																totalSpareValue);
											}
										} else {
											// A non-success code shows the server's own error
											// text.
											UIHelper.ToastMessage(NetFlowActivity.this,
													dataBean.getErrDesc());
										}
									} else {
										UIHelper.ToastMessage(NetFlowActivity.this, "查询数据失败，请稍后再试");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								UIHelper.ToastMessage(NetFlowActivity.this, "查询数据失败，请稍后再试");
							}
						}
					});
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询用户流量卡，如果查到的流量卡卡号不为空，则跳转到此卡号的流量充值界面
	 */
	private void queryFlowNum() {
		final String cardno =
				SharePreferenceUtils.getInstance(this).getString("cardNo");
		if (!StringUtils.isBlank(cardno) && cardno.length() >= 19) {
			// Only the first 19 characters go out as the iccid; a 20-character stored value loses
			// its last one.
			String currCardNo = cardno.substring(0, 19);
			String method = FlowConfig.queryFlowNum;
			QueryFlowNum param = new QueryFlowNum();
			String time = String.valueOf(System.currentTimeMillis());
			param.setCode("");
			// The signature hashes account, timestamp and password in that order; the same time
			// string is sent as timestamp below, so both must come from this one variable.
			param.setSign(MD5Util.MD5(FlowConfig.cardUser + time + FlowConfig.carPswd));
			// Page 1 with size 2, sorted descending by t1.updateDate, so item 0 of the reply is
			// the most recently updated record.
			param.setPageSize(2);
			param.setOrderAttrType("desc");
			param.setCardNo("");
			param.setIccid(currCardNo);
			// Fixed filter lists, sent unchanged with every query.
			List<String> nodeCodes = new ArrayList<String>();
			nodeCodes.add("200");
			nodeCodes.add("755");
			nodeCodes.add("751");
			nodeCodes.add("752");
			nodeCodes.add("753");
			nodeCodes.add("754");
			nodeCodes.add("756");
			nodeCodes.add("757");
			nodeCodes.add("758");
			nodeCodes.add("759");
			nodeCodes.add("760");
			nodeCodes.add("762");
			nodeCodes.add("763");
			nodeCodes.add("765");
			nodeCodes.add("766");
			nodeCodes.add("768");
			nodeCodes.add("769");
			nodeCodes.add("660");
			nodeCodes.add("662");
			nodeCodes.add("663");
			nodeCodes.add("668");
			nodeCodes.add("750");
			nodeCodes.add("000");
			param.setNodeCodes(nodeCodes);
			param.setCurPage(1);
			param.setName("");
			List<String> statues = new ArrayList<String>();
			statues.add("B0A");
			statues.add("B0S");
			statues.add("B0Y");
			statues.add("B0N");
			statues.add("B0T");
			statues.add("1");
			statues.add("2");
			statues.add("3");
			statues.add("5");
			statues.add("6");
			statues.add("7");
			statues.add("8");
			statues.add("11");
			statues.add("19");
			statues.add("140000");
			statues.add("160000");
			statues.add("170000");
			param.setStatuses(statues);
			param.setOrderAttrName("t1.updateDate");
			param.setAccount(FlowConfig.cardUser);
			param.setTimestamp(time);
			mFlowQuery =
					(FlowQuery) new FlowQuery(this, method, param, "POST", new FlowQuery.ResultCallBack() {

						@Override
						public void sendResultToUI(String result) {
							Gson gson = new Gson();
							QueryFlowResult flowResult = gson.fromJson(result, QueryFlowResult.class);
							if (flowResult != null) {
								// Code 0 means success; any other code, an empty list or an empty
								// number ends silently with no message.
								if (flowResult.getCode() == 0) {
									List<QueryFlowResult.ResultBean> flowResultList = flowResult.getResult();
									if (flowResultList != null && flowResultList.size() > 0) {
										QueryFlowResult.ResultBean flowResultItem = flowResultList.get(0);
										String cardno = flowResultItem.getNum();
										if (cardno != null && !"".equals(cardno)) {
											String time = String.valueOf(System.currentTimeMillis());
											String carUser = FlowConfig.cardUser;
											// This signature also covers the card number, so it is
											// computed after the number is known; the URL carries
											// cardNo, time, carUser and sign as query parameters.
											String sign =
													MD5Util.MD5(cardno + carUser + time + FlowConfig.carPswd);
											String url =
													FlowConfig.commonUrl + FlowConfig.openBrowes + "cardNo="
															+ cardno + "&time=" + time + "&carUser=" + carUser
															+ "&sign=" + sign;
											Uri uri = Uri.parse(url);
											// ACTION_VIEW hands the URL to whatever app handles
											// it, normally a browser.
											Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
											startActivity(browserIntent);
										}
									}
								}
							}
						}
					}).execute(0);
		} else {
			UIHelper.ToastMessage(NetFlowActivity.this, "流量卡号长度不符！");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Pressing back while the query runs only cancels it and consumes the key by returning
		// true, so a second press leaves the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && mFlowQuery != null
				&& mFlowQuery.getStatus() != AsyncTask.Status.FINISHED) {
			mFlowQuery.cancel(true);
		} else {
			overridePendingTransition(R.anim.swip_in, R.anim.swip_stay);
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
