package com.lorrirex.carit.standin;

import com.lorrirex.carit.standin.LyServer.Request;
import com.lorrirex.carit.standin.RouterServer.Call;
import com.lorrirex.carit.standin.RouterServer.Reply;
import com.lorrirex.common.MD5Util;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the query services the app reaches: on the car data server (LY socket) the data
 * flow left on the user's SIM (104/10), feedback (104/5), the car-owner activities (104/1 list,
 * 104/2 detail, 104/3 join or quit) and the traffic-violation query (108/1); on the local HTTP
 * server the violation platform's login (/api/sys/login), the flow-card platform's card query
 * (/api/number/infoQuery, MD5-signed) and its payment page (/html/order-pay.jsp), the activity
 * page (/msglist), uploaded pictures (/uploadFiles/) and published pages (/pages/); on the router
 * the dealer-system login by VIN (2001/20010001) that "my services" loads. Everything is kept in
 * memory as it is registered here (vehicles, violations, cards, activities, pictures, pages).
 */
public class QueryCommands {

	/** the platform accounts the app signs in with (its own placeholders) */
	public static final String TRAFFIC_ACCOUNT = "YOUR_ACCOUNT", TRAFFIC_PASSWORD = "YOUR_PASSWORD";
	public static final String CARD_USER = "YOUR_CARD_USER", CARD_PASSWORD = "YOUR_CARD_PASSWORD";
	private static final String DAY = "yyyy-MM-dd";

	/** violation platform accounts: account -> password; tokens handed out at login */
	public final Map<String, String> trafficAccounts = new ConcurrentHashMap<String, String>();
	public final Set<String> tokens = ConcurrentHashMap.newKeySet();
	/** vehicles by plate: vin, engineNo; their violations by plate (CarelessListInfo keys) */
	public final Map<String, JSONObject> vehicles = new ConcurrentHashMap<String, JSONObject>();
	public final Map<String, List<JSONObject>> violations = new ConcurrentHashMap<String, List<JSONObject>>();
	/** flow-card platform accounts; SIM cards by ICCID: num, total and used (MB) */
	public final Map<String, String> cardAccounts = new ConcurrentHashMap<String, String>();
	public final Map<String, JSONObject> cards = new ConcurrentHashMap<String, JSONObject>();
	/** feedback received: userId, email, backOpinion, time */
	public final List<JSONObject> feedback = new CopyOnWriteArrayList<JSONObject>();
	/** activities by actionNo, listed in that order (CarActivitiesBean keys plus area); who joined each */
	public final Map<String, JSONObject> activities = new ConcurrentSkipListMap<String, JSONObject>();
	public final Map<String, Set<String>> joined = new ConcurrentHashMap<String, Set<String>>();
	/** uploaded pictures by path under /uploadFiles; published pages by path under /pages: title, body */
	public final Map<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();
	public final Map<String, String[]> pages = new ConcurrentHashMap<String, String[]>();

	private final LyServer ly;
	/** where the app fetches the pictures: this HTTP server */
	private final String uploads;

	private QueryCommands(StandIns s) {
		ly = s.ly;
		uploads = "http://127.0.0.1:" + s.httpPort + "/uploadFiles";
	}

	static QueryCommands install(StandIns s) throws Exception {
		QueryCommands q = new QueryCommands(s);
		s.ly.on(104, 10, false, q::netFlow);
		s.ly.on(104, 5, true, q::feedback);
		s.ly.on(104, 1, false, q::activityList);
		s.ly.on(104, 2, false, q::activityDetail);
		s.ly.on(104, 3, true, q::join);
		s.ly.on(108, 1, false, q::violations);
		s.router.on("20010001", q::dealerLogin);
		s.router.plain("/api/sys/login", q::trafficLogin);
		s.router.plain("/api/number/infoQuery", q::cardQuery);
		s.router.plain("/html/order-pay.jsp", q::payPage);
		s.router.plain("/msglist", q::activityPage);
		s.router.plain("/uploadFiles/", ex -> {
			byte[] png = q.pictures.get(ex.getRequestURI().getPath().substring("/uploadFiles".length()));
			RouterServer.send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
		});
		s.router.plain("/pages/", ex -> {
			String[] page = q.pages.get(ex.getRequestURI().getPath());
			html(ex, page == null ? 404 : 200, page == null ? "404" : page[0], page == null ? "" : page[1]);
		});
		q.trafficAccounts.put(TRAFFIC_ACCOUNT, TRAFFIC_PASSWORD);
		q.cardAccounts.put(CARD_USER, CARD_PASSWORD);
		return q;
	}

	/**
	 * Publishes an activity; dates are yyyy-MM-dd, actionType "1" takes no sign-up, the picture is
	 * a path under /uploadFiles (answered as its full URL).
	 */
	public JSONObject publish(String actionNo, String name, String note, String rule, String area, String signUpBegin,
			String signUpEnd, String begin, String end, String actionType, String picturePath) throws JSONException {
		JSONObject a = new JSONObject().put("actionNo", actionNo).put("actionName", name).put("actionNote", note)
				.put("actionRule", rule).put("area", area).put("signUpBeginTime", signUpBegin)
				.put("signUpEndTime", signUpEnd).put("actionBeginTime", begin).put("actionEndTime", end)
				.put("actionType", actionType).put("actionPicturePath", picturePath);
		activities.put(actionNo, a);
		joined.put(actionNo, ConcurrentHashMap.newKeySet());
		return a;
	}

	private static String today() {
		return new SimpleDateFormat(DAY).format(new Date());
	}

	/** "1" open for sign-up, "-1" not yet, "-2" sign-up closed, "0" the activity is over. */
	private static String canJoin(JSONObject a) {
		String now = today();
		if (now.compareTo(a.optString("actionEndTime")) > 0) {
			return "0";
		} else if (now.compareTo(a.optString("signUpBeginTime")) < 0) {
			return "-1";
		} else if (now.compareTo(a.optString("signUpEndTime")) > 0) {
			return "-2";
		}
		return "1";
	}

	private JSONObject view(JSONObject a, String userId) throws JSONException {
		JSONObject v = new JSONObject(a.toString());
		v.put("canJoin", canJoin(a));
		v.put("actionPicturePath", uploads + a.optString("actionPicturePath"));
		v.put("haveJoin", userId != null && joined.get(a.getString("actionNo")).contains(userId) ? "1" : "0");
		return v;
	}

	private static String user(Request r) {
		return r.userId != null ? r.userId : r.body.optString("userId", "");
	}

	/** 104/1: one page of the activities, as the user sees them. */
	private JSONObject activityList(Request r) throws JSONException {
		int size = Math.max(1, Integer.parseInt(r.body.optString("pageSize", "10")));
		int page = Math.max(1, Integer.parseInt(r.body.optString("pageNum", "1")));
		List<JSONObject> all = new ArrayList<JSONObject>(activities.values());
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			list.put(view(all.get(i), user(r)));
		}
		return new JSONObject().put("actionLst", list);
	}

	/** 104/2: one activity with its rule, sign-up dates and picture. */
	private JSONObject activityDetail(Request r) throws JSONException {
		JSONObject a = activities.get(r.body.optString("actionNo", ""));
		return a == null ? LyServer.error("104002001", "活动不存在") : view(a, user(r));
	}

	/** 104/3: actionJoinType "1" signs the session's user up, "0" takes the user off. */
	private JSONObject join(Request r) throws JSONException {
		JSONObject a = activities.get(r.body.optString("actionNo", ""));
		if (a == null) {
			return LyServer.error("104003001", "活动不存在");
		}
		Set<String> users = joined.get(a.getString("actionNo"));
		String type = r.body.optString("actionJoinType", "");
		if ("1".equals(type)) {
			if (!"1".equals(canJoin(a)) || "1".equals(a.optString("actionType"))) {
				return LyServer.error("104003002", "该活动当前不能报名");
			}
			return users.add(r.userId) ? LyServer.ok() : LyServer.error("104003003", "您已报名该活动");
		} else if ("0".equals(type)) {
			return users.remove(r.userId) ? LyServer.ok() : LyServer.error("104003004", "您未报名该活动");
		}
		return LyServer.error("104003005", "参与类型错误");
	}

	/** 104/5: keeps the user's opinion with the mail to answer to. */
	private JSONObject feedback(Request r) throws JSONException {
		String opinion = r.body.optString("backOpinion", "").trim();
		if (opinion.isEmpty()) {
			return LyServer.error("104005001", "反馈内容为空");
		}
		feedback.add(new JSONObject().put("userId", r.userId).put("email", r.body.optString("email", ""))
				.put("backOpinion", opinion).put("time", System.currentTimeMillis()));
		return LyServer.ok();
	}

	/** 104/10: the flow on the SIM the user has bound: total, used and what is left (MB). */
	private JSONObject netFlow(Request r) throws JSONException {
		JSONObject owner = ly.users.get(user(r));
		String cardNo = r.body.optString("cardNo", "");
		if (owner == null || cardNo.isEmpty() || !cardNo.equals(owner.optString("cardNo"))) {
			return LyServer.error("104010001", "未绑定流量卡");
		}
		JSONObject card = card(cardNo);
		if (card == null) {
			return LyServer.error("104010002", "流量卡不存在");
		}
		BigDecimal total = new BigDecimal(card.getString("total")), used = new BigDecimal(card.getString("used"));
		return new JSONObject().put("totalInitValue", total.setScale(2).toPlainString())
				.put("totalUsedValue", used.setScale(2).toPlainString())
				.put("totalSpareValue", total.subtract(used).max(BigDecimal.ZERO).setScale(2).toPlainString());
	}

	/** The card with this ICCID (its first 19 characters) or this number. */
	private JSONObject card(String id) {
		JSONObject card = cards.get(id.length() >= 19 ? id.substring(0, 19) : id);
		for (JSONObject c : cards.values()) {
			card = card == null && id.equals(c.optString("num")) ? c : card;
		}
		return card;
	}

	/** 108/1: the violations of the plate when the VIN and engine number end as given. */
	private JSONObject violations(Request r) throws JSONException {
		String plate = r.body.optString("carNo", "").trim().toUpperCase();
		JSONObject car = vehicles.get(plate);
		if (car == null || !car.optString("vin").toUpperCase().endsWith(r.body.optString("vin", "-").toUpperCase())
				|| !car.optString("engineNo").toUpperCase().endsWith(r.body.optString("engine", "-").toUpperCase())) {
			return LyServer.error("108001001", "车辆信息不匹配，请核对车架号和发动机号");
		}
		JSONArray list = new JSONArray();
		for (JSONObject v : violations.getOrDefault(plate, new ArrayList<JSONObject>())) {
			list.put(new JSONObject(v.toString()).put("plateNumber", plate).put("userId", user(r)));
		}
		return new JSONObject().put("listInfo", list);
	}

	/** 20010001: the customer record of the registered owner of the VIN (or plate) sent as LOGIN. */
	private Reply dealerLogin(Call call) throws Exception {
		String login = call.params.optString("LOGIN", "").trim();
		for (JSONObject u : ly.users.values()) {
			if (!login.isEmpty() && (login.equalsIgnoreCase(u.optString("vin")) || login.equalsIgnoreCase(u.optString("carNo")))) {
				Map<String, String> c = new HashMap<String, String>();
				c.put("userid", u.optString("userId"));
				c.put("dynamickey", MD5Util.MD5(u.optString("userId") + u.optString("passWord")).substring(0, 16));
				c.put("VIN", u.optString("vin"));
				c.put("PHONE", u.optString("commonPhone"));
				c.put("CUST_NAME", u.optString("custName", u.optString("nickName")));
				c.put("ISMEMBER", "1".equals(u.optString("isMember")) ? "1" : "0");
				c.put("CAR_LICENSE_NO", u.optString("carNo"));
				c.put("ENGINE_NO", u.optString("engineNo"));
				c.put("CRED_TYPE", u.optString("certType"));
				c.put("usertype", u.optString("userType"));
				c.put("usernickname", u.optString("nickName"));
				for (String k : new String[] { "IC_CARD_NO", "CAR_BRAND_CODE", "ADDR_PROVINCE", "ADDR_CITY", "ADDR_COUNTY",
						"MEMBER_DLR_CODE", "MEMBER_DLR_NAME", "SALE_DLR_CODE", "SALE_DLR_NAME", "CARD_DEGREE_NAME", "GENDER",
						"BIRTH_DATE", "CRED_NO", "CUST_NO", "organization" }) {
					c.put(k, u.optString(camel(k), ""));
				}
				return new Reply("20010000", "", new JSONObject(c));
			}
		}
		return new Reply("20010002", "无此车主信息", "");
	}

	/** IC_CARD_NO -> icCardNo: the profile key the register and profile commands store. */
	private static String camel(String key) {
		StringBuilder b = new StringBuilder();
		for (String part : key.toLowerCase().split("_")) {
			b.append(b.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
		}
		return b.toString();
	}

	/** POST /api/sys/login {account, password, accountType}: code 0 and a token, or -99/-6/-1. */
	private void trafficLogin(HttpExchange ex) throws IOException {
		String text;
		try {
			JSONObject reply = new JSONObject();
			JSONObject body = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String account = body.optString("account", ""), password = body.optString("password", "");
			if (!"1".equals(body.optString("accountType"))) {
				reply.put("code", "-6");
			} else if (account.isEmpty() || !password.equals(trafficAccounts.get(account))) {
				reply.put("code", "-1");
			} else {
				String token = UUID.randomUUID().toString().replace("-", "");
				tokens.add(token);
				reply.put("code", "0").put("tokenId", token);
			}
			text = reply.toString();
		} catch (JSONException e) {
			text = "{\"code\":\"-99\"}";
		}
		RouterServer.send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** POST /api/number/infoQuery: the cards of the ICCID, signed MD5(account + timestamp + password). */
	private void cardQuery(HttpExchange ex) throws IOException {
		String text;
		try {
			JSONObject reply = new JSONObject();
			JSONObject q = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String password = cardAccounts.get(q.optString("account", ""));
			if (password == null || !MD5Util.MD5(q.optString("account") + q.optString("timestamp") + password)
					.equals(q.optString("sign"))) {
				reply.put("code", 1).put("msg", "签名错误");
			} else {
				JSONArray result = new JSONArray();
				JSONObject card = cards.get(q.optString("iccid", ""));
				if (card != null && q.optInt("pageSize", 1) > 0) {
					result.put(new JSONObject().put("num", card.getString("num")).put("iccid", q.getString("iccid")));
				}
				reply.put("code", 0).put("result", result);
			}
			text = reply.toString();
		} catch (JSONException e) {
			text = "{\"code\":2,\"msg\":\"请求格式错误\"}";
		}
		RouterServer.send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** GET /html/order-pay.jsp?cardNo&time&carUser&sign: the card's top-up page. */
	private void payPage(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex.getRequestURI());
		String password = cardAccounts.get(q.getOrDefault("carUser", ""));
		String cardNo = q.getOrDefault("cardNo", "");
		JSONObject card = card(cardNo);
		if (password == null || !MD5Util.MD5(cardNo + q.get("carUser") + q.get("time") + password).equals(q.get("sign"))) {
			html(ex, 403, "签名错误", "<p>签名错误</p>");
		} else if (card == null) {
			html(ex, 404, "流量卡不存在", "<p>流量卡不存在</p>");
		} else {
			BigDecimal left = new BigDecimal(card.optString("total")).subtract(new BigDecimal(card.optString("used")));
			html(ex, 200, "流量充值", "<p>卡号 " + card.optString("num") + "</p><p>剩余流量 " + left.toPlainString()
					+ "M</p>");
		}
	}

	/** GET /msglist?type=3&userid&area: the activities of the area, a city with or without 市 (or of every area), for the user. */
	private void activityPage(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex.getRequestURI());
		StringBuilder b = new StringBuilder("<ul>");
		for (JSONObject a : activities.values()) {
			String area = a.optString("area").replaceAll("市$", "");
			if (area.isEmpty() || area.equals(String.valueOf(q.get("area")).replaceAll("市$", ""))) {
				b.append("<li>").append(a.optString("actionName")).append(' ').append(a.optString("actionBeginTime"))
						.append(joined.get(a.optString("actionNo")).contains(q.get("userid")) ? " 已报名" : "").append("</li>");
			}
		}
		html(ex, 200, "活动查看", b.append("</ul>").toString());
	}

	private static Map<String, String> query(URI uri) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String raw = uri.getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}

	private static void html(HttpExchange ex, int status, String title, String body) throws IOException {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
				+ body + "</body></html>";
		RouterServer.send(ex, status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}
}
