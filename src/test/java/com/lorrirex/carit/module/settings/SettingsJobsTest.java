/*
 * Drives the settings screens end to end under Robolectric: tests set up s.ly, s.golo and the
 * preferences, open a screen directly or through FilterFragmentActivity with a Fragment_ID, click
 * or type, and check dialogs, toasts, notifications, started intents and the records the requests
 * changed. @Before marks the DCM online, publishes a version record and clears the preferences so
 * each test starts from the same state. waitFor and waitForToast poll while draining the main
 * looper because replies come back asynchronously; refusals made on the screen itself are asserted
 * straight after the click. Started intents are taken with next and built into activities by hand,
 * as Robolectric does not launch them.
 */
package com.lorrirex.carit.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.JobsTestSupport;
import com.lorrirex.carit.R;
import com.lorrirex.carit.menusetting.MenuSettingActivity;
import com.lorrirex.carit.model.CarStateSetting;
import com.lorrirex.carit.module.FilterFragmentActivity;
import com.lorrirex.carit.module.checkupdate.UpdateService;
import com.lorrirex.carit.module.user.AboutUsFragment;
import com.lorrirex.carit.module.user.BindDCMFragment;
import com.lorrirex.carit.module.user.DCMSettingFragment;
import com.lorrirex.carit.module.user.FeedBackFragment;
import com.lorrirex.carit.module.user.ModifyPSDFragment;
import com.lorrirex.carit.module.user.RemindSettingFragment;
import com.lorrirex.carit.module.user.STCarCheckFragment;
import com.lorrirex.carit.module.user.STCarStateFragment;
import com.lorrirex.carit.module.user.SearchCarSettingFragment;
import com.lorrirex.carit.module.user.SettingActivity;
import com.lorrirex.carit.module.user.SettingFragment;
import com.lorrirex.carit.standin.SettingsCommands;
import com.lorrirex.carit.standin.StandIns;
import com.lorrirex.carit.utils.SPOrderUtils;
import com.lorrirex.carit.utils.SharePreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * The settings jobs against the stand-in servers: bind and unbind the DCM, its upload interval and
 * the golo box's wifi password, the car-state and reminder switches, About, the version check with
 * the download, and the pages SettingFragment opens through FilterFragmentActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends JobsTestSupport {

	/**
	 * DCM is the golo box's serial and SIM its card number, the pair the bind page accepts.
	 */
	private static final String DCM = StandIns.GOLO_SERIAL, SIM = SettingsCommands.GOLO_SIM;
	private Context app;

	@Before
	public void pointApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		s.pointApp(app);
		s.ly.users.clear();
		s.ly.sessions.clear();
		// Device records start online; the offline test flips this flag.
		s.ly.devices.get(DCM).put("online", true);
		// Publishes version 1, which the version check treats as current;
		// versionCheckFindsANewerVersionAndDownloadsIt publishes 2 instead.
		SettingsCommands.publish(s.ly, SettingsCommands.APP_NO, SettingsCommands.DEVICE_TYPE, 1);
		SharePreferenceUtils.getInstance(app).clearData();
		// The update download writes under external storage, which has to be reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The state a login leaves, for user alice with the given DCM bound (or none). */
	private JSONObject loggedIn(String dcmNo) throws Exception {
		// With no DCM, cardNo is empty too; otherwise alice's card is the golo SIM. The returned
		// object is updated in place by later requests, so tests read dcmNo and noLockDoor from
		// it.
		JSONObject alice = new JSONObject().put("userId", "alice").put("dcmNo", dcmNo).put("cardNo", dcmNo.isEmpty() ? "" : SIM);
		loggedIn(alice, "s-alice", "dcmNo", dcmNo);
		return alice;
	}

	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 800 rounds of 25 ms, about 20 seconds; each round idles the main looper so posted
		// work such as toasts and dialogs runs, and the condition is asserted once more at the end
		// so a timeout fails the test.
		for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	protected static void waitForToast(String text) throws InterruptedException {
		// Same polling as waitFor but on the latest toast's text; a toast that already matches
		// ends it at once, which is why tests reset ShadowToast before waiting for a repeated
		// text.
		for (int i = 0; i < 800 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null when no dialog has been shown; otherwise the text of its R.id.message view.
		return d == null ? null : ((TextView) d.findViewById(R.id.message)).getText().toString();
	}

	private static Intent next(Activity activity) {
		// Consumes the next started intent, so two calls return different intents or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static FilterFragmentActivity page(int id) {
		// Each call builds a fresh host; Fragment_ID picks the page, the mapping being checked in
		// filterHostsEachPageByItsId.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterFragmentActivity.class).putExtra("Fragment_ID", id);
		return Robolectric.buildActivity(FilterFragmentActivity.class, intent).setup().get();
	}

	private FilterFragmentActivity bindPage(String dcmNo, String card) {
		// Page 3 hosts BindDCMFragment; the numbers are typed before the click, and the page is
		// returned so callers can check that it finished.
		FilterFragmentActivity bind = page(3);
		type(bind, R.id.et_car_bind_dcm_input, dcmNo);
		type(bind, R.id.et_car_no, card);
		bind.findViewById(R.id.bt_bind_dcm_now).performClick();
		return bind;
	}

	@Test
	public void bindThenUnbindTheDcmFromSettings() throws Exception {
		JSONObject alice = loggedIn("");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.rl_setting_bind_dcm).performClick();
		// The settings row only starts the intent; the bind page itself is built separately by
		// bindPage.
		assertEquals(3, next(setting).getIntExtra("Fragment_ID", 0));

		FilterFragmentActivity bind = bindPage(DCM, SIM);
		waitFor(() -> "绑定成功".equals(dialogMessage()));
		assertEquals(DCM, SharePreferenceUtils.getInstance(app).getString("dcmNo"));
		assertEquals(SIM, SharePreferenceUtils.getInstance(app).getString("cardNo"));
		// The bind also updates alice's record in place.
		assertEquals(DCM, alice.getString("dcmNo"));
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// Confirming the success dialog closes the bind page.
		assertTrue(bind.isFinishing());

		setting.findViewById(R.id.rl_setting_bind_dcm).performClick();
		// Once bound, the bind row is refused with a dialog asking to unbind first; the unbind
		// itself is sent only after its confirm dialog is accepted.
		assertEquals("请先解除绑定", dialogMessage());
		setting.findViewById(R.id.rl_setting_relieve_dcm).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor(() -> "解绑成功".equals(dialogMessage()));
		// Unbinding sets dcmNo and cardNo to empty strings in the preferences and in alice's
		// record.
		assertEquals("", SharePreferenceUtils.getInstance(app).getString("dcmNo"));
		assertEquals("", SharePreferenceUtils.getInstance(app).getString("cardNo"));
		assertEquals("", alice.getString("dcmNo"));
	}

	@Test
	public void bindIsRefusedForBadUnknownOrTakenDevices() throws Exception {
		loggedIn("");
		// Malformed numbers are refused on the page at the click: an eight-digit device number,
		// then a four-digit card.
		bindPage("12345678", SIM);
		assertEquals("请输入正确的OBD设备号", ShadowToast.getTextOfLatestToast());
		bindPage(DCM, "8986");
		assertEquals("请输入正确的流量卡号", ShadowToast.getTextOfLatestToast());

		// A well-formed number with no device record is refused only after the request, so the
		// toast is awaited.
		bindPage("969499999999", SIM);
		waitForToast("OBD编号错误，请重新输入");
		// bob already holding DCM makes the same bind fail as taken, and nothing is saved for
		// alice.
		s.ly.users.put("bob", new JSONObject().put("userId", "bob").put("dcmNo", DCM));
		bindPage(DCM, SIM);
		waitForToast("该设备已被其他用户绑定");
		assertEquals("", SharePreferenceUtils.getInstance(app).getString("dcmNo"));
	}

	@Test
	public void dcmIntervalSendsTheShownSeconds() throws Exception {
		loggedIn(DCM);
		// The stored slider step 3 shows as 20 seconds; the pairs in this file (1→10, 3→20,
		// 35→180) fit seconds = 5 × step + 5.
		app.getSharedPreferences("dcmInterval", Context.MODE_PRIVATE).edit().putInt("dcmHz", 3).commit();
		FilterFragmentActivity dcm = page(16);
		assertEquals("20秒", ((TextView) dcm.findViewById(R.id.tv_time)).getText().toString());
		dcm.findViewById(R.id.bt_dcm_setting_time).performClick();
		waitForToast("成功");
		// The request sends the shown seconds, not the step, to the device record.
		assertEquals(20, s.ly.devices.get(DCM).getInt("uploadInterval"));

		// Clears the earlier "成功" toast so the next wait sees the new one rather than the old.
		ShadowToast.reset();
		((SeekBar) dcm.findViewById(R.id.sb_update_time)).setProgress(35);
		assertEquals("180秒", ((TextView) dcm.findViewById(R.id.tv_time)).getText().toString());
		dcm.findViewById(R.id.bt_dcm_setting_time).performClick();
		waitForToast("成功");
		assertEquals(180, s.ly.devices.get(DCM).getInt("uploadInterval"));
		// The new step is saved under dcmHz, so the page reopens at it.
		assertEquals(35, app.getSharedPreferences("dcmInterval", Context.MODE_PRIVATE).getInt("dcmHz", 0));
	}

	@Test
	public void dcmIntervalForAnOfflineDeviceIsKeptAndWithoutDcmNothingIsSent() throws Exception {
		loggedIn(DCM);
		// For an offline device the value is kept as pendingInterval rather than uploadInterval,
		// and dcm_leaving is shown.
		s.ly.devices.get(DCM).put("online", false);
		FilterFragmentActivity dcm = page(16);
		((SeekBar) dcm.findViewById(R.id.sb_update_time)).setProgress(1);
		dcm.findViewById(R.id.bt_dcm_setting_time).performClick();
		waitForToast(app.getString(R.string.dcm_leaving));
		assertEquals(10, s.ly.devices.get(DCM).getInt("pendingInterval"));
		// The step is saved even though the device was offline.
		assertEquals(1, app.getSharedPreferences("dcmInterval", Context.MODE_PRIVATE).getInt("dcmHz", 0));

		// With no dcmNo in the preferences the page asks to bind at the click and sends nothing.
		SharePreferenceUtils.getInstance(app).putString("dcmNo", "");
		dcm.findViewById(R.id.bt_dcm_setting_time).performClick();
		assertEquals(app.getString(R.string.bind_dcm), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wifiPasswordReachesTheGoloBox() throws Exception {
		loggedIn(DCM);
		FilterFragmentActivity dcm = page(16);
		type(dcm, R.id.et_dcm_setting_psw, "newpass99");
		dcm.findViewById(R.id.bt_dcm_setting_commit).performClick();
		// The toast carries the request's result text and a code after the bar; the new password
		// then appears on s.golo.
		waitForToast("设置WiFi密码  成功|20");
		assertEquals("newpass99", s.golo.password);
	}

	@Test
	public void wifiPasswordRulesAndAWrongDeviceNumber() throws Exception {
		// alice is bound to a device number other than DCM, so the password request fails.
		loggedIn("969400000002");
		FilterFragmentActivity dcm = page(16);
		// A six-character password and one made of Chinese characters are both refused by the
		// 8–20, no-Chinese rule in a dialog, with no request.
		for (String bad : new String[] { "short7", "密码密码密码密码密码" }) {
			type(dcm, R.id.et_dcm_setting_psw, bad);
			dcm.findViewById(R.id.bt_dcm_setting_commit).performClick();
			assertEquals("密码中不能有中文，且长度8-20之间", dialogMessage());
		}
		type(dcm, R.id.et_dcm_setting_psw, "another99");
		dcm.findViewById(R.id.bt_dcm_setting_commit).performClick();
		waitForToast("设置WiFi密码  失败|24");
		// The failed request leaves the golo box's password unchanged.
		assertFalse("another99".equals(s.golo.password));
	}

	@Test
	public void carStateSwitchesAreKept() throws Exception {
		loggedIn(DCM);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.rl_setting_car_state).performClick();
		// Fragment_ID 13 hosts STCarStateFragment.
		assertEquals(13, next(setting).getIntExtra("Fragment_ID", 0));
		FilterFragmentActivity state = page(13);
		CompoundButton door = (CompoundButton) state.findViewById(R.id.sb_switch_door);
		// With cleared preferences the door switch starts on.
		assertTrue(door.isChecked());
		door.performClick();
		assertFalse(SPOrderUtils.getInstance(app).getBoolean("sbDoor"));
		// One click writes false both to SPOrderUtils under sbDoor and to the shared
		// CarItApplication.cssCarState.
		assertFalse(CarItApplication.cssCarState.isSwitchDoor());

		FilterFragmentActivity again = page(13);
		// A fresh page reads the stored value back into both door views, while the water switch
		// keeps its default on.
		assertFalse(((CompoundButton) again.findViewById(R.id.sb_switch_door)).isChecked());
		assertFalse(((CompoundButton) again.findViewById(R.id.cb_switch_door)).isChecked());
		assertTrue(((CompoundButton) again.findViewById(R.id.sb_switch_water)).isChecked());
		// After a fresh CarStateSetting is installed the door still reads off.
		CarItApplication.getInstance().setCssCarState(new CarStateSetting());
		assertFalse(CarItApplication.cssCarState.isSwitchDoor());
	}

	@Test
	public void reminderSwitchesAreKeptAndNoLockGoesToTheServer() throws Exception {
		JSONObject alice = loggedIn(DCM);
		FilterFragmentActivity remind = page(20);
		// Both the no-lock checkbox and the system switch are turned off; only the no-lock change
		// is expected on alice's record, arriving as "0".
		remind.findViewById(R.id.cb_nolock_car).performClick();
		remind.findViewById(R.id.sb_system).performClick();
		waitFor(() -> "0".equals(alice.optString("noLockDoor")));
		assertFalse(SPOrderUtils.getInstance(app).getBoolean(RemindSettingFragment.NO_LOCK_DOOR));
		// The system switch stores its state under VERSION_SWITCHER.
		assertFalse(SPOrderUtils.getInstance(app).getBoolean(RemindSettingFragment.VERSION_SWITCHER));

		FilterFragmentActivity again = page(20);
		assertFalse(((CompoundButton) again.findViewById(R.id.cb_nolock_car)).isChecked());
		// Reopening restores both from SPOrderUtils; the untouched activity switch stays on.
		assertFalse(((CompoundButton) again.findViewById(R.id.cb_version)).isChecked());
		assertTrue(((CompoundButton) again.findViewById(R.id.cb_activity)).isChecked());
	}

	@Test
	public void aboutShowsTheVersionAndCallsTheHotline() {
		// About needs no login.
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.rl_setting_about_us).performClick();
		assertEquals(7, next(setting).getIntExtra("Fragment_ID", 0));
		FilterFragmentActivity about = page(7);
		assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_about_us_version)).getText().toString());
		about.findViewById(R.id.btn_contact).performClick();
		Intent call = next(about);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The hotline is called with ACTION_CALL and a tel: URI, which places the call rather than
		// opening the dialer.
		assertEquals("tel:400-000-0000", call.getDataString());
	}

	@Test
	public void versionCheckFindsANewerVersionAndDownloadsIt() throws Exception {
		// Publishing 2 makes the check find a newer version and show a dialog whose second button
		// starts the download.
		SettingsCommands.publish(s.ly, SettingsCommands.APP_NO, SettingsCommands.DEVICE_TYPE, 2);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.rl_setting_update).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_button02) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_button02).performClick();
		// The service is only recorded as started; the test takes its intent and runs it through
		// buildService.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());

		// startCommand runs the download; when it completes, an install intent is started on the
		// application.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The APK must land at CAR_IT_APP/venucia.apk under external storage, be non-empty and be
		// the install intent's data.
		File apk = new File(Environment.getExternalStorageDirectory(), "CAR_IT_APP/venucia.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		assertTrue(apk.length() > 0);
		// The first notification's text reports the download as complete.
		assertEquals("下载完成", notification().extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void versionCheckUpToDateOrRefusedAndAFailedDownload() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.rl_setting_update).performClick();
		// Version 1 from @Before is current, so the check reports it is up to date.
		waitForToast("你的版本已经是最新的");
		// With no version records the check reports that none exist, and the latest dialog is not
		// left showing.
		s.ly.versions.clear();
		setting.findViewById(R.id.rl_setting_update).performClick();
		waitForToast("没有该应用的版本信息");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The download path is set directly, so the service runs with no version check; this
		// download is expected to fail.
		CarItApplication.setDownloadPath("http://127.0.0.1:" + s.httpPort + "/download/VENUCIAAPP-1-9.apk");
		Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
		waitFor(() -> notification() != null);
		// The failure is reported in the notification, and no install intent is started.
		assertEquals("下载失败", notification().extras.getString(Notification.EXTRA_TEXT));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private Notification notification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first posted notification, or null before any is posted.
		return shadowOf(nm).size() == 0 ? null : shadowOf(nm).getAllNotifications().get(0);
	}

	@Test
	public void filterHostsEachPageByItsId() throws Exception {
		loggedIn(DCM);
		Class<?>[] pages = { BindDCMFragment.class, FeedBackFragment.class, AboutUsFragment.class, ModifyPSDFragment.class,
				STCarStateFragment.class, STCarCheckFragment.class, DCMSettingFragment.class, SearchCarSettingFragment.class,
				RemindSettingFragment.class };
		// ids[i] is the Fragment_ID expected to put pages[i] in R.id.filter_fragment, so both
		// arrays must keep the same length and order.
		int[] ids = { 3, 6, 7, 10, 13, 14, 16, 17, 20 };
		for (int i = 0; i < ids.length; i++) {
			FragmentActivity host = page(ids[i]);
			Fragment shown = host.getSupportFragmentManager().findFragmentById(R.id.filter_fragment);
			assertEquals(pages[i], shown.getClass());
		}
	}

	@Test
	public void moreSettingsOpenTheirPagesAndTheMenuGridSavesAtMostFour() throws Exception {
		loggedIn(DCM);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.rl_setting_more).performClick();
		Intent more = next(settings);
		// SettingFragment is started as an activity, so it is built with buildActivity below.
		assertEquals(SettingFragment.class.getName(), more.getComponent().getClassName());
		SettingFragment setting = Robolectric.buildActivity(SettingFragment.class, more).setup().get();
		// Each pair is a row's view id and the Fragment_ID its intent must carry; page ends as the
		// last intent, id 19 for the menu settings.
		int[][] rows = { { R.id.rl_setting_feedback, 6 }, { R.id.rl_setting_car_check, 14 }, { R.id.rl_serching_car_hz, 17 },
				{ R.id.rl_setting_dcm, 16 }, { R.id.rl_menu_setting, 19 } };
		Intent page = null;
		for (int[] row : rows) {
			setting.findViewById(row[0]).performClick();
			page = next(setting);
			assertEquals(row[1], page.getIntExtra("Fragment_ID", 0));
		}
		// Page 19 forwards at once to MenuSettingActivity and finishes.
		FilterFragmentActivity filter = Robolectric.buildActivity(FilterFragmentActivity.class, page).setup().get();
		Intent grid = next(filter);
		assertEquals(MenuSettingActivity.class.getName(), grid.getComponent().getClassName());
		assertTrue(filter.isFinishing());

		MenuSettingActivity menu = Robolectric.buildActivity(MenuSettingActivity.class, grid).setup().get();
		GridView view = (GridView) menu.findViewById(R.id.drag_grid_view);
		// Positions 1 to 5 are clicked; only four are kept, so the fifth click is refused.
		for (int position = 1; position <= 5; position++) {
			View item = view.getAdapter().getView(position, null, view);
			view.performItemClick(item, position, position);
		}
		assertEquals(4, SharePreferenceUtils.getInstance(app).getInt("selectedNum", 0));
		// The saved menu holds 14 flags: positions 1–4 are 1, while position 0 and the refused
		// fifth stay 0.
		assertEquals("[0,1,1,1,1,0,0,0,0,0,0,0,0,0]",
				CarItApplication.getInstance().getOldMenu().getList().toString().replace(" ", ""));
		View first = view.getAdapter().getView(1, null, view);
		// Clicking position 1 again deselects it and lowers the count to 3.
		view.performItemClick(first, 1, 1);
		assertEquals(3, SharePreferenceUtils.getInstance(app).getInt("selectedNum", 0));
	}

	@Test
	public void searchCarIntervalIsSavedWhenTheSliderIsLetGo() {
		FilterFragmentActivity page = page(17);
		SeekBar bar = (SeekBar) page.findViewById(R.id.sb_update_time2);
		bar.setProgress(45);
		// setProgress does not call onStopTrackingTouch, so the test calls it to trigger the save.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals("45S", ((TextView) page.findViewById(R.id.tv_time2)).getText().toString());
		// The value is saved in the kksp preferences under searchCarHz, and the label reads 45S.
		assertEquals(45, app.getSharedPreferences("kksp", Context.MODE_PRIVATE).getInt("searchCarHz", 0));
	}
}
