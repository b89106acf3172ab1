/*
 * Base Android application that sets up process-wide behaviour for its subclasses. On start it
 * picks a broadcast permission by device type, installs a default uncaught-exception handler,
 * records the device token, and starts the message service when a user id is already stored. It
 * keeps the current activity and a set of live activities, and exit() finishes them before
 * stopping services and possibly killing the process. On a crash, the handler either exits at once
 * or shows a toast on its own looper thread while a second thread waits two seconds, quits that
 * looper and exits. Subclasses supply the icon, device type, name, SQLite creator and updater, and
 * optional service classes.
 */
package com.lorrirex.common.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.lorrirex.common.data.DataManager;
import com.lorrirex.common.enums.DeviceType;
import com.lorrirex.common.file.FileManager;
import com.lorrirex.common.gcm.BaseMessageService;
import com.lorrirex.common.log.Logger;
import com.lorrirex.common.mobile.MobileUtil;
import com.lorrirex.common.sql.DatabaseHelper;
import com.lorrirex.common.sql.SQLiteCreator;
import com.lorrirex.common.sql.SQLiteHelper;
import com.lorrirex.common.sql.SQLiteUpdater;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class BaseApplication extends Application {
	private static final String TAG = BaseApplication.class.getSimpleName();

	/**
	 * Milliseconds (2000) the crash toast stays visible before the delayed exit runs.
	 */
	private static final int WAIT_TIME_BEFORE_UNEXPECTED_QUIT = 2 * 1000;
	/**
	 * Passed to exit as its argument; exit compares it ignoring case and always kills the process
	 * when it matches.
	 */
	private static final String FLAG_UNCAUGHT_EXCEPTION_IN_UI_THREAD = "FLAG_UNCAUGHT_EXCEPTION_IN_UI_THREAD";

	/**
	 * Chosen in onCreate from the device type, and required of senders for every receiver
	 * registered through registerReceiver here.
	 */
	private String mBroadcastPermission;

	/**
	 * Volatile because the crash exit thread can clear it while other code sets or reads it.
	 */
	private volatile Activity mCurrentActivity = null;
	/**
	 * Copy-on-write set: duplicates are ignored and iteration works on a snapshot, so adding or
	 * removing during a loop does not throw.
	 */
	private CopyOnWriteArraySet<Activity> mActivitySet = new CopyOnWriteArraySet<Activity>();
	private String mUserId;
	private String mUserText;
	private volatile boolean mIsBackground = false;
	private boolean mNeedNotificationToBack = true;
	private boolean mShowUncaughtMessage = false;
	/**
	 * Looper of the toast thread, kept so the delayed exit thread can quit it and let that thread
	 * end.
	 */
	private Looper mLooper;

	@Override
	public void onCreate() {
		super.onCreate();

		// getDeviceType must already work here; any value other than Android_Phone gets the pad
		// permission.
		if (getDeviceType() == DeviceType.Android_Phone) {
			mBroadcastPermission = "com.lorrirex.permission.PHONE_BROADCAST";
		} else {
			mBroadcastPermission = "com.lorrirex.permission.PAD_BROADCAST";
		}

		Logger.start(this, "Application.Logger");

		// 捕获全局异常处理
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				try {
					_uncaughtException(thread, ex);
				} catch (Exception e) {
					Logger.e(TAG, "Failed to execute 'uncaughtException'.", e);
					// If crash handling itself throws, still exit, passing the UI-thread flag when
					// the main thread died so the process is killed.
					exit(thread == Looper.getMainLooper().getThread() ? FLAG_UNCAUGHT_EXCEPTION_IN_UI_THREAD : null);
				}
			}
		});
		
		// 设置设备ID
		DataManager.getInstance().setDeviceToken(MobileUtil.getDeviceId(this));

		// 有消息接收服务，就启动
		if (getMessageServiceClass() != null && ServiceConfig.getInstance(this).getUserId() != null) {
			// Started only when a subclass names a service class and a user id was loaded from
			// ServiceConfig's stored preferences.
			Intent intent = new Intent(this, getMessageServiceClass());
			startService(intent);
		}
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// Every receiver registered on this context requires the device-type permission; the null
		// handler runs onReceive on the main thread.
		return super.registerReceiver(receiver, filter, mBroadcastPermission, null);
	}

	public void onQRCodeScanned(boolean isMobileQRCode, int commandCode, String[] commands) {
	}

	public String getBroadcastPermission() {
		return mBroadcastPermission;
	}

	public abstract int getIcon();

	public abstract DeviceType getDeviceType();

	public abstract String getName();

	public abstract SQLiteCreator getSQLiteCreator();

	public abstract SQLiteUpdater getSQLiteUpdater();

	public Class<?> getAuthenticationClass() {
		return null;
	}

	public Class<? extends BaseMainService> getMainServiceClass() {
		return null;
	}

	public Class<? extends BaseMessageService> getMessageServiceClass() {
		return null;
	}

	public Activity getCurrentActivity() {
		return mCurrentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		mCurrentActivity = currentActivity;
	}

	public void addActivity(Activity activity) {
		if (activity != null) {
			mActivitySet.add(activity);
		}
	}

	public boolean removeActivity(Activity activity) {
		// A null activity is reported as not removed rather than passed to the set.
		return activity != null ? mActivitySet.remove(activity) : false;
	}

	public final void finishAllActivities() {
		List<Activity> activities = null;

		synchronized (mActivitySet) {
			// Copy to a fixed list first, so the loop is unaffected by removeActivity editing the
			// set.
			activities = new ArrayList<Activity>(mActivitySet);
		}

		for (Activity activity : activities) {
			removeActivity(activity);
			activity.finish();
		}

		// Cleared because every tracked activity was just finished.
		mCurrentActivity = null;
	}

	public final void finishAllNonCurrentActivities() {
		List<Activity> activities = null;

		synchronized (mActivitySet) {
			activities = new ArrayList<Activity>(mActivitySet);
		}

		// Drops the current activity from the copy only, so it stays tracked and open; a null
		// current activity removes nothing.
		activities.remove(mCurrentActivity);

		for (Activity activity : activities) {
			removeActivity(activity);
			activity.finish();
		}
	}

	public String getCurrentUserId() {
		return mUserId;
	}

	public void setUserId(String value) {
		mUserId = value;
	}

	public String getUserText() {
		return mUserText;
	}

	public void setUserText(String value) {
		mUserText = value;
	}

	public boolean isBackground() {
		return mIsBackground;
	}

	public void setBackground(boolean isBackground) {
		mIsBackground = isBackground;
	}

	public boolean isNeedNotificationToBack() {
		return mNeedNotificationToBack;
	}

	public void setNeedNotificationToBack(boolean isNeedNotificationToBack) {
		mNeedNotificationToBack = isNeedNotificationToBack;
	}

	/**
	 * Steps run in a fixed order: activities, then the onBeforeExit hook, file tasks, the message
	 * service and the main service. The first two are caught, so a failure there still lets the
	 * services stop.
	 */
	public final <T> void exit(T t) {

		// 结束所有Activity
		try {
			finishAllActivities();
		} catch (Exception e) {
			Logger.e(TAG, "Failed to finish all activities.", e);
		}

		try {
			onBeforeExit(t);
		} catch (Exception e) {
			Logger.e(TAG, "onBeforeExit error.", e);
		}

		FileManager.getInstance(this).stopAllTask();
		boolean mainServiceStopped;

		{
			// 有消息接收服务，就关闭
			Class<?> messageServiceClass = getMessageServiceClass();
			// The message service is left running when ServiceConfig says to keep it.
			if (messageServiceClass != null && !ServiceConfig.getInstance(this).isKeepGcmService()) {
				Intent intent = new Intent(this, messageServiceClass);
				this.stopService(intent);
			}
		}

		{
			Class<?> mainServiceClass = getMainServiceClass();
			if (mainServiceClass != null) {
				Intent intent = new Intent(this, mainServiceClass);
				// stopService returns true only if a running service was stopped;
				// BaseMainService.onDestroy then disposes the database and kills the process
				// itself.
				mainServiceStopped = this.stopService(intent);
			} else {
				mainServiceStopped = false;
			}
		}

		// UI线程崩溃或主服务未被停止时，释放数据库并结束进程
		if (t instanceof String && FLAG_UNCAUGHT_EXCEPTION_IN_UI_THREAD.equalsIgnoreCase((String) t) || !mainServiceStopped) {
			// Database and logger are released before the kill, since nothing runs after
			// killProcess.
			disposeDatabase();
			Logger.stop();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	public SQLiteHelper getSQLiteHelper() {
		// Default returns the DatabaseHelper singleton for this context; disposeDatabase uses
		// whatever this returns.
		return DatabaseHelper.getInstance(this);
	}

	public void disposeDatabase() {
		if (Build.VERSION.SDK_INT < Integer.MAX_VALUE) {
			SQLiteHelper database = getSQLiteHelper();
			if (database != null) {
				database.dispose();
			}
		}
	}

	public void restoreData(Activity activity) {
	};

	/**
	 * A null message means a crash exits at once, with no toast.
	 */
	protected String getUncaughtMessage() {
		return null;
	}

	/**
	 * Used only when getUncaughtMessage is non-null and the error is an OutOfMemoryError; null
	 * keeps the general message.
	 */
	protected String getOutOfMemoryMessage() {
		return null;
	}

	protected <T> void onBeforeExit(T t) {
	}

	private void _uncaughtException(final Thread t, final Throwable e) {
		Logger.e(TAG, "Thread name is : " + t.getName(), e);

		showUncaughtMessage(t == Looper.getMainLooper().getThread(), e instanceof OutOfMemoryError);
	}

	private void showUncaughtMessage(final boolean isUiThread, boolean isOOM) {
		// 由于捕捉几个异常，可有可无，保证该方法只执行一次
		if (!mShowUncaughtMessage) {
			// Set before any exit or thread start, so a later crash, even one thrown while
			// exiting, does nothing here.
			mShowUncaughtMessage = true;

			String tempMsg = getUncaughtMessage();
			if (tempMsg == null) {
				exit(isUiThread ? FLAG_UNCAUGHT_EXCEPTION_IN_UI_THREAD : null);
			} else {
				if (isOOM) {
					String oomMsg = getOutOfMemoryMessage();
					if (oomMsg != null) {
						tempMsg = oomMsg;
					}
				}

				final String msg = tempMsg;

				new Thread() {
					@Override
					public void run() {
						try {
							Thread.sleep(WAIT_TIME_BEFORE_UNEXPECTED_QUIT);
						} catch (InterruptedException e) {
							// ignore exception.
						}

						// mLooper is still null if the toast thread has not reached
						// Looper.prepare; quitting is then skipped.
						if (mLooper != null) {
							try {
								mLooper.quit();
							} catch (Exception e) {
								// ignore exception.
							}
							mLooper = null;
						}

						exit(isUiThread ? FLAG_UNCAUGHT_EXCEPTION_IN_UI_THREAD : null);
					}
				}.start();

				new Thread() {
					@Override
					public void run() {
						// A Toast needs a Looper on its thread; loop() keeps this thread alive to
						// show it until the timer thread calls quit.
						Looper.prepare();
						mLooper = Looper.myLooper();
						Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						Looper.loop();
					}
				}.start();
			}
		}
	}
}
