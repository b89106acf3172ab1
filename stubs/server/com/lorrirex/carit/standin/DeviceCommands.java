package com.lorrirex.carit.standin;

import com.ivt.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.lorrirex.carit.ibridge.utils.CRC16;
import com.lorrirex.carit.standin.LyServer.Request;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the device side of the background jobs: on the car data server (LY socket) the
 * phone's position upload (107/4), the ignition report with its position (107/3) and the notices
 * waiting for the user (107/5, put in with notice); on the local HTTP server the car-pool site's entry page
 * (/login?uname=&ssid=, opened by ibridge.BaidumapActivity), which lets in the user whose LY
 * session ssid is and shows the position last uploaded; and the T-box at the far end of the
 * Bluetooth link (TBox, put in range with BluetoothIBridgeDevice.setPeer), which answers the
 * frames of ibridge.PresentView and BlueCtrlToCarActivity from the car state it keeps.
 */
public class DeviceCommands {

	/** the position each user uploaded last: userId -> longitude, latitude (as sent) */
	public final Map<String, JSONObject> positions = new ConcurrentHashMap<String, JSONObject>();

	/** the ignition each user reported last: userId -> fireOn, longitude, latitude */
	public final Map<String, JSONObject> ignitions = new ConcurrentHashMap<String, JSONObject>();

	/** the notices waiting for each user: {msgType, msg}, handed out once by 107/5 */
	private final Map<String, JSONArray> notices = new ConcurrentHashMap<String, JSONArray>();

	private final LyServer ly;

	private DeviceCommands(LyServer ly) {
		this.ly = ly;
	}

	static DeviceCommands install(StandIns s) {
		DeviceCommands d = new DeviceCommands(s.ly);
		s.ly.on(107, 4, true, d::position);
		s.ly.on(107, 3, true, d::ignition);
		s.ly.on(107, 5, true, d::notices);
		s.router.plain("/login", d::carpool);
		return d;
	}

	/** 107/4: keeps the session user's position; both coordinates must be numbers. */
	private JSONObject position(Request r) throws JSONException {
		if (!r.userId.equals(r.body.optString("userId"))) {
			return LyServer.error("107004001", "用户与会话不符");
		}
		try {
			double lng = Double.parseDouble(r.body.optString("longitude"));
			double lat = Double.parseDouble(r.body.optString("latitude"));
			positions.put(r.userId, new JSONObject().put("longitude", lng).put("latitude", lat));
		} catch (NumberFormatException e) {
			return LyServer.error("107004002", "坐标无效");
		}
		return LyServer.ok();
	}

	/** 107/3: keeps the session user's ignition state (fireOn) with the position it came from. */
	private JSONObject ignition(Request r) throws JSONException {
		if (!r.userId.equals(r.body.optString("userId"))) {
			return LyServer.error("107003001", "用户与会话不符");
		}
		try {
			double lng = Double.parseDouble(r.body.optString("longitude"));
			double lat = Double.parseDouble(r.body.optString("latitude"));
			ignitions.put(r.userId, new JSONObject().put("fireOn", r.body.optString("fireOn"))
					.put("longitude", lng).put("latitude", lat));
		} catch (NumberFormatException e) {
			return LyServer.error("107003002", "坐标无效");
		}
		return LyServer.ok();
	}

	/** Puts a notice (msgType "1" order cancelled, "2" ignition, "3" distance) in for userId. */
	public synchronized void notice(String userId, String msgType, String msg) throws JSONException {
		notices.computeIfAbsent(userId, k -> new JSONArray()).put(new JSONObject().put("msgType", msgType).put("msg", msg));
	}

	/** 107/5: hands the session user's waiting notices out once; 107005001 when there are none. */
	private synchronized JSONObject notices(Request r) throws JSONException {
		if (!r.userId.equals(r.body.optString("userId"))) {
			return LyServer.error("107005002", "用户与会话不符");
		}
		JSONArray list = notices.remove(r.userId);
		if (list == null) {
			return LyServer.error("107005001", "没有提醒");
		}
		return LyServer.ok().put("listInfo", list);
	}

	/** The car-pool page for uname, when ssid is that user's session; else a login refusal. */
	private void carpool(HttpExchange ex) throws IOException {
		String uname = "", ssid = "";
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String value = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8").replace("\0", "");
			if (pair.startsWith("uname=")) {
				uname = value;
			} else if (pair.startsWith("ssid=")) {
				ssid = value;
			}
		}
		String body;
		int status = 200;
		if (uname.isEmpty() || !uname.equals(ly.sessions.get(ssid))) {
			status = 401;
			body = "<p>请先登录</p>";
		} else {
			JSONObject at = positions.get(uname);
			body = "<h1>智慧拼车</h1><p>" + uname + "</p><p id=\"pos\">"
					+ (at == null ? "未定位" : at.optString("latitude") + "," + at.optString("longitude")) + "</p>"
					+ "<script>function anddroidRefresh(f){location.reload();}"
					+ "if(window.android){android.excuteCustlocInit();}</script>";
		}
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>智慧拼车</title></head><body>"
				+ body + "</body></html>";
		RouterServer.send(ex, status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The car's T-box on the Bluetooth link. Frames: "ly", length (2 bytes), 1, 0, command (2
	 * bytes), body, CRC16 of all before it (2 bytes), "\r\n"; a frame that is cut or fails its
	 * check is dropped. Heartbeat 01 01 is answered 01 01 [0]; status query 01 04 with the status
	 * report 02 04; control 03 04 [item, value] is carried out on the car and answered 03 04
	 * [item, value, result] (0 done, 1 refused: locking with a door open, or an unknown item).
	 */
	public static class TBox implements BluetoothIBridgeDevice.Peer {

		/** doors open (bits: front left, front right, back left, back right); lights on (far, near, fog, position) */
		public int doors, lights;
		public boolean locked, warning, throttle, ignition, engine;
		public int engineSpeed, temperature = 20, speed;
		public long distance;

		@Override
		public synchronized byte[] answer(byte[] f) {
			int len = f.length;
			if (len < 12 || f[0] != 'l' || f[1] != 'y' || ((f[2] & 0xFF) << 8 | (f[3] & 0xFF)) != len) {
				return null;
			}
			int crc = CRC16.BtAppCRC16(f, len - 4);
			if ((f[len - 4] & 0xFF) != crc >> 8 || (f[len - 3] & 0xFF) != (crc & 0xFF)) {
				return null;
			}
			int command = (f[6] & 0xFF) << 8 | (f[7] & 0xFF);
			if (command == 0x0101) {
				return frame(0x01, 0x01, 0);
			} else if (command == 0x0104) {
				return frame(0x02, 0x04, doors, lights, 0, locked ? 1 : 0, ignition ? 1 : 0, engine ? 1 : 0,
						engineSpeed >> 8, engineSpeed, temperature + 40, speed, (int) (distance >> 24),
						(int) (distance >> 16), (int) (distance >> 8), (int) distance);
			} else if (command == 0x0304 && len >= 14) {
				return frame(0x03, 0x04, f[8], f[9], control(f[8], f[9] != 0));
			}
			return null;
		}

		/** item 0 lock (on = lock), 1 throttle, 2 near light, 3 far light, 4 position light, 5 warning light */
		private int control(int item, boolean on) {
			switch (item) {
			case 0:
				if (on && doors != 0) {
					return 1;
				}
				locked = on;
				return 0;
			case 1:
				throttle = on;
				return 0;
			case 2:
			case 3:
			case 4:
				int bit = item == 3 ? 1 : item == 2 ? 2 : 8;
				lights = on ? lights | bit : lights & ~bit;
				return 0;
			case 5:
				warning = on;
				return 0;
			default:
				return 1;
			}
		}

		private static byte[] frame(int group, int command, int... body) {
			int len = 8 + body.length + 4;
			byte[] f = new byte[len];
			f[0] = 'l';
			f[1] = 'y';
			f[2] = (byte) (len >> 8);
			f[3] = (byte) len;
			f[4] = 1;
			f[6] = (byte) group;
			f[7] = (byte) command;
			for (int i = 0; i < body.length; i++) {
				f[8 + i] = (byte) body[i];
			}
			int crc = CRC16.BtAppCRC16(f, len - 4);
			f[len - 4] = (byte) (crc >> 8);
			f[len - 3] = (byte) crc;
			f[len - 2] = '\r';
			f[len - 1] = '\n';
			return f;
		}
	}
}
