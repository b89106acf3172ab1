/*
 * Exercises the car screens end to end, with data seeded through the inherited s field: trip
 * analysis and its share, the day, week and month bill with its charts, vehicle status from a
 * server report and from a Bluetooth frame, finding the car with its parking record, and the
 * geo-fence behind a password check. The @Before method empties the user, car, trip, fence and
 * coin records and logs USER in on both sides, with the DCM number and session stored in the app's
 * preferences, so every test starts from the same account. Tests then seed reports or trips, build
 * the activity, wait with waitFor for background replies and compare views, map overlays, toasts
 * or saved records with values worked from the seed data.
 */
package com.lorrirex.carit.module.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.JobsTestSupport;
import com.lorrirex.carit.R;
import com.lorrirex.carit.ibridge.BlueToothMsgHelper;
import com.lorrirex.carit.module.ViewPhotoActivity;
import com.lorrirex.carit.module.linechart.HistoryLine;
import com.lorrirex.carit.module.searchcar.SearchCarActivity;
import com.lorrirex.carit.module.security.SecurityActivity;
import com.lorrirex.carit.module.security.SecurityVerifyActivity;
import com.lorrirex.carit.module.state.StateFragmentActivity;
import com.lorrirex.carit.module.user.MainInfoBean;
import com.lorrirex.carit.module.wayanalyze.DWMAnalyzeActivity;
import com.lorrirex.carit.module.wayanalyze.MonthFragment;
import com.lorrirex.carit.module.wayanalyze.WayAnalyzeActivity;
import com.lorrirex.carit.module.wayanalyze.WeekFragment;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.net.SocketConstant;
import com.lorrirex.carit.standin.StandIns;
import com.lorrirex.carit.utils.BitmapCache;
import com.lorrirex.carit.utils.SHAHelper;
import com.lorrirex.carit.utils.SPOrderUtils;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.UserManager;
import com.lorrirex.lib.hellocharts.model.ColumnChartData;
import com.lorrirex.lib.hellocharts.view.ColumnChartView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The car jobs against the stand-in servers: trip analysis and the day/week/month bill, vehicle
 * status (server and bluetooth), find my car with its parking record, and the geo-fence.
 */
@RunWith(RobolectricTestRunner.class)
public class CarJobsTest extends JobsTestSupport {

	/**
	 * DCM is the serial bound to the user; trips of another serial, 969400000002, must never count
	 * in this user's figures.
	 */
	private static final String USER = "driver9", PASSWORD = "secret12", DCM = StandIns.GOLO_SERIAL;
	/**
	 * Static so one temporary folder serves every test of the class; tempSdcard makes it once.
	 */
	private static File sdcard;
	private Context app;

	@BeforeClass
	public static void tempSdcard() throws Exception {
		sdcard = java.nio.file.Files.createTempDirectory("carit-sd").toFile();
	}

	/** A user with a bound DCM, logged in on both ends. */
	@Before
	public void loggedIn() throws Exception {
		app = RuntimeEnvironment.getApplication();
		s.pointApp(app);
		s.ly.users.clear();
		s.ly.cars.clear();
		s.car.trips.clear();
		s.car.fences.clear();
		s.coin.ledger.clear();
		// The stored password is the SHA-512 hash of PASSWORD, so entering PASSWORD at the
		// geo-fence gate passes and any other text fails.
		s.ly.users.put(USER, new JSONObject().put("userId", USER).put("passWord", SHAHelper.doSHA512(PASSWORD))
				.put("dcmNo", DCM));
		// Session S plus the user name maps to USER; the same value is stored as the app's
		// sessionID just below.
		s.ly.sessions.put("S" + USER, USER);
		// logged in before the session is stored: a request sent while logged out resets it
		UserManager.getInstance(app).setIsLogin(true);
		SPOrderUtils.getInstance(app).putString("sessionID", "S" + USER);
		// clearData empties the preferences before userId and dcmNo are written, so nothing of an
		// earlier test remains.
		SharePreferenceUtils.getInstance(app).clearData();
		SharePreferenceUtils.getInstance(app).putString("userId", USER);
		SharePreferenceUtils.getInstance(app).putString("dcmNo", DCM);
		// The cached DCM info and the Bluetooth flag live on the application; resetting them keeps
		// one test's car and mode from reaching the next.
		CarItApplication.getInstance().setDcmInfo(null);
		CarItApplication.setBlueToothFlag(0);
		// Storage points at the class's folder; its state is left as is, and the parking test
		// mounts it itself.
		ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
	}

	/**
	 * Converts a GPS position to BD-09 with CoordinateConverter, so expected positions can be
	 * compared with what the app draws to within 1e-9.
	 */
	private static LatLng bd09(double lat, double lng) {
		return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(lat, lng)).convert();
	}

	/**
	 * Returns the first Marker in overlay order, or null while none has been added, which the
	 * waits use as a sign the car was drawn.
	 */
	private static Marker marker(BaiduMap map) {
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker) {
				return (Marker) o;
			}
		}
		return null;
	}

	/** The shapes (a route, a fence) that the app drew on the map beside its markers. */
	private static int shapes(BaiduMap map) {
		int n = 0;
		for (Overlay o : map.getOverlays()) {
			// Every overlay that is not a Marker counts as one shape, so a route plus a fence
			// would give 2.
			n += o instanceof Marker ? 0 : 1;
		}
		return n;
	}

	@Test
	public void tripAnalysisShowsTheSummaryItIsGivenAndShares() throws Exception {
		// totalMile carries a thousands comma the screen must drop, and curStepTimes 12 with
		// curRunningMile 40 make the 12次/40km text below.
		s.car.report(DCM, new JSONObject().put("totalMile", "12,345").put("curRunningMile", "40")
				.put("curRunningFre", "1小时").put("averageSpeed", "40").put("oilWear", "3.2").put("oilPrice", "24.00")
				.put("description", "本次油费").put("curSafeScore", "75").put("safetyAwarenessScore", "1")
				.put("curStepTimes", "12").put("curTurnTimes", "4").put("curBrakeTimes", "30"));
		// the summary as the home page gets it: 105/1 with the user and the DCM
		HistoryLine params = new HistoryLine();
		params.setUserId(USER);
		params.setDcmNo(DCM);
		AtomicReference<String> reply = new AtomicReference<String>();
		// Command 105, sub-command 1; the reply JSON lands in the reference through the callback
		// and is turned into the MainInfoBean the screen takes as its mainInfo extra.
		new AnsySocketTask().loadData(app, 105, 1, new Gson().toJson(params), reply::set);
		waitFor(() -> reply.get() != null);
		Intent intent = new Intent(app, WayAnalyzeActivity.class)
				.putExtra("mainInfo", new Gson().fromJson(reply.get(), MainInfoBean.class));

		WayAnalyzeActivity way = Robolectric.buildActivity(WayAnalyzeActivity.class, intent).setup().get();
		// 12,345 appears as 12345km, so the comma is removed before the number is used.
		assertEquals("行驶总里程:12345km", text(way, R.id.tv_way_analyze_all));
		assertEquals("亲，你的车子相当于从广州到北京跑了5.4次哦，太强大了!", text(way, R.id.tv_way_analyze_all_desc));
		assertEquals("40km", text(way, R.id.tv_way_analyze_way));
		assertEquals("75", text(way, R.id.tv_wa_ds_price));
		assertEquals("12次/40km", text(way, R.id.tv_h_speed_count));
		assertEquals("标准", text(way, R.id.tv_h_speed_level));
		assertEquals("偏高", text(way, R.id.tv_h_stop_level));

		way.findViewById(R.id.tv_way_analyze_order).performClick();
		// Tapping the order link opens the day, week and month bill.
		assertEquals(DWMAnalyzeActivity.class.getName(), shadowOf(way).getNextStartedActivity().getComponent().getClassName());
		way.findViewById(R.id.bt_history_data_share).performClick();
		Intent share = shadowOf(way).getNextStartedActivity();
		// The share goes through a chooser whose EXTRA_INTENT holds the actual send intent.
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("智慧车管家"));
		// the screenshot saved for the share goes with it
		assertEquals("image/png", send.getType());
		// The stream URI is a file URI, so its path is the saved screenshot.
		File picture = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("share.png", picture.getName());
		assertTrue(picture.length() > 0);
		// Sharing credits the user 20 points, which arrive asynchronously.
		waitFor(() -> s.coin.points(USER) == 20);
	}

	/** The chart on the pager's first page, once the pager has laid its pages out. */
	private static ColumnChartData chart(View page) {
		// 100 ms of simulated time lets the pager attach its pages before child 0 is read as the
		// first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ViewPager pager = (ViewPager) page.findViewById(R.id.vp_charts);
		return ((ColumnChartView) pager.getChildAt(0).findViewById(R.id.chart)).getColumnChartData();
	}

	/**
	 * Switches to a tab and returns the view of the fragment shown for it, once its data is
	 * visible.
	 */
	private static View tab(DWMAnalyzeActivity a, int tabId) throws InterruptedException {
		a.findViewById(tabId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The fragment under R.id.fragment changes on a tab click, so it is looked up afresh after
		// the looper has run.
		View page = a.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
		// ll_has_data turns visible only once the tab's data has arrived and been drawn.
		waitFor(() -> page.findViewById(R.id.ll_has_data).getVisibility() == View.VISIBLE);
		return page;
	}

	@Test
	public void historyBillSumsTheReportedTripsByDayWeekAndMonth() throws Exception {
		LocalDate today = LocalDate.now();
		// Two trips today, one yesterday and one ten days ago for DCM, plus one today for another
		// serial that must be left out.
		s.car.trip(DCM, today.atTime(8, 0), 40, 20, 1.6, 80, 2, 1, 0);
		s.car.trip(DCM, today.atTime(18, 0), 30, 15, 1.4, 90, 1, 0, 1);
		s.car.trip(DCM, today.minusDays(1).atTime(9, 0), 45, 30, 2.4, 70, 3, 2, 2);
		s.car.trip(DCM, today.minusDays(10).atTime(9, 0), 60, 50, 4.0, 60, 0, 0, 0);
		s.car.trip("969400000002", today.atTime(7, 0), 60, 50, 6.0, 50, 0, 0, 0);

		DWMAnalyzeActivity bill = Robolectric.buildActivity(DWMAnalyzeActivity.class).setup().get();
		View day = bill.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
		waitFor(() -> day.findViewById(R.id.ll_has_data).getVisibility() == View.VISIBLE);
		// Today's two trips give 20 + 15 = 35.0 km from their fourth arguments; the other serial's
		// trip is not added.
		assertEquals("35.0km", text(day, R.id.tv_way_analyze_way));
		assertEquals("22.50", text(day, R.id.tv_wa_oil_wear_price));
		ListView trips = (ListView) day.findViewById(R.id.lv_dwm_day);
		assertEquals(2, trips.getAdapter().getCount());
		// The first trip starts at 08:00 with 40 as its third argument and is shown as
		// 08:00-08:40.
		assertEquals("08:00-08:40", text(trips.getAdapter().getView(0, null, trips), R.id.tv_time_during));

		View week = tab(bill, R.id.tv_tab_week);
		ColumnChartData days = chart(week);
		// Seven columns, one per day with today last at index 6: 22.5 for today's two trips and 18
		// for yesterday.
		assertEquals(7, days.getColumns().size());
		assertEquals(22.5f, days.getColumns().get(6).getValues().get(0).getValue(), 0.001f);
		assertEquals(18f, days.getColumns().get(5).getValues().get(0).getValue(), 0.001f);
		// The bottom axis labels each day as MM-dd.
		assertEquals(today.format(DateTimeFormatter.ofPattern("MM-dd")), days.getAxisXBottom().getValues().get(6).getLabel());
		// The average spreads the week's 22.5 + 18 = 40.5 over 7 days: 5.79, shown as 5.8.
		assertEquals("平均:5.8元/天", text(week, R.id.tv_chart_left));

		View month = tab(bill, R.id.tv_tab_month);
		ColumnChartData weeks = chart(month);
		// Four weekly columns with the current week last: 40.5 for this week's three trips and 30
		// for the trip ten days ago.
		assertEquals(4, weeks.getColumns().size());
		assertEquals(40.5f, weeks.getColumns().get(3).getValues().get(0).getValue(), 0.001f);
		assertEquals(30f, weeks.getColumns().get(2).getValues().get(0).getValue(), 0.001f);
		// beside the user's own, the figures of every car: 15.4 l over two cars on the fuel page
		ViewPager pager = (ViewPager) month.findViewById(R.id.vp_charts);
		// Page 1 of the charts pager is the fuel page; every attached child is searched for its
		// description, since the child order is not taken as the page order.
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		boolean shown = false;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// DCM's four trips add 1.6 + 1.4 + 2.4 + 4.0 = 9.4 and the other serial 6.0, so 15.4 /
			// 2 = 7.7.
			shown |= "全国车友月平均总油耗:7.7".equals(text(pager.getChildAt(i), R.id.tv_chart_desc));
		}
		assertTrue(shown);
	}

	@Test
	public void historyBillWithoutTripsOrOfAnotherCarShowsNoData() throws Exception {
		DWMAnalyzeActivity bill = Robolectric.buildActivity(DWMAnalyzeActivity.class).setup().get();
		View day = bill.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
		// The loading dialog closing marks the reply as handled; with no trips the no-data view
		// shows.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, day.findViewById(R.id.tv_without_data).getVisibility());

		s.car.trip(DCM, LocalDate.now().atTime(8, 0), 40, 20, 1.6, 80, 2, 1, 0);
		// The trip is seeded for DCM but the app now asks for another serial, which has none, so
		// the week tab must show no data too.
		SharePreferenceUtils.getInstance(app).putString("dcmNo", "969400000002");
		bill.findViewById(R.id.tv_tab_week).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View week = bill.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, week.findViewById(R.id.tv_without_data).getVisibility());
		assertEquals(View.GONE, week.findViewById(R.id.ll_has_data).getVisibility());
	}

	@Test
	public void historyBillDrawsAShortWeekAsGivenAndTakesAShortMonthForNoData() throws Exception {
		LocalDate today = LocalDate.now();
		s.car.trip(DCM, today.atTime(8, 0), 40, 20, 1.6, 80, 2, 1, 0);
		DWMAnalyzeActivity bill = Robolectric.buildActivity(DWMAnalyzeActivity.class).setup().get();
		// a server that lists only its last three days, and three weeks: the stand-in's replies cut short
		AtomicReference<String> weekly = new AtomicReference<String>(), monthly = new AtomicReference<String>();
		// getDWMData is called directly, type 2 for the week and 3 for the month, so the raw
		// replies can be cut before the fragments see them.
		bill.getDWMData(weekly::set, "2");
		bill.getDWMData(monthly::set, "3");
		waitFor(() -> weekly.get() != null && monthly.get() != null);
		JSONObject days = new JSONObject(weekly.get()), weeks = new JSONObject(monthly.get());
		JSONArray dayItems = days.getJSONArray("data");
		// Drops entries from the front until three are left, keeping the last three days with
		// today at the end.
		while (dayItems.length() > 3) {
			dayItems.remove(0);
		}
		// Removing one leaves the month with three weeks, one short of the four the month chart
		// draws.
		weeks.getJSONArray("data").remove(0);

		View week = tab(bill, R.id.tv_tab_week);
		((WeekFragment) bill.getSupportFragmentManager().findFragmentById(R.id.fragment)).onBackDWMData(days.toString());
		// The shortened week reply, fed straight to the fragment, is drawn with one column per day
		// given, 3, today's trip last as 12.
		ColumnChartData drawn = chart(week);
		assertEquals(3, drawn.getColumns().size());
		assertEquals(12f, drawn.getColumns().get(2).getValues().get(0).getValue(), 0.001f);
		assertEquals(today.format(DateTimeFormatter.ofPattern("MM-dd")), drawn.getAxisXBottom().getValues().get(2).getLabel());

		View month = tab(bill, R.id.tv_tab_month);
		((MonthFragment) bill.getSupportFragmentManager().findFragmentById(R.id.fragment)).onBackDWMData(weeks.toString());
		// The month fragment takes a reply of three weeks as no data rather than drawing it short.
		assertEquals(View.VISIBLE, month.findViewById(R.id.tv_without_data).getVisibility());
		assertEquals(View.GONE, month.findViewById(R.id.ll_has_data).getVisibility());
	}

	private static Bitmap cached(int resId) {
		// BitmapCache gives back the bitmap it holds for a resource, so assertSame against it
		// tells which drawable an image view shows.
		return BitmapCache.getInstance().getBitmap(RuntimeEnvironment.getApplication().getResources(), resId);
	}

	private static Bitmap shown(Activity a, int id) {
		// Reads the bitmap behind an ImageView's BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void vehicleStatusShowsDoorsLightsMeterAndWarningsAsReported() throws Exception {
		s.car.report(DCM, new JSONObject().put("ignitionSignalStatus", "0").put("leftForwardDoorStatus", "1")
				.put("rightForwardDoorStatus", "0").put("leftBackDoorStatus", "0").put("rightBackDoorStatus", "0")
				.put("farLightStatus", "1").put("nearLightStatus", "0").put("forwardFogLightStatus", "0")
				.put("locationLightStatus", "0").put("doorLockStatus", "0").put("totalMile", "12345")
				.put("engineSpeed", "0").put("carSpeed", "0").put("watherTemperature", "30").put("engineStatus", "1"));

		StateFragmentActivity state = Robolectric.buildActivity(StateFragmentActivity.class).setup().get();
		// The toast with the last report time marks the reply as applied to the views.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("最后上报时间："));
		// leftForwardDoorStatus 1 shows the front left door in its on image, while the back right
		// door, reported 0, keeps its off image.
		assertSame(cached(R.drawable.front_left_door_on), shown(state, R.id.front_left_door_off_iv));
		assertSame(cached(R.drawable.back_right_door_off), shown(state, R.id.back_right_door_off_iv));
		assertEquals(View.VISIBLE, state.findViewById(R.id.far_light_iv).getVisibility());
		// The far light is reported 1 and the near light 0, and their views follow.
		assertEquals(View.GONE, state.findViewById(R.id.near_light_iv).getVisibility());

		state.findViewById(R.id.tv_tab_meter).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// ignitionSignalStatus 0 and doorLockStatus 0 give the not-ignited and unlocked texts, and
		// totalMile 12345 gains km.
		assertEquals("未点火", text(state, R.id.tvIgnitionState_BCM_Value));
		assertEquals("未锁", text(state, R.id.door_lock_stat));
		assertEquals("12345km", text(state, R.id.tvDistanceTotalizer_Value));

		state.findViewById(R.id.tv_tab_warming).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView warnings = (ListView) state.findViewById(R.id.car_warning_lv);
		// The report has the door unlocked and the far light on, and the warning list holds
		// exactly these two entries, door first.
		assertEquals(2, warnings.getAdapter().getCount());
		assertEquals("车门未锁好", warnings.getAdapter().getItem(0));
		assertEquals("车灯未关闭", warnings.getAdapter().getItem(1));
	}

	@Test
	public void vehicleStatusInBluetoothModeShowsTheBoxReport() throws Exception {
		// 26 bytes: the status bytes the test sets start at index 8.
		byte[] frame = new byte[8 + 14 + 4];
		frame[8] = 0b0010; // front right door open
		frame[9] = 0b0100; // fog light on
		frame[12] = 1; // ignition on
		// The frame is decoded into the app's Bluetooth status before the screen opens, and flag 1
		// makes the screen show that report.
		BlueToothMsgHelper.EncodeCarStatusIncept(frame, frame.length);
		CarItApplication.setBlueToothFlag(1);

		StateFragmentActivity state = Robolectric.buildActivity(StateFragmentActivity.class).setup().get();
		// In Bluetooth mode the server refresh button is hidden.
		assertEquals(View.GONE, state.findViewById(R.id.top_bar_refreash2).getVisibility());
		assertSame(cached(R.drawable.front_right_door_on), shown(state, R.id.front_right_door_off_iv));
		assertSame(cached(R.drawable.front_left_door_off), shown(state, R.id.front_left_door_off_iv));
		assertEquals(View.VISIBLE, state.findViewById(R.id.front_fog_light_iv).getVisibility());
		assertEquals(View.GONE, state.findViewById(R.id.far_light_iv).getVisibility());
		state.findViewById(R.id.tv_tab_meter).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("点火", text(state, R.id.tvIgnitionState_BCM_Value));
		// The static flag is put back for the next test; loggedIn resets it as well.
		CarItApplication.setBlueToothFlag(0);
	}

	/** The phone's position, as its location provider reports it. */
	private void phoneAt(double lat, double lng) {
		// Location permissions are granted so the position reaches the app, then it becomes the
		// GPS provider's location.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	@Test
	public void findMyCarShowsBothPositionsTheDistanceAndAWalkingRoute() throws Exception {
		phoneAt(30.593, 114.305);
		// The car is 0.007 degrees of latitude and 0.005 of longitude away from the phone.
		s.car.report(DCM, new JSONObject().put("lat", "30.600").put("lng", "114.310"));

		SearchCarActivity search = Robolectric.buildActivity(SearchCarActivity.class).setup().get();
		// getDcmInfo turns non-null once the car's report has been fetched.
		waitFor(() -> CarItApplication.getInstance().getDcmInfo() != null);
		// the next fix of the location client (every 30 s) draws the car and the way to it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// Runs what the new position posted after the 30 s of simulated time.
		shadowOf(Looper.getMainLooper()).idle();

		BaiduMap map = CarItApplication.getInstance().getMapFragment().getBaiduMap();
		LatLng phone = bd09(30.593, 114.305), car = bd09(30.600, 114.310);
		// The phone's own location must sit at the converted phone position.
		assertEquals(phone.latitude, map.getLocationData().latitude, 1e-9);
		Marker marker = marker(map);
		assertNotNull(marker);
		assertEquals(car.latitude, marker.getPosition().latitude, 1e-9);
		// One overlay besides the markers: the walking route.
		assertEquals(1, shapes(map));
		// The screen floors the distance in metres; the same computation on the converted points
		// gives the expected text, between 500 and 1000 m for these points.
		long metres = Math.round(Math.floor(DistanceUtil.getDistance(phone, car)));
		assertTrue(metres > 500 && metres < 1000);
		assertEquals("距离：" + metres + "M", text(search, R.id.tv_find_loving_car_distance));
	}

	@Test
	public void parkingNoteAndPhotoAreKeptAndShownOnTheNextVisit() throws Exception {
		// The photo is saved to external storage, which must report mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SearchCarActivity search = Robolectric.buildActivity(SearchCarActivity.class).setup().get();
		search.findViewById(R.id.iv_find_loving_car).performClick();
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_car_search_location).getVisibility());

		search.findViewById(R.id.img_huangjing1).performClick();
		Intent camera = shadowOf(search).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		// The camera's thumbnail comes back under the data extra as an 8 by 6 bitmap.
		shadowOf(search).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The file name is stored under the image view's id name, and the file lies under
		// carItImage.
		String name = SharePreferenceUtils.getInstance(app).getString("img_huangjing1");
		File saved = new File(Environment.getExternalStorageDirectory(), "carItImage/" + name);
		assertTrue(name.endsWith(".jpg") && saved.length() > 0);

		((EditText) search.findViewById(R.id.et_beizhu)).setText("B2 靠近电梯");
		((Spinner) search.findViewById(R.id.sp_tingche_area)).setSelection(2);
		// Spinner index 2 is the area shown after saving.
		search.findViewById(R.id.bt_car_search_location).performClick();
		assertEquals("停车区域:地下一层", text(search, R.id.tv_find_loving_car));
		assertEquals("B2 靠近电梯", SharePreferenceUtils.getInstance(app).getString("et_beizhu"));

		// A new activity must restore the area from preferences.
		SearchCarActivity again = Robolectric.buildActivity(SearchCarActivity.class).setup().get();
		assertEquals("停车区域:地下一层", text(again, R.id.tv_find_loving_car));
		again.findViewById(R.id.iv_find_loving_car).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("B2 靠近电梯", text(popup.getContentView(), R.id.et_pop_beizhu));
		ImageView first = (ImageView) popup.getContentView().findViewById(R.id.img1);
		// Width 8 shows that the popup loaded the saved photo.
		assertEquals(8, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
		first.performClick();
		Intent view = shadowOf(again).getNextStartedActivity();
		assertEquals(ViewPhotoActivity.class.getName(), view.getComponent().getClassName());
		assertEquals("file:///" + saved.getPath(), view.getStringArrayExtra("images")[0]);
		// Setting up the viewer with that intent must not throw.
		Robolectric.buildActivity(ViewPhotoActivity.class, view).setup();
	}

	@Test
	public void geoFenceIsSavedAroundTheCarAndRestoredOnTheNextVisit() throws Exception {
		// The car's reported position becomes the fence centre.
		s.car.report(DCM, new JSONObject().put("lat", "30.600").put("lng", "114.310"));
		SecurityVerifyActivity gate = Robolectric.buildActivity(SecurityVerifyActivity.class).setup().get();
		((EditText) gate.findViewById(R.id.et_security_psw)).setText(PASSWORD);
		gate.findViewById(R.id.btn_security_commit).performClick();
		// The password check answers asynchronously; peek leaves the start queued for the next
		// line.
		waitFor(() -> shadowOf(gate).peekNextStartedActivity() != null);
		Intent next = shadowOf(gate).getNextStartedActivity();
		assertEquals(SecurityActivity.class.getName(), next.getComponent().getClassName());

		SecurityActivity fence = Robolectric.buildActivity(SecurityActivity.class, next).setup().get();
		BaiduMap map = ((MapView) fence.findViewById(R.id.security_mapView)).getMap();
		waitFor(() -> marker(map) != null);
		LatLng car = bd09(30.600, 114.310);
		// distance2 and circle together must draw one shape.
		fence.findViewById(R.id.rbtn_security_distance2).performClick();
		fence.findViewById(R.id.rbtn_security_circle).performClick();
		assertEquals(1, shapes(map));
		fence.findViewById(R.id.cb_security_switch).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject saved = s.car.fences.get(DCM);
		assertEquals("1", saved.getString("shape"));
		// distance2 is saved as radius 1000.0 under the key raduis, with the car's converted
		// position as centre.
		assertEquals(1000.0, saved.getDouble("raduis"), 0);
		assertEquals(car.latitude, saved.getDouble("lat"), 1e-9);
		assertEquals(car.longitude, saved.getDouble("lng"), 1e-9);
		// While the fence is on, its options are locked.
		assertFalse(fence.findViewById(R.id.rbtn_security_distance1).isEnabled());

		// the car has moved since; the next visit shows the fence as saved and leaves it there
		s.car.report(DCM, new JSONObject().put("lat", "30.650").put("lng", "114.350"));
		ShadowToast.reset();
		SecurityActivity visit = Robolectric.buildActivity(SecurityActivity.class).setup().get();
		CheckBox on = (CheckBox) visit.findViewById(R.id.cb_security_switch);
		// The saved fence turns the switch on when the next visit loads it.
		waitFor(on::isChecked);
		BaiduMap map2 = ((MapView) visit.findViewById(R.id.security_mapView)).getMap();
		waitFor(() -> marker(map2) != null);
		// The restored fence is drawn as one shape and the shape options stay locked.
		assertEquals(1, shapes(map2));
		assertFalse(visit.findViewById(R.id.rbtn_security_sqare).isEnabled());
		// A short wait and a looper run show no save happens in the background: no toast, and the
		// old centre is kept.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(car.latitude, s.car.fences.get(DCM).getDouble("lat"), 1e-9);
		// off: the options can be changed again, and the server keeps the fence as off
		on.performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// Switching off unlocks the options and saves the fence with status 0.
		assertTrue(visit.findViewById(R.id.rbtn_security_distance1).isEnabled());
		assertEquals("0", s.car.fences.get(DCM).getString("status"));
	}

	@Test
	public void geoFenceRefusesAWrongPasswordAndASwitchWithoutDistance() throws Exception {
		SecurityVerifyActivity gate = Robolectric.buildActivity(SecurityVerifyActivity.class).setup().get();
		// the screen's requests go out under the login's session
		assertEquals("S" + USER, new String(SocketConstant.talkID, "UTF-8"));
		((EditText) gate.findViewById(R.id.et_security_psw)).setText("wrong");
		gate.findViewById(R.id.btn_security_commit).performClick();
		// A wrong password gets the failure toast and no start of SecurityActivity.
		waitFor(() -> "验证失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(gate).getNextStartedActivity());

		// no fence saved yet: the switch stays off; a custom distance left empty keeps it off
		SecurityActivity fence = Robolectric.buildActivity(SecurityActivity.class).setup().get();
		// distance4 is the custom distance, left empty here.
		fence.findViewById(R.id.rbtn_security_distance4).performClick();
		fence.findViewById(R.id.rbtn_security_sqare).performClick();
		CheckBox on = (CheckBox) fence.findViewById(R.id.cb_security_switch);
		on.performClick();
		// The switch refuses with this toast and unchecks itself at once.
		assertEquals("需先设置围栏形状及梯形距离", ShadowToast.getTextOfLatestToast());
		assertFalse(on.isChecked());
		// After 300 ms and a looper run it is still off and no fence was saved.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(on.isChecked());
		assertNull(s.car.fences.get(DCM));
	}

	@Test
	public void geoFenceWithoutACarPositionIsNotSwitchedOn() throws Exception {
		SecurityVerifyActivity gate = Robolectric.buildActivity(SecurityVerifyActivity.class).setup().get();
		((EditText) gate.findViewById(R.id.et_security_psw)).setText(PASSWORD);
		gate.findViewById(R.id.btn_security_commit).performClick();
		waitFor(() -> shadowOf(gate).peekNextStartedActivity() != null);
		// No car position was reported in this test, since @Before emptied the records.
		SecurityActivity fence = Robolectric.buildActivity(SecurityActivity.class, shadowOf(gate).getNextStartedActivity())
				.setup().get();
		String noPosition = app.getString(R.string.no_car_location);
		// Opening the screen without a car position shows the no_car_location toast; toasts are
		// reset so the switch's own toast can be told apart.
		waitFor(() -> noPosition.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();

		fence.findViewById(R.id.rbtn_security_distance2).performClick();
		fence.findViewById(R.id.rbtn_security_circle).performClick();
		CheckBox on = (CheckBox) fence.findViewById(R.id.cb_security_switch);
		// Shape and distance are set, yet without a car position the switch shows the same toast
		// and stays off.
		on.performClick();
		assertEquals(noPosition, ShadowToast.getTextOfLatestToast());
		assertFalse(on.isChecked());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(s.car.fences.get(DCM));
	}
}
