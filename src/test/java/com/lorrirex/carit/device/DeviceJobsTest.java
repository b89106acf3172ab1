/*
 * Drives the app's background and Bluetooth jobs inside Robolectric. Each test builds the
 * activities or services it needs, steers them through broadcasts and shadow state for location,
 * storage, Bluetooth and notifications, and reads back what the app wrote to files, preferences,
 * notifications, toasts or the inherited s field. The @Before method logs a user in and points
 * external storage at a fresh temporary folder. The @After method clears the static T-box, adapter
 * and PresentView timer state that would otherwise carry into the next test. Asynchronous work is
 * waited for with await, which keeps pumping the main looper, while mainWithTbox, phoneAt and
 * uploadRound set up the shared preconditions.
 */
package com.lorrirex.carit.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.ivt.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.JobsTestSupport;
import com.lorrirex.carit.R;
import com.lorrirex.carit.ibridge.BaidumapActivity;
import com.lorrirex.carit.ibridge.BlueCtrlToCarActivity;
import com.lorrirex.carit.ibridge.PresentView;
import com.lorrirex.carit.ibridge.SocketServer;
import com.lorrirex.carit.module.MainActivity;
import com.lorrirex.carit.module.push.Utils;
import com.lorrirex.carit.net.SocketConstant;
import com.lorrirex.carit.standin.DeviceCommands;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.common.flowandcalls.NetFlowActivity;
import com.lorrirex.ftpupload.FtpService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;

/**
 * The background and device jobs against the stand-ins: the click log and its upload started by
 * the time tick, the car-pool page with the phone's position, push, and the Bluetooth T-box.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JobsTestSupport.App.class)
public class DeviceJobsTest extends JobsTestSupport {

	/**
	 * USER and SESSION are the identity handed to the inherited loggedIn helper; VIN also names
	 * the click log file, whose name must start with VIN followed by an underscore.
	 */
	private static final String USER = "devuser1", SESSION = "S-devuser1", VIN = "LVIN0000000000001";
	/**
	 * Bluetooth address under which each test registers or removes the simulated T-box peer with
	 * BluetoothIBridgeDevice.setPeer; a null peer puts the car out of range.
	 */
	private static final String TBOX = "00:15:83:D6:21:11";
	private CarItApplication app;
	/**
	 * Temporary folder used as the external storage root; a new one is made for every test, so
	 * click logs of earlier tests are never seen.
	 */
	private File sdcard;

	/** A logged-in user, as LoginActivity leaves the phone, with the app's folder on the SD card. */
	@Before
	public void loggedIn() throws Exception {
		app = (CarItApplication) RuntimeEnvironment.getApplication();
		// The login record carries the VIN that the click log is named after.
		loggedIn(new JSONObject().put("userId", USER).put("passWord", "x").put("vin", VIN), SESSION, "vin", VIN, "clickLogfile", "");
		// The app's requests carry talkID, so it is set to the session bytes directly instead of
		// through a real login.
		SocketConstant.talkID = SESSION.getBytes("utf-8");
		sdcard = Files.createTempDirectory("carit-sd").toFile();
		// The click log is read from CAR_IT_APP below, so the folder is created up front.
		new File(sdcard, "CAR_IT_APP").mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
		// A mounted state is needed for the log to be written;
		// theClickLogStaysWhenItCannotBeUploaded later switches it to removed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void noTbox() throws Exception {
		// These fields are static, so without this reset a T-box from one test would stay enabled,
		// selected or in range for the next.
		CarItApplication.TBOX_ENABLE = false;
		BluetoothIBridgeDevice.setPeer(TBOX, null);
		// PresentView keeps two static timers, read with get(null); reflection reaches them and
		// cancels any that were started so their tasks stop after the test.
		for (String name : new String[] { "mTimer", "nearTimer" }) {
			Field f = PresentView.class.getDeclaredField(name);
			f.setAccessible(true);
			if (f.get(null) != null) {
				((Timer) f.get(null)).cancel();
			}
		}
		// The selected device, the adapter and the link flag are static on the application and are
		// put back to their empty state.
		CarItApplication.setmSelectedDevice(null);
		CarItApplication.setAdapter(null);
		CarItApplication.setBlueToothFlag(0);
	}

	/** Runs the main looper while the app's threads work, until done says so (at most 15 s). */
	protected static void await(Callable<Boolean> done) throws Exception {
		// 300 rounds of 50 ms give the 15 s limit; each round first runs every posted main-thread
		// task, then checks done, so a condition met by a posted callback is seen at once.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			// Sleeping lets the app's background threads progress, since idle only runs the main
			// looper.
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Drains the queue of service starts recorded by the shadow application and returns their
	 * class names in start order; a call empties the queue, so the next call sees only later
	 * starts.
	 */
	private List<String> startedServices() {
		List<String> names = new ArrayList<String>();
		// getNextStartedService removes the intent it returns and gives null once the queue is
		// empty, which ends the loop.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			names.add(i.getComponent().getClassName());
		}
		return names;
	}

	/**
	 * Sends the time-tick broadcast by hand and runs the main looper so any receiver has handled
	 * it before the method returns.
	 */
	private void tick() {
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private File clickLog() {
		// The log's base name is read from preferences under clickLogfile on every call, so the
		// file the app currently uses is followed.
		return new File(sdcard, "CAR_IT_APP/" + SharePreferenceUtils.getInstance(app).getString("clickLogfile") + ".txt");
	}

	@Test
	public void aClickIsLoggedAndTheTimeTickStartsItsUpload() throws Exception {
		// MainActivity is set up first, as the app's main screen; the back button of the traffic
		// screen is then the click that gets logged.
		Robolectric.buildActivity(MainActivity.class).setup();
		NetFlowActivity flow = Robolectric.buildActivity(NetFlowActivity.class).setup().get();
		flow.findViewById(R.id.bt_top_bar_back).performClick();
		String line = new String(Files.readAllBytes(clickLog().toPath()), StandardCharsets.UTF_8);
		assertTrue(clickLog().getName().startsWith(VIN + "_"));
		// Any earlier lines are allowed, but the last must be the user, four empty fields, yy0601,
		// three empty fields, a timestamp to the second and a count of 1.
		assertTrue(line, line.matches("(?s)(.*\n)?" + USER + ";;;;yy0601;;;\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d;1\n"));

		// the system still lists the upload service: the tick leaves it be
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		// Listing FtpService among the running services is what makes the first tick leave it
		// alone.
		running.service = new ComponentName(app, FtpService.class);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setServices(Collections.singletonList(running));
		// Discards the starts already made by the setups above, so only the tick's starts are
		// checked.
		startedServices();
		tick();
		assertFalse(startedServices().contains(FtpService.class.getName()));
		shadowOf(am).setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
		// With no running services the second tick must start FtpService exactly once and nothing
		// else.
		tick();
		assertEquals(Collections.singletonList(FtpService.class.getName()), startedServices());
	}

	/** Runs one upload round of the service and waits for it to end. */
	private void uploadRound() throws Exception {
		// Creating the service starts its upload round by itself; nothing else is called on it.
		final FtpService service = Robolectric.buildService(FtpService.class).create().get();
		// uploadLogTask is private, so reflection reads it; the wait ends only once the task
		// exists and its AsyncTask status is FINISHED.
		final Field task = FtpService.class.getDeclaredField("uploadLogTask");
		task.setAccessible(true);
		await(() -> task.get(service) != null
				&& ((android.os.AsyncTask<?, ?, ?>) task.get(service)).getStatus() == android.os.AsyncTask.Status.FINISHED);
		// Runs what the finished task posted to the main thread, such as a toast, before the
		// caller checks.
		shadowOf(Looper.getMainLooper()).idle();
		// The service's private timer would keep scheduling rounds after the test, so it is
		// cancelled.
		Field timer = FtpService.class.getDeclaredField("timer");
		timer.setAccessible(true);
		((Timer) timer.get(service)).cancel();
	}

	@Test
	public void theClickLogStaysWhenItCannotBeUploaded() throws Exception {
		// Writes one entry to the click log so there is a file to upload.
		FTPCommonsNet.writeFile(app, "sy30", null, null);
		File log = clickLog();
		String name = log.getName();
		// the server refuses the file: its name is taken by a folder there
		File taken = new File(s.ftpHome, "uploadFiles/ViewLog/" + name);
		taken.mkdirs();
		try {
			// After a failed round the file must still exist and the preference must still name
			// it, so the next round retries the same log.
			uploadRound();
			assertTrue(log.exists());
			assertEquals(name, SharePreferenceUtils.getInstance(app).getString("clickLogfile") + ".txt");
		} finally {
			// The blocking folder is removed even when an assertion fails, so later uploads are
			// not blocked.
			taken.delete();
		}
		// no SD card: the user is asked for one and the log waits
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With the card reported removed, the round must stop before uploading and show the toast,
		// leaving the file in place.
		uploadRound();
		assertEquals("请插入SD卡", ShadowToast.getTextOfLatestToast());
		assertTrue(log.exists());
	}

	/** The phone's position, as its location provider reports it. */
	private void phoneAt(double lat, double lng) {
		// Both location permissions are granted before the position is simulated, so the app's
		// permission checks pass.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		here.setTime(System.currentTimeMillis());
		// simulateLocation hands the position to the GPS provider's listeners and makes it the
		// last known location.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	private static String fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Status codes of 400 and above are read from the error stream, where getInputStream would
		// throw; the result is always the code, a space and the body, e.g. 200 followed by the
		// page.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return c.getResponseCode() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void theCarpoolPageOpensForTheUserAndTakesThePhonesPosition() throws Exception {
		// Cleared so the later lookup by USER can only find a position posted during this test.
		s.device.positions.clear();
		phoneAt(30.593, 114.305);
		Robolectric.buildActivity(MainActivity.class).setup();
		// Runs what MainActivity posted during setup before the car-pool page opens.
		shadowOf(Looper.getMainLooper()).idle();
		BaidumapActivity page = Robolectric.buildActivity(BaidumapActivity.class).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview11);
		String url = shadowOf(web).getLastLoadedUrl();
		// The page is loaded from the local HTTP port with the user name and session as the uname
		// and ssid query parameters.
		assertTrue(url, url.startsWith("http://127.0.0.1:" + s.httpPort + "/login?uname=" + USER + "&ssid=" + SESSION));
		String shown = fetch(url);
		// Fetched directly over HTTP: a 200 page naming the user and still showing the text for no
		// position, since none has been posted yet.
		assertTrue(shown, shown.startsWith("200 ") && shown.contains(USER) && shown.contains("未定位"));

		// the page asks for the position of this phone
		page.excuteCustlocOnce();
		// The page signals completion by loading the anddroidRefresh('1') script, spelled as the
		// app spells it; waiting for it ensures the position has been sent.
		await(() -> "javascript:anddroidRefresh('1')".equals(shadowOf(web).getLastLoadedUrl()));
		JSONObject at = s.device.positions.get(USER);
		// Compared within 0.02 degrees of the simulated 30.593, 114.305, so 30.59 and 114.31 both
		// match.
		assertEquals(30.59, at.getDouble("latitude"), 0.02);
		assertEquals(114.31, at.getDouble("longitude"), 0.02);
		// A second fetch must show the stored latitude and longitude joined by a comma, as they
		// were saved.
		assertTrue(fetch(url).contains(at.optString("latitude") + "," + at.optString("longitude")));
	}

	@Test
	public void theCarpoolPageSendsNoPositionWithoutAFixAndShowsTheNoticeWhenTheSiteFails() throws Exception {
		s.device.positions.clear();
		Robolectric.buildActivity(MainActivity.class).setup(); // the phone has no fix
		shadowOf(Looper.getMainLooper()).idle();
		BaidumapActivity page = Robolectric.buildActivity(BaidumapActivity.class).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview11);
		// excuteCustlocInit is the page's other entry point; with no position it must post
		// nothing.
		page.excuteCustlocInit();
		// Half a second for any background send, then a looper run, so an empty map means nothing
		// was sent rather than not yet sent.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(s.device.positions.isEmpty());

		// -2 is WebViewClient.ERROR_HOST_LOOKUP, passed to the page's own client as a failed load
		// of its last URL.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", shadowOf(web).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idle();
		// On the failure the notice text view replaces the web view.
		assertEquals(View.VISIBLE, page.findViewById(R.id.textview11).getVisibility());
		assertEquals(View.GONE, web.getVisibility());
	}

	@Test
	public void theTboxIgnitionGoesUpWithThePositionAndTheCarpoolPageShowsTheUsersNotices() throws Exception {
		s.device.ignitions.clear();
		phoneAt(30.593, 114.305);
		DeviceCommands.TBox tbox = new DeviceCommands.TBox();
		// The T-box reports the ignition on, which should make the app send an ignition record for
		// the logged-in user.
		tbox.ignition = true;
		BluetoothIBridgeDevice.setPeer(TBOX, tbox);
		mainWithTbox(); // its location listener keeps the fix in LocationInfo
		// Waits for a record keyed by USER; fireOn must be 01 and the position must match the
		// simulated one within 0.02 degrees.
		await(() -> s.device.ignitions.containsKey(USER));
		JSONObject fire = s.device.ignitions.get(USER);
		assertEquals("01", fire.getString("fireOn"));
		assertEquals(30.59, fire.getDouble("latitude"), 0.02);
		assertEquals(114.31, fire.getDouble("longitude"), 0.02);

		// Two notices are queued for the user under kinds 1 and 3; they are expected as
		// notifications 11 and 13, with none as 12.
		s.device.notice(USER, "1", "订单已被车主取消");
		s.device.notice(USER, "3", "车主距您1.2公里");
		BaidumapActivity page = Robolectric.buildActivity(BaidumapActivity.class).setup().get();
		page.excuteCustlocInit();
		// 13 is the later of the two, so waiting for it covers both.
		await(() -> notice(13) != null);
		// String.valueOf turns a missing notification into the text null, so the assertion fails
		// with a message rather than a NullPointerException.
		assertEquals("取消订单：订单已被车主取消", String.valueOf(notice(11)));
		assertEquals("距离：车主距您1.2公里", notice(13).toString());
		assertNull(notice(12));
		// they were handed out: none are left
		page.excuteCustlocInit();
		// The second request finds no notices left and ends in this toast.
		await(() -> "尊敬的乘客你好，车主没有上传坐标，请即时提醒车主上传位置信息!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pushStartsWithTheMainScreenAndShowsWhatIsPushed() throws Exception {
		// MainActivity is set up first because push is expected to start with the main screen.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(PushManager.deliverNotification(app, 1, "保养提醒", "您的爱车该保养了"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The newest posted notification is the last in the shadow's list.
		Notification n = shadowOf(nm).getAllNotifications().get(shadowOf(nm).getAllNotifications().size() - 1);
		// The notification must use the app's custom layout and clear itself when tapped.
		assertEquals(R.layout.notification_custom_builder, n.contentView.getLayoutId());
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// Applying the RemoteViews into a throwaway parent gives real views whose title and text
		// can be read.
		View shown = n.contentView.apply(app, new FrameLayout(app));
		assertEquals("保养提醒", ((TextView) shown.findViewById(R.id.notification_title)).getText().toString());
		assertEquals("您的爱车该保养了", ((TextView) shown.findViewById(R.id.notification_text)).getText().toString());

		// After the looper runs, the pushed message must end the log text kept by Utils, followed
		// by a newline.
		assertTrue(PushManager.deliverMessage(app, "车辆已到店", null));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Utils.getLogText(app).endsWith("车辆已到店\n"));
	}

	/** MainActivity with the T-box switch on, its Bluetooth service bound as Android binds it. */
	private void mainWithTbox() {
		// TBOX_ENABLE is static; noTbox resets it after each test.
		CarItApplication.TBOX_ENABLE = true;
		// The default adapter is reported enabled before MainActivity starts.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// Robolectric does not bind to a real service, so the created SocketServer's binder is
		// registered for its intent and MainActivity's bindService receives it.
		SocketServer server = Robolectric.buildService(SocketServer.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SocketServer.class),
				new ComponentName(app, SocketServer.class), server.onBind(null));
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private CharSequence notice(int id) {
		// Looks up the notification posted under id and returns its main text, or null when
		// nothing was posted under that id.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
		return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	@Test
	public void theTboxConnectsReportsTheCarAndCarriesOutCommands() throws Exception {
		final DeviceCommands.TBox tbox = new DeviceCommands.TBox();
		tbox.doors = 0b0001; // front left door open
		BluetoothIBridgeDevice.setPeer(TBOX, tbox);
		// Cleared so the wait below ends only when a new report has been stored.
		SharePreferenceUtils.getInstance(app).putString("tboxData", "");
		mainWithTbox();
		// The pairing toast appears as soon as the peer is found during setup.
		assertEquals("配对成功", ShadowToast.getTextOfLatestToast());
		// the heartbeat (every 5 s) is answered, and the status query that follows brings the car's report
		await(() -> !SharePreferenceUtils.getInstance(app).getString("tboxData").isEmpty());
		// The report is stored as JSON; hel01 must read 1 for the door set in doors, and
		// lock_status 0 while the box is not locked.
		JSONObject car = new JSONObject(SharePreferenceUtils.getInstance(app).getString("tboxData"));
		assertEquals("1", car.getJSONObject("fiveDoorStatus").getString("hel01"));
		assertEquals(0, car.getInt("lock_status"));
		// Flag 1 marks the live Bluetooth link; it must drop to 0 on the disconnect further down.
		assertEquals(1, CarItApplication.getBlueToothFlag());

		BlueCtrlToCarActivity remote = Robolectric.buildActivity(BlueCtrlToCarActivity.class).setup().get();
		// With a door open the lock command must fail: notification 1 carries the failure text and
		// the box stays unlocked.
		remote.findViewById(R.id.bluetooth_lock_the_door).performClick();
		await(() -> notice(1) != null);
		assertEquals("关门锁反控失败，请稍后再重试", notice(1).toString());
		assertFalse(tbox.locked);
		// With all doors closed the same button succeeds; the wait is on the text because
		// notification 1 is replaced, not added.
		tbox.doors = 0;
		remote.findViewById(R.id.bluetooth_lock_the_door).performClick();
		await(() -> "开门锁反控成功".equals(String.valueOf(notice(1))));
		assertTrue(tbox.locked);
		// The far light command must set bit 0 of lights and report under notification 4.
		remote.findViewById(R.id.bluetooth_on_far_light).performClick();
		await(() -> notice(4) != null);
		assertEquals("开远光灯反控成功", notice(4).toString());
		assertEquals(0b0001, tbox.lights);
		// Six seconds of simulated time pass without the timeout notice 10, so an answered command
		// leaves no failure behind.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(notice(10));

		// the link drops while the car is out of range; once it is back the app connects again
		BluetoothIBridgeDevice.setPeer(TBOX, null);
		// The peer is removed before the disconnect, so the app's own reconnect attempts fail
		// until it is restored.
		CarItApplication.getAdapter().disconnectDevice(CarItApplication.getmSelectedDevice());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("断开连接", ShadowToast.getTextOfLatestToast());
		assertEquals(0, CarItApplication.getBlueToothFlag());
		// After 1.5 s of real time the device must still be disconnected, since the peer is
		// absent.
		Thread.sleep(1500);
		assertFalse(CarItApplication.getmSelectedDevice().isConnected());
		BluetoothIBridgeDevice.setPeer(TBOX, tbox);
		// Restoring the peer lets the app reconnect by itself; both the device state and the flag
		// must come back.
		await(() -> CarItApplication.getmSelectedDevice().isConnected() && CarItApplication.getBlueToothFlag() == 1);
	}

	@Test
	public void anotherBluetoothDeviceConnectingIsNotTakenForTheCar() throws Exception {
		mainWithTbox(); // the T-box is out of range
		// An ACL connect from an unrelated address must not be taken for the T-box: no pairing
		// toast and the flag stays 0.
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE,
				BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"))); // a headset
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowToast.showedToast("配对成功"));
		assertEquals(0, CarItApplication.getBlueToothFlag());
	}

	@Test
	public void theThrottleClosesWhenTheHoldIsTakenAwayFromTheButton() throws Exception {
		DeviceCommands.TBox tbox = new DeviceCommands.TBox();
		BluetoothIBridgeDevice.setPeer(TBOX, tbox);
		mainWithTbox();
		await(() -> CarItApplication.getBlueToothFlag() == 1);
		BlueCtrlToCarActivity remote = Robolectric.buildActivity(BlueCtrlToCarActivity.class).setup().get();
		View throttle = remote.findViewById(R.id.bluetooth_on_burle);
		// ACTION_DOWN on the throttle button must open the throttle on the box at once.
		throttle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(tbox.throttle);
		// the parent takes the gesture: the button gets CANCEL instead of UP
		throttle.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_CANCEL, 10, 10, 0));
		// The CANCEL must be handled like a release: after the looper runs the throttle has to be
		// closed.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("the throttle is left open", tbox.throttle);
	}

	@Test
	public void aCommandTheTboxNeverAnswersEndsInTheFailureNotice() throws Exception {
		mainWithTbox(); // no T-box in range
		BlueCtrlToCarActivity remote = Robolectric.buildActivity(BlueCtrlToCarActivity.class).setup().get();
		// With no peer the unlock command gets no answer.
		remote.findViewById(R.id.bluetooth_unlock_the_door).performClick();
		// Four seconds of simulated time pass with no failure notice, then one more brings it, so
		// the timeout falls between 4 and 5 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(notice(10));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("操控失败，请检查Tbox设备是否连线", String.valueOf(notice(10)));
	}
}
