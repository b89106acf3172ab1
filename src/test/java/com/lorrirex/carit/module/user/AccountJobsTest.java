/*
 * Drives the account screens end to end against a local LY server held by the shared support
 * object s, which keeps users, sessions and sent codes in plain maps. Before each test the
 * server's users and sessions and the app's preferences are cleared, so no login state carries
 * over between tests. Each test fills real activities through their views, clicks, and then polls
 * with waitFor or waitForToast, because the socket replies come back off the main thread. The
 * checks then read both sides: the record held in s.ly and the values the app saved in its
 * preferences.
 */
package com.lorrirex.carit.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.JobsTestSupport;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.fours.CustomerVerifyActivityCase2;
import com.lorrirex.carit.module.FilterFragmentActivity;
import com.lorrirex.carit.module.LoginActivity;
import com.lorrirex.carit.module.MainActivity;
import com.lorrirex.carit.standin.LyServer;
import com.lorrirex.carit.standin.StandIns;
import com.lorrirex.carit.utils.SHAHelper;
import com.lorrirex.carit.utils.SPOrderUtils;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.UserManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;

/**
 * The account jobs against the stand-in servers: register, login, forgotten password, change of
 * password, mail, phone and VIN, forced logout and the login gate.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends JobsTestSupport {

	/**
	 * VIN is a well-formed VIN that the register test accepts; the second register test changes
	 * only its ninth character, the check-digit position in the VIN standard, and expects a
	 * refusal.
	 */
	private static final String VIN = "LGBF5AE00JR000001", PHONE = "13800000001", MAIL = "li@example.com";
	private Context app;

	@Before
	public void pointApp() {
		app = RuntimeEnvironment.getApplication();
		// The app is pointed at the test server before each test so that every socket job in the
		// test reaches s.ly.
		s.pointApp(app);
		s.ly.users.clear();
		s.ly.sessions.clear();
		// Clearing the preferences drops the userId and nickname left by an earlier test, so tests
		// such as the login gate start logged out.
		SharePreferenceUtils.getInstance(app).clearData();
	}

	/** A registered user; without a VIN, so that a login starts no dealer-data sync that outlives the test. */
	private static JSONObject user(String userId, String password) throws Exception {
		// The password is kept as its SHA-512 hash, the same form the register test finds stored
		// after the app sends it, so logins typed with the plain password match. The returned
		// object is the very map entry, so later put calls by a caller change the server's record.
		JSONObject u = new JSONObject().put("userId", userId).put("passWord", SHAHelper.doSHA512(password))
				.put("commonPhone", PHONE).put("email", MAIL);
		s.ly.users.put(userId, u);
		return u;
	}

	/**
	 * Returns as soon as the button is clicked, without waiting; the caller polls for the activity
	 * to finish or for a toast.
	 */
	private LoginActivity login(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_user_name, name);
		type(login, R.id.et_login_psw, password);
		login.findViewById(R.id.bt_login_login).performClick();
		return login;
	}

	@Test
	public void registerSendsTheAccountAndLogsItIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.bt_login_register).performClick();
		// started pops the next started intent, so each call to it consumes one.
		assertEquals(RegisterActivity.class.getName(), started(login));

		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.et_register_user_name, "driver1");
		type(register, R.id.et_register_user_nick, "老李");
		type(register, R.id.et_register_user_psw, "secret12");
		type(register, R.id.et_register_user_psw_again, "secret12");
		type(register, R.id.et_register_phone, PHONE);
		type(register, R.id.et_register_email, MAIL);
		type(register, R.id.et_register_user_vin, VIN);
		register.findViewById(R.id.bt_register_commit).performClick();
		Intent verify = shadowOf(register).getNextStartedActivity();
		assertEquals(CustomerVerifyActivityCase2.class.getName(), verify.getComponent().getClassName());

		// The verify screen is built from the exact intent the register screen started, so it
		// carries the entered account on to the server.
		Robolectric.buildActivity(CustomerVerifyActivityCase2.class, verify).setup();
		// Both conditions are needed: the register screen finishes and the user manager reports a
		// login, which happens only after the register reply is handled.
		waitFor(() -> register.isFinishing() && UserManager.getInstance(app).isIsLogin());
		assertTrue(login.isFinishing());
		JSONObject stored = s.ly.users.get("driver1");
		assertEquals(VIN, stored.getString("vin"));
		assertEquals(PHONE, stored.getString("phoneNo")); // the dealer system does not know the VIN
		assertEquals(SHAHelper.doSHA512("secret12"), stored.getString("passWord"));
		String session = SPOrderUtils.getInstance(app).getString("sessionID");
		assertEquals("driver1", s.ly.sessions.get(session));
		assertEquals("老李", SharePreferenceUtils.getInstance(app).getString("nickName"));
		// no DCM bound yet: the tabs, with the bind page under them (latest first)
		assertEquals(MainActivity.class.getName(), started(register));
		assertEquals(FilterFragmentActivity.class.getName(), started(register));
	}

	@Test
	public void registerRefusesAWrongCheckDigitAndATakenName() throws Exception {
		// The name is taken in advance so that the second commit, once the VIN passes, is refused
		// by the server rather than locally.
		user("driver1", "secret12");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.et_register_user_name, "driver1");
		type(register, R.id.et_register_user_nick, "老李");
		type(register, R.id.et_register_user_psw, "secret12");
		type(register, R.id.et_register_user_psw_again, "secret12");
		type(register, R.id.et_register_phone, PHONE);
		type(register, R.id.et_register_email, MAIL);
		type(register, R.id.et_register_user_vin, "LGBF5AE01JR000001");
		register.findViewById(R.id.bt_register_commit).performClick();
		// The check-digit error is caught before any request: a toast appears and no screen is
		// started.
		assertEquals("VIN码错误，请核对后再试", ShadowToast.getTextOfLatestToast());
		assertEquals(null, started(register));

		type(register, R.id.et_register_user_vin, VIN);
		register.findViewById(R.id.bt_register_commit).performClick();
		Robolectric.buildActivity(CustomerVerifyActivityCase2.class, shadowOf(register).getNextStartedActivity()).setup();
		// The reply comes asynchronously, so the test waits for the toast; the register screen
		// must stay open so the user can pick another name.
		waitForToast("用户名已存在");
		assertFalse(register.isFinishing());
	}

	@Test
	public void loginStoresTheSessionAndQueriesTheBoundDcm() throws Exception {
		// Binding a DCM serial to the user makes the login reply carry it, which starts the DCM
		// query checked at the end.
		user("driver1", "secret12").put("dcmNo", StandIns.GOLO_SERIAL).put("nickName", "老李");
		// The car record under the same serial supplies the mileage that the app's DCM info must
		// show, here 12345.
		s.ly.cars.put(StandIns.GOLO_SERIAL, new JSONObject().put("totalMile", "12345").put("doorLockStatus", "1"));
		LoginActivity login = login("driver1", "secret12");
		waitFor(() -> login.isFinishing());
		assertEquals(MainActivity.class.getName(), started(login));
		assertTrue(UserManager.getInstance(app).isIsLogin());
		assertEquals("driver1", s.ly.sessions.get(SPOrderUtils.getInstance(app).getString("sessionID")));
		assertEquals(StandIns.GOLO_SERIAL, SharePreferenceUtils.getInstance(app).getString("dcmNo"));
		// The DCM info is fetched by a separate request after the login, so it needs its own wait.
		waitFor(() -> CarItApplication.getInstance().getDcmInfo() != null);
		assertEquals("12345", CarItApplication.getInstance().getDcmInfo().getTotalMile());
	}

	@Test
	public void loginWhoseReplyLacksAFieldStoresAllTheOthers() throws Exception {
		user("driver1", "secret12").put("nickName", "老李").put("saleDlrName", "东风店");
		// A different nickname is stored first so that the assertion proves the login overwrote
		// it.
		SharePreferenceUtils.getInstance(app).putString("nickName", "前一位");
		// The normal handler for command 101/1 is kept, both to build the full reply and to put it
		// back afterwards.
		LyServer.Command full = s.ly.command(101, 1);
		s.ly.on(101, 1, false, r -> {
			// The reply is the full login reply with only headImg removed, so every other field
			// must still be stored.
			JSONObject reply = full.handle(r);
			reply.remove("headImg");
			return reply;
		});
		try {
			LoginActivity login = login("driver1", "secret12");
			waitFor(() -> login.isFinishing());
		} finally {
			// Restoring the normal handler in finally keeps the altered reply from leaking into
			// other tests even when the login fails.
			s.ly.on(101, 1, false, full);
		}
		assertEquals("老李", SharePreferenceUtils.getInstance(app).getString("nickName"));
		assertEquals("东风店", SharePreferenceUtils.getInstance(app).getString("saleDlrName"));
	}

	@Test
	public void loginRefusesAnEmptyNameAndAWrongPassword() throws Exception {
		user("driver1", "secret12");
		LoginActivity login = login("", "secret12");
		// An empty name is refused locally, so the toast is there at once without waiting.
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_login_user_name, "driver1");
		type(login, R.id.et_login_psw, "wrong-one");
		login.findViewById(R.id.bt_login_login).performClick();
		// The wrong password goes to the server, so this toast arrives later; afterwards no login
		// flag is set and the server has opened no session.
		waitForToast("用户名或者密码错误");
		assertFalse(login.isFinishing());
		assertFalse(UserManager.getInstance(app).isIsLogin());
		assertTrue(s.ly.sessions.isEmpty());
	}

	@Test
	public void forgottenPasswordByPhoneIsResetWithTheSmsCode() throws Exception {
		user("driver1", "secret12");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.bt_login_forget_psw).performClick();
		assertEquals(ForgetPswFragmentActivity.class.getName(), started(login));

		ForgetPswFragmentActivity forget = Robolectric.buildActivity(ForgetPswFragmentActivity.class).setup().get();
		type(forget, R.id.et_forget_phone, PHONE);
		forget.findViewById(R.id.bt_user_forget_psw_phone_getcode).performClick();
		waitForToast("验证码已发至您的手机");
		// The outbox holds the last code the server sent to each phone number or mail address, so
		// the test types exactly what was sent.
		type(forget, R.id.et_forget_verify_code, s.account.outbox.get(PHONE));
		type(forget, R.id.et_forget_psw_phone, "newpass34");
		type(forget, R.id.et_forget_psw_phone_again, "newpass34");
		forget.findViewById(R.id.bt_forget_psw_phone_commit).performClick();
		waitFor(() -> forget.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		// A fresh login with the new password proves the reset reached the server's user record.
		LoginActivity again = login("driver1", "newpass34");
		waitFor(() -> again.isFinishing());
		assertTrue(UserManager.getInstance(app).isIsLogin());
	}

	@Test
	public void forgottenPasswordByMailNeedsTheMailedCode() throws Exception {
		// The mail form identifies the account by its VIN, typed into the user-name field, so the
		// user needs one here.
		user("driver1", "secret12").put("vin", VIN);
		ForgetPswFragmentActivity forget = Robolectric.buildActivity(ForgetPswFragmentActivity.class).setup().get();
		forget.findViewById(R.id.tv_tab_mail).performClick();
		// Idling the main looper lets the tab switch finish so the mail form's fields are shown
		// before they are typed into.
		shadowOf(Looper.getMainLooper()).idle();
		type(forget, R.id.et_forget_user_name, VIN);
		type(forget, R.id.et_forget_email, "other@example.com");
		forget.findViewById(R.id.bt_user_forget_psw_getcode).performClick();
		waitForToast("邮箱与账号信息不匹配");

		type(forget, R.id.et_forget_email, MAIL);
		forget.findViewById(R.id.bt_user_forget_psw_getcode).performClick();
		waitForToast("验证码已发至您的邮箱");
		String code = s.account.outbox.get(MAIL);
		// Picks a six-digit code sure to differ from the real one: if the mailed code is 000000 it
		// types 000001, otherwise 000000.
		type(forget, R.id.et_forget_verify_code, code.equals("000000") ? "000001" : "000000");
		type(forget, R.id.et_forget_psw, "newpass34");
		type(forget, R.id.et_forget_psw_again, "newpass34");
		forget.findViewById(R.id.bt_forget_psw_commit).performClick();
		waitForToast("验证码错误");
		assertFalse(forget.isFinishing());

		type(forget, R.id.et_forget_verify_code, code);
		forget.findViewById(R.id.bt_forget_psw_commit).performClick();
		waitFor(() -> forget.isFinishing());
		assertEquals(SHAHelper.doSHA512("newpass34"), s.ly.users.get("driver1").getString("passWord"));
	}

	/**
	 * Opens the filter activity on the page chosen by its Fragment_ID extra; these tests use 10
	 * for the password form and 9 for the profile form.
	 */
	private FilterFragmentActivity filter(int fragmentId) {
		Intent i = new Intent(app, FilterFragmentActivity.class).putExtra("Fragment_ID", fragmentId);
		return Robolectric.buildActivity(FilterFragmentActivity.class, i).setup().get();
	}

	@Test
	public void changePasswordNeedsTheOldOneThenLogsOut() throws Exception {
		// loggedIn sets the app up as logged in with the given session on the server, so requests
		// from the page are accepted.
		loggedIn(user("driver1", "secret12"), "s-driver1");
		FilterFragmentActivity modify = filter(10);
		type(modify, R.id.et_modify_old_psw, "not-mine");
		type(modify, R.id.et_modify_new_psw, "newpass34");
		type(modify, R.id.et_modify_new_psw_again, "newpass34");
		modify.findViewById(R.id.bt_modify_psw_commit).performClick();
		// A wrong old password is refused with a toast, and the page stays usable for the second
		// try.
		waitForToast("旧密码错误");

		type(modify, R.id.et_modify_old_psw, "secret12");
		modify.findViewById(R.id.bt_modify_psw_commit).performClick();
		// A successful change shows a dialog, and the record is already updated by then;
		// confirming it logs the user out.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(SHAHelper.doSHA512("newpass34"), s.ly.users.get("driver1").getString("passWord"));
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertFalse(UserManager.getInstance(app).isIsLogin());
		// Logging out empties the stored userId rather than removing it, so it reads back as an
		// empty string.
		assertEquals("", SharePreferenceUtils.getInstance(app).getString("userId"));
		assertEquals(MainActivity.class.getName(), started(modify));
		assertTrue(modify.isFinishing());
	}

	/**
	 * value is the contact the code is sent to, not the field's current value: editing email
	 * passes the phone, and editing the phone passes the mail.
	 */
	private EditInfo2Activity editInfo(String param, String value) {
		Intent i = new Intent(app, EditInfo2Activity.class).putExtra("param", param).putExtra("value", value)
				.putExtra("desc", param);
		return Robolectric.buildActivity(EditInfo2Activity.class, i).setup().get();
	}

	@Test
	public void mailAndPhoneChangeWithTheCodeSentToTheOtherOne() throws Exception {
		JSONObject stored = user("driver1", "secret12");
		loggedIn(stored, "s-driver1");
		EditInfo2Activity mail = editInfo("email", PHONE);
		mail.findViewById(R.id.bt_getcode).performClick();
		waitForToast("验证码已发至您的手机");
		type(mail, R.id.et_verify_code, s.account.outbox.get(PHONE));
		type(mail, R.id.et_input_new, "new@example.com");
		type(mail, R.id.et_input_new_again, "new@example.com");
		mail.findViewById(R.id.bt_commit).performClick();
		waitFor(() -> mail.isFinishing());
		// The server changed the very object user() stored, so reading stored shows the new mail.
		assertEquals("new@example.com", stored.getString("email"));
		assertEquals("new@example.com", SharePreferenceUtils.getInstance(app).getString("email"));
		// On success the page finishes with result code 1 for the screen that opened it.
		assertEquals(1, shadowOf(mail).getResultCode());

		// The mail was just changed, so the code for the phone change now goes to the new mail
		// address.
		EditInfo2Activity phone = editInfo("commonPhone", "new@example.com");
		phone.findViewById(R.id.bt_getcode).performClick();
		waitForToast("验证码已发至您的邮箱");
		type(phone, R.id.et_verify_code, s.account.outbox.get("new@example.com"));
		type(phone, R.id.et_input_new, "13900000002");
		type(phone, R.id.et_input_new_again, "13900000002");
		phone.findViewById(R.id.bt_commit).performClick();
		waitFor(() -> phone.isFinishing());
		assertEquals("13900000002", stored.getString("commonPhone"));
		assertEquals("13900000002", SharePreferenceUtils.getInstance(app).getString("commonPhone"));
	}

	@Test
	public void theVinTypedOnTheInfoPageIsSent() throws Exception {
		JSONObject stored = user("driver1", "secret12");
		loggedIn(stored, "s-driver1");
		FilterFragmentActivity info = filter(9);
		// The phone number goes into the et_profile_name field; the app then stores it under
		// phoneNo, as the last assertion checks.
		type(info, R.id.et_profile_name, PHONE);
		type(info, R.id.et_profile_email, MAIL);
		type(info, R.id.et_car_no, VIN);
		info.findViewById(R.id.bt_modify_info_commit).performClick();
		waitFor(() -> info.isFinishing());
		assertEquals(VIN, stored.getString("vin"));
		assertEquals(PHONE, SharePreferenceUtils.getInstance(app).getString("phoneNo"));
	}

	/** The server dropped the session of the logged-in user while this screen is in front. */
	private void sessionDropped(Class<?> front) throws Exception {
		loggedIn(user("driver1", "secret12"), "s-driver1");
		s.ly.sessions.clear();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, front);
		// The faked task list makes ActivityManager report front as the top activity while the app
		// handles the forced logout.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** Waits for the forced logout and the offline overlay that it leaves up, whose confirm leads to the tabs. */
	private void forcedOut() throws Exception {
		waitFor(() -> !UserManager.getInstance(app).isIsLogin());
		// Idling runs the UI work posted by the logout, so the overlay is attached before the
		// window views are searched.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", SharePreferenceUtils.getInstance(app).getString("userId"));
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		View overlay = null;
		// The overlay is added to the window manager directly, not as an activity, so it is found
		// by scanning the window manager's views; the last view holding a confirm button is kept.
		for (View v : windows.getViews()) {
			overlay = v.findViewById(R.id.confirm_btn) != null ? v : overlay;
		}
		assertNotNull(overlay);
		overlay.findViewById(R.id.confirm_btn).performClick();
		// The tabs are started from the application context, so the intent is read from the
		// application's shadow and not from an activity.
		assertEquals(MainActivity.class.getName(), shadowOf(CarItApplication.getInstance()).getNextStartedActivity()
				.getComponent().getClassName());
	}

	@Test
	public void anUnknownSessionForcesTheLogout() throws Exception {
		sessionDropped(EditInfo2Activity.class);
		EditInfo2Activity mail = editInfo("email", PHONE);
		// No code was ever requested; the commit only needs to send a request, which the server
		// refuses for its unknown session.
		type(mail, R.id.et_verify_code, "123456");
		type(mail, R.id.et_input_new, "new@example.com");
		type(mail, R.id.et_input_new_again, "new@example.com");
		mail.findViewById(R.id.bt_commit).performClick();
		forcedOut();
	}

	@Test
	public void anUnknownSessionOnTheChangePasswordPageLogsOutWithoutACrash() throws Exception {
		sessionDropped(FilterFragmentActivity.class);
		FilterFragmentActivity modify = filter(10);
		type(modify, R.id.et_modify_old_psw, "secret12");
		type(modify, R.id.et_modify_new_psw, "newpass34");
		type(modify, R.id.et_modify_new_psw_again, "newpass34");
		modify.findViewById(R.id.bt_modify_psw_commit).performClick();
		forcedOut();
		// The change of password must not reach the record: the stored hash is still that of the
		// old password.
		assertEquals(SHAHelper.doSHA512("secret12"), s.ly.users.get("driver1").getString("passWord"));
	}

	@Test
	public void aGatedScreenSendsALoggedOutUserToLogin() {
		// Setup has cleared the preferences, so no user is logged in when the gated screen opens.
		FeedBackActivity gated = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), started(gated));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(gated.isFinishing());
	}
}
