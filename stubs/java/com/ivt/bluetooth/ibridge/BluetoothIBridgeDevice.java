package com.ivt.bluetooth.ibridge;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the iBridge Bluetooth SDK's device (not served; the T-box is a device). It is known
 * by its address, keeps its connection state, and stands for the far end of the link: what the
 * app sends is answered by the Peer in range at that address (setPeer), and
 * BluetoothIBridgeAdapter.deviceSends hands its answers to the app.
 */
public class BluetoothIBridgeDevice implements Parcelable {

	public enum ConnectStatus {
		STATUS_DISCONNECTED, STATUS_CONNECTING, STATUS_CONNECTED, STATUS_DISCONNECTTING, STATUS_CONNECTFAILED
	}

	public enum BondStatus {
		STATE_BONDNONE, STATE_BONDING, STATE_BONDED
	}

	/** The device at the far end of the link: its answer to what the app sends, or null for none. */
	public interface Peer {
		byte[] answer(byte[] data);
	}

	/** the devices in range, by address */
	private static final Map<String, Peer> sPeers = new ConcurrentHashMap<String, Peer>();

	/** Brings the device at address into range (peer) or takes it out (null). */
	public static void setPeer(String address, Peer peer) {
		if (peer == null) {
			sPeers.remove(address);
		} else {
			sPeers.put(address, peer);
		}
	}

	Peer peer() {
		return sPeers.get(mAddress);
	}

	private final String mAddress;
	ConnectStatus mStatus = ConnectStatus.STATUS_DISCONNECTED;

	private BluetoothIBridgeDevice(String address) {
		mAddress = address;
	}

	public static BluetoothIBridgeDevice createBluetoothIBridgeDevice(String address) {
		return new BluetoothIBridgeDevice(address);
	}

	/** Starts Android's pairing with the device. */
	public static boolean createBond(BluetoothDevice device) {
		try {
			return device.createBond();
		} catch (SecurityException e) {
			return false;
		}
	}

	public boolean isConnected() {
		return mStatus == ConnectStatus.STATUS_CONNECTED;
	}

	public ConnectStatus getConnectStatus() {
		return mStatus;
	}

	/** The bond state Android's Bluetooth has for this address. */
	public BondStatus getBondStatus() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		try {
			int state = adapter == null ? BluetoothDevice.BOND_NONE : adapter.getRemoteDevice(mAddress).getBondState();
			return state == BluetoothDevice.BOND_BONDED ? BondStatus.STATE_BONDED
					: state == BluetoothDevice.BOND_BONDING ? BondStatus.STATE_BONDING : BondStatus.STATE_BONDNONE;
		} catch (SecurityException | IllegalArgumentException e) {
			return BondStatus.STATE_BONDNONE;
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BluetoothIBridgeDevice && ((BluetoothIBridgeDevice) o).mAddress.equals(mAddress);
	}

	@Override
	public int hashCode() {
		return mAddress.hashCode();
	}

	@Override
	public String toString() {
		return mAddress;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mAddress);
	}

	public static final Creator<BluetoothIBridgeDevice> CREATOR = new Creator<BluetoothIBridgeDevice>() {
		public BluetoothIBridgeDevice createFromParcel(Parcel in) {
			return new BluetoothIBridgeDevice(in.readString());
		}

		public BluetoothIBridgeDevice[] newArray(int size) {
			return new BluetoothIBridgeDevice[size];
		}
	};
}
