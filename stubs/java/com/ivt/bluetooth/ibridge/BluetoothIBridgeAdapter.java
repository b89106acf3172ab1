package com.ivt.bluetooth.ibridge;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the iBridge Bluetooth SDK's adapter (not served). It works over Android's
 * BluetoothAdapter: a connection succeeds only while that adapter is on and the device is in
 * range (BluetoothIBridgeDevice.setPeer), and then links the app to the in-memory device, whose
 * peer answers what the app sends. Events and data reach the registered receivers on the main
 * thread, as they would from the SDK, with the system's ACL connected / disconnected broadcasts.
 */
public class BluetoothIBridgeAdapter {

	public interface DataReceiver {
		void onDataReceived(BluetoothIBridgeDevice device, byte[] data, int length);
	}

	public interface EventReceiver {
		void onDeviceFound(BluetoothIBridgeDevice device);

		void onDiscoveryFinished();

		void onDeviceConnected(BluetoothIBridgeDevice device);

		void onDeviceConnectFailed(BluetoothIBridgeDevice device, String exceptionMsg);

		void onDeviceDisconnected(BluetoothIBridgeDevice device, String exceptionMsg);

		void onWriteFailed(BluetoothIBridgeDevice device, String exceptionMsg);
	}

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<DataReceiver> mDataReceivers = new CopyOnWriteArrayList<DataReceiver>();
	private final List<EventReceiver> mEventReceivers = new CopyOnWriteArrayList<EventReceiver>();

	public BluetoothIBridgeAdapter(Context context) {
		mContext = context;
	}

	public void registerDataReceiver(DataReceiver receiver) {
		if (!mDataReceivers.contains(receiver)) {
			mDataReceivers.add(receiver);
		}
	}

	public void unregisterDataReceiver(DataReceiver receiver) {
		mDataReceivers.remove(receiver);
	}

	public void registerEventReceiver(EventReceiver receiver) {
		if (!mEventReceivers.contains(receiver)) {
			mEventReceivers.add(receiver);
		}
	}

	public void unregisterEventReceiver(EventReceiver receiver) {
		mEventReceivers.remove(receiver);
	}

	/** Connects while Android's Bluetooth is on; false (and onDeviceConnectFailed) otherwise. */
	public boolean connectDevice(final BluetoothIBridgeDevice device, int timeoutSeconds) {
		if (device == null) {
			return false;
		}
		if (device.isConnected()) {
			return true;
		}
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		boolean on;
		try {
			on = adapter != null && adapter.isEnabled() && device.peer() != null;
		} catch (SecurityException e) {
			on = false;
		}
		device.mStatus = on ? BluetoothIBridgeDevice.ConnectStatus.STATUS_CONNECTED
				: BluetoothIBridgeDevice.ConnectStatus.STATUS_CONNECTFAILED;
		final boolean connected = on;
		mHandler.post(new Runnable() {
			public void run() {
				if (connected) {
					acl(BluetoothDevice.ACTION_ACL_CONNECTED, device);
				}
				for (EventReceiver r : mEventReceivers) {
					if (connected) {
						r.onDeviceConnected(device);
					} else {
						r.onDeviceConnectFailed(device, "bluetooth is off");
					}
				}
			}
		});
		return connected;
	}

	public void disconnectDevice(final BluetoothIBridgeDevice device) {
		if (device == null || !device.isConnected()) {
			return;
		}
		device.mStatus = BluetoothIBridgeDevice.ConnectStatus.STATUS_DISCONNECTED;
		mHandler.post(new Runnable() {
			public void run() {
				acl(BluetoothDevice.ACTION_ACL_DISCONNECTED, device);
				for (EventReceiver r : mEventReceivers) {
					r.onDeviceDisconnected(device, null);
				}
			}
		});
	}

	/** Writes length bytes of data to the connected device; onWriteFailed when it is not connected. */
	public void send(final BluetoothIBridgeDevice device, byte[] data, int length) {
		if (device == null || !device.isConnected()) {
			mHandler.post(new Runnable() {
				public void run() {
					for (EventReceiver r : mEventReceivers) {
						r.onWriteFailed(device, "device not connected");
					}
				}
			});
			return;
		}
		byte[] copy = new byte[Math.min(length, data.length)];
		System.arraycopy(data, 0, copy, 0, copy.length);
		BluetoothIBridgeDevice.Peer peer = device.peer();
		byte[] answer = peer == null ? null : peer.answer(copy);
		if (answer != null) {
			deviceSends(device, answer);
		}
	}

	/** The system's broadcast of a link to the device coming or going. */
	private void acl(String action, BluetoothIBridgeDevice device) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Intent intent = new Intent(action);
		if (adapter != null) {
			intent.putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(device.toString()));
		}
		mContext.sendBroadcast(intent);
	}

	/** The device's side of the link: data it sends reaches the app's data receivers. */
	public void deviceSends(final BluetoothIBridgeDevice device, final byte[] data) {
		if (!device.isConnected()) {
			return;
		}
		mHandler.post(new Runnable() {
			public void run() {
				for (DataReceiver r : mDataReceivers) {
					r.onDataReceived(device, data, data.length);
				}
			}
		});
	}
}
