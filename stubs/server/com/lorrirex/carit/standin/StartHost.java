package com.lorrirex.carit.standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (not a test of the jobs): Robolectric stands in for the phone that hosts the app.
 * It starts the stand-in servers on this machine, gives the phone a device id, a location and a
 * network, points the app's settings at the servers before the app's onCreate, launches the
 * manifest's launcher intent and follows the screens the app itself opens, printing each one's
 * name and visible texts and saving a PNG of it in the folder carit.screens names (target/screens).
 * On MainActivity it taps each tab. Run it with {@code mvn -B -Pstart test}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartHost.Phone.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StartHost {

	private static StandIns standIns;
	private final File screens = new File(System.getProperty("carit.screens", "target/screens"));
	private String lastToast;

	/** The app as the phone hosts it: device id, location and the settings are there before its onCreate. */
	public static class Phone extends CarItApplication {
		@Override
		public void onCreate() {
			shadowOf(this).grantPermissions(Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
			shadowOf((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
			Location here = new Location(LocationManager.GPS_PROVIDER);
			here.setLatitude(30.593);
			here.setLongitude(114.305);
			here.setTime(System.currentTimeMillis());
			shadowOf((LocationManager) getSystemService(Context.LOCATION_SERVICE))
					.simulateLocation(here);
			standIns.pointApp(this);
			super.onCreate();
		}
	}

	@BeforeClass
	public static void startServers() throws Exception {
		standIns = new StandIns().start();
		System.setProperty("carit.location.province", "湖北省");
		System.setProperty("carit.location.city", "武汉市");
		System.out.println("[start] stand-ins on 127.0.0.1: LY " + standIns.lyPort + ", HTTP " + standIns.httpPort
				+ ", golo " + standIns.goloPort + ", FTP " + standIns.ftpPort);
	}

	@AfterClass
	public static void stopServers() throws Exception {
		standIns.stop();
	}

	@Test
	public void start() throws Exception {
		screens.mkdirs();
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
		for (int n = 1; screen != null; n++) {
			String name = screen.getClass().getSimpleName();
			Intent next = waitForNext(screen, 500);
			show(screen, n + "-" + name);
			if (next == null && screen.findViewById(R.id.vp_splash) instanceof ViewPager) {
				ViewPager pages = (ViewPager) screen.findViewById(R.id.vp_splash);
				for (int page = 1; page < pages.getAdapter().getCount(); page++) {
					swipeLeft(pages);
					show(screen, n + "-" + name + "-page" + (page + 1));
				}
				System.out.println("[start] tap the start button");
				screen.findViewById(R.id.bt_start).performClick();
			}
			if (next == null) {
				next = waitForNext(screen, 15000);
			}
			if (next == null && screen.findViewById(R.id.indicator) instanceof ViewGroup) {
				ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.indicator);
				for (int tab = 0; tab < tabs.getChildCount(); tab++) {
					System.out.println("[start] tap tab " + (tab + 1));
					tabs.getChildAt(tab).performClick();
					show(screen, n + "-" + name + "-tab" + (tab + 1));
				}
			}
			screen = next == null ? null : Robolectric.buildActivity(activityClass(next), next).setup().get();
		}
		System.out.println("[start] screens saved in " + screens.getAbsolutePath());
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	/** Runs the main looper and the clock (and lets the app's own threads run) until the screen opens another. */
	private Intent waitForNext(Activity screen, long millis) throws InterruptedException {
		for (long t = 0; t <= millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** A finger's swipe from right to left across the view. */
	private static void swipeLeft(View view) {
		long down = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() * 0.9f, y, 0));
		for (int step = 1; step <= 8; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE,
					view.getWidth() * (0.9f - step * 0.1f), y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 180, MotionEvent.ACTION_UP, view.getWidth() * 0.1f, y, 0));
	}

	/** Shows the screen's frames for a second (its animations end), prints its name and visible texts and saves its PNG. */
	private void show(Activity screen, String file) throws Exception {
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			root.draw(new Canvas(bitmap));
		}
		List<String> texts = new ArrayList<String>();
		texts(root, texts);
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(lastToast)) {
			texts.add("toast: " + toast);
			lastToast = toast;
		}
		System.out.println("[start] " + file + ": " + texts);
		FileOutputStream out = new FileOutputStream(new File(screens, file + ".png"));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	private static void texts(View view, List<String> texts) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
