package com.lorrirex.carit.standin;

import com.lorrirex.carit.standin.LyServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the blue-coin commands of the car data server (LY socket): the task list and the
 * user's total (103/5 typeFlag "0" / "1"), the coin history in pages (103/6), a task done (103/7),
 * the ranking (103/8) and another user's profile (103/10); the task explanation page the app opens
 * (/integral on the local HTTP server); and, beside the profile update (102/6), the "complete your
 * profile" task it earns, and the car type the profile screen sends to the DCM (105/3 cmdType "4").
 * Points are the server's: each task's points come from its table, a user's total is the sum of
 * that user's ledger.
 */
public class CoinCommands {

	/** the tasks: id, name, points, "day" (once a day) or "once" (once ever) */
	static final String[][] TASKS = { { "1001", "每日签到", "10", "day" }, { "1002", "分享", "20", "day" },
			{ "1003", "完善个人资料", "20", "once" }, { "1004", "升级到最新版本", "20", "once" } };
	/** the profile fields that must all be filled for task 1003 */
	static final String[] PROFILE = { "nickName", "headImg", "gender", "drivingYears", "profession",
			"personalitySign", "commonPhone", "email", "carType" };
	private static final int RANK_ROWS = 50;

	/** userId -> the points earned: taskId, taskName, taskPoint, taskTime ("yyyy-MM-dd HH:mm:ss"), oldest first */
	public final Map<String, List<JSONObject>> ledger = new ConcurrentHashMap<String, List<JSONObject>>();

	private final LyServer ly;

	CoinCommands(LyServer ly) {
		this.ly = ly;
	}

	static CoinCommands install(StandIns s) {
		CoinCommands c = new CoinCommands(s.ly);
		s.ly.on(103, 5, true, c::tasks);
		s.ly.on(103, 6, true, c::history);
		s.ly.on(103, 7, true, c::done);
		s.ly.on(103, 8, true, c::rank);
		s.ly.on(103, 10, true, c::otherInfo);
		LyServer.Command modify = s.ly.command(102, 6), dcm = s.ly.command(105, 3);
		s.ly.on(102, 6, true, r -> c.profileSaved(r, modify.handle(r)));
		s.ly.on(105, 3, true, r -> "4".equals(r.body.optString("cmdType")) ? c.carType(r) : dcm.handle(r));
		s.router.plain("/integral", ex -> RouterServer.send(ex, 200, "text/html; charset=utf-8",
				c.explain().getBytes(StandardCharsets.UTF_8)));
		return c;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String[] task(String taskId) {
		for (String[] t : TASKS) {
			if (t[0].equals(taskId)) {
				return t;
			}
		}
		return null;
	}

	private List<JSONObject> ledger(String userId) {
		return ledger.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<JSONObject>());
	}

	/** The user's total: the sum of the ledger. */
	public int points(String userId) {
		int sum = 0;
		for (JSONObject e : ledger(userId)) {
			sum += Integer.parseInt(e.optString("taskPoint", "0"));
		}
		return sum;
	}

	/** True when the task is done in its period: today for a daily task, ever for the others. */
	private boolean isDone(String userId, String[] task) {
		String today = now().substring(0, 10);
		for (JSONObject e : ledger(userId)) {
			if (e.optString("taskId").equals(task[0]) && (!"day".equals(task[3]) || e.optString("taskTime").startsWith(today))) {
				return true;
			}
		}
		return false;
	}

	private boolean profileComplete(String userId) {
		JSONObject user = ly.users.get(userId);
		for (String field : PROFILE) {
			String v = user == null ? "" : user.optString(field, "");
			if (v.isEmpty() || "null".equals(v) || (field.equals("headImg") && v.equals("a00"))) {
				return false;
			}
		}
		return true;
	}

	private void award(String userId, String[] task) throws JSONException {
		ledger(userId).add(new JSONObject().put("taskId", task[0]).put("taskName", task[1]).put("taskPoint", task[2])
				.put("taskTime", now()));
	}

	/** 103/5 {userId, typeFlag}: "1" the user's total, else every task with isComplete for the user. */
	private JSONObject tasks(Request r) throws JSONException {
		if ("1".equals(r.body.optString("typeFlag"))) {
			return new JSONObject().put("userPoint", String.valueOf(points(r.userId)));
		}
		JSONArray list = new JSONArray();
		for (String[] t : TASKS) {
			list.put(new JSONObject().put("taskId", t[0]).put("taskName", t[1]).put("taskPoint", t[2])
					.put("isComplete", isDone(r.userId, t) ? "1" : "0"));
		}
		return new JSONObject().put("listInfo", list);
	}

	/** 103/6 {userId, pageNum, pageRows}: that page of the user's ledger, newest first. */
	private JSONObject history(Request r) throws JSONException {
		List<JSONObject> all = new ArrayList<JSONObject>(ledger(r.userId));
		Collections.reverse(all);
		int rows = Math.max(1, Integer.parseInt(r.body.optString("pageRows", "20")));
		int from = (Math.max(1, Integer.parseInt(r.body.optString("pageNum", "1"))) - 1) * rows;
		JSONArray list = new JSONArray();
		for (int i = from; i < Math.min(all.size(), from + rows); i++) {
			list.put(all.get(i));
		}
		return new JSONObject().put("listInfo", list);
	}

	/** 103/7 {userId, taskId, taskPoint}: the task is done; its points are the table's, once in its period. */
	private JSONObject done(Request r) throws JSONException {
		String[] task = task(r.body.optString("taskId"));
		if (task == null) {
			return LyServer.error("103007001", "任务不存在");
		}
		synchronized (this) {
			if (isDone(r.userId, task)) {
				return LyServer.error("103007002", "day".equals(task[3]) ? "今日已完成该任务" : "该任务已完成");
			}
			if (task[0].equals("1003") && !profileComplete(r.userId)) {
				return LyServer.error("103007003", "个人资料未完善");
			}
			award(r.userId, task);
		}
		return new JSONObject().put("errDesc", "获得" + task[2] + "蓝币");
	}

	/** 103/8 {userId}: every user by total points, the session user's place as rankNum. */
	private JSONObject rank(Request r) throws JSONException {
		List<String> ids = new ArrayList<String>(ly.users.keySet());
		Collections.sort(ids, (a, b) -> points(a) != points(b) ? points(b) - points(a) : a.compareTo(b));
		JSONArray list = new JSONArray();
		for (String id : ids.subList(0, Math.min(RANK_ROWS, ids.size()))) {
			JSONObject u = ly.users.get(id);
			list.put(new JSONObject().put("userId", id).put("nickName", u.optString("nickName", ""))
					.put("headImg", u.optString("headImg", "")).put("userPoint", String.valueOf(points(id)))
					.put("custName", u.optString("custName", "")));
		}
		return new JSONObject().put("rankNum", String.valueOf(ids.indexOf(r.userId) + 1)).put("listInfo", list);
	}

	/** 103/10 {userId, userIdForInfo}: the public part of that user's profile, under the names the app reads. */
	private JSONObject otherInfo(Request r) throws JSONException {
		JSONObject u = ly.users.get(r.body.optString("userIdForInfo"));
		if (u == null) {
			return LyServer.error("103010001", "用户不存在");
		}
		return new JSONObject().put("driverTimeCode", u.optString("drivingYears", ""))
				.put("addrCity", u.optString("addrCity", "")).put("carType", u.optString("carType", ""))
				.put("personalitSign", u.optString("personalitySign", "")).put("gender", u.optString("gender", ""))
				.put("headImg", u.optString("headImg", ""));
	}

	/** After a profile update (102/6) that succeeded: task 1003 once the profile is complete. */
	private JSONObject profileSaved(Request r, JSONObject reply) throws JSONException {
		synchronized (this) {
			String[] task = task("1003");
			if ("0".equals(reply.optString("errCode")) && profileComplete(r.userId) && !isDone(r.userId, task)) {
				award(r.userId, task);
			}
		}
		return reply;
	}

	/** 105/3 cmdType "4" {userId, dcmNo, cmdValue}: the car type the user's DCM works with. */
	private JSONObject carType(Request r) throws JSONException {
		String dcmNo = r.body.optString("dcmNo");
		JSONObject user = ly.users.get(r.userId), device = ly.devices.get(dcmNo);
		if (user == null || device == null || !dcmNo.equals(user.optString("dcmNo"))) {
			return LyServer.error("105003001", "车机未绑定");
		}
		device.put("carType", r.body.optString("cmdValue"));
		return LyServer.ok();
	}

	/** GET /integral: the tasks and their points, as the server awards them. */
	private String explain() {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>任务说明</title></head><body><ul>");
		for (String[] t : TASKS) {
			html.append("<li>").append(t[1]).append(" +").append(t[2]).append("蓝币").append("day".equals(t[3]) ? "（每天一次）" : "（一次）")
					.append("</li>");
		}
		return html.append("</ul></body></html>").toString();
	}
}
