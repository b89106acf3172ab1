/*
 * Binds the context to SocketServer and passes the connection callbacks on to one registered
 * listener. On connect it unwraps the LocalBinder and hands over the service's
 * BluetoothIBridgeAdapter. On disconnect it reports that the adapter is gone. Register the
 * listener before doBindService, because callbacks that arrive while no listener is set are
 * dropped.
 */
package com.lorrirex.carit.ibridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ivt.bluetooth.ibridge.BluetoothIBridgeAdapter;

/**
 * Binds a screen to SocketServer and tells its listener when the Bluetooth adapter comes and goes.
 */
public class ServiceBinder {

	public interface BluetoothAdapterListener {
		void onBluetoothAdapterCreated(BluetoothIBridgeAdapter adapter);

		void onBluetoothAdapterDestroyed();
	}

	private final Context mContext;
	/**
	 * Only one listener is held, and registering again replaces the previous one.
	 */
	private BluetoothAdapterListener mListener;

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (mListener != null) {
				// The cast holds because SocketServer.onBind returns its LocalBinder, which only
				// works when the service runs in the same process.
				mListener.onBluetoothAdapterCreated(((SocketServer.LocalBinder) service).getBluetoothAdapter());
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (mListener != null) {
				mListener.onBluetoothAdapterDestroyed();
			}
		}
	};

	public ServiceBinder(Context context) {
		mContext = context;
	}

	public void registerBluetoothAdapterListener(BluetoothAdapterListener listener) {
		mListener = listener;
	}

	public void doBindService() {
		// BIND_AUTO_CREATE creates SocketServer if it is not already running.
		mContext.bindService(new Intent(mContext, SocketServer.class), mConnection, Context.BIND_AUTO_CREATE);
	}
}
