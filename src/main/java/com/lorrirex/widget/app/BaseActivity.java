/*
 * Hands every lifecycle callback, the Back key and receiver registration to one ActivityImpl made
 * in onCreate. That helper records this activity with the BaseApplication, loads or restores the
 * signed-in user and opens the sign-in activity when none exists. Its start and stop calls keep a
 * foreground count shared by all activities built on it, and a notification is posted when that
 * count falls to zero.
 */
package com.lorrirex.widget.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lorrirex.common.app.BaseApplication;

/**
 * com.lorrirex.widget.app.BaseActivity<br/>
 * Activity基类, <br/>
 * 实现了如下功能:<br/>
 * 1.activity的生命周期<br/>
 * 2.自己维护的广播接收者的注册,方便权限管理<br/>
 * 3.转入后台时的通知消息<br/>
 */
public abstract class BaseActivity extends Activity {

    /**
     * Null until onCreate runs, so the methods that use it must not be called before
     * super.onCreate.
     */
    private IActivity mActivityImpl;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two need methods are read only here, so their results are fixed for this instance.
        mActivityImpl = new ActivityImpl(this, needMoveTaskToBack(), needNotificationToBack());
        mActivityImpl.onCreate(savedInstanceState);
    }

    protected void onStart() {
        super.onStart();
        // Adds to the shared count unless a configuration change is under way, pairing with the
        // decrement in onStop.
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
        mActivityImpl.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mActivityImpl.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // At a count of zero, a notification is shown unless Back was pressed, the configuration
        // is changing or this activity or a parent is finishing.
        mActivityImpl.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivityImpl.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True only for Back with needMoveTaskToBack true; the Home intent has then been sent and
        // super is skipped, so the activity is not finished.
        return mActivityImpl.onKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mActivityImpl.onConfigurationChanged(newConfig);
    }

    /**
     * 注册广播接收者<br/>
     * 需先调用系统方法注册此方法才跟着生效<br/>
     * 
     * @see Context#registerReceiver(BroadcastReceiver, IntentFilter, String, Handler)
     */
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Adds the application's broadcast permission, so only senders holding it reach the
        // receiver.
        return mActivityImpl.registerReceiver(receiver, filter);
    }

    /**
     * 获取BaseApplication的引用<br/>
     * 
     * @return 返回继承了BaseApplication的继承类的实例
     * @see BaseApplication
     */
    @SuppressWarnings("unchecked")
    protected <T extends BaseApplication> T getBaseApplication() {
        return (T) getApplication();
    }

    /**
     * 返回当前用户的userId
     * 
     * @return 当前用户的userId<br/>
     */
    protected String getCurrentUserId() {
        return mActivityImpl.getUserId();
    }

    /**
     * 返回当前用户信息
     * 
     * @return 返回当前用户信息
     */
    protected String getUserText() {
        return mActivityImpl.getUserText();
    }

    protected void moveTaskToBack() {
        mActivityImpl.moveTaskToBack();
    }

    /**
     * 覆写此方法告诉基类当按后退键时应用将转入后台运行<br/>
     * 
     * @return 若是转入后台运行的Activity请返回true
     */
    protected boolean needMoveTaskToBack() {
        // Default false lets Back finish the activity normally.
        return false;
    }
    
    /**
     * 覆写此方法告诉基类转入后台时是否显示通知
     * 
     * @return 若需在转入后台时显示通知请返回true
     * @see #needMoveTaskToBack()
     */
    protected boolean needNotificationToBack() {
        return true;
    }
}
