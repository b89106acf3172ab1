package com.lorrirex.carit.ibridge;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.ibridge.utils.CRC16;
import com.lorrirex.carit.module.navigation.LocationInfo;
import com.lorrirex.carit.utils.SharePreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Frames of the T-box Bluetooth link, as PresentView reads them: "ly", length (2 bytes), version
 * 1, 0, command (2 bytes), body, CRC16 of all before it (2 bytes), "\r\n". Commands: 01 01
 * heartbeat, 01 04 status query, 02 04 status report (from the T-box), 03 04 control.
 */
public class BlueToothMsgHelper {

	private static final int STATUS_BODY = 14;

	private static byte[] frame(int group, int command, byte... body) {
		int len = 8 + body.length + 4;
		byte[] f = new byte[len];
		f[0] = 'l';
		f[1] = 'y';
		f[2] = (byte) (len >> 8);
		f[3] = (byte) len;
		f[4] = 1;
		f[6] = (byte) group;
		f[7] = (byte) command;
		System.arraycopy(body, 0, f, 8, body.length);
		int crc = CRC16.BtAppCRC16(f, len - 4);
		f[len - 4] = (byte) (crc >> 8);
		f[len - 3] = (byte) crc;
		f[len - 2] = '\r';
		f[len - 1] = '\n';
		return f;
	}

	public static byte[] EncodeCarHeart() {
		return frame(0x01, 0x01);
	}

	public static byte[] EncodeCarStatusRequest() {
		return frame(0x01, 0x04);
	}

	/** styeID: 0 lock, 1 throttle, 2 near light, 3 far light, 4 position light, 5 warning light. */
	public static byte[] EncodeCarStatus_Ctr_Request(byte styeID, byte content) {
		return frame(0x03, 0x04, styeID, content);
	}

	/**
	 * Reply body: item, content, result (0 done). Gives {item} when done, {item, result} when not.
	 */
	public static byte[] EncodeCarStatus_Ctr_Response(byte[] buffer, int len) {
		if (len < 8 + 3 + 4 || buffer[10] == 0) {
			return new byte[] { buffer[8] };
		}
		return new byte[] { buffer[8], buffer[10] };
	}

	/**
	 * Reads a status report into the TboxData JSON kept under "tboxData". Body: doors (bits front
	 * left, front right, back left, back right), lights (far, near, fog, position), others (hand
	 * brake, compressor, fan, back defrost), lock, fire, engine, engine speed (2 bytes), engine
	 * temperature (+40), speed, distance (4 bytes).
	 */
	public static void EncodeCarStatusIncept(byte[] buffer, int len) {
		if (len < 8 + STATUS_BODY + 4) {
			return;
		}
		try {
			JSONObject doors = new JSONObject();
			String[] doorKeys = { "hel01", "hel02", "hel03", "hel04" };
			String[] lightKeys = { "light_far", "light_near", "light_fog", "light_position" };
			String[] otherKeys = { "handBrake", "compressor", "fan", "backDefrost" };
			JSONObject lights = new JSONObject();
			JSONObject others = new JSONObject();
			for (int i = 0; i < 4; i++) {
				doors.put(doorKeys[i], String.valueOf((buffer[8] >> i) & 1));
				lights.put(lightKeys[i], String.valueOf((buffer[9] >> i) & 1));
				others.put(otherKeys[i], String.valueOf((buffer[10] >> i) & 1));
			}
			JSONObject data = new JSONObject();
			data.put("fiveDoorStatus", doors);
			data.put("lightStatus", lights);
			data.put("otherStatus", others);
			data.put("lock_status", buffer[11] & 0xFF);
			data.put("fire_status", buffer[12] & 0xFF);
			data.put("engine_status", buffer[13] & 0xFF);
			data.put("engineSpeed", String.valueOf(((buffer[14] & 0xFF) << 8) | (buffer[15] & 0xFF)));
			data.put("engineTemperature", (buffer[16] & 0xFF) - 40);
			data.put("speed", buffer[17] & 0xFF);
			data.put("driveDistance", ((buffer[18] & 0xFF) << 24) | ((buffer[19] & 0xFF) << 16)
					| ((buffer[20] & 0xFF) << 8) | (buffer[21] & 0xFF));
			SharePreferenceUtils prefs = SharePreferenceUtils.getInstance(CarItApplication.getInstance());
			prefs.putString("tboxData", data.toString());
			String fireOn = String.format("%02d", buffer[12] & 0xFF);
			if (!fireOn.equals(prefs.getString("engine_status", "00"))) {
				prefs.putString("engine_status", fireOn);
				LocationInfo.commitFireMessage();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
