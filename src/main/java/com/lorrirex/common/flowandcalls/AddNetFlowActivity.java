/*
 * Shows a page for adding a data plan in a WebView, under a top bar whose back button closes the
 * screen. The page URL is built from the card number saved in shared preferences, the current
 * time, a configured user and a signature. Later navigation stays inside the WebView. When the
 * saved card number is blank or shorter than 19 characters, no page is loaded and a toast is shown
 * instead.
 */
package com.lorrirex.common.flowandcalls;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.StringUtils;
import com.lorrirex.common.MD5Util;

/**
 * 添加流量包
 */
public class AddNetFlowActivity extends Activity implements
		View.OnClickListener {

	private TextView	tvTitle;
	private ImageButton	btBack;
	private WebView		addNetFlowWeb;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_netflow_layout);

		initView();
	}

	/**
	 * 设置页面信息
	 */
	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		btBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
		btBack.setOnClickListener(this);
		tvTitle.setText(R.string.add_netflow);
		addNetFlowWeb = (WebView) this.findViewById(R.id.add_netflow_web);

		final WebSettings webSettings = addNetFlowWeb.getSettings();
		// 支持缩放
		webSettings.setBuiltInZoomControls(true);
		// 默认字体大小
		webSettings.setDefaultFontSize(18);
		// 设置WebView属性，能够执行Javascript脚本
		webSettings.setJavaScriptEnabled(true);
		// 开启 DOM storage API 功能
		webSettings.setDomStorageEnabled(true);
		// 开启 database storage API 功能
		webSettings.setDatabaseEnabled(true);
		// 支持缩放
		webSettings.setSupportZoom(true);
		// 设置将图片调整到合适webView的大小
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 缩放至屏幕的大小
		webSettings.setUseWideViewPort(true);
		// 缩放操作
		webSettings.setLoadWithOverviewMode(true);
		// 缓存
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		final String cardno = SharePreferenceUtils.getInstance(this)
				.getString("cardNo");
		// Only the first 19 characters are used, so a longer stored value is cut to 19 and a
		// shorter one is rejected.
		if (!StringUtils.isBlank(cardno) && cardno.length() >= 19) {

			final String currCardNo = cardno
					.substring(0, 19);
			final String time = String.valueOf(System.currentTimeMillis());
			final String carUser = FlowConfig.cardUser;
			// The sign is the MD5 of card number, user, millisecond time and configured password,
			// joined in that order. The same card number, time and user are sent in the query, so
			// they must match the values hashed.
			final String sign = MD5Util.MD5(currCardNo + carUser + time
					+ FlowConfig.carPswd);
			final String url = FlowConfig.commonUrl + FlowConfig.openBrowes
					+ "cardNo=" + currCardNo + "&time=" + time + "&carUser="
					+ carUser + "&sign=" + sign;
			addNetFlowWeb.loadUrl(url);
			// shouldOverrideUrlLoading loads every link in this same WebView and returns true, so
			// pages open here rather than in another app. The other two overrides only call super.
			addNetFlowWeb.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(final WebView view,
						final String url) {
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onReceivedError(final WebView view,
						final int errorCode, final String description,
						final String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
				}

				@Override
				public void onPageStarted(final WebView view, final String url,
						final Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}
			});
		} else {
			UIHelper.ToastMessage(this, "流量卡号长度不符！");
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.bt_top_bar_back:
			finish();
			// Called right after finish so the closing screen uses these animations.
			overridePendingTransition(R.anim.swip_in, R.anim.swip_stay);
			break;

		default:
			break;
		}
	}
}
