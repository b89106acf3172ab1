package com.lorrirex.carit.standin;

import com.lorrirex.carit.standin.RouterServer.Call;
import com.lorrirex.carit.standin.RouterServer.Reply;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the dealer functions of the CRM router (server code 2001) that the booking, agency
 * and rescue screens call: care/fix bookings (20010027 book, 20010002 list, 20010028 cancel,
 * 20010005 free time slots), the care price and items of a mileage combination (20010010,
 * 20010048), the cities that have dealers (20010051), agency bookings for members (20010041
 * items, 20010003 book, 20010023 list) and the rescue lines (20010049). Dealers are
 * RouterServer's, customers LyServer's users (vin, icCardNo, isMember, memberDlrCode,
 * saleDlrCode); everything booked here is kept in memory.
 */
public class DealerCommands {

	private static final String DAY = "yyyy-MM-dd";
	/** the work slots a dealer offers each day */
	public static final String[][] SLOTS = { { "08:00", "10:00" }, { "10:00", "12:00" }, { "13:00", "15:00" },
			{ "15:00", "17:00" } };
	/** cars one slot of a dealer takes */
	public int bays = 1;
	/** care/fix bookings (the 20010002 row keys plus VIN, DLR_CODE, BOOKING_TYPE) and agency bookings */
	public final List<Map<String, String>> bookings = new CopyOnWriteArrayList<Map<String, String>>();
	public final List<Map<String, String>> agencyBookings = new CopyOnWriteArrayList<Map<String, String>>();
	/** VIN -> car series; car series -> PART_FEE_x / WORKITEM_FEE_x of the combinations A-E */
	public final Map<String, String> series = new ConcurrentHashMap<String, String>();
	public final Map<String, Map<String, String>> fees = new ConcurrentHashMap<String, Map<String, String>>();
	/** CAR_BRAND_CODE + COMB_TYPE -> the items {ITEM_TYPE "1" replace / "0" check, ITEM_CONTENT} */
	public final Map<String, List<Map<String, String>>> items = new ConcurrentHashMap<String, List<Map<String, String>>>();
	/** agency services offered: DLR_CODE, COMMISSION_CODE, COMMISSION_NAME, COMMISSION_CHARGE, COMMISSION_BUSINESS_FEE */
	public final List<Map<String, String>> commissions = new CopyOnWriteArrayList<Map<String, String>>();
	/** insurers' rescue lines: COUNTY_NAME, HELP_PHONE ("a/b" for two), ICON */
	public final List<Map<String, String>> insurers = new CopyOnWriteArrayList<Map<String, String>>();

	private final LyServer ly;
	private final RouterServer router;
	private final AtomicInteger ids = new AtomicInteger(1000);

	private DealerCommands(StandIns s) {
		ly = s.ly;
		router = s.router;
	}

	static DealerCommands install(StandIns s) {
		DealerCommands d = new DealerCommands(s);
		s.router.on("20010005", d::timeSlots);
		s.router.on("20010027", d::book);
		s.router.on("20010002", d::bookingList);
		s.router.on("20010028", d::cancel);
		s.router.on("20010010", d::price);
		s.router.on("20010048", d::mileageItems);
		s.router.on("20010051", d::cities);
		s.router.on("20010041", d::agencyItems);
		s.router.on("20010003", d::agencyBook);
		s.router.on("20010023", d::agencyList);
		s.router.on("20010049", d::rescue);
		d.seed();
		return d;
	}

	/** What the CRM holds besides dealers: a price list, care items, the seeded dealers' agency services, two insurers. */
	private void seed() {
		Map<String, String> f = new HashMap<String, String>();
		String[] part = { "180", "420", "260", "680", "350" }, work = { "60", "120", "80", "200", "100" };
		for (int i = 0; i < 5; i++) {
			f.put("PART_FEE_" + (char) ('A' + i), part[i]);
			f.put("WORKITEM_FEE_" + (char) ('A' + i), work[i]);
		}
		fees.put("轩逸", f);
		for (String comb : new String[] { "A", "B", "C", "D", "E" }) {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			list.add(row("ITEM_TYPE", "1", "ITEM_CONTENT", "更换机油"));
			list.add(row("ITEM_TYPE", "1", "ITEM_CONTENT", "更换机油滤清器"));
			list.add(row("ITEM_TYPE", "0", "ITEM_CONTENT", "检查制动系统"));
			if (comb.compareTo("B") >= 0) {
				list.add(row("ITEM_TYPE", "1", "ITEM_CONTENT", "更换空气滤清器"));
			}
			items.put("1" + comb, list);
			items.put("2" + comb, list);
		}
		for (Map<String, String> dealer : router.dealers) {
			commissions.add(row("DLR_CODE", dealer.get("DLR_CODE"), "COMMISSION_CODE", "NJ", "COMMISSION_NAME", "代办年检",
					"COMMISSION_CHARGE", "300", "COMMISSION_BUSINESS_FEE", "50"));
			commissions.add(row("DLR_CODE", dealer.get("DLR_CODE"), "COMMISSION_CODE", "XB", "COMMISSION_NAME", "代办续保",
					"COMMISSION_CHARGE", "0", "COMMISSION_BUSINESS_FEE", "30"));
		}
		insurers.add(row("COUNTY_NAME", "平安保险", "HELP_PHONE", "95511", "ICON", "0"));
		insurers.add(row("COUNTY_NAME", "人保财险", "HELP_PHONE", "95518/4001234567", "ICON", "0"));
	}

	private static Map<String, String> row(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	private Map<String, String> dealer(String code) {
		for (Map<String, String> d : router.dealers) {
			if (d.get("DLR_CODE").equals(code)) {
				return d;
			}
		}
		return null;
	}

	private JSONObject userByVin(String vin) {
		for (JSONObject u : ly.users.values()) {
			if (!vin.isEmpty() && vin.equalsIgnoreCase(u.optString("vin"))) {
				return u;
			}
		}
		return null;
	}

	private boolean isMemberCard(String icCard) {
		for (JSONObject u : ly.users.values()) {
			if (!icCard.isEmpty() && icCard.equals(u.optString("icCardNo")) && "1".equals(u.optString("isMember"))) {
				return true;
			}
		}
		return false;
	}

	private static String today() {
		return new SimpleDateFormat(DAY).format(new Date());
	}

	/** A booking holds a slot unless it was cancelled ("2"). */
	private int taken(String dlrCode, String time) {
		int n = 0;
		for (Map<String, String> b : bookings) {
			if (b.get("DLR_CODE").equals(dlrCode) && b.get("PRE_COME_DATE").equals(time) && !"2".equals(b.get("CONFIRM_STATUE"))) {
				n++;
			}
		}
		return n;
	}

	/** Rows matching, newest first, after LAST_ID (when above 0), at most PAGE_SIZE; "" when none. */
	private static Object page(Call call, List<Map<String, String>> rows, Map<String, String> match) {
		int lastId = call.params.optInt("LAST_ID", 0), size = call.params.optInt("PAGE_SIZE", 10);
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (int i = rows.size() - 1; i >= 0 && out.size() < size; i--) {
			Map<String, String> r = rows.get(i);
			boolean ok = lastId <= 0 || Integer.parseInt(r.get("REPAIR_BOOKING_ID")) < lastId;
			for (Map.Entry<String, String> e : match.entrySet()) {
				ok &= e.getValue() == null || e.getValue().equalsIgnoreCase(r.get(e.getKey()));
			}
			if (ok) {
				out.add(r);
			}
		}
		return out.isEmpty() ? "" : new JSONArray(out);
	}

	/** 20010005 {DLR_CODE, PRE_COME_DATE}: the day's slots, PREFLAG "1" while a bay is free. */
	private Reply timeSlots(Call call) {
		String date = call.params.optString("PRE_COME_DATE");
		if (dealer(call.params.optString("DLR_CODE")) == null) {
			return RouterServer.fail(call, "20010005", "请先选择专营店");
		} else if (date.compareTo(today()) <= 0) {
			return RouterServer.fail(call, "20010005", "只能预约明天及以后的时间");
		}
		JSONArray slots = new JSONArray();
		for (String[] slot : SLOTS) {
			boolean free = taken(call.params.optString("DLR_CODE"), date + " " + slot[0] + ":00") < bays;
			slots.put(new JSONObject(row("BEGINTIME", slot[0], "ENDTIME", slot[1], "PREFLAG", free ? "1" : "0")));
		}
		return RouterServer.ok(call, slots);
	}

	/** 20010027: a care (1) or fix (2) booking of the login's VIN into a free slot of the dealer. */
	private Reply book(Call call) {
		JSONObject p = call.params;
		Map<String, String> dealer = dealer(p.optString("DLR_CODE"));
		String time = p.optString("PRE_COME_DATE");
		for (String k : new String[] { "VIN", "RESERVE_MAN", "RESERVE_TEL", "CAR_NO", "PRE_COME_DATE" }) {
			if (p.optString(k).trim().isEmpty()) {
				return RouterServer.fail(call, "20010027", "缺少" + k);
			}
		}
		boolean slot = false;
		for (String[] s : SLOTS) {
			slot |= time.endsWith(" " + s[0] + ":00");
		}
		if (dealer == null) {
			return RouterServer.fail(call, "20010027", "无此专营店");
		} else if (!slot || time.substring(0, 10).compareTo(today()) <= 0) {
			return RouterServer.fail(call, "20010027", "预约时间无效");
		} else if (taken(dealer.get("DLR_CODE"), time) >= bays) {
			return RouterServer.fail(call, "20010027", "该时段已约满");
		}
		String id = String.valueOf(ids.incrementAndGet());
		String code = "YY" + time.substring(0, 10).replace("-", "") + id;
		bookings.add(row("REPAIR_BOOKING_ID", id, "RESERVE_ORDER_CODE", code, "VIN", p.optString("VIN"),
				"BOOKING_TYPE", p.optString("BOOKING_TYPE"), "DLR_CODE", dealer.get("DLR_CODE"),
				"DLR_NAME", dealer.get("DLR_SHORT_NAME"), "SE_HOT_LINE", dealer.get("SE_HOT_LINE"),
				"RESERVE_MAN", p.optString("RESERVE_MAN"), "CAR_NO", p.optString("CAR_NO"),
				"FAULT_DESC", p.optString("FAULT_DESC"), "PRE_COME_DATE", time, "CONFIRM_STATUE", "0"));
		return RouterServer.ok(call, code);
	}

	/** 20010002 {VIN, BOOKING_TYPE (0 all), PAGE_SIZE, [LAST_ID]}: the VIN's bookings, a page. */
	private Reply bookingList(Call call) {
		String type = call.params.optString("BOOKING_TYPE", "0");
		return RouterServer.ok(call, page(call, bookings,
				row("VIN", call.params.optString("VIN"), "BOOKING_TYPE", "0".equals(type) ? null : type)));
	}

	/** 20010028 {RESERVE_ORDER_CODE}: an open or confirmed booking becomes cancelled ("2"). */
	private Reply cancel(Call call) {
		for (Map<String, String> b : bookings) {
			if (b.get("RESERVE_ORDER_CODE").equals(call.params.optString("RESERVE_ORDER_CODE"))) {
				if ("2".equals(b.get("CONFIRM_STATUE"))) {
					return RouterServer.fail(call, "20010028", "该预约已取消");
				}
				b.put("CONFIRM_STATUE", "2");
				return RouterServer.ok(call, "");
			}
		}
		return RouterServer.fail(call, "20010028", "无此预约单");
	}

	/** 20010010 {VIN, [CAR_SERIES_CN], DLR_CODE}: the fees of the car's series, TOTAL_x = parts + work. */
	private Reply price(Call call) {
		String s = call.params.optString("CAR_SERIES_CN", series.getOrDefault(call.params.optString("VIN"), ""));
		Map<String, String> f = fees.get(s);
		if (f == null || dealer(call.params.optString("DLR_CODE")) == null) {
			return RouterServer.ok(call, "");
		}
		Map<String, String> r = new HashMap<String, String>(f);
		r.put("CAR_SERIES_CN", s);
		for (char c = 'A'; c <= 'E'; c++) {
			r.put("TOTAL_" + c, new BigDecimal(f.get("PART_FEE_" + c)).add(new BigDecimal(f.get("WORKITEM_FEE_" + c))).toPlainString());
		}
		return RouterServer.ok(call, new JSONArray().put(new JSONObject(r)));
	}

	/** 20010048 {COMB_TYPE, CAR_BRAND_CODE}: the items of the combination. */
	private Reply mileageItems(Call call) {
		List<Map<String, String>> list = items.get(call.params.optString("CAR_BRAND_CODE") + call.params.optString("COMB_TYPE"));
		return RouterServer.ok(call, list == null || list.isEmpty() ? "" : new JSONArray(list));
	}

	/** 20010051: every city that has a dealer, once. */
	private Reply cities(Call call) {
		Map<String, Map<String, String>> cities = new LinkedHashMap<String, Map<String, String>>();
		for (Map<String, String> d : router.dealers) {
			cities.putIfAbsent(d.get("CITY"), row("CITY_NAME", d.get("CITY"), "PROVINCE_NAME", d.get("PROVINCE")));
		}
		return RouterServer.ok(call, cities.isEmpty() ? "" : new JSONArray(cities.values()));
	}

	/** 20010041 {DLR_CODE, IC_CARD_NO}: the dealer's agency services, for a member's card only. */
	private Reply agencyItems(Call call) {
		Map<String, String> dealer = dealer(call.params.optString("DLR_CODE"));
		if (!isMemberCard(call.params.optString("IC_CARD_NO"))) {
			return RouterServer.fail(call, "20010041", "非会员不能办理代办业务");
		} else if (dealer == null) {
			return RouterServer.fail(call, "20010041", "无此专营店");
		}
		JSONArray out = new JSONArray();
		for (Map<String, String> c : commissions) {
			if (c.get("DLR_CODE").equals(dealer.get("DLR_CODE"))) {
				Map<String, String> r = new HashMap<String, String>(c);
				r.put("DLR_NAME", dealer.get("DLR_SHORT_NAME"));
				out.put(new JSONObject(r));
			}
		}
		return out.length() == 0 ? RouterServer.fail(call, "20010041", "该专营店暂无代办业务") : RouterServer.ok(call, out);
	}

	/** 20010003: a member's agency booking of one of the dealer's services, finished from tomorrow on. */
	private Reply agencyBook(Call call) {
		JSONObject p = call.params;
		String card = p.optString("IC_CARD_NO"), date = p.optString("EXPECT_FINISH_DATE");
		Map<String, String> service = null;
		for (Map<String, String> c : commissions) {
			if (c.get("DLR_CODE").equals(p.optString("AGENT_DLR_CODE")) && c.get("COMMISSION_CODE").equals(p.optString("AGENT_TYPE_CODE"))) {
				service = c;
			}
		}
		if (!isMemberCard(card)) {
			return RouterServer.fail(call, "20010003", "非会员不能办理代办业务");
		} else if (service == null) {
			return RouterServer.fail(call, "20010003", "该专营店无此代办业务");
		} else if (date.length() < 10 || date.compareTo(today()) < 0) {
			return RouterServer.fail(call, "20010003", "期望完成日期无效");
		}
		String id = String.valueOf(ids.incrementAndGet());
		agencyBookings.add(row("REPAIR_BOOKING_ID", id, "IC_CARD_NO", card, "STATUS_NAME", "待受理",
				"AGENT_NAME", service.get("COMMISSION_NAME"), "DLR_NAME", dealer(service.get("DLR_CODE")).get("DLR_SHORT_NAME"),
				"AGENT_BU_FEE", service.get("COMMISSION_BUSINESS_FEE"), "AGENT_FORMALITE_FEE", service.get("COMMISSION_CHARGE"),
				"EXPECT_FINISH_DATE", date.substring(0, 10) + " 00:00:00", "REMARK", p.optString("REMARK"),
				"LINK_MAN", p.optString("LINK_MAN"), "LINK_TEL", p.optString("LINK_TEL")));
		return RouterServer.ok(call, id);
	}

	/** 20010023 {IC_CARD_NO, PAGE_SIZE, [LAST_ID]}: the card's agency bookings, a page. */
	private Reply agencyList(Call call) {
		return RouterServer.ok(call, page(call, agencyBookings, row("IC_CARD_NO", call.params.optString("IC_CARD_NO"))));
	}

	/** 20010049 {[VIN]}: the owner's dealer rescue line (when the VIN is known), the insurers and the 800 line. */
	private Reply rescue(Call call) {
		JSONArray out = new JSONArray();
		JSONObject user = userByVin(call.params.optString("VIN"));
		Map<String, String> dealer = user == null ? null
				: dealer(user.optString("memberDlrCode").isEmpty() ? user.optString("saleDlrCode") : user.optString("memberDlrCode"));
		if (dealer != null) {
			out.put(new JSONObject(row("HELP_TYPE", "dlr", "COUNTY_NAME", dealer.get("DLR_SHORT_NAME"), "HELP_PHONE",
					dealer.get("HELP_HOT_LINE"), "ICON", "0")));
		}
		for (Map<String, String> i : insurers) {
			Map<String, String> r = new HashMap<String, String>(i);
			r.put("HELP_TYPE", "insurer");
			out.put(new JSONObject(r));
		}
		out.put(new JSONObject(row("HELP_TYPE", "800", "COUNTY_NAME", "400", "HELP_PHONE", "4000000000", "ICON", "0")));
		return RouterServer.ok(call, out);
	}
}
