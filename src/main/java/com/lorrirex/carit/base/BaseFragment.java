package com.lorrirex.carit.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment base: subclasses inflate into mContentView; mContext is the host activity.
 */
public class BaseFragment extends Fragment {

	protected View mContentView;

	protected Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	/**
	 * Looks a view up in mContentView, typed by the assignment, e.g. TextView tv = getViewById(id).
	 */
	@SuppressWarnings("unchecked")
	public final <E extends View> E getViewById(int id) {
		return (E) mContentView.findViewById(id);
	}
}
