/*
 * Shows an advertisement's web page. onCreate reads an ADDetail from the launching intent's extras
 * under the key "adDetail", configures the WebView for JavaScript, zooming and caching, and loads
 * the ad's trimmed URL. The back button closes the screen. The intent must carry that extra,
 * because getExtras() and the cast are used without any checks.
 */
package com.lorrirex.carit.module.ad;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseActivity;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.model.ADDetail;

/**
 * 广告主界面
 * 
 */
public class AdActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton ibtBack;// 返回键
	private TextView tvContent;
	private TextView tvTitle;// 标题栏
	private WebView wbAdDetail;
	private ADDetail adDetail;//广告实体类

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		ibtBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
		tvTitle = (TextView)findViewById(R.id.tv_top_bar_title);
		wbAdDetail = (WebView) findViewById(R.id.wv_car_ad_content);
		adDetail = (ADDetail) getIntent().getExtras().getSerializable("adDetail");
		// Trimming keeps surrounding whitespace out of loadUrl; a missing address stays null and
		// is handled further down.
		String url = adDetail.getUrlAddr() == null ? null : adDetail.getUrlAddr().trim();
		tvTitle.setText("广告详情");
		Log.e("adUrl", url+"----url ad-----");
		WebSettings webSettings = wbAdDetail.getSettings();

		webSettings.setJavaScriptEnabled(true);															//支持javascript
		
		webSettings.setBuiltInZoomControls(true);														//显示缩放工具
		webSettings.setSupportZoom(true);																//支持缩放
		
		webSettings.setAllowContentAccess(true);														//允许访问内容提供者
		webSettings.setUseWideViewPort(true);															//设置此属性，可任意比例缩放
		
		webSettings.setLoadWithOverviewMode(true);														//缩放至屏幕的大小		
		// LOAD_CACHE_ELSE_NETWORK serves a cached copy even when it has expired, and goes to the
		// network only when no copy exists.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);									//缓存
		
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);										//支持通过JS打开新窗口
		webSettings.supportMultipleWindows();															//查询是否支持多窗口
		
		webSettings.setDisplayZoomControls(true);														//设置是否显示缩放控制器
		webSettings.setAllowFileAccess(true); 															//设置允许访问文件数据
		// setAllowFileAccessFromFileURLs and setAllowUniversalAccessFromFileURLs exist only from
		// API 16, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		
		wbAdDetail.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);									//设置滚动条的样式
		
		// A null URL, or one that is empty after trimming, only shows a toast and leaves the
		// WebView blank.
		if(url == null || "".equals(url)){
			UIHelper.ToastMessage(getApplicationContext(), "无法找到该链接");
		}else{
			wbAdDetail.loadUrl(url);
		}
		wbAdDetail.setWebViewClient(new ADWebViewClient());
		
		ibtBack.setOnClickListener(this);
	}
	/**
	 * Returning false from shouldOverrideUrlLoading makes this WebView load each clicked link
	 * itself rather than passing it to another app.
	 */
	private class ADWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bt_top_bar_back:
			finish();
			break;
		default:
			break;
		}
	}

}
