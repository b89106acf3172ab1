package com.lorrirex.carit.standin;

import com.lorrirex.carit.standin.LyServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the home-page commands of the car data server (LY socket) and its skin download:
 * the trip summary the home page adds to the DCM query (105/1: the car's last reported state
 * compared with every other car the server knows, and the user's unread messages), the reminder
 * pop-up (104/12: a newer app version of LyServer.versions, else the first notice for the user's
 * area or account), the skin check (104/13: the skin, splash and gif packages published here,
 * served as zips under /skin/), and the message centre (103/1 list with paging, 103/2 detail,
 * which marks the message read, 103/3 delete of a personal message). Messages, notices and
 * packages are kept in memory as they are published.
 */
public class HomeCommands {

	/** reminder notices: typeId "2".."4", msgContent, msgUrl, and optional area / userId they are for */
	public final List<JSONObject> notices = new CopyOnWriteArrayList<JSONObject>();
	/** messages: sysInfoId, msgType ("1" system, "2" personal), userId (personal), infoTitle, ... */
	public final List<JSONObject> messages = new CopyOnWriteArrayList<JSONObject>();
	/** userId -> the sysInfoIds that user has read */
	public final Map<String, Set<String>> read = new ConcurrentHashMap<String, Set<String>>();
	/** "skin" / "splash" / "gif" -> the published version and its zip */
	private final Map<String, Object[]> packages = new ConcurrentHashMap<String, Object[]>();

	private final LyServer ly;
	private final AtomicInteger order = new AtomicInteger();
	private String base;

	HomeCommands(LyServer ly) {
		this.ly = ly;
	}

	static HomeCommands install(StandIns s) {
		HomeCommands h = new HomeCommands(s.ly);
		h.base = "http://127.0.0.1:" + s.httpPort;
		LyServer.Command dcm = s.ly.command(105, 1);
		s.ly.on(105, 1, true, r -> h.summary(r, dcm.handle(r)));
		s.ly.on(104, 12, false, h::reminder);
		s.ly.on(104, 13, false, h::skins);
		s.ly.on(103, 1, true, h::list);
		s.ly.on(103, 2, true, h::detail);
		s.ly.on(103, 3, true, h::delete);
		s.router.plain("/skin/", ex -> {
			String name = ex.getRequestURI().getPath().substring(6);
			Object[] p = h.packages.get(name.split("_")[0]);
			boolean ok = p != null && name.startsWith(name.split("_")[0] + "_" + p[0] + "_");
			RouterServer.send(ex, ok ? 200 : 404, "application/zip", ok ? (byte[]) p[1] : new byte[0]);
		});
		return h;
	}

	/** Publishes a package of the given kind ("skin", "splash", "gif") and version: its files, zipped. */
	public void publish(String kind, String ver, Map<String, byte[]> files) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (Map.Entry<String, byte[]> f : files.entrySet()) {
				zip.putNextEntry(new ZipEntry(f.getKey()));
				zip.write(f.getValue());
				zip.closeEntry();
			}
		}
		packages.put(kind, new Object[] { ver, bytes.toByteArray() });
	}

	/** Adds a message: msgType "1" for everyone, "2" for userId only; it gets the next order number. */
	public JSONObject addMessage(String msgType, String userId, String title, String content, String date)
			throws JSONException {
		String no = String.valueOf(order.incrementAndGet());
		JSONObject m = new JSONObject().put("sysInfoId", "M" + no).put("orderNo", no).put("msgType", msgType)
				.put("userId", userId).put("infoTitle", title).put("infoName", "系统管理员")
				.put("infoContent", content).put("infoDate", date);
		messages.add(m);
		return m;
	}

	/** The messages of this type the user sees, newest first. */
	private List<JSONObject> visible(String userId, String msgType) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject m : messages) {
			if (m.optString("msgType").equals(msgType)
					&& ("1".equals(msgType) || m.optString("userId").equals(userId))) {
				out.add(m);
			}
		}
		Collections.sort(out, (a, b) -> b.optInt("orderNo") - a.optInt("orderNo"));
		return out;
	}

	private JSONObject find(String userId, String sysInfoId) {
		for (String type : new String[] { "1", "2" }) {
			for (JSONObject m : visible(userId, type)) {
				if (m.optString("sysInfoId").equals(sysInfoId)) {
					return m;
				}
			}
		}
		return null;
	}

	private boolean isRead(String userId, JSONObject m) {
		Set<String> ids = read.get(userId);
		return ids != null && ids.contains(m.optString("sysInfoId"));
	}

	private static double number(JSONObject car, String key) {
		try {
			return Double.parseDouble(car.optString(key, "").trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/**
	 * 105/1: to the DCM state the account commands answer, adds the user's unread count and the
	 * car's fuel use against all cars known: the national mean and lowest, the share of cars using
	 * more (avgOilWearRankPercent) and a colour (green below the mean, blue at it, red above).
	 */
	private JSONObject summary(Request r, JSONObject reply) throws JSONException {
		if (reply.has("errCode") && !"0".equals(reply.getString("errCode"))) {
			return reply;
		}
		int unread = 0;
		for (String type : new String[] { "1", "2" }) {
			for (JSONObject m : visible(r.userId, type)) {
				unread += isRead(r.userId, m) ? 0 : 1;
			}
		}
		reply.put("unreadNum", String.valueOf(unread));
		double own = number(reply, "avgOilWear"), sum = 0, min = Double.MAX_VALUE;
		int cars = 0, more = 0;
		for (JSONObject car : ly.cars.values()) {
			double wear = number(car, "avgOilWear");
			if (!Double.isNaN(wear)) {
				cars++;
				sum += wear;
				min = Math.min(min, wear);
				more += wear > own ? 1 : 0;
			}
		}
		if (Double.isNaN(own) || cars == 0) {
			return reply;
		}
		double mean = sum / cars;
		reply.put("nationWideAvgOilWear", String.format("%.1f", mean));
		reply.put("nationWideMinAvgOilWear", String.format("%.1f", min));
		reply.put("avgOilWearRankPercent", String.format("%.2f", (double) more / cars));
		String color = Math.abs(own - mean) < 0.05 ? "blue" : own < mean ? "green" : "red";
		reply.put("color", color);
		reply.put("colorDesc", color.equals("blue") ? "油耗与全国平均持平"
				: color.equals("green") ? "油耗低于全国平均" : "油耗高于全国平均");
		return reply;
	}

	/** 104/12 {userId, versionNo, deviceType, area, cardNo}: a newer version first, else the first notice for the area or user. */
	private JSONObject reminder(Request r) throws JSONException {
		int version;
		try {
			version = Integer.parseInt(r.body.optString("versionNo").trim());
		} catch (NumberFormatException e) {
			return LyServer.error("104012002", "版本号错误");
		}
		String key = SettingsCommands.APP_NO + "/" + r.body.optString("deviceType");
		JSONObject latest = ly.versions.get(key);
		if (latest != null && latest.getInt("versionNo") > version) {
			String ver = latest.getString("versionNo");
			return new JSONObject().put("typeId", "1").put("msgContent", "发现新版本" + ver + "，是否升级？")
					.put("msgUrl", base + "/download/" + key.replace('/', '-') + "-" + ver + ".apk");
		}
		for (JSONObject n : notices) {
			String area = n.optString("area"), user = n.optString("userId");
			if ((area.isEmpty() || area.equals(r.body.optString("area")))
					&& (user.isEmpty() || user.equals(r.body.optString("userId")))) {
				return new JSONObject().put("typeId", n.getString("typeId"))
						.put("msgContent", n.getString("msgContent")).put("msgUrl", n.optString("msgUrl"));
			}
		}
		return LyServer.error("104012001", "暂无提醒");
	}

	/** 104/13 {skinVer, splashVer, gifVer, dpi}: the published version of each kind ("1": none) and, for a newer one, its zip. */
	private JSONObject skins(Request r) throws JSONException {
		JSONObject reply = new JSONObject();
		for (String kind : new String[] { "skin", "splash", "gif" }) {
			Object[] p = packages.get(kind);
			String ver = p == null ? "1" : (String) p[0];
			reply.put(kind + "Ver", ver);
			if (p != null && !ver.equals(r.body.optString(kind + "Ver"))) {
				reply.put(kind + "Url", base + "/skin/" + kind + "_" + ver + "_" + r.body.optString("dpi", "2") + ".zip");
			}
		}
		return reply;
	}

	/** 103/1 {msgType, pageNum, pageSize}: one page of the session user's messages of that type, newest first. */
	private JSONObject list(Request r) throws JSONException {
		List<JSONObject> all = visible(r.userId, r.body.optString("msgType"));
		int page = Math.max(1, r.body.optInt("pageNum", 1)), size = Math.max(1, r.body.optInt("pageSize", 10));
		JSONArray items = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			JSONObject m = new JSONObject(all.get(i).toString());
			m.remove("userId");
			items.put(m.put("isRead", isRead(r.userId, all.get(i)) ? 1 : 0));
		}
		return new JSONObject().put("sysInfoLst", items);
	}

	/** 103/2 {sysInfoId}: the message, now read by the session user. */
	private JSONObject detail(Request r) throws JSONException {
		JSONObject m = find(r.userId, r.body.optString("sysInfoId"));
		if (m == null) {
			return LyServer.error("103002001", "消息不存在");
		}
		read.computeIfAbsent(r.userId, k -> ConcurrentHashMap.newKeySet()).add(m.getString("sysInfoId"));
		JSONObject reply = new JSONObject(m.toString());
		reply.remove("userId");
		return reply;
	}

	/** 103/3 {sysInfoId}: deletes one of the session user's personal messages. */
	private JSONObject delete(Request r) throws JSONException {
		JSONObject m = find(r.userId, r.body.optString("sysInfoId"));
		if (m == null) {
			return LyServer.error("103003001", "消息不存在");
		}
		if (!"2".equals(m.optString("msgType"))) {
			return LyServer.error("103003002", "系统消息无法删除");
		}
		messages.remove(m);
		return LyServer.ok();
	}
}
