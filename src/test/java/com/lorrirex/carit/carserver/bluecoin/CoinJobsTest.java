/*
 * Drives the coin and profile screens under Robolectric, seeding server data through s before each
 * screen starts and checking it after saves. Each test logs a user in with login, builds
 * activities with start, and waits with await, because the app's socket requests run on a thread
 * pool while their replies are handled on the main looper. drainSockets then waits for that pool
 * to stay idle, so no request leaks into the next test's state.
 */
package com.lorrirex.carit.carserver.bluecoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrirex.carit.JobsTestSupport;
import com.lorrirex.carit.R;
import com.lorrirex.carit.WebViewActivity;
import com.lorrirex.carit.carserver.bluecoin.model.RankItem;
import com.lorrirex.carit.module.MainActivity;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.standin.StandIns;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.view.PullToRefreshView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The blue-coin and profile jobs against the stand-in server: tasks, sign-in and points, the coin
 * history, the rank and another user's info, the profile edited and saved, the edit checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JobsTestSupport.App.class)
public class CoinJobsTest extends JobsTestSupport {

	/** Lets the app's socket requests of a test end in it, not in the next one (logged out there). */
	@After
	public void drainSockets() throws Exception {
		// The pool is a private static field, read by reflection to see pending requests.
		Field f = AnsySocketTask.class.getDeclaredField("Threadpool");
		f.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(null);
		int[] quiet = { 0 };
		// The one-element array lets the lambda keep a count of consecutive idle checks; it passes
		// only after four in a row, 50 ms apart, and any busy check resets it.
		await(() -> (quiet[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet[0] + 1 : 0) > 3);
	}

	/** A user of the server, logged in on the phone with this profile as LoginActivity saves it. */
	static void login(String userId, String... profile) throws Exception {
		// The server user gets a password field and the same profile pairs that go into the phone
		// prefs.
		JSONObject user = new JSONObject().put("userId", userId).put("passWord", "x");
		for (int i = 0; i < profile.length; i += 2) {
			// profile is read as name, value pairs; an odd count throws on the last name.
			user.put(profile[i], profile[i + 1]);
		}
		// The session id comes from the user id, so coin1 gets s-coin1.
		loggedIn(user, "s-" + userId, profile);
	}

	static void earned(String userId, String date, int n) throws Exception {
		// Appends n ledger entries for one day, each a 20-point task, so 3 entries make 60 points.
		List<JSONObject> l = s.coin.ledger.computeIfAbsent(userId, k -> new ArrayList<JSONObject>());
		for (int i = 0; i < n; i++) {
			l.add(new JSONObject().put("taskId", "1002").put("taskName", "分享").put("taskPoint", "20").put("taskTime", date + " 10:00:00"));
		}
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void tapRow(ListView list, int position) {
		// Builds a fresh row for the position and passes it as the clicked view, so the item click
		// listener runs without a laid-out list.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The row of a task list showing its done tick. */
	static boolean ticked(ListView list, int position) {
		// Builds a fresh row each call, so it reflects the adapter's current data.
		return list.getAdapter().getView(position, null, list).findViewById(R.id.iv_finished).getVisibility() == View.VISIBLE;
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs create, start, resume and makes the activity visible before the test touches
		// it.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void myCoinsListsTasksAndSignInEarnsTheServersPoints() throws Exception {
		login("coin1", "nickName", "阿蓝");
		MainActivity main = start(MainActivity.class, null);
		((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(3).performClick();
		// Idling lets the main-looper work queued by the fourth tab's click finish before the
		// page's row is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.rl_menu_mine_my_coin).performClick();
		// The click only records the start; the next activity is built by hand from the recorded
		// intent.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MyCoinActivity.class.getName(), next.getComponent().getClassName());

		final MyCoinActivity coin = start(MyCoinActivity.class, next);
		final ListView tasks = (ListView) coin.findViewById(R.id.listview);
		// Four tasks and a zero balance only appear after the app's request returns.
		await(() -> tasks.getCount() == 4 && text(coin, R.id.tv_point).equals("蓝币：0"));
		assertEquals("阿蓝", text(coin, R.id.tv_name));
		assertFalse(ticked(tasks, 0));

		coin.findViewById(R.id.rl_sign).performClick();
		// The server grants 10 points for signing in, and the first row ticks once the reply is
		// shown.
		await(() -> text(coin, R.id.tv_point).equals("蓝币：10") && ticked(tasks, 0));
		// the row of the task done only says so; the header sign-in is refused by the server
		tapRow(tasks, 0);
		// Checked without waiting: the finished row's refusal toast appears during the tap itself.
		assertEquals("不能重复操作", toast());
		coin.findViewById(R.id.rl_sign).performClick();
		// The repeated header sign-in needs a server round trip, so it is awaited.
		await(() -> "今日已完成该任务".equals(toast()));
		// The server balance stays 10 after the refused repeat.
		assertEquals(10, s.coin.points("coin1"));
	}

	@Test
	public void profileTaskOpensUserInfoWhoseSaveEarnsItsPoints() throws Exception {
		// A full profile, with the golo serial as dcmNo, seeds both the server user and the phone
		// prefs; the blank email makes the mail row open the editor.
		login("coin2", "nickName", "老王", "custName", "王大明", "carNo", "鄂A12345", "headImg", "a03", "gender", "男",
				"drivingYears", "3年", "profession", "教师", "personalitySign", "慢慢开", "commonPhone", "13800000000",
				"email", "", "carType", "1", "dcmNo", StandIns.GOLO_SERIAL, "addrProvince", "湖北省", "addrCity", "武汉市");
		final MyCoinActivity coin = start(MyCoinActivity.class, null);
		final ListView tasks = (ListView) coin.findViewById(R.id.listview);
		await(() -> tasks.getCount() == 4);
		// The third row is the profile task; it opens UserInfoActivity for a result.
		tapRow(tasks, 2);
		Intent forInfo = shadowOf(coin).getNextStartedActivityForResult().intent;
		assertEquals(UserInfoActivity.class.getName(), forInfo.getComponent().getClassName());

		final UserInfoActivity info = start(UserInfoActivity.class, forInfo);
		assertEquals("老王", text(info, R.id.tv_name));
		assertEquals("王大明", text(info, R.id.tv_user_name));
		// The city row joins province and city with a space.
		assertEquals("湖北省 武汉市", text(info, R.id.tv_city));
		// the mail row edits in InfoEditActivity while no mail is bound
		info.findViewById(R.id.rl11).performClick();
		Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
		// The param extra tells the editor which field it edits.
		assertEquals("email", edit.getStringExtra("param"));
		InfoEditActivity editor = start(InfoEditActivity.class, edit);
		((EditText) editor.findViewById(R.id.et_value)).setText("wang@example.com");
		editor.findViewById(R.id.tv_text_right).performClick();
		// The test hands the editor's result code and intent to the info screen itself, since both
		// were built separately.
		shadowOf(info).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("wang@example.com", text(info, R.id.tv_mail));

		info.findViewById(R.id.rl1).performClick();
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		SelectHeadActivity heads = start(SelectHeadActivity.class, pick);
		GridView grid = (GridView) heads.findViewById(R.id.gridview);
		// Position 4 in the grid is saved as head a05, replacing the seeded a03.
		grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
		heads.findViewById(R.id.tv_text_right).performClick();
		shadowOf(info).receiveResult(pick, shadowOf(heads).getResultCode(), shadowOf(heads).getResultIntent());

		((Spinner) info.findViewById(R.id.spinner_car_type)).setSelection(1);
		// Saving after spinner position 1 should store car type 2 on the device record, checked
		// below.
		info.findViewById(R.id.tv_text_right).performClick();
		// Saving is asynchronous; the screen finishes once the server accepts.
		await(info::isFinishing);
		// The same code 3 is fed back to the coin screen below.
		assertEquals(3, shadowOf(info).getResultCode());
		JSONObject saved = s.ly.users.get("coin2");
		assertEquals("a05", saved.getString("headImg"));
		assertEquals("wang@example.com", saved.getString("email"));
		assertEquals("a05", SharePreferenceUtils.getInstance(info).getString("headImg"));
		// The device update is a separate request that may end after the screen closes, so it is
		// awaited.
		await(() -> "2".equals(s.ly.devices.get(StandIns.GOLO_SERIAL).optString("carType")));

		shadowOf(coin).receiveResult(forInfo, 3, null);
		// On result 3 the coin screen ticks the profile task and shows the server's 20 points.
		await(() -> ticked(tasks, 2) && text(coin, R.id.tv_point).equals("蓝币：20"));
	}

	@Test
	public void historyGroupsByDayAndLoadsTheNextPage() throws Exception {
		login("coin3");
		// Three days with 5, 10 and 10 entries, 25 in all.
		earned("coin3", "2026-12-01", 5);
		earned("coin3", "2026-12-02", 10);
		earned("coin3", "2026-12-03", 10);
		final MyCoinActivity coin = start(MyCoinActivity.class, null);
		((android.widget.RadioButton) coin.findViewById(R.id.rb_detail)).setChecked(true);
		// Checking the detail tab brings up the pull-to-refresh list of days.
		final PullToRefreshView pull = (PullToRefreshView) coin.findViewById(R.id.p2rv_task_detail);
		final ListView days = (ListView) pull.findViewById(R.id.listview);
		// newest first, 20 rows a page: the 3rd and 2nd only
		await(() -> days.getCount() == 2);
		assertEquals("2026-12-03", dayRow(days, 0));
		assertEquals("2026-12-02", dayRow(days, 1));

		// Calls the private footerRefreshing, the load-more step, by reflection instead of
		// simulating a drag.
		Method more = PullToRefreshView.class.getDeclaredMethod("footerRefreshing");
		more.setAccessible(true);
		more.invoke(pull);
		// The second page holds the remaining 5 entries, adding one older day at the end.
		await(() -> days.getCount() == 3);
		assertEquals("2026-12-03", dayRow(days, 0));
		assertEquals("2026-12-01", dayRow(days, 2));
		ViewGroup first = (ViewGroup) days.getAdapter().getView(2, null, days).findViewById(R.id.nslistview);
		// The oldest day's inner list shows its 5 entries as child views.
		assertEquals(5, first.getChildCount());
	}

	static String dayRow(ListView days, int position) {
		return ((TextView) days.getAdapter().getView(position, null, days).findViewById(R.id.tv_date)).getText().toString();
	}

	@Test
	public void rankShowsTheServersOrderAndOpensAnotherUsersInfo() throws Exception {
		// Empties the server's users so the rank holds only the two users this test adds.
		s.ly.users.clear();
		login("coin4", "nickName", "我");
		// coin5 exists only on the server, never logged in, and has no nickname.
		s.ly.users.put("coin5", new JSONObject().put("userId", "coin5").put("custName", "李小龙").put("drivingYears", "8年")
				.put("addrCity", "武汉市").put("carType", "2").put("personalitySign", "稳").put("gender", "女"));
		earned("coin4", "2026-12-01", 1);
		// coin5's 3 entries (60 points) outrank coin4's 1 (20), so the phone user ranks second.
		earned("coin5", "2026-12-01", 3);
		final MyCoinActivity coin = start(MyCoinActivity.class, null);
		((android.widget.RadioButton) coin.findViewById(R.id.rb_rank)).setChecked(true);
		// Idling lets the tab change send the rank request.
		shadowOf(Looper.getMainLooper()).idle();
		await(() -> text(coin, R.id.tv_my_rank).equals("我的排名：2"));

		final ListView rows = (ListView) coin.findViewById(R.id.p2rv_coin_rank).findViewById(R.id.listview);
		assertTrue(rows.getCount() >= 2);
		View top = rows.getAdapter().getView(0, null, rows);
		// Without a nickname the row shows custName with its middle replaced by an asterisk.
		assertEquals("李 * 龙", ((TextView) top.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("60", ((TextView) top.findViewById(R.id.tv_point)).getText().toString());
		tapRow(rows, 0);
		Intent other = shadowOf(coin).getNextStartedActivity();
		// The row passes its RankItem as the userInfo extra.
		assertEquals("coin5", ((RankItem) other.getSerializableExtra("userInfo")).getUserId());
		final OtherInfoActivity view = start(OtherInfoActivity.class, other);
		// Car type 2 shows as SUV only after the info request returns.
		await(() -> text(view, R.id.tv_car_type).equals("SUV"));
		assertEquals("8年", text(view, R.id.tv_drive_year));
		assertEquals("稳", text(view, R.id.tv_sign));

		// a user the server no longer has
		s.ly.users.remove("coin5");
		// A second screen for the removed user must end in the failure toast.
		start(OtherInfoActivity.class, other);
		await(() -> "获取数据失败".equals(toast()));
	}

	@Test
	public void infoEditChecksPhoneMailAndDrivingYears() throws Exception {
		// Each case gives field, refused value and toast: a five-digit phone, a mail without @,
		// 101 years, an 11-character nickname.
		String[][] refused = { { "commonPhone", "12345", "请输入正确的手机号码" }, { "email", "wang.example.com", "请输入正确的邮箱地址" },
				{ "drivingYears", "101", "驾龄不能超过100年" }, { "nickName", "一二三四五六七八九十一", "昵称不能超过10个字" } };
		for (String[] c : refused) {
			InfoEditActivity edit = start(InfoEditActivity.class,
					new Intent().putExtra("desc", c[0]).putExtra("value", c[1]).putExtra("param", c[0]));
			edit.findViewById(R.id.tv_text_right).performClick();
			assertEquals(c[2], toast());
			// A refused value keeps the editor open.
			assertFalse(edit.isFinishing());
		}
		// cleared driving years are refused, not read as a number
		InfoEditActivity cleared = start(InfoEditActivity.class,
				new Intent().putExtra("desc", "驾龄").putExtra("value", "5").putExtra("param", "drivingYears"));
		// The clear button empties the field, so the check sees empty text.
		cleared.findViewById(R.id.iv_clear).performClick();
		cleared.findViewById(R.id.tv_text_right).performClick();
		assertEquals("请输入正确的驾龄", toast());
		assertFalse(cleared.isFinishing());
		InfoEditActivity years = start(InfoEditActivity.class,
				new Intent().putExtra("desc", "驾龄").putExtra("value", "5").putExtra("param", "drivingYears"));
		years.findViewById(R.id.tv_text_right).performClick();
		assertTrue(years.isFinishing());
		// An accepted value comes back with the years unit appended.
		assertEquals("5年", shadowOf(years).getResultIntent().getStringExtra("value"));
	}

	@Test
	public void taskExplanationOpensTheServersPageAndTheStaticScreen() throws Exception {
		login("coin6");
		MyCoinActivity coin = start(MyCoinActivity.class, null);
		// The title bar's right button opens the explanation page in WebViewActivity.
		coin.findViewById(R.id.tv_text_right).performClick();
		Intent web = shadowOf(coin).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The url points at the integral path on the local HTTP port of s, which App set before
		// the app started.
		assertEquals("http://127.0.0.1:" + s.httpPort + "/integral", web.getStringExtra("url"));

		TaskExplainActivity explain = start(TaskExplainActivity.class, null);
		// The static screen's sign-in reward matches the 10 points the server grants in the first
		// test.
		assertEquals("+10蓝币", text(explain, R.id.tv_signIn_point));
	}
}
