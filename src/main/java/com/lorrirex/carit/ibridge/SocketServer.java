package com.lorrirex.carit.ibridge;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ivt.bluetooth.ibridge.BluetoothIBridgeAdapter;

/**
 * The T-box Bluetooth service: owns the iBridge adapter while the app runs and gives it to the
 * screens that bind to it (ServiceBinder).
 */
public class SocketServer extends Service {

	private BluetoothIBridgeAdapter mAdapter;

	public class LocalBinder extends Binder {
		public BluetoothIBridgeAdapter getBluetoothAdapter() {
			return mAdapter;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		mAdapter = new BluetoothIBridgeAdapter(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
