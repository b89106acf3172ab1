/*
 * A tab-hosting activity base that hands each lifecycle callback, configuration change and
 * receiver registration to an IActivity helper created in onCreate. Subclasses also get typed
 * access to the application object and to the helper's user id and user text.
 */
package com.lorrirex.widget.app;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lorrirex.common.app.BaseApplication;

public class BaseTabActivity extends TabActivity {
	/**
	 * Created in onCreate and read by every other override, which the lifecycle calls only after
	 * onCreate.
	 */
	private IActivity mActivityImpl;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mActivityImpl = new ActivityImpl(this, false, false);
        mActivityImpl.onCreate(savedInstanceState);
    }


    @Override
    protected void onStart() {
        super.onStart();
        
        mActivityImpl.onStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        mActivityImpl.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        mActivityImpl.onPause();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	// The helper writes into outState before super saves it, while the other callbacks run
    	// super first.
    	mActivityImpl.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	
    	mActivityImpl.onNewIntent(intent);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	mActivityImpl.onDestroy();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	mActivityImpl.onConfigurationChanged(newConfig);
    }
    
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver,
    		IntentFilter filter) {
    	// Registration goes only through the helper; super.registerReceiver is not called, so the
    	// helper decides how the receiver is registered.
    	return mActivityImpl.registerReceiver(receiver, filter);
    }
    
	@SuppressWarnings("unchecked")
	protected <T extends BaseApplication> T getBaseApplication() {
		// Unchecked cast: if T does not match the real application class, a ClassCastException
		// surfaces at the caller's assignment.
		return (T) getApplication();
	}
	
	protected String getCurrentUserId() {
		return mActivityImpl.getUserId();
	}
	
	protected String getUserText() {
		return mActivityImpl.getUserText();
	}
}
