package com.lorrirex.carit.ibridge;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ivt.bluetooth.ibridge.BluetoothIBridgeAdapter;

/**
 * Holds the T-box Bluetooth screen (PresentView) of MainActivity and hands it the adapter and the
 * device events.
 */
public class SwitcherView extends FrameLayout {

	private PresentView mPresentView;

	public SwitcherView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PresentView setup(Activity activity) {
		mPresentView = new PresentView(activity);
		addView(mPresentView);
		return mPresentView;
	}

	public void setBluetoothAdapter(BluetoothIBridgeAdapter adapter) {
		mPresentView.setBluetoothAdapter(adapter);
	}

	public void onCreateAsDeviceConnected() {
		mPresentView.deviceSelected();
	}
}
