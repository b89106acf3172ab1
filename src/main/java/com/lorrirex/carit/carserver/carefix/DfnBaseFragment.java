package com.lorrirex.carit.carserver.carefix;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.carserver.dialog.FlippingLoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the booking pages. A subclass inflates mView in its onCreateView and then calls this
 * one, which runs initViews, initEvents and init and returns mView. Tasks it starts are cancelled
 * when its view goes.
 */
public abstract class DfnBaseFragment extends Fragment {

	protected View mView;
	protected CarItApplication application;
	protected Activity mActivity;
	protected Context mContext;
	protected FlippingLoadingDialog mLoadingDialog;
	private List<AsyncTask<Void, Void, ?>> mAsyncTasks = new ArrayList<AsyncTask<Void, Void, ?>>();

	public DfnBaseFragment() {
	}

	public DfnBaseFragment(CarItApplication application, Activity activity, Context context) {
		this.application = application;
		this.mActivity = activity;
		this.mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A page the system rebuilt through the no-argument constructor takes them from its host.
		if (mActivity == null) {
			mActivity = getActivity();
			mContext = mActivity;
			application = (CarItApplication) mActivity.getApplication();
		}
		mLoadingDialog = new FlippingLoadingDialog(mContext, "");
		initViews();
		initEvents();
		init();
		return mView;
	}

	protected abstract void initViews();

	protected abstract void initEvents();

	protected abstract void init();

	protected View findViewById(int id) {
		return mView.findViewById(id);
	}

	/** Starts the task; it is cancelled if still running when the view goes. */
	protected void putAsyncTask(AsyncTask<Void, Void, ?> asyncTask) {
		mAsyncTasks.add(asyncTask.execute());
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
	public void onDestroyView() {
		for (AsyncTask<Void, Void, ?> task : mAsyncTasks) {
			if (!task.isCancelled() && task.getStatus() != AsyncTask.Status.FINISHED) {
				task.cancel(true);
			}
		}
		mAsyncTasks.clear();
		dismissLoadingDialog();
		super.onDestroyView();
	}
}
