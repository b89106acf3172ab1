package com.lorrirex.carit.ibridge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A Bluetooth screen shown inside SwitcherView; refreshScreen shows the current device state.
 */
public abstract class Screen extends FrameLayout {

	protected Context mContext;

	public Screen(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public abstract void refreshScreen();
}
