package com.lorrirex.carit.base;

import android.os.Bundle;

import com.lorrirex.carit.utils.ActivityManage;

/**
 * The app's screen base: the widget library's activity base (lifecycle, activity list, receivers
 * under the app's broadcast permission).
 * Each screen is kept in ActivityManage's list while it lives, so that MainActivity can close them
 * all on exit.
 */
public abstract class BaseActivity extends com.lorrirex.widget.app.BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManage.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityManage.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
