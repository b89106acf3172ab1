package com.lorrirex.carit.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.bluecoin.UserInfoActivity;
import com.lorrirex.carit.module.HomePageFragment;
import com.lorrirex.carit.module.MainActivity;
import com.lorrirex.carit.module.message.MessageCenterActivity;
import com.lorrirex.carit.module.user.MainInfoBean;
import com.lorrirex.carit.module.wayanalyze.WayAnalyzeActivity;
import com.lorrirex.carit.standin.StandIns;
import com.lorrirex.carit.utils.SPOrderUtils;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.UserManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The home tab: the car summary from 105/1 when logged in (and again on pull to refresh), the
 * logged-out toast, and the header and detail links.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeJobsTest.App.class)
public class HomeJobsTest {

	static StandIns s;

	/** The app pointed at the stand-ins before its onCreate, as the start runner does. */
	public static class App extends CarItApplication {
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

	/** A user of the server with this DCM, logged in on the phone as LoginActivity leaves it. */
	static void login(String userId, String dcmNo) throws Exception {
		s.ly.users.put(userId, new JSONObject().put("userId", userId).put("passWord", "x").put("dcmNo", dcmNo));
		s.ly.sessions.put("s-" + userId, userId);
		CarItApplication app = (CarItApplication) RuntimeEnvironment.getApplication();
		SPOrderUtils.getInstance(app).putString("sessionID", "s-" + userId);
		SharePreferenceUtils.getInstance(app).putString("userId", userId);
		SharePreferenceUtils.getInstance(app).putString("dcmNo", dcmNo);
		UserManager.getInstance(app).setIsLogin(true);
	}

	/** Runs the main looper while the app's socket threads work, until done says so (at most 10 s). */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	static String started(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsTheCarSummaryAndRefreshes() throws Exception {
		login("home1", "DCM-H1");
		s.ly.cars.put("DCM-H1", new JSONObject().put("totalMile", "12345.6").put("avgOilWear", "7.2")
				.put("lastAvgOilWear", "8.0").put("curStepTimes", "3").put("curTurnTimes", "1").put("curBrakeTimes", "2"));
		s.ly.cars.put("DCM-H2", new JSONObject().put("avgOilWear", "9.0"));
		s.home.addMessage("2", "home1", "保养提醒", "该保养了", "2026-12-01 10:00:00");

		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> text(main, R.id.tv_all_way).contains("12346"));
		assertEquals("总里程:12346km", text(main, R.id.tv_all_way));
		assertEquals("7.2L", text(main, R.id.tv_oil_wear_vol));
		assertEquals("10.0%", text(main, R.id.tv_oil_compare));
		assertEquals("打败全国50%的车主", text(main, R.id.tv_oil_wear_per));
		assertEquals("油耗低于全国平均", text(main, R.id.tv_oil_wear_compare_des));
		assertEquals("3", text(main, R.id.tv_speed_counts));
		assertEquals("2", text(main, R.id.tv_stop_counts));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_main_message_dot).getVisibility());

		// the car reports again; a pull on the home page asks once more
		s.ly.cars.get("DCM-H1").put("curBrakeTimes", "5");
		HomePageFragment.getInstance().onRefresh();
		await(() -> text(main, R.id.tv_stop_counts).equals("5"));

		main.findViewById(R.id.tv_main_detail_to).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(WayAnalyzeActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("12345.6", ((MainInfoBean) detail.getSerializableExtra("mainInfo")).getTotalMile());
		main.findViewById(R.id.riv_main_top_bar_head).performClick();
		assertEquals(UserInfoActivity.class.getName(), started(main));
		main.findViewById(R.id.rl_main_message).performClick();
		assertEquals(MessageCenterActivity.class.getName(), started(main));
	}

	@Test
	public void loggedOutHomeShowsTheToastAndNoSummary() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("用户未登录"));
		main.findViewById(R.id.tv_main_detail_to).performClick();
		assertNotNull(main);
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertTrue(ShadowToast.showedToast("请先获取数据"));
	}
}
