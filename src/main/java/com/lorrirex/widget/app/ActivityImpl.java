package com.lorrirex.widget.app;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lorrirex.common.app.BaseApplication;
import com.lorrirex.widget.util.NotificationUtil;

/**
 * 该类为Activity的辅助类<br/>
 * 包括如下功能:<br/>
 * 前后台切换，关联当前Activity，保存Application上下文，记录登录用户信息
 */
public class ActivityImpl implements IActivity {

	/**
	 * Static, so it is shared by every activity built on this helper. It counts started non-tab
	 * activities, leaving out configuration changes; zero means none is in the foreground.
	 */
	private static int mForegroundActivityCount = 0;

	private Activity mActivity;

	/**
	 * Whether to show notification-on-back.
	 */
	private boolean mNeedNotificationToBack;

	/**
	 * Whether the Back key of this Activity has been pressed.
	 */
	private boolean mBackKeyPressed;

	private String mUserId;

	private String mUserText;

	private BaseApplication mApp;

	/**
	 * Whether the Back key pressing will make the Task to move to back.
	 */
	private boolean mNeedMoveTaskToBack;

	private String mBroadcastPermission;

	private boolean mIsTabActivity;

	public ActivityImpl(Activity activity, boolean needMoveTaskToBack,
			boolean needNotificationToBack) {
		mBackKeyPressed = false;

		mActivity = activity;
		// Tab hosts are left out of the foreground count and of setCurrentActivity, because their
		// embedded child activities get their own calls.
		mIsTabActivity = activity instanceof TabActivity;
		mNeedMoveTaskToBack = needMoveTaskToBack;
		mNeedNotificationToBack = needNotificationToBack;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assumes the application class extends BaseApplication; any other application fails here
		// with ClassCastException.
		mApp = (BaseApplication) mActivity
				.getApplicationContext();
		mApp.addActivity(mActivity);

		mBroadcastPermission = mApp.getBroadcastPermission();

		// On restore, the saved user is written back into the application, so it overrides
		// whatever the application currently holds.
		if (savedInstanceState != null) {
			mUserId = savedInstanceState.getString("CURRENT_USER_ID");
			mUserText = savedInstanceState.getString("CURRENT_USER_TEXT");
			mApp.setUserId(mUserId);
			mApp.setUserText(mUserText);

			// restore data
			mApp.restoreData(mActivity);
		} else {
			mUserId = mApp.getCurrentUserId();
			mUserText = mApp.getUserText();
		}

		// With no user, go to the sign-in class. Stop if none is configured or this already is it,
		// since relaunching itself would loop.
		if (mUserId == null) {
			Class<?> signInActivityClass = mApp.getAuthenticationClass();
			if (signInActivityClass == null || signInActivityClass == mActivity.getClass()) {
				return;
			}
			Intent signInIntent = new Intent(mApp,
					signInActivityClass);
			mActivity.startActivity(signInIntent);
			mActivity.finish();
		}
	}

	@Override
	public void onStart() {
		boolean isConfigurationChanging = false;
		// isChangingConfigurations exists only from API 11; older versions count every start.
		if (Build.VERSION.SDK_INT >= 11) {
			isConfigurationChanging = mActivity.isChangingConfigurations();
		}
		// The new instance after a configuration change reports false here, so its start is counted,
		// matching the decrement onStop makes for the old instance.
		if (!mIsTabActivity && !isConfigurationChanging) {
			// Only the first activity to reach the foreground clears the notification.
			if (mForegroundActivityCount == 0) {
				// call from background to foreground

				// cancel any existed Notification
				NotificationUtil.cancelNotification(mApp);
			}

			mForegroundActivityCount++;
		}
	}

	@Override
	public void onResume() {
		mBackKeyPressed = false;
		mApp.setBackground(false);

		// register current activity context for using out of ActivityGroup
		//不为tabActivity的同步当前activity
		if (!mIsTabActivity) {
			mApp.setCurrentActivity(mActivity);
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// save current user info
		outState.putString("CURRENT_USER_ID", mUserId);
		outState.putString("CURRENT_USER_TEXT", mUserText);
	}

	@Override
	public void onNewIntent(Intent intent) {
		// When onNewIntent() is called, we need to update the intent of this
		// Activity, therefore the current Activity
		// will not serve as the Startup Activity when the Notification is
		// clicked again.
		// As a variable has been addded to Notification's Intent, we can use
		// that variable to distinguish
		Bundle bundle = intent.getExtras();
		// Only intents carrying the reset flag replace the activity's intent.
		if (bundle != null && bundle.getBoolean(
				"NEW_INTENT_NEED_RESET", false)) {
			mActivity.setIntent(intent);
		}
	}

	@Override
	public void onStop() {
		boolean isConfigurationChanging = false;
		if (Build.VERSION.SDK_INT >= 11) {
			isConfigurationChanging = mActivity.isChangingConfigurations();
		}
		if (!mIsTabActivity) { // tab内嵌activity，以及方向切换，都可能产生调用onStart与onStop的顺序错乱
			mForegroundActivityCount--;
			// When Activity is stopping, we check if the application is turning
			// to background, if
			// it's true and we need and should show notification-on-back, we
			// will show the notification

			if (mApp.isNeedNotificationToBack() && mNeedNotificationToBack
					&& !mBackKeyPressed && !isConfigurationChanging) {
				// Notify only when the last foreground activity stops, Back was not pressed, and
				// neither this activity nor any parent is finishing.
				if (mForegroundActivityCount == 0) {
					// no Activity of the application is in foreground any more;
					// check whether this Activity or any parent is finishing
					boolean isFinishing = mActivity.isFinishing();
					Activity activity = mActivity.getParent();
					while (!isFinishing && activity != null) {
						isFinishing = activity.isFinishing();
						activity = activity.getParent();
					}
					if (!isFinishing) {
						// show notification in the Notification Area
						NotificationUtil.showNotification(mActivity);
						mApp.setBackground(true);
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		mApp.removeActivity(mActivity);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isInterrupted = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Marks the stop as user-initiated so onStop shows no second notification; onResume
			// clears it again.
			mBackKeyPressed = true;
			if (mNeedMoveTaskToBack) {
				moveTaskToBack();
				// True consumes Back, so the caller skips the default handling that would finish
				// the activity.
				isInterrupted = true;
			}
		}

		return isInterrupted;
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	/**
	 * 注册广播接收者<br/>
	 * 需先调用系统方法注册此方法才跟着生效<br/>
	 * 
	 * @see android.content.Context.registerReceiver(BroadcastReceiver
	 *      receiver, IntentFilter filter, String broadcastPermission, Handler
	 *      scheduler)
	 */
	public Intent registerReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		// The application's permission limits who may send; a null handler delivers on the main
		// thread.
		return mActivity.registerReceiver(receiver, filter,
				mBroadcastPermission, null);
	}

	public String getUserId() {
		return mUserId;
	}

	public String getUserText() {
		return mUserText;
	}

	/**
	 * Starts the home screen rather than finishing, so the activity stays alive in the back stack.
	 */
	public final void moveTaskToBack() {
		if (mApp.isNeedNotificationToBack() && mNeedNotificationToBack) {
			NotificationUtil.showNotification(mActivity);
		}
		mApp.setBackground(true);
		Intent backIntent = new Intent(Intent.ACTION_MAIN);
		backIntent.addCategory(Intent.CATEGORY_HOME);
		mActivity.startActivity(backIntent);
	}

}
