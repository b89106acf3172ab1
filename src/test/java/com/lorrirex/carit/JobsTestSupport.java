package com.lorrirex.carit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrirex.carit.standin.StandIns;
import com.lorrirex.carit.utils.SPOrderUtils;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.UserManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/** What the job tests share: the stand-in servers of the test class, a login's state, and waiting for the app's threads. */
public abstract class JobsTestSupport {

	protected static StandIns s;

	/** The app on a phone with a device id, as the start gives it (robolectric.properties names it for every test). */
	public static class Phone extends CarItApplication {
		@Override
		public void onCreate() {
			shadowOf((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).setDeviceId("860000000000001");
			super.onCreate();
		}
	}

	/** The app pointed at the stand-ins before its onCreate, as the start runner does. */
	public static class App extends Phone {
		@Override
		public void onCreate() {
			s.pointApp(this);
			super.onCreate();
		}
	}

	@BeforeClass
	public static void startServers() throws Exception {
		s = new StandIns().start();
	}

	@AfterClass
	public static void stopServers() throws Exception {
		s.stop();
	}

	/** The state a login leaves: the user on the server, the session on both ends, these profile prefs (name, value...) and the logged-in flag. */
	protected static void loggedIn(JSONObject user, String session, String... prefs) throws Exception {
		String userId = user.getString("userId");
		Context app = RuntimeEnvironment.getApplication();
		s.ly.users.put(userId, user);
		s.ly.sessions.put(session, userId);
		SPOrderUtils.getInstance(app).putString("sessionID", session);
		SharePreferenceUtils.getInstance(app).putString("userId", userId);
		for (int i = 0; i < prefs.length; i += 2) {
			SharePreferenceUtils.getInstance(app).putString(prefs[i], prefs[i + 1]);
		}
		UserManager.getInstance(app).setIsLogin(true);
	}

	/** Runs the main looper while the app's threads work, until done says so (at most 10 s). */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	protected static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Runs the main looper first, then waits while the app's socket threads work, until done says so (at most 10 s). */
	protected static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String started(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}
}
