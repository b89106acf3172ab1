package com.lorrirex.carit.standin;

import com.lorrirex.carit.standin.LyServer.Request;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in commands of the car data server for the settings screens: bind/unbind the DCM (102/3),
 * the DCM upload interval (105/3), the "car left unlocked" reminder (107/9, read back by 107/10),
 * the version check (104/4), and on the HTTP server the download of a published APK (/download/).
 * State: the bound DCM of each user and the reminder in LyServer.users, the devices in
 * LyServer.devices, the published versions in LyServer.versions.
 */
public class SettingsCommands {

	/** the SIM card in the golo box's DCM */
	public static final String GOLO_SIM = "8986000000000000001";
	public static final String APP_NO = "VENUCIAAPP", DEVICE_TYPE = "1";
	private static final String DOWNLOAD = "/download/";

	private final LyServer ly;
	private final int httpPort;

	private SettingsCommands(StandIns s) {
		ly = s.ly;
		httpPort = s.httpPort;
	}

	static void install(StandIns s) throws Exception {
		SettingsCommands c = new SettingsCommands(s);
		s.ly.on(102, 3, true, c::bind);
		s.ly.on(105, 3, true, c::interval);
		s.ly.on(107, 9, true, c::setNoLock);
		s.ly.on(107, 10, true, c::getNoLock);
		s.ly.on(104, 4, false, c::version);
		s.router.plain(DOWNLOAD, c::download);
		s.ly.devices.put(s.golo.serial, new JSONObject().put("cardNo", GOLO_SIM).put("online", true).put("uploadInterval", 30));
		publish(s.ly, APP_NO, DEVICE_TYPE, 1);
	}

	/** Publishes a version: its APK (a small package naming the version) goes into a local file. */
	public static void publish(LyServer ly, String appNo, String deviceType, int versionNo) throws IOException, JSONException {
		File apk = Files.createTempFile("carit-" + appNo + "-" + versionNo, ".apk").toFile();
		apk.deleteOnExit();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write((appNo + " " + deviceType + " " + versionNo).getBytes(StandardCharsets.UTF_8));
		}
		ly.versions.put(appNo + "/" + deviceType, new JSONObject().put("versionNo", String.valueOf(versionNo))
				.put("file", apk.getPath()));
	}

	private JSONObject user(Request r) {
		return ly.users.get(r.userId);
	}

	/** 102/3: bindType "0" binds a shipped DCM with its SIM to the user, "1" unbinds the user's DCM. */
	private JSONObject bind(Request r) throws JSONException {
		JSONObject user = user(r);
		if (user == null) {
			return LyServer.error("102003001", "用户不存在");
		}
		String dcmNo = r.body.optString("dcmNo", "").trim();
		if ("1".equals(r.body.optString("bindType"))) {
			if (user.optString("dcmNo", "").isEmpty()) {
				return LyServer.error("102003005", "未绑定车机");
			}
			user.put("dcmNo", "").put("cardNo", "");
			return LyServer.ok();
		} else if (!"0".equals(r.body.optString("bindType"))) {
			return LyServer.error("102003006", "绑定类型错误");
		}
		JSONObject device = ly.devices.get(dcmNo);
		if (device == null) {
			return LyServer.error("102003002", "OBD设备号不存在");
		}
		if (!device.getString("cardNo").equals(r.body.optString("cardNo", "").trim())) {
			return LyServer.error("102003003", "流量卡号与设备不符");
		}
		synchronized (ly.users) {
			for (JSONObject other : ly.users.values()) {
				if (other != user && dcmNo.equals(other.optString("dcmNo"))) {
					return LyServer.error("102003004", "该设备已被其他用户绑定");
				}
			}
			user.put("dcmNo", dcmNo).put("cardNo", device.getString("cardNo"));
		}
		return LyServer.ok();
	}

	/** 105/3 cmdType "3": the upload interval of the user's DCM; an offline DCM gets it when it is back. */
	private JSONObject interval(Request r) throws JSONException {
		JSONObject user = user(r);
		String dcmNo = r.body.optString("dcmNo", "");
		JSONObject device = ly.devices.get(dcmNo);
		if (user == null || device == null || !dcmNo.equals(user.optString("dcmNo"))) {
			return LyServer.error("105003001", "车机未绑定");
		}
		if (!"3".equals(r.body.optString("cmdType"))) {
			return LyServer.error("105003004", "不支持的指令");
		}
		int seconds;
		try {
			seconds = Integer.parseInt(r.body.optString("cmdValue"));
		} catch (NumberFormatException e) {
			seconds = -1;
		}
		if (seconds < 5 || seconds > 180) {
			return LyServer.error("105003003", "上传间隔无效");
		}
		if (!device.optBoolean("online")) {
			device.put("pendingInterval", seconds);
			return LyServer.error("105003002", "车机不在线");
		}
		device.put("uploadInterval", seconds);
		return LyServer.ok();
	}

	/** 107/9: the user's "car left unlocked" reminder, status "1" on, "0" off. */
	private JSONObject setNoLock(Request r) throws JSONException {
		JSONObject user = user(r);
		String status = r.body.optString("status");
		if (user == null || !("1".equals(status) || "0".equals(status))) {
			return LyServer.error("107009001", "参数错误");
		}
		user.put("noLockDoor", status);
		return LyServer.ok();
	}

	/** 107/10: the reminder as stored; on until the user turns it off. */
	private JSONObject getNoLock(Request r) throws JSONException {
		JSONObject user = user(r);
		if (user == null) {
			return LyServer.error("107010001", "用户不存在");
		}
		return new JSONObject().put("status", user.optString("noLockDoor", "1"));
	}

	/** 104/4: the newest published version of the app and where to download it. */
	private JSONObject version(Request r) throws JSONException {
		String key = r.body.optString("appNo") + "/" + r.body.optString("deviceType");
		JSONObject v = ly.versions.get(key);
		if (v == null) {
			return LyServer.error("104004001", "没有该应用的版本信息");
		}
		return new JSONObject().put("versionNo", v.getString("versionNo")).put("downloadAddr",
				"http://127.0.0.1:" + httpPort + DOWNLOAD + key.replace('/', '-') + "-" + v.getString("versionNo") + ".apk");
	}

	/** GET /download/{appNo}-{deviceType}-{versionNo}.apk: the APK of that version while it is published. */
	private void download(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(DOWNLOAD.length());
		for (Map.Entry<String, JSONObject> e : ly.versions.entrySet()) {
			String v = e.getValue().optString("versionNo");
			if (name.equals(e.getKey().replace('/', '-') + "-" + v + ".apk")) {
				RouterServer.send(ex, 200, "application/vnd.android.package-archive",
						Files.readAllBytes(new File(e.getValue().optString("file")).toPath()));
				return;
			}
		}
		RouterServer.send(ex, 404, "text/plain; charset=utf-8", "no such version".getBytes(StandardCharsets.UTF_8));
	}
}
