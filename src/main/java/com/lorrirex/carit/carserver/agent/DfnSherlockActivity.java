package com.lorrirex.carit.carserver.agent;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.actionbarsherlock.app.SherlockActivity;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.carserver.dialog.FlippingLoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the dealer and account screens: holds the application, a loading dialog, and the tasks
 * and handlers the screen starts, which end with it. Subclasses call initViews and initEvents
 * after setContentView; run() is what they post to their handlers.
 */
public abstract class DfnSherlockActivity extends SherlockActivity implements Runnable {

	protected CarItApplication application;
	protected FlippingLoadingDialog mLoadingDialog;
	private List<AsyncTask<Void, Void, ?>> mAsyncTasks = new ArrayList<AsyncTask<Void, Void, ?>>();
	private List<Handler> mHandlers = new ArrayList<Handler>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (CarItApplication) getApplication();
		mLoadingDialog = new FlippingLoadingDialog(this, "");
	}

	protected abstract void initViews();

	protected abstract void initEvents();

	@Override
	public void run() {
	}

	/** Starts the task; it is cancelled if still running when the screen ends. */
	protected void putAsyncTask(AsyncTask<Void, Void, ?> asyncTask) {
		mAsyncTasks.add(asyncTask.execute());
	}

	/** The handler's pending callbacks are removed when the screen ends. */
	protected void putInHandlerList(Handler handler) {
		mHandlers.add(handler);
	}

	protected void showLoadingDialog(int resId) {
		mLoadingDialog.setText(getString(resId));
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		for (AsyncTask<Void, Void, ?> task : mAsyncTasks) {
			if (task != null && !task.isCancelled() && task.getStatus() != AsyncTask.Status.FINISHED) {
				task.cancel(true);
			}
		}
		mAsyncTasks.clear();
		for (Handler handler : mHandlers) {
			handler.removeCallbacksAndMessages(null);
		}
		mHandlers.clear();
		dismissLoadingDialog();
		super.onDestroy();
	}
}
