/*
 * Robolectric tests that drive the app's home screens against server objects reached through the
 * inherited field s: s.ly holds car data, shortcut flags and command handlers, and s.home holds
 * messages, notices and published skin files. Each test first seeds those servers, then builds an
 * activity with Robolectric, waits with the inherited await until a background reply has reached
 * the views, and asserts on the views, started intents, dialogs or toasts. The static helpers
 * below share three jobs across tests: reading home-grid cells, catching the reminder dialog of a
 * fresh start, and running the skin check service to completion. Tests that change shared server
 * handlers, settings, notices or system properties put them back in finally blocks so later tests
 * start clean.
 */
package com.lorrirex.carit.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.JobsTestSupport;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.bluecoin.UserInfoActivity;
import com.lorrirex.carit.module.HomePageFragment;
import com.lorrirex.carit.module.LeadR50Activity;
import com.lorrirex.carit.module.MainActivity;
import com.lorrirex.carit.module.SpalshYearActivity;
import com.lorrirex.carit.module.StartPageActivity;
import com.lorrirex.carit.module.careless.CareLessFragmentActivity;
import com.lorrirex.carit.module.message.MsgDetailActivity;
import com.lorrirex.carit.view.PullToRefreshView;
import com.lorrirex.carit.module.checkupdate.UpdateService;
import com.lorrirex.carit.skin.SkinCheckService;
import com.lorrirex.carit.skin.SkinDefinition;
import com.lorrirex.carit.standin.LyServer;
import com.lorrirex.carit.standin.SettingsCommands;
import com.lorrirex.carit.utils.BitmapCache;
import com.lorrirex.carit.module.Shortcut;
import com.lorrirex.carit.module.UpdateShortcutTask;
import com.lorrirex.carit.module.favorite.FavoriteDetaiActivity;
import com.lorrirex.carit.module.favorite.MyFavoriteActivity;
import com.lorrirex.carit.module.state.StateFragmentActivity;
import com.lorrirex.carit.module.message.MessageCenterActivity;
import com.lorrirex.carit.module.user.MainInfoBean;
import com.lorrirex.carit.module.wayanalyze.WayAnalyzeActivity;
import com.lorrirex.carit.utils.FileCacheUtil;
import com.lorrirex.carit.utils.SPOrderUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

import java.lang.reflect.Field;
import org.robolectric.android.controller.ActivityController;

/**
 * The home jobs against the stand-in servers: the home tab's car summary (105/1) and links, the
 * shortcut grid with the badges of 104/9, the favourites editor, the reminder dialogs of 104/12,
 * the skins and splash of 104/13, and the message centre (103/1-3).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JobsTestSupport.App.class)
public class HomeJobsTest extends JobsTestSupport {

	/** A user of the server with this DCM, logged in on the phone as LoginActivity leaves it. */
	static void login(String userId, String dcmNo) throws Exception {
		// Builds the user record the server is to know (the password is a fixed placeholder) and
		// hands loggedIn a session token of "s-" plus the user id, together with the dcmNo setting
		// that selects which car the home page asks about.
		loggedIn(new JSONObject().put("userId", userId).put("passWord", "x").put("dcmNo", dcmNo), "s-" + userId, "dcmNo", dcmNo);
	}

	@Test
	public void homeShowsTheCarSummaryAndRefreshes() throws Exception {
		login("home1", "DCM-H1");
		// Two cars are seeded so that the asserted 7.2L proves the page read the logged-in user's
		// DCM-H1 and not DCM-H2's 9.0.
		s.ly.cars.put("DCM-H1", new JSONObject().put("totalMile", "12345.6").put("avgOilWear", "7.2")
				.put("lastAvgOilWear", "8.0").put("curStepTimes", "3").put("curTurnTimes", "1").put("curBrakeTimes", "2"));
		s.ly.cars.put("DCM-H2", new JSONObject().put("avgOilWear", "9.0"));
		// A personal message (type "2") for this user is what makes the message dot visible, as
		// checked further down.
		s.home.addMessage("2", "home1", "保养提醒", "该保养了", "2026-12-01 10:00:00");

		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The summary arrives asynchronously, so the test waits for the rounded mileage before
		// reading any other field.
		await(() -> text(main, R.id.tv_all_way).contains("12346"));
		// The raw 12345.6 km is displayed rounded to the nearest kilometre, 12346.
		assertEquals("总里程:12346km", text(main, R.id.tv_all_way));
		assertEquals("7.2L", text(main, R.id.tv_oil_wear_vol));
		// The expected figure matches the relative drop from the previous average: (8.0 − 7.2) /
		// 8.0 = 0.10, shown as 10.0%.
		assertEquals("10.0%", text(main, R.id.tv_oil_compare));
		assertEquals("打败全国50%的车主", text(main, R.id.tv_oil_wear_per));
		assertEquals("油耗低于全国平均", text(main, R.id.tv_oil_wear_compare_des));
		assertEquals("3", text(main, R.id.tv_speed_counts));
		assertEquals("2", text(main, R.id.tv_stop_counts));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_main_message_dot).getVisibility());

		// the car reports again; a pull on the home page asks once more
		s.ly.cars.get("DCM-H1").put("curBrakeTimes", "5");
		// Calls the fragment's refresh handler directly, which stands for the user's pull gesture;
		// the new brake count appears only if this issues a fresh request.
		HomePageFragment.getInstance().onRefresh();
		await(() -> text(main, R.id.tv_stop_counts).equals("5"));

		main.findViewById(R.id.tv_main_detail_to).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(WayAnalyzeActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the unrounded mileage string, not the 12346 the home page
		// displays.
		assertEquals("12345.6", ((MainInfoBean) detail.getSerializableExtra("mainInfo")).getTotalMile());
		main.findViewById(R.id.riv_main_top_bar_head).performClick();
		assertEquals(UserInfoActivity.class.getName(), started(main));
		main.findViewById(R.id.rl_main_message).performClick();
		assertEquals(MessageCenterActivity.class.getName(), started(main));
	}

	@Test
	public void loggedOutHomeShowsTheToastAndNoSummary() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the queued main-thread work so the start-up toast has been posted before it is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("用户未登录"));
		main.findViewById(R.id.tv_main_detail_to).performClick();
		assertNotNull(main);
		// With no data loaded, a tap on the detail link must start nothing; it shows a toast
		// instead.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertTrue(ShadowToast.showedToast("请先获取数据"));
	}

	/** The home grid's cell at this position of the first page. */
	static View cell(MainActivity main, int position) {
		// Pending layout and adapter updates are run first, so the grid's children match its
		// current data.
		shadowOf(Looper.getMainLooper()).idle();
		// Each child of the scroll layout is one GridView page; child 0 is the first page.
		GridView grid = (GridView) ((ViewGroup) main.findViewById(R.id.mScrollLayout)).getChildAt(0);
		return grid.getChildAt(position);
	}

	static String cellText(MainActivity main, int position) {
		return ((TextView) cell(main, position).findViewById(R.id.tv_text)).getText().toString();
	}

	static void tap(MainActivity main, int position) throws InterruptedException {
		Thread.sleep(1100); // the grid ignores a second tap within a second
		GridView grid = (GridView) ((ViewGroup) main.findViewById(R.id.mScrollLayout)).getChildAt(0);
		// The position is passed as both the position and the row id of the click.
		grid.performItemClick(cell(main, position), position, position);
	}

	@Test
	public void shortcutsOpenTheirScreensWithTheBadgesOfTheServer() throws Exception {
		s.ly.shortcutFlags.put("1", "1");
		s.ly.shortcutFlags.put("3", "2");
		// a fresh process: the start's 104/9 task, whose counters are per process
		for (String counter : new String[] { "SUCCESS_COUNT", "FAIL_COUNT" }) {
			// The counters are static, so reflection sets them on null; a renamed field makes
			// getDeclaredField throw and fails the test at once.
			Field f = UpdateShortcutTask.class.getDeclaredField(counter);
			f.setAccessible(true);
			f.setInt(null, 0);
		}
		new UpdateShortcutTask(RuntimeEnvironment.getApplication()).execute();
		// The task runs in the background; the shortcut state in the file cache becomes non-null
		// once its reply has been stored.
		await(() -> FileCacheUtil.getShortcutState() != null);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("行程分析", cellText(main, 0));
		// Flag "1" with value "1" gives cell 0 the new badge, and flag "3" with value "2" gives
		// cell 2 the hot badge; cell 1, with no flag, shows neither.
		assertEquals(View.VISIBLE, cell(main, 0).findViewById(R.id.iv_new).getVisibility());
		assertEquals(View.GONE, cell(main, 0).findViewById(R.id.iv_hot).getVisibility());
		assertEquals(View.VISIBLE, cell(main, 2).findViewById(R.id.iv_hot).getVisibility());
		assertEquals(View.GONE, cell(main, 1).findViewById(R.id.iv_new).getVisibility());

		tap(main, 1);
		assertEquals(StateFragmentActivity.class.getName(), started(main));
		tap(main, 4);
		assertEquals(MyFavoriteActivity.class.getName(), started(main));

		// a long press shows the delete marks; one removes its shortcut for good
		GridView grid = (GridView) ((ViewGroup) main.findViewById(R.id.mScrollLayout)).getChildAt(0);
		// The listener is invoked directly, with the cell as the view and its position as the id.
		grid.getOnItemLongClickListener().onItemLongClick(grid, cell(main, 1), 1, 1);
		assertEquals(View.VISIBLE, cell(main, 1).findViewById(R.id.iv_delete).getVisibility());
		cell(main, 1).findViewById(R.id.iv_delete).performClick();
		// After the delete, the shortcut that was at position 2 moves up into position 1, and the
		// stored list shrinks to four.
		assertEquals("车辆位置", cellText(main, 1));
		assertEquals(4, FileCacheUtil.getShortcuts().size());
	}

	@Test
	public void favouritesChosenInTheEditorShowOnTheHomeGridAfterARestart() throws Exception {
		// The main activity is built before the editor so the test can check that it picks up the
		// editor's changes without being rebuilt.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyFavoriteActivity menu = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
		menu.findViewById(R.id.rl_mine).performClick();
		Intent mine = shadowOf(menu).getNextStartedActivity();
		ActivityController<FavoriteDetaiActivity> editor = Robolectric.buildActivity(FavoriteDetaiActivity.class, mine).setup();
		ListView list = (ListView) editor.get().findViewById(R.id.listview);
		// Lays out the list rows so that getChildAt returns real row views.
		shadowOf(list).populateItems();
		assertEquals("消息中心", ((TextView) list.getChildAt(4).findViewById(R.id.text)).getText().toString());
		((CheckBox) list.getChildAt(4).findViewById(R.id.checkbox)).setChecked(true);
		((CheckBox) list.getChildAt(1).findViewById(R.id.checkbox)).setChecked(true);
		editor.get().findViewById(R.id.iv_back).performClick();
		// Closing the editor through its back button and then its lifecycle is what stores the two
		// checked items.
		editor.pause().stop().destroy();

		// Row 4 and then row 1 of the editor end up in the fifth and sixth cells, after the four
		// existing shortcuts.
		assertEquals("消息中心", cellText(main, 4));
		assertEquals("我的蓝币", cellText(main, 5));
		GridView page2 = (GridView) ((ViewGroup) main.findViewById(R.id.mScrollLayout)).getChildAt(1);
		// The second page opens with the "more" entry rather than a shortcut.
		assertTrue(((Shortcut) page2.getAdapter().getItem(0)).isMoreTag());

		// A fresh activity reads the same choice back, showing that it was persisted and not just
		// held in memory.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("我的蓝币", cellText(again, 5));
	}

	@Test
	public void aStartOnTheNetworkAsksForTheRemindersOnce() throws Exception {
		login("pop2", "DCM-P2");
		AtomicInteger asked = new AtomicInteger();
		// The original 104/12 handler is saved, so the wrapper can delegate to it and the finally
		// block can restore it.
		LyServer.Command reminder = s.ly.command(104, 12);
		s.ly.on(104, 12, false, r -> {
			asked.incrementAndGet();
			return reminder.handle(r);
		});
		try {
			// the network state the system holds and hands to each new receiver
			RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			Robolectric.buildActivity(MainActivity.class).setup();
			await(() -> asked.get() > 0);
			// The pause, followed by running the main looper, gives a duplicate request time to
			// arrive before the count is checked.
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, asked.get());
		} finally {
			s.ly.on(104, 12, false, reminder);
		}
	}

	/** Starts MainActivity and waits for the reminder that its 104/12 request brings, or for none (null). */
	static AlertDialog reminderOfAStart(boolean expected) throws Exception {
		// Any dialog from an earlier start is remembered so that only a new one counts.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Robolectric.buildActivity(MainActivity.class).setup();
		try {
			// await signals a timeout by throwing AssertionError, which is caught here to mean
			// that no dialog came.
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		} catch (AssertionError none) {
			if (expected) {
				throw none;
			}
			return null;
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void upgradeReminderDownloadsTheNewVersionUntilSwitchedOff() throws Exception {
		// Publishing version 2 for this app number and device type is what makes the start offer
		// an upgrade; the finally block sets it back to 1.
		SettingsCommands.publish(s.ly, SettingsCommands.APP_NO, SettingsCommands.DEVICE_TYPE, 2);
		try {
			AlertDialog d = reminderOfAStart(true);
			assertEquals("发现新版本2，是否升级？", message(d));
			press(d, AlertDialog.BUTTON_POSITIVE);
			Intent service;
			// Other services started during start-up sit in the same queue, so it is drained until
			// the update service is found.
			do {
				service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			} while (!service.getComponent().getClassName().equals(UpdateService.class.getName()));
			// The download file name carries the app number and the offered version 2.
			assertTrue(CarItApplication.getDownloadPath().endsWith("/download/VENUCIAAPP-1-2.apk"));

			// after an upgrade the next start asks again; "never again" turns the reminder off
			press(reminderOfAStart(true), AlertDialog.BUTTON_NEUTRAL);
			assertEquals(null, reminderOfAStart(false));
		} finally {
			SettingsCommands.publish(s.ly, SettingsCommands.APP_NO, SettingsCommands.DEVICE_TYPE, 1);
		}
	}

	@Test
	public void areaNoticeOpensItsScreenAndCancelHidesItForTheDay() throws Exception {
		// The location comes from these system properties; the notice is matched to the user by
		// its area against this city.
		System.setProperty("carit.location.lat", "30.593");
		System.setProperty("carit.location.lng", "114.305");
		System.setProperty("carit.location.city", "武汉市");
		JSONObject notice = new JSONObject().put("typeId", "3").put("area", "武汉").put("msgContent", "您的爱车有新的违章");
		// This notice's area does not match the city, so the dialog shows the matching notice
		// added next.
		s.home.notices.add(new JSONObject().put("typeId", "2").put("area", "上海").put("msgContent", "上海车友会"));
		s.home.notices.add(notice);
		try {
			AlertDialog d = reminderOfAStart(true);
			assertEquals("您的爱车有新的违章", message(d));
			press(d, AlertDialog.BUTTON_POSITIVE);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(CareLessFragmentActivity.class.getName(), next.getComponent().getClassName());

			// The negative button hides the notice for the day, so a third start in the same test
			// gets no dialog.
			press(reminderOfAStart(true), AlertDialog.BUTTON_NEGATIVE);
			assertEquals(null, reminderOfAStart(false));
		} finally {
			s.home.notices.clear();
			System.clearProperty("carit.location.lat");
			System.clearProperty("carit.location.lng");
			System.clearProperty("carit.location.city");
		}
	}

	@Test
	public void flowNoticeForAUserWithoutADeviceLeadsToTheDevicePage() throws Exception {
		// An empty DCM number stands for a user without a device, which is why the notice leads to
		// LeadR50Activity.
		login("flow1", "");
		s.home.notices.add(new JSONObject().put("typeId", "4").put("userId", "flow1").put("msgContent", "本月流量即将用完"));
		try {
			AlertDialog d = reminderOfAStart(true);
			assertEquals("本月流量即将用完", message(d));
			press(d, AlertDialog.BUTTON_POSITIVE);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(LeadR50Activity.class.getName(), next.getComponent().getClassName());
		} finally {
			s.home.notices.clear();
		}
	}

	/** The named images as small PNGs, each of its own width (20 + its place in the list). */
	static Map<String, byte[]> images(List<String> names) throws Exception {
		// A LinkedHashMap keeps the files in the order of the names given.
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		for (String name : names) {
			// For example the first skin name gives a 20-pixel image and the third gives 22; a
			// name missing from the list gets indexOf −1 and so 19 pixels.
			int size = 20 + Arrays.asList(SkinDefinition.getSkinImageNames()).indexOf(name);
			BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// The images are blank; only their width matters, as a tag showing which file reached
			// which view.
			ImageIO.write(image, "png", png);
			files.put(name, png.toByteArray());
		}
		return files;
	}

	static int width(String skinImage) {
		// Uses the same formula as images, so a bitmap's width identifies the skin file it was
		// decoded from.
		return 20 + Arrays.asList(SkinDefinition.getSkinImageNames()).indexOf(skinImage);
	}

	/** MainActivity starts the skin check; it runs until it stops itself. */
	static void skinCheck() throws Exception {
		// Both the cached bitmaps and the static instance are dropped, so the next getInstance
		// builds a new cache that reads the freshly downloaded files.
		BitmapCache.getInstance().clear();
		Field cache = BitmapCache.class.getDeclaredField("instance"); // per process: this app's skin folder
		cache.setAccessible(true);
		cache.set(null, null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent service;
		do {
			service = shadowOf(main).getNextStartedService();
		} while (!service.getComponent().getClassName().equals(SkinCheckService.class.getName()));
		// create runs the service's start-up as the system would; the check ends when the service
		// calls stopSelf.
		SkinCheckService check = Robolectric.buildService(SkinCheckService.class, service).create().get();
		await(() -> shadowOf(check).isStoppedBySelf());
	}

	@Test
	public void newSkinAndSplashAreDownloadedAndShownOnTheNextScreens() throws Exception {
		// Every skin image is published under version 2, along with a splash image under version
		// 3.
		s.home.publish("skin", "2", images(Arrays.asList(SkinDefinition.getSkinImageNames())));
		s.home.publish("splash", "3", images(Arrays.asList("qd01.png")));
		skinCheck();
		CarItApplication app = (CarItApplication) RuntimeEnvironment.getApplication();
		assertEquals("2", app.getSkinVer());
		assertEquals("3", app.getSplashVer());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView homeTab = (TextView) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		// Compound drawable index 1 is the top drawable; its width shows that the home tab uses
		// the downloaded BottomTabMain image.
		assertEquals(width(SkinDefinition.BottomTabMain),
				((BitmapDrawable) homeTab.getCompoundDrawables()[1]).getBitmap().getWidth());
		BitmapDrawable header = (BitmapDrawable) main.findViewById(R.id.rl_main_message).getBackground();
		assertEquals(width(SkinDefinition.TopBarRight), header.getBitmap().getWidth());
		BitmapDrawable route = (BitmapDrawable) ((android.widget.ImageView) cell(main, 0).findViewById(R.id.iv_image)).getDrawable();
		assertEquals(width(SkinDefinition.ShortcutRoute), route.getBitmap().getWidth());

		// With first_time set to 1 and a splash version stored, the start page goes on to
		// SpalshYearActivity.
		SPOrderUtils.getInstance(app).putInt("first_time", 1);
		StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		assertEquals(SpalshYearActivity.class.getName(), started(start));
	}

	@Test
	public void skinMissingAnImageFallsBackToTheDefault() throws Exception {
		List<String> names = new java.util.ArrayList<String>(Arrays.asList(SkinDefinition.getSkinImageNames()));
		// With one image left out, skin 4 is incomplete and must not be applied.
		names.remove(SkinDefinition.BottomTabMine);
		s.home.publish("skin", "4", images(names));
		s.home.publish("splash", "1", images(Arrays.asList("qd01.png")));
		skinCheck();
		// The skin version stays "1", so the new skin was not adopted.
		assertEquals("1", ((CarItApplication) RuntimeEnvironment.getApplication()).getSkinVer());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView homeTab = (TextView) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		// A non-bitmap drawable means the tab kept its built-in resource.
		assertTrue(!(homeTab.getCompoundDrawables()[1] instanceof BitmapDrawable));
	}

	/** The message list of one page of the message centre (0 personal, 1 system). */
	static ListView messages(MessageCenterActivity centre, int page) {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) centre.findViewById(R.id.vp_car_message);
		// The pager adapter hands out the fragment for the page, and the list is found inside that
		// fragment's view.
		View content = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(page).getView();
		ListView list = (ListView) content.findViewById(R.id.lv_car_p2rv_car_message);
		// Populating the rows makes getChildAt and getCount reflect the adapter's current data.
		shadowOf(list).populateItems();
		return list;
	}

	static String title(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.tv_sys_msg_content)).getText().toString();
	}

	@Test
	public void messageCentreListsPagesOpensMarksReadAndDeletes() throws Exception {
		login("msg1", "DCM-M1");
		for (int i = 1; i <= 12; i++) {
			// An empty user id makes these system messages, meant for every user.
			s.home.addMessage("1", "", "系统通知" + i, "内容" + i, String.format("2026-11-%02d 09:00:00", i));
		}
		s.home.addMessage("2", "msg1", "保养提醒", "您的爱车该保养了", "2026-12-01 10:00:00");
		s.home.addMessage("2", "msg1", "违章提醒", "新的违章一条", "2026-12-02 10:00:00");
		// This message belongs to another user and must not appear in msg1's personal list.
		s.home.addMessage("2", "other", "别人的消息", "", "2026-12-03 10:00:00");

		final MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		// A page holds ten rows, so the first load brings 10 of the 12 system messages and both
		// personal ones, newest first.
		await(() -> messages(centre, 0).getCount() == 2 && messages(centre, 1).getCount() == 10);
		assertEquals("违章提醒", title(messages(centre, 0), 0));
		assertEquals("系统通知12", title(messages(centre, 1), 0));

		// pulling the system list brings the next page; pulling again repeats no row
		PullToRefreshView pull = (PullToRefreshView) ((View) messages(centre, 1).getParent()).findViewById(R.id.p2rv_car_message);
		// The header pull loads the next page, bringing the list to 12; a second pull finds
		// nothing new and adds no duplicates.
		pull.headerRefreshing();
		await(() -> messages(centre, 1).getCount() == 12);
		pull.headerRefreshing();
		// The test waits for the header to hide because the second pull leaves the count
		// unchanged, so the count alone cannot show that the reply has arrived.
		await(() -> pull.getChildAt(0).getVisibility() == View.GONE); // the header bar goes once the reply is in
		assertEquals(12, messages(centre, 1).getCount());
		// The oldest system message ends up on the last row, index 11.
		assertEquals("系统通知1", title(messages(centre, 1), 11));

		// a tap opens the detail, which the server then counts as read
		ListView personal = messages(centre, 0);
		personal.performItemClick(personal.getChildAt(0), 0, 0);
		Intent open = shadowOf(centre).getNextStartedActivity();
		final MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, open).setup().get();
		await(() -> text(detail, R.id.tv_info_title).equals("违章提醒"));
		// The content is shown with two full-width spaces of indent in front.
		assertEquals("　　新的违章一条", text(detail, R.id.tv_info_content));
		// The server records read message ids per user, keyed here by msg1.
		assertTrue(s.home.read.get("msg1").contains(((com.lorrirex.carit.module.message.db.MsgInfo)
				open.getSerializableExtra("info")).getSysInfoId()));

		// a long press on a personal message deletes it; a system message can't be
		personal.getOnItemLongClickListener().onItemLongClick(personal, personal.getChildAt(1), 1, 1);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		await(() -> messages(centre, 0).getCount() == 1);
		assertEquals("违章提醒", title(messages(centre, 0), 0));
		assertEquals(1, s.home.messages.stream().filter(m -> m.optString("userId").equals("msg1")).count());
		ListView system = messages(centre, 1);
		// System messages are not deletable, so the long press only shows a toast and the count
		// stays at 12.
		system.getOnItemLongClickListener().onItemLongClick(system, system.getChildAt(0), 0, 0);
		assertTrue(ShadowToast.showedToast("系统消息无法删除"));
		assertEquals(12, messages(centre, 1).getCount());
	}

	@Test
	public void aPersonalMessageDeletedBeforeTheNextPageLosesNoOtherRow() throws Exception {
		login("msg2", "DCM-M2");
		for (int i = 1; i <= 11; i++) {
			s.home.addMessage("2", "msg2", "提醒" + i, "", String.format("2026-11-%02d 09:00:00", i));
		}
		final MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		// Of the 11 messages only ten fit the first page; the oldest is left for a later page.
		await(() -> messages(centre, 0).getCount() == 10);
		ListView personal = messages(centre, 0);
		// Row 0 is the newest message; deleting it leaves nine rows on screen and ten on the
		// server.
		personal.getOnItemLongClickListener().onItemLongClick(personal, personal.getChildAt(0), 0, 0);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		await(() -> messages(centre, 0).getCount() == 9);
		// the oldest message has moved up onto the server's first page; pulling brings it in
		((PullToRefreshView) ((View) personal.getParent()).findViewById(R.id.p2rv_car_message)).headerRefreshing();
		await(() -> messages(centre, 0).getCount() == 10);
		// After the pull all ten remaining messages are listed, with the oldest on the last row
		// and no row lost or repeated.
		assertEquals("提醒1", title(messages(centre, 0), 9));
	}
}
