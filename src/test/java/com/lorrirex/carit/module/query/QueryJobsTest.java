/*
 * Drives the query screens end to end under Robolectric: each test seeds the maps under s.query
 * and s.ly, builds a screen with Robolectric.buildActivity, clicks or types, and then checks
 * toasts, started intents, list rows or the records written back into those maps. Replies that
 * come back asynchronously are awaited with waitFor and waitForToast, while refusals the screen
 * decides itself are read from ShadowToast straight after the click. @Before empties the shared
 * maps and the preferences so no test sees another's state. Pages the app sends to a browser or a
 * WebView are fetched with fetch and their text is checked.
 */
package com.lorrirex.carit.module.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.JobsTestSupport;
import com.lorrirex.carit.R;
import com.lorrirex.carit.WebViewActivity;
import com.lorrirex.carit.carserver.carefix.CareFixBookingInfoActivity;
import com.lorrirex.carit.carserver.carefix.MaintainActivity;
import com.lorrirex.carit.model.ADDetail;
import com.lorrirex.carit.module.FilterFragmentActivity;
import com.lorrirex.carit.module.activity.ActivityCheckActivity;
import com.lorrirex.carit.module.activity.ActivityFragmentActivity;
import com.lorrirex.carit.module.activity.DetailActivityActivity;
import com.lorrirex.carit.module.ad.AdActivity;
import com.lorrirex.carit.module.careless.CareLessFragmentActivity;
import com.lorrirex.carit.module.careless.CareLesslistFragmentActivity;
import com.lorrirex.carit.module.user.FeedBackActivity;
import com.lorrirex.carit.module.user.MyServicesActivity;
import com.lorrirex.carit.standin.SettingsCommands;
import com.lorrirex.carit.utils.ActivityManage;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.UserManager;
import com.lorrirex.carit.view.RoundProgressBar;
import com.lorrirex.common.flowandcalls.AddNetFlowActivity;
import com.lorrirex.common.flowandcalls.NetFlowActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The query jobs against the stand-in servers: violations, data flow and its top-up page,
 * feedback, my services, the car-owner activities, the ad and the web pages.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryJobsTest extends JobsTestSupport {

	/**
	 * VIN ends in 000001, which is why the violation screen's frame-number field is expected to
	 * show "000001", the VIN's last six characters, once the VIN sits in the preferences.
	 */
	private static final String SIM = SettingsCommands.GOLO_SIM, VIN = "LGBF5AE00JR000001";
	private Context app;

	@Before
	public void pointApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		s.pointApp(app);
		// The user, session, activity and feedback stores are emptied so that feedback.get(0) and
		// feedback.size() == 1 refer only to the current test.
		s.ly.users.clear();
		s.ly.sessions.clear();
		s.query.activities.clear();
		s.query.feedback.clear();
		// Registers the account the violation screen logs in with; violationQueryRefusals
		// overwrites its password so that this login is refused.
		s.query.trafficAccounts.put("YOUR_ACCOUNT", "YOUR_PASSWORD");
		// Clearing stops values a previous test stored, such as carNo or cardNo, from pre-filling
		// the screens here.
		SharePreferenceUtils.getInstance(app).clearData();
	}

	/** The state a login leaves for bob, whose car has the golo box's SIM. */
	private void loggedIn() throws Exception {
		// bob's cardNo is the golo SIM, the key under which the data-flow tests put his card
		// record in s.query.cards; the record goes to the superclass helper with session "s-bob".
		JSONObject bob = new JSONObject().put("userId", "bob").put("vin", VIN).put("cardNo", SIM).put("passWord", "x")
				.put("commonPhone", "13800000002").put("nickName", "老王");
		loggedIn(bob, "s-bob", "vin", VIN, "cardNo", SIM);
	}

	/** GETs a URL the app was sent to, as a browser does (non-ASCII escaped); the page text. */
	private static String fetch(String url) throws Exception {
		// URI.toASCIIString percent-escapes the Chinese characters the app may put in the query
		// string, so the request carries only ASCII, as a browser sends it; the status must be 200
		// before the body is read, so an error page fails the test here.
		HttpURLConnection c = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			// The whole body is decoded as UTF-8 so that Chinese text in the page can be matched
			// with contains.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Robolectric's WebView shadow only records the last URL it was told to load and fetches
	 * nothing, so tests pass this URL to fetch to check the page.
	 */
	private static String loadedUrl(Activity a, int webViewId) {
		return shadowOf((WebView) a.findViewById(webViewId)).getLastLoadedUrl();
	}

	/**
	 * Appends one record to the plate's list, creating the list on first use; rows keep call
	 * order, so the second call becomes adapter row 1.
	 */
	private void violation(String plate, String address, String date, String score, String fine) throws Exception {
		s.query.violations.computeIfAbsent(plate, p -> new ArrayList<JSONObject>())
				.add(new JSONObject().put("pecAddr", address).put("pecDate", date).put("pecScore", score)
						.put("corpus", fine).put("lateFee", "0").put("pecDesc", "违反禁令标志"));
	}

	@Test
	public void violationQueryLogsInAndListsTheCarsViolations() throws Exception {
		// The vehicle record ties the plate to VIN and engine number; violationQueryRefusals shows
		// a search with numbers that do not match it is refused.
		s.query.vehicles.put("鄂A12345", new JSONObject().put("vin", VIN).put("engineNo", "EN123456"));
		violation("鄂A12345", "武汉市解放大道", "2026-11-02 08:30", "3", "20000");
		violation("鄂A12345", "武汉市中山大道", "2026-11-20 18:05", "6", "15050");
		// With plate, VIN and engine number in the preferences the screen pre-fills its fields, so
		// the search runs without typing.
		SharePreferenceUtils.getInstance(app).putString("carNo", "鄂A12345");
		SharePreferenceUtils.getInstance(app).putString("vin", VIN);
		SharePreferenceUtils.getInstance(app).putString("engineNo", "EN123456");

		CareLessFragmentActivity query = Robolectric.buildActivity(CareLessFragmentActivity.class).setup().get();
		// The screen logs in as it opens; the search is clicked only once the token shown on
		// screen is one of s.query.tokens.
		waitFor(() -> s.query.tokens.contains(text(query, R.id.tv_carless_tokenId)));
		assertEquals("000001", text(query, R.id.et_carless_framenum));
		query.findViewById(R.id.bt_carless_search).performClick();
		// peekNextStartedActivity leaves the intent in place, so the following
		// getNextStartedActivity still returns it.
		waitFor(() -> shadowOf(query).peekNextStartedActivity() != null);
		Intent list = shadowOf(query).getNextStartedActivity();
		assertEquals(CareLesslistFragmentActivity.class.getName(), list.getComponent().getClassName());

		// The list screen is built from the intent the search started, as Android would launch it.
		CareLesslistFragmentActivity result = Robolectric.buildActivity(CareLesslistFragmentActivity.class, list).setup().get();
		ListView rows = (ListView) result.findViewById(R.id.careless_listView);
		assertEquals(2, rows.getAdapter().getCount());
		View second = rows.getAdapter().getView(1, null, rows);
		assertEquals("鄂A12345", ((TextView) second.findViewById(R.id.tv_plateNumber)).getText().toString());
		assertEquals("武汉市中山大道", ((TextView) second.findViewById(R.id.tv_pecAddr)).getText().toString());
		// Row 1 is the second violation; its fine "15050" is shown as "150.5", that is, divided by
		// 100.
		assertEquals("150.5", ((TextView) second.findViewById(R.id.tv_corpus)).getText().toString());
	}

	@Test
	public void violationQueryRefusals() throws Exception {
		s.query.vehicles.put("鄂B54321", new JSONObject().put("vin", VIN).put("engineNo", "EN654321"));
		// The changed password makes the login on opening fail, so the token field shows the
		// failure text instead of a token.
		s.query.trafficAccounts.put("YOUR_ACCOUNT", "another");
		CareLessFragmentActivity query = Robolectric.buildActivity(CareLessFragmentActivity.class).setup().get();
		// the platform refuses the login
		waitFor(() -> "操作失败".equals(text(query, R.id.tv_carless_tokenId)));
		// a plate that is not a plate is refused before anything is sent
		type(query, R.id.et_carless_carnum, "B54321");
		query.findViewById(R.id.bt_carless_search).performClick();
		// Read without waiting, since this refusal happens within performClick.
		assertEquals("车牌号不合法", ShadowToast.getTextOfLatestToast());
		// numbers that are not the car's
		type(query, R.id.et_carless_carnum, "鄂B54321");
		// The frame number matches the VIN's last six characters but the engine number does not
		// match EN654321, so the check that follows the request refuses it.
		type(query, R.id.et_carless_framenum, "000001");
		type(query, R.id.et_carless_enginenum, "999999");
		query.findViewById(R.id.bt_carless_search).performClick();
		waitForToast("车辆信息不匹配，请核对车架号和发动机号");
		// the car's own numbers, and no violation on record
		type(query, R.id.et_carless_enginenum, "654321");
		query.findViewById(R.id.bt_carless_search).performClick();
		waitForToast(app.getString(R.string.no_careless_info));
		// No list screen is started when there are no violations.
		assertEquals(null, shadowOf(query).getNextStartedActivity());
	}

	@Test
	public void dataFlowShowsTheRingAndOpensTheSignedPaymentPage() throws Exception {
		loggedIn();
		// Card record for bob's SIM: 1024 M total and 300.5 M used, so 723.5 M remain.
		s.query.cards.put(SIM, new JSONObject().put("num", "1064800000001").put("total", "1024").put("used", "300.5"));
		NetFlowActivity flow = Robolectric.buildActivity(NetFlowActivity.class).setup().get();
		// Amounts are shown with two decimals: 300.5 becomes "300.50M" and 1024 − 300.5 becomes
		// "723.50M".
		waitFor(() -> text(flow, R.id.tv_spent_netflow).equals("已用流量：300.50M"));
		assertEquals("剩余流量：723.50M", text(flow, R.id.tv_last_netflow));
		RoundProgressBar ring = (RoundProgressBar) flow.findViewById(R.id.round_rogress_bar);
		// max and progress are private fields of the ring, read by reflection; progress holds 300,
		// the used amount without its fraction.
		assertEquals(1024, (int) ReflectionHelpers.getField(ring, "max"));
		assertEquals(300, (int) ReflectionHelpers.getField(ring, "progress"));
		// The remainder is also stored in the preferences under lastNetFlow, in the same
		// two-decimal form.
		assertEquals("723.50", SharePreferenceUtils.getInstance(app).getString("lastNetFlow"));

		flow.findViewById(R.id.bt_add_netflow).performClick();
		waitFor(() -> shadowOf(flow).peekNextStartedActivity() != null);
		Intent pay = shadowOf(flow).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pay.getAction());
		// The payment page opens with ACTION_VIEW in a browser; its URL carries the card's num
		// value as cardNo, followed by further parameters.
		assertTrue(pay.getDataString().contains("/html/order-pay.jsp?cardNo=1064800000001&"));
		String page = fetch(pay.getDataString());
		// The page served reports the remainder as 723.5M, without the trailing zero the app
		// shows.
		assertTrue(page.contains("<title>流量充值</title>") && page.contains("剩余流量 723.5M"));
	}

	@Test
	public void dataFlowRefusals() throws Exception {
		loggedIn();
		// Blanking bob's cardNo in his user record before the screen opens makes it report that no
		// data card is bound.
		s.ly.users.get("bob").put("cardNo", "");
		NetFlowActivity flow = Robolectric.buildActivity(NetFlowActivity.class).setup().get();
		waitForToast("未绑定流量卡");
		// An eight-character card number is refused by its length at the click, with no request.
		SharePreferenceUtils.getInstance(app).putString("cardNo", "89860000");
		flow.findViewById(R.id.bt_add_netflow).performClick();
		assertEquals("流量卡号长度不符！", ShadowToast.getTextOfLatestToast());
		// The card number is still too short, yet the login toast appears, so the login check runs
		// before the length check.
		UserManager.getInstance(app).setIsLogin(false);
		flow.findViewById(R.id.bt_add_netflow).performClick();
		assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addFlowPageLoadsThePaymentPageSignedForTheCard() throws Exception {
		loggedIn();
		// 500 total minus 100 used gives the "400M" the page must show.
		s.query.cards.put(SIM, new JSONObject().put("num", "1064800000001").put("total", "500").put("used", "100"));
		AddNetFlowActivity add = Robolectric.buildActivity(AddNetFlowActivity.class).setup().get();
		// The page is loaded into the activity's WebView during setup, so its URL is already
		// recorded without any click.
		String page = fetch(loadedUrl(add, R.id.add_netflow_web));
		assertTrue(page.contains("<title>流量充值</title>") && page.contains("剩余流量 400M"));
		// a card number too short: refused, and Back still leaves
		SharePreferenceUtils.getInstance(app).putString("cardNo", "89860000");
		AddNetFlowActivity refused = Robolectric.buildActivity(AddNetFlowActivity.class).setup().get();
		// The refusal toast is raised while the activity is set up, with no click.
		assertEquals("流量卡号长度不符！", ShadowToast.getTextOfLatestToast());
		refused.findViewById(R.id.bt_top_bar_back).performClick();
		// Back must still finish the activity although no page was loaded.
		assertTrue(refused.isFinishing());
	}

	@Test
	public void feedbackIsSentAndConfirmed() throws Exception {
		loggedIn();
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		type(feedback, R.id.et_msg, "希望增加夜间模式");
		type(feedback, R.id.et_email, "wang@example.com");
		feedback.findViewById(R.id.bt_feedback_commit).performClick();
		waitForToast("提交成功");
		// A successful send closes the screen.
		assertTrue(feedback.isFinishing());
		// Index 0 is this test's entry because @Before empties the list; the record carries the
		// logged-in userId with the typed text and email.
		JSONObject sent = s.query.feedback.get(0);
		assertEquals("bob", sent.getString("userId"));
		assertEquals("希望增加夜间模式", sent.getString("backOpinion"));
		assertEquals("wang@example.com", sent.getString("email"));
	}

	@Test
	public void feedbackPageRefusesAnEmptyText() throws Exception {
		loggedIn();
		// Fragment_ID 6 makes FilterFragmentActivity host the feedback form (see
		// filterHostsEachPageByItsId), so its views are found through the host.
		Intent page = new Intent(app, FilterFragmentActivity.class).putExtra("Fragment_ID", 6);
		FilterFragmentActivity host = Robolectric.buildActivity(FilterFragmentActivity.class, page).setup().get();
		type(host, R.id.et_email, "wang@example.com");
		host.findViewById(R.id.bt_feedback_commit).performClick();
		// An email without a message is refused at the click.
		assertEquals("请输入你的宝贵建议，我们将努力付出", ShadowToast.getTextOfLatestToast());
		type(host, R.id.et_msg, "导航很好用");
		host.findViewById(R.id.bt_feedback_commit).performClick();
		waitForToast("提交成功");
		// Exactly one record, so the refused attempt sent nothing.
		assertEquals(1, s.query.feedback.size());
	}

	@Test
	public void myServicesLoadsTheDealerDataAndOpensTheBookings() throws Exception {
		loggedIn();
		// Fragment_ID 15 hosts the my-services rows inside FilterFragmentActivity.
		Intent page = new Intent(app, FilterFragmentActivity.class).putExtra("Fragment_ID", 15);
		FilterFragmentActivity host = Robolectric.buildActivity(FilterFragmentActivity.class, page).setup().get();
		// the page's rows need the dealer data, which nothing has loaded yet
		host.findViewById(R.id.rl_my_services_maintai).performClick();
		// Before any dealer data is loaded, the hosted page refuses the row with no_user_info.
		assertEquals(app.getString(R.string.no_user_info), ShadowToast.getTextOfLatestToast());
		MyServicesActivity services = Robolectric.buildActivity(MyServicesActivity.class).setup().get();
		// Opening MyServicesActivity loads the dealer data into the CarItApplication singleton;
		// the wait ends once it is set, and its VIN must be bob's.
		waitFor(() -> CarItApplication.getInstance().getNissanData() != null);
		assertEquals(VIN, CarItApplication.getInstance().getNissanData().get("VIN"));
		services.findViewById(R.id.rl_my_services_maintai).performClick();
		// With the data present, the maintenance row opens MaintainActivity.
		assertEquals(MaintainActivity.class.getName(), shadowOf(services).getNextStartedActivity().getComponent().getClassName());
		services.findViewById(R.id.rl_my_services_agency).performClick();
		// The agency row is refused for bob with you_are_not_member and starts nothing.
		assertEquals(app.getString(R.string.you_are_not_member), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(services).getNextStartedActivity());
		host.findViewById(R.id.rl_my_services_maintai).performClick();
		// The hosted page reads the same singleton, so the row it refused earlier now opens
		// CareFixBookingInfoActivity, not MaintainActivity.
		assertEquals(CareFixBookingInfoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Builds a new row view on each call, so the label follows the adapter's current state after a
	 * join or a quit.
	 */
	private static String button(ListView list, int row) {
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(R.id.bt_item_activity_join)).getText().toString();
	}

	@Test
	public void activitiesListJoinDetailAndQuit() throws Exception {
		loggedIn();
		// A1's date fields span the present while all of A2's lie ahead, which is why A1 offers
		// join_activity and A2 join_not_yet.
		s.query.publish("A1", "秋季自驾游", "一起去神农架", "每车限两人", "", "2020-01-01", "2099-01-01", "2020-01-01", "2099-12-31", "0", "/a1.png");
		s.query.publish("A2", "冬季试驾会", "新车试驾", "需预约", "", "2099-01-01", "2099-02-01", "2099-03-01", "2099-03-02", "0", "/a2.png");
		ActivityFragmentActivity acts = Robolectric.buildActivity(ActivityFragmentActivity.class).setup().get();
		ListView list = (ListView) acts.findViewById(R.id.lv_car_activities);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals(app.getString(R.string.join_activity), button(list, 0));
		assertEquals(app.getString(R.string.join_not_yet), button(list, 1));

		View row = list.getAdapter().getView(0, null, list);
		// The button on a row view built outside the list still sends the join; the label check
		// after it uses a fresh view.
		row.findViewById(R.id.bt_item_activity_join).performClick();
		waitForToast(app.getString(R.string.join_succeed));
		assertTrue(s.query.joined.get("A1").contains("bob"));
		assertEquals(app.getString(R.string.out_activity), button(list, 0));

		// Clicking the row body, not its button, opens the detail screen; the intent is kept so
		// the result can be handed back.
		row.findViewById(R.id.activitys_item_rl).performClick();
		Intent open = shadowOf(acts).getNextStartedActivity();
		DetailActivityActivity detail = Robolectric.buildActivity(DetailActivityActivity.class, open).setup().get();
		waitFor(() -> "秋季自驾游".equals(text(detail, R.id.activity_detail_topic)));
		assertEquals("活动规则：每车限两人", text(detail, R.id.activity_detail_rule));
		// The detail screen offers out_activity because bob has already joined.
		assertEquals(app.getString(R.string.out_activity), text(detail, R.id.activity_detail_join_bt));
		detail.findViewById(R.id.activity_detail_join_bt).performClick();
		waitForToast(app.getString(R.string.out_succeed));
		assertTrue(s.query.joined.get("A1").isEmpty());
		// After quitting, the detail screen returns haveJoin "0".
		assertEquals("0", shadowOf(detail).getResultIntent().getStringExtra("haveJoin"));
		// Delivering that result to the list screen, as Android would on return, must reset A1's
		// button to join_activity.
		shadowOf(acts).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		assertEquals(app.getString(R.string.join_activity), button(list, 0));
	}

	@Test
	public void joiningNeedsALogin() throws Exception {
		s.query.publish("A1", "秋季自驾游", "一起去神农架", "每车限两人", "", "2020-01-01", "2099-01-01", "2020-01-01", "2099-12-31", "0", "/a1.png");
		ActivityFragmentActivity acts = Robolectric.buildActivity(ActivityFragmentActivity.class).setup().get();
		ListView list = (ListView) acts.findViewById(R.id.lv_car_activities);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// No login was set up here, so the join is refused at the click with a login prompt.
		list.getAdapter().getView(0, null, list).findViewById(R.id.bt_item_activity_join).performClick();
		assertEquals("请登录后再参加", ShadowToast.getTextOfLatestToast());
		// A1's joined set exists from publish and stays empty.
		assertTrue(s.query.joined.get("A1").isEmpty());
	}

	@Test
	public void activityPageOpensInTheWebViewWithItsTitle() throws Exception {
		loggedIn();
		s.query.publish("A1", "秋季自驾游", "一起去神农架", "", "武汉市", "2020-01-01", "2099-01-01", "2020-01-01", "2099-12-31", "0", "");
		// bob is added to A1's joined set directly, so the page must mark A1 as signed up (已报名).
		s.query.joined.get("A1").add("bob");
		CarItApplication.getInstance().setCurCity("武汉"); // as MainActivity caches the located city
		// A bare Activity serves as the context the web view screen is started from.
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityManage.startWebViewForActivity(main);
		Intent open = shadowOf(main).getNextStartedActivity();
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
		// The title bar reads 活动查看; the page content is then checked by fetching the loaded URL.
		assertEquals("活动查看", text(web, R.id.tv_top_bar_title));
		String page = fetch(loadedUrl(web, R.id.wv_content));
		assertTrue(page.contains("秋季自驾游 2020-01-01 已报名"));
	}

	@Test
	public void activityCheckLocatesThenOpensTheCitysActivities() throws Exception {
		loggedIn();
		s.query.publish("A1", "秋季自驾游", "", "", "武汉市", "2020-01-01", "2099-01-01", "2020-01-01", "2099-12-31", "0", "");
		s.query.publish("A2", "海边露营", "", "", "厦门市", "2020-01-01", "2099-01-01", "2020-01-01", "2099-12-31", "0", "");
		// The location is given as the system properties carit.location.lat, lng and city; with
		// 武汉市 as the city the page must list only the Wuhan activity.
		for (String[] p : Arrays.asList(new String[][] { { "lat", "30.59" }, { "lng", "114.30" }, { "city", "武汉市" } })) {
			System.setProperty("carit.location." + p[0], p[1]);
		}
		ActivityCheckActivity check = Robolectric.buildActivity(ActivityCheckActivity.class).setup().get();
		// The check screen finishes itself once it has started the web view, so finishing marks
		// the end of the location step.
		waitFor(check::isFinishing);
		Intent open = shadowOf(check).getNextStartedActivity();
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
		String page = fetch(loadedUrl(web, R.id.wv_content));
		assertTrue(page.contains("秋季自驾游") && !page.contains("海边露营"));
		// System properties are process-wide, so they are removed for the tests that follow.
		for (String p : new String[] { "lat", "lng", "city" }) {
			System.clearProperty("carit.location." + p);
		}
	}

	@Test
	public void adOpensTheLinkItCarries() throws Exception {
		ADDetail ad = new ADDetail();
		// The link's base comes from the system property carit.url.cardata.example.
		String link = System.getProperty("carit.url.cardata.example") + "/pages/ad1.html";
		// Even with a trailing space added, the loaded URL must equal link, so AdActivity trims
		// the address.
		ad.setUrlAddr(link + " ");
		Intent open = new Intent(app, AdActivity.class).putExtra("adDetail", ad);
		AdActivity screen = Robolectric.buildActivity(AdActivity.class, open).setup().get();
		assertEquals("广告详情", text(screen, R.id.tv_top_bar_title));
		assertEquals(link, loadedUrl(screen, R.id.wv_car_ad_content));
	}
}
