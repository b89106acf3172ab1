/*
 * Builds the whole screen in onCreate from the intent's extras and closes it from the top bar's
 * back button; only the WebView is kept as a field.
 */
package com.lorrirex.carit;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrirex.carit.base.BaseActivity;

/**
 * Shows the web page of the extra "url" under the top bar titled by the extra "title"; links open
 * in the same view.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	private WebView wvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		ImageButton ibtBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
		TextView tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		wvContent = (WebView) findViewById(R.id.wv_content);
		tvTitle.setText(getIntent().getStringExtra("title"));
		WebSettings webSettings = wvContent.getSettings();
		// JavaScript is turned on so that scripted pages run inside the view.
		webSettings.setJavaScriptEnabled(true);
		wvContent.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets this WebView load every link itself instead of handing it
				// to another app.
				return false;
			}
		});
		String url = getIntent().getStringExtra("url");
		// Without a "url" extra nothing is loaded and the view stays blank; the value is trimmed
		// of surrounding whitespace first.
		if (url != null) {
			wvContent.loadUrl(url.trim());
		}
		ibtBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is given this listener, so its id is the only one checked.
		if (v.getId() == R.id.bt_top_bar_back) {
			finish();
		}
	}
}
