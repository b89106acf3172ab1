/*
 * Declares every call a helper must take from its Activity: lifecycle steps, new intents, keys,
 * configuration changes and receiver registration, plus the user's id and text and moving the task
 * back.
 */
package com.lorrirex.widget.app;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Activity辅助类接口：基类Activity把生命周期等调用转给它
 */
public interface IActivity {

	void onCreate(Bundle savedInstanceState);

	void onStart();

	void onResume();

	void onPause();

	void onSaveInstanceState(Bundle outState);

	void onNewIntent(Intent intent);

	void onStop();

	void onDestroy();

	/**
	 * Returns whether the key was handled, as Activity.onKeyDown does.
	 */
	boolean onKeyDown(int keyCode, KeyEvent event);

	void onConfigurationChanged(Configuration newConfig);

	Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter);

	String getUserId();

	String getUserText();

	void moveTaskToBack();
}
