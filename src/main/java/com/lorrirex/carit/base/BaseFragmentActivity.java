package com.lorrirex.carit.base;

import android.content.Context;
import android.os.Bundle;

import com.lorrirex.carit.utils.ActivityManage;

/**
 * The app's fragment screen base: the widget library's FragmentActivity base (lifecycle, activity
 * list, receivers under the app's broadcast permission).
 * Each screen is kept in ActivityManage's list while it lives, so that MainActivity can close them
 * all on exit.
 */
public abstract class BaseFragmentActivity extends com.lorrirex.widget.app.BaseFragmentActivity {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		ActivityManage.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityManage.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
