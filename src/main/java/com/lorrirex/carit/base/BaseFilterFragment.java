package com.lorrirex.carit.base;

import android.os.Bundle;

/**
 * A page hosted by FilterFragmentActivity: mBundle holds the host's extras, and the host tells it
 * of a back press first.
 */
public abstract class BaseFilterFragment extends BaseFragment {

	protected Bundle mBundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = getArguments();
	}

	public abstract void onBackPressed();
}
