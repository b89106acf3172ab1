package com.lorrirex.carit.standin;

import com.lorrirex.carit.standin.LyServer.Request;
import com.lorrirex.carit.utils.SHAHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in commands of the car data server for the car screens: the password check before the
 * fence screen (101/4), the geo-fence of the user's car (107/7 saves it, 107/8 reads it back) and
 * the history bill (105/4), summed from the trips the car's DCM reported. What a DCM reports comes
 * in through {@link #report} (its state and position, which 105/1 answers from LyServer.cars) and
 * {@link #trip}; the fences are kept per DCM in {@link #fences}.
 */
public class CarCommands {

	/** the price of a litre of fuel, yuan */
	public static final double FUEL_PRICE = 7.5;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM-dd");
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** one trip as the DCM reported it */
	static class Trip {
		LocalDateTime start;
		int minutes, score, steps, turns, brakes;
		double km, litres;
	}

	/** dcmNo -> the trips its DCM reported */
	public final Map<String, List<Trip>> trips = new ConcurrentHashMap<String, List<Trip>>();
	/** dcmNo -> the fence saved for that car: status, lng, lat, raduis, shape */
	public final Map<String, JSONObject> fences = new ConcurrentHashMap<String, JSONObject>();

	private final LyServer ly;

	private CarCommands(LyServer ly) {
		this.ly = ly;
	}

	static CarCommands install(StandIns s) {
		CarCommands c = new CarCommands(s.ly);
		s.ly.on(101, 4, true, c::checkPassword);
		s.ly.on(105, 4, true, c::historyBill);
		s.ly.on(107, 7, true, c::saveFence);
		s.ly.on(107, 8, true, c::readFence);
		return c;
	}

	/** A DCM report: the fields given (DCMInfoBean keys, lat/lng in WGS-84) update the car's state. */
	public void report(String dcmNo, JSONObject state) throws JSONException {
		JSONObject car = ly.cars.computeIfAbsent(dcmNo, k -> new JSONObject());
		synchronized (car) {
			for (Iterator<String> it = state.keys(); it.hasNext();) {
				String k = it.next();
				car.put(k, state.get(k));
			}
			car.put("uploadTime", LocalDateTime.now().format(STAMP));
		}
	}

	/** A finished trip the DCM reported: when it began, how long, how far, the fuel used, score and events. */
	public void trip(String dcmNo, LocalDateTime start, int minutes, double km, double litres, int score,
			int steps, int turns, int brakes) {
		Trip t = new Trip();
		t.start = start;
		t.minutes = minutes;
		t.km = km;
		t.litres = litres;
		t.score = score;
		t.steps = steps;
		t.turns = turns;
		t.brakes = brakes;
		trips.computeIfAbsent(dcmNo, k -> new CopyOnWriteArrayList<Trip>()).add(t);
	}

	/** The session user's dcmNo when the request names it, else null. */
	private String ownDcm(Request r) {
		JSONObject user = ly.users.get(r.userId);
		String dcmNo = r.body.optString("dcmNo");
		return user != null && !dcmNo.isEmpty() && dcmNo.equals(user.optString("dcmNo")) ? dcmNo : null;
	}

	/** 101/4 {userId, passWord as typed}: the session user's password, checked against the stored hash. */
	private JSONObject checkPassword(Request r) throws JSONException {
		JSONObject user = ly.users.get(r.userId);
		if (user == null || !r.userId.equals(r.body.optString("userId"))
				|| !user.optString("passWord").equals(SHAHelper.doSHA512(r.body.optString("passWord")))) {
			return LyServer.error("101004001", "密码错误");
		}
		return LyServer.ok();
	}

	/** 107/7 {dcmNo, status "1" on / "0" off, lng, lat, raduis in metres, shape "1" circle / "2" square}: saves the car's fence. */
	private JSONObject saveFence(Request r) throws JSONException {
		String dcmNo = ownDcm(r);
		if (dcmNo == null) {
			return LyServer.error("107007001", "未绑定该DCM");
		}
		String status = r.body.optString("status");
		String shape = r.body.optString("shape");
		double raduis;
		try {
			Double.parseDouble(r.body.optString("lng"));
			Double.parseDouble(r.body.optString("lat"));
			raduis = Double.parseDouble(r.body.optString("raduis"));
		} catch (NumberFormatException e) {
			raduis = 0;
		}
		if (!("1".equals(status) || "0".equals(status)) || raduis <= 0 || !("1".equals(shape) || "2".equals(shape))) {
			return LyServer.error("107007002", "围栏参数错误");
		}
		fences.put(dcmNo, new JSONObject().put("status", status).put("lng", r.body.getString("lng"))
				.put("lat", r.body.getString("lat")).put("raduis", r.body.getString("raduis")).put("shape", shape));
		return LyServer.ok();
	}

	/** 107/8 {dcmNo}: the fence saved for the car, status "0" when there is none. */
	private JSONObject readFence(Request r) throws JSONException {
		String dcmNo = ownDcm(r);
		if (dcmNo == null) {
			return LyServer.error("107008001", "未绑定该DCM");
		}
		JSONObject fence = fences.get(dcmNo);
		return fence == null ? new JSONObject().put("status", "0") : new JSONObject(fence.toString());
	}

	/** Sums of a set of trips. */
	private static class Sum {
		int count, minutes, steps, turns, brakes, scores;
		double km, litres;

		Sum add(Trip t) {
			count++;
			minutes += t.minutes;
			steps += t.steps;
			turns += t.turns;
			brakes += t.brakes;
			scores += t.score;
			km += t.km;
			litres += t.litres;
			return this;
		}

		String score() {
			return String.valueOf(count == 0 ? 0 : Math.round((float) scores / count));
		}

		String per100() {
			return num(km == 0 ? 0 : litres * 100 / km);
		}

		String speed() {
			return num(minutes == 0 ? 0 : km * 60 / minutes);
		}

		/** The fields of one row or column of the bill. */
		JSONObject item(String uploadDate, String driveTime) throws JSONException {
			return new JSONObject().put("uploadDate", uploadDate).put("driveTime", driveTime)
					.put("runningMile", num(km)).put("totoilwear", num(litres)).put("oilPrice", fee(litres))
					.put("averageSpeed", speed()).put("avgOilWear", per100()).put("driveScore", score())
					.put("curStepTimes", String.valueOf(steps)).put("curTurnTimes", String.valueOf(turns))
					.put("curBrakeTimes", String.valueOf(brakes));
		}
	}

	private static String num(double v) {
		return String.format(Locale.ROOT, "%.1f", v);
	}

	private static String fee(double litres) {
		return String.format(Locale.ROOT, "%.2f", litres * FUEL_PRICE);
	}

	private List<Trip> between(String dcmNo, LocalDate from, LocalDate to) {
		List<Trip> list = new ArrayList<Trip>();
		for (Trip t : trips.getOrDefault(dcmNo, new ArrayList<Trip>())) {
			LocalDate d = t.start.toLocalDate();
			if (!d.isBefore(from) && !d.isAfter(to)) {
				list.add(t);
			}
		}
		list.sort((a, b) -> a.start.compareTo(b.start));
		return list;
	}

	/**
	 * 105/4 {cycleFlag, dcmNo, userId}: the bill of today ("1", one row a trip), the last seven days
	 * ("2", one column a day) or the last four weeks ("3", one column a week, oldest first), with the
	 * month figures of every car the server knows beside the user's own.
	 */
	private JSONObject historyBill(Request r) throws JSONException {
		String dcmNo = ownDcm(r);
		if (dcmNo == null) {
			return LyServer.error("105004001", "未绑定该DCM");
		}
		String cycle = r.body.optString("cycleFlag");
		LocalDate today = LocalDate.now();
		int days = "1".equals(cycle) ? 1 : "2".equals(cycle) ? 7 : "3".equals(cycle) ? 28 : 0;
		if (days == 0) {
			return LyServer.error("105004002", "周期错误");
		}
		List<Trip> period = between(dcmNo, today.minusDays(days - 1), today);
		Sum total = new Sum();
		JSONArray data = new JSONArray();
		if (days == 1) {
			for (Trip t : period) {
				total.add(t);
				data.put(new Sum().add(t).item(t.start.format(DAY),
						t.start.format(TIME) + "-" + t.start.plusMinutes(t.minutes).format(TIME)));
			}
		} else {
			int span = days == 7 ? 1 : 7;
			for (LocalDate from = today.minusDays(days - 1); !from.isAfter(today); from = from.plusDays(span)) {
				Sum part = new Sum();
				for (Trip t : between(dcmNo, from, from.plusDays(span - 1))) {
					part.add(t);
					total.add(t);
				}
				data.put(part.item(span == 1 ? from.format(DAY) : from.format(DAY) + "~" + from.plusDays(span - 1).format(DAY), ""));
			}
		}
		Sum user = new Sum(), all = new Sum();
		for (Trip t : between(dcmNo, today.minusDays(27), today)) {
			user.add(t);
		}
		int cars = 0;
		for (String dcm : trips.keySet()) {
			int before = all.count;
			for (Trip t : between(dcm, today.minusDays(27), today)) {
				all.add(t);
			}
			cars += all.count > before ? 1 : 0;
		}
		JSONObject reply = new JSONObject().put("runningMileTotal", num(total.km))
				.put("steertimeTotal", total.minutes / 60 + "小时" + total.minutes % 60 + "分")
				.put("averageSpeedTotal", total.speed()).put("totoilwearTotal", num(total.litres))
				.put("oilPriceTotal", fee(total.litres)).put("curStepTimesTotal", String.valueOf(total.steps))
				.put("curTurnTimesTotal", String.valueOf(total.turns))
				.put("curBrakeTimesTotal", String.valueOf(total.brakes)).put("avgdriveScore", total.score())
				.put("description", total.km == 0 ? "暂无行程" : "每公里油费" + String.format(Locale.ROOT, "%.2f", total.litres * FUEL_PRICE / total.km) + "元")
				.put("avgOilWearMonthUser", user.per100()).put("avgOilWearMonth", all.per100())
				.put("avgdriveScoreMonth", all.score()).put("runningMileAvg", num(cars == 0 ? 0 : all.km / cars))
				.put("totoilwearAvg", num(cars == 0 ? 0 : all.litres / cars));
		if (total.count > 0) {
			reply.put("data", data);
		}
		return reply;
	}
}
