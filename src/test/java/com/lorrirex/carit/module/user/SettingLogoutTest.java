/*
 * Checks the settings screen against its own LY server started per test. Logged in, the exit row's
 * confirm dialog ends the session on the server, clears the local login and opens the home screen;
 * logged out, a row opens the login screen instead.
 */
package com.lorrirex.carit.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorrirex.carit.R;
import com.lorrirex.carit.module.LoginActivity;
import com.lorrirex.carit.module.MainActivity;
import com.lorrirex.carit.standin.LyServer;
import com.lorrirex.carit.utils.SPOrderUtils;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings: "exit" logs the user out through 101/3 and opens the home screen; logged out, the
 * rows lead to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingLogoutTest {

	private final LyServer ly = new LyServer();
	private Context app;

	@Before
	public void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The server listens on a free port chosen by start(0); its address and that port are
		// written into the order preferences so the app connects to it.
		app.getSharedPreferences("order", Context.MODE_PRIVATE).edit().putString("own_ip", "127.0.0.1")
				.putString("own_ip_port", String.valueOf(ly.start(0))).commit();
	}

	@After
	public void stop() throws Exception {
		// Stopping the server after each test frees its port and thread for the next test.
		ly.stop();
	}

	private static String started(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Returns null when no activity was started, so a poll can test for null.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void exitClosesTheSessionAndLogsOut() throws Exception {
		// The session is known to the server and stored in the app, so the logout request carries
		// a valid session id.
		ly.sessions.put("s-alice", "alice");
		SPOrderUtils.getInstance(app).putString("sessionID", "s-alice");
		SharePreferenceUtils.getInstance(app).putString("userId", "alice");
		UserManager.getInstance(app).setIsLogin(true);

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.rl_setting_exit_app).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.positiveButton).performClick();
		String next = null;
		// Polls up to 200 times at 50 ms, about 10 seconds, idling the main looper each time so
		// the reply's UI work runs, until a started activity appears.
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = started(setting);
		}
		assertEquals(MainActivity.class.getName(), next);
		assertFalse(UserManager.getInstance(app).isIsLogin());
		// The server must have removed the session, proving the logout request was sent and not
		// only the local state cleared.
		assertFalse(ly.sessions.containsKey("s-alice"));
		assertEquals("", SharePreferenceUtils.getInstance(app).getString("userId"));
	}

	@Test
	public void loggedOutRowsOpenTheLoginScreen() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Nobody logged in, so the password row opens the login screen instead of the password
		// form.
		setting.findViewById(R.id.rl_setting_modify_pswd).performClick();
		assertEquals(LoginActivity.class.getName(), started(setting));
	}
}
