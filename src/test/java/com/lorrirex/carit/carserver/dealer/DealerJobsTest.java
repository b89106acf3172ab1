/*
 * Drives the dealer screens through Robolectric. Each screen is built, its views are clicked or
 * filled, and the result is checked on the screen, in toasts or in the booking lists reached
 * through s. Once per class, a third dealer is added and the location system properties are set,
 * and they are cleared after the class. Before each test the shared lists are emptied, and after
 * it the database is disposed. Tests that need the customer record call login first, which waits
 * until getNissanData is set. Screens that read the local dealer table wait for it to hold three
 * rows. Picker screens are built from the intent the caller started, and their result is passed
 * back with receiveResult.
 */
package com.lorrirex.carit.carserver.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.JobsTestSupport;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.agent.AgencyBookingInfoActivity;
import com.lorrirex.carit.carserver.agent.AgencybookingActivity;
import com.lorrirex.carit.carserver.carefix.AMapCityPickupActivity;
import com.lorrirex.carit.carserver.carefix.CareFixBookingFragmentActivity;
import com.lorrirex.carit.carserver.carefix.CareFixBookingInfoActivity;
import com.lorrirex.carit.carserver.carefix.DlrBookingTimeActivity;
import com.lorrirex.carit.carserver.carefix.DlrIndexableActivity;
import com.lorrirex.carit.carserver.carefix.MaintainActivity;
import com.lorrirex.carit.carserver.carefix.MileagePriceActivity;
import com.lorrirex.carit.carserver.carefix.MyAgencyBookingActivity;
import com.lorrirex.carit.carserver.db.DlrDownloadHelper;
import com.lorrirex.carit.carserver.fours.CheckOutDlrLocation;
import com.lorrirex.carit.carserver.fours.DlrSearchActivity;
import com.lorrirex.carit.carserver.save.UrgentSaveActivity;
import com.lorrirex.carit.module.NissanDataTask;
import com.lorrirex.carit.module.user.MyServicesActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The dealer jobs against the stand-in router: care/fix booking with the dealer, city and time
 * pickers and the price, my bookings with paging and cancel, agency booking for members, the 4S
 * search and the rescue lines. The app downloads the dealers at its start; the location stand-in
 * puts the user in Wuhan.
 */
@RunWith(RobolectricTestRunner.class)
public class DealerJobsTest extends JobsTestSupport {

	/**
	 * One VIN is used for the login, the customer record fetch and every seeded booking, so the
	 * bookings lists show them as this car's.
	 */
	private static final String VIN = "LGBH52E05EY000001";
	private CarItApplication app;

	/**
	 * Runs once before any test, so the added dealer sits in the router list that the app
	 * downloads at its start.
	 */
	@BeforeClass
	public static void dealersAndPlace() throws Exception {
		// Copies the first dealer's fields and overrides id, code, name and city, giving a dealer
		// outside the located city; the download then holds three dealers.
		Map<String, String> yichang = new HashMap<String, String>(s.router.dealers.get(0));
		yichang.put("DLR_ID", "3");
		yichang.put("DLR_CODE", "D0003");
		yichang.put("DLR_SHORT_NAME", "宜昌4S店");
		yichang.put("CITY", "宜昌市");
		s.router.dealers.add(yichang);
		System.setProperty("carit.location.lat", "30.58");
		System.setProperty("carit.location.lng", "114.27");
		System.setProperty("carit.location.province", "湖北省");
		System.setProperty("carit.location.city", "武汉市");
	}

	/**
	 * The location properties are process-wide, so they are removed after the class and do not
	 * leak into other test classes.
	 */
	@AfterClass
	public static void noPlace() throws Exception {
		for (String k : new String[] { "lat", "lng", "province", "city" }) {
			System.clearProperty("carit.location." + k);
		}
	}

	@Before
	public void pointApp() {
		app = (CarItApplication) RuntimeEnvironment.getApplication();
		s.pointApp(app);
		// Users, sessions, bookings and agency bookings are cleared, so counts and get(0) lookups
		// in each test see only what that test added.
		s.ly.users.clear();
		s.ly.sessions.clear();
		s.dealer.bookings.clear();
		s.dealer.agencyBookings.clear();
	}

	@After
	public void closeDatabase() {
		// The next test starts with an empty local database and has to wait for the dealers again.
		app.disposeDatabase();
	}

	/** Bob logs in: his car's customer record is fetched from the router as the app does after login. */
	private void login(boolean member) throws Exception {
		// member picks isMember "1" or "0"; the member and sale dealer names here are what the
		// booking and rescue screens show as defaults.
		loggedIn(new JSONObject().put("userId", "bob").put("passWord", "x").put("vin", VIN)
				.put("carNo", "鄂A12345").put("custName", "王先生").put("commonPhone", "13800000002")
				.put("isMember", member ? "1" : "0").put("icCardNo", "IC0001").put("carBrandCode", "1")
				.put("memberDlrCode", "D0001").put("memberDlrName", "城东4S店")
				.put("saleDlrCode", "D0002").put("saleDlrName", "城西4S店"), "s-bob", "vin", VIN);
		// The screens read the customer record from the app, so each test that logs in waits here
		// until it is set before opening any screen.
		new NissanDataTask(app, VIN, null).execute();
		waitFor(() -> app.getNissanData() != null);
	}

	/**
	 * Three is the first router dealer plus the Yichang one added in dealersAndPlace; screens that
	 * list dealers are built only after all three are stored.
	 */
	private void waitForDealers() throws InterruptedException {
		DlrDownloadHelper dealers = new DlrDownloadHelper(app);
		waitFor(() -> dealers.getFourS(null, null, null, null).size() == 3);
	}

	/** The list's own rows, without the pull-to-refresh frames and headers around them. */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Headers wrap the adapter in a HeaderViewListAdapter; unwrapping gives the real row count
		// and the row views without header positions.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int count(ListView list) {
		// Returns -1 while no adapter is set yet, so waitFor conditions can poll before the screen
		// has loaded anything.
		return list.getAdapter() == null ? -1 : rows(list).getCount();
	}

	/** Taps the row of the list whose view shows the text under id. */
	private static void tapRow(ListView list, int id, String shown) {
		// Builds each row view through the adapter and clicks the first one whose text under id
		// equals shown; position and id are both i.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(id) != null && shown.equals(text(row, id))) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		// No row matched, so the test fails with the text it looked for.
		throw new AssertionError("no row " + shown);
	}

	private static String tomorrow() {
		// Adds 86400000 ms, one day, so bookings and slots always fall on the next calendar day.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
	}

	/**
	 * Seeds one booking for dealer D0001 with id n and order code "YY"+n; every booking takes
	 * tomorrow's 08:00 slot, so one booking already fills that slot.
	 */
	private void booking(int n, String type, String status) {
		Map<String, String> b = new HashMap<String, String>();
		b.put("REPAIR_BOOKING_ID", String.valueOf(n));
		b.put("RESERVE_ORDER_CODE", "YY" + n);
		b.put("VIN", VIN);
		b.put("BOOKING_TYPE", type);
		b.put("DLR_CODE", "D0001");
		b.put("DLR_NAME", "城东4S店");
		b.put("SE_HOT_LINE", "027-81000001");
		b.put("RESERVE_MAN", "王先生");
		b.put("CAR_NO", "鄂A12345");
		b.put("FAULT_DESC", "保养" + n);
		b.put("PRE_COME_DATE", tomorrow() + " 08:00:00");
		b.put("CONFIRM_STATUE", status);
		s.dealer.bookings.add(b);
	}

	private CareFixBookingFragmentActivity openBooking() {
		// setup() runs the activity through create, start and resume; idling the main looper then
		// runs the work that creation posted.
		CareFixBookingFragmentActivity booking = Robolectric.buildActivity(CareFixBookingFragmentActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return booking;
	}

	private static View carePage(CareFixBookingFragmentActivity booking) {
		// Reaches the care tab's fragment through its private field, since the test reads and
		// clicks views on the fragment's page.
		return ((Fragment) ReflectionHelpers.getField(booking, "careBookingFragment")).getView();
	}

	@Test
	public void careBookingPicksDealerAndTimeAndIsSavedOnTheRouter() throws Exception {
		// A member login makes 城东4S店 (the member dealer) the default dealer on the page.
		login(true);
		waitForDealers();
		CareFixBookingFragmentActivity booking = openBooking();
		View page = carePage(booking);
		assertEquals("王先生", text(page, R.id.customername));
		assertEquals("城东4S店", text(page, R.id.care_dlr));

		// the dealer picker lists the located city's dealers, with the index bar
		page.findViewById(R.id.care_dlr).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(booking).getNextStartedActivityForResult();
		DlrIndexableActivity picker = Robolectric.buildActivity(DlrIndexableActivity.class, pick.intent).setup().get();
		ListView dealers = (ListView) picker.findViewById(R.id.dlrindexable_listview);
		// The picker lists only the two dealers of the located city, Wuhan; 宜昌4S店 is left out.
		waitFor(() -> count(dealers) == 2);
		assertTrue(((SectionIndexer) rows(dealers)).getSections().length > 0);
		tapRow(dealers, R.id.dlr_name, "城西4S店");
		// Passes the picker's result code and intent back to the booking screen, as the system
		// does when the picker finishes.
		shadowOf(booking).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("城西4S店", text(page, R.id.care_dlr));

		// the time picker shows the dealer's free slots for tomorrow
		page.findViewById(R.id.tv_bookingtime).performClick();
		ShadowActivity.IntentForResult timeAsk = shadowOf(booking).getNextStartedActivityForResult();
		DlrBookingTimeActivity times = Robolectric.buildActivity(DlrBookingTimeActivity.class, timeAsk.intent).setup().get();
		GridView grid = (GridView) times.findViewById(R.id.workspace_grid);
		// Four slots for tomorrow; the tap below picks the second, which becomes 10:00:00.
		waitFor(() -> grid.getAdapter().getCount() == 4);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		// The booking screen accepts the time picker's result with code 20, so the same code is
		// passed on.
		assertEquals(20, shadowOf(times).getResultCode());
		shadowOf(booking).receiveResult(timeAsk.intent, 20, shadowOf(times).getResultIntent());
		assertEquals(tomorrow() + " 10:00:00", text(page, R.id.tv_bookingtime));

		((Spinner) page.findViewById(R.id.caremileage)).setSelection(2);
		page.findViewById(R.id.save_btn).performClick();
		waitForToast("申请预约成功");
		Map<String, String> saved = s.dealer.bookings.get(0);
		// The dealer changed in the picker (D0002) is saved, not the member default; BOOKING_TYPE
		// "1" marks a care booking.
		assertEquals("D0002", saved.get("DLR_CODE"));
		assertEquals(VIN, saved.get("VIN"));
		assertEquals("1", saved.get("BOOKING_TYPE"));
		assertEquals(tomorrow() + " 10:00:00", saved.get("PRE_COME_DATE"));
		// On success, the booking screen opens the bookings info screen.
		assertEquals(CareFixBookingInfoActivity.class.getName(), shadowOf(booking).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bookingRefusesMissingFieldsAndAFullSlot() throws Exception {
		login(true);
		// This booking holds tomorrow's 08:00 at D0001, the default dealer, which makes slot 0
		// full below.
		booking(1, "2", "0");
		CareFixBookingFragmentActivity booking = openBooking();
		View page = carePage(booking);
		page.findViewById(R.id.save_btn).performClick();
		// The missing time is checked first, even though mileage is also missing.
		assertEquals(app.getString(R.string.bookingtimeemptyerror), ShadowToast.getTextOfLatestToast());
		((TextView) page.findViewById(R.id.tv_bookingtime)).setText(tomorrow() + " 08:00:00");
		page.findViewById(R.id.save_btn).performClick();
		// With a time set, the next missing field is the mileage.
		assertEquals(app.getString(R.string.caremileageemptyerror), ShadowToast.getTextOfLatestToast());

		// the slot another booking holds is shown full and can't be picked, and the router refuses it
		page.findViewById(R.id.tv_bookingtime).performClick();
		DlrBookingTimeActivity times = Robolectric.buildActivity(DlrBookingTimeActivity.class,
				shadowOf(booking).getNextStartedActivityForResult().intent).setup().get();
		GridView grid = (GridView) times.findViewById(R.id.workspace_grid);
		waitFor(() -> grid.getAdapter().getCount() == 4);
		View full = grid.getAdapter().getView(0, null, grid);
		assertEquals(app.getString(R.string.bookingfull), text(full, R.id.workspace_time_hits));
		grid.performItemClick(full, 0, 0);
		// Tapping a full slot shows a toast and leaves the typed 08:00 time in place.
		assertEquals(app.getString(R.string.workspace_pickup_error), ShadowToast.getTextOfLatestToast());

		((Spinner) page.findViewById(R.id.caremileage)).setSelection(1);
		page.findViewById(R.id.save_btn).performClick();
		// The screen lets the full slot through but the router refuses it, so the bookings list
		// still holds only the seeded one.
		waitForToast("申请预约失败：该时段已约满");
		assertEquals(1, s.dealer.bookings.size());
	}

	@Test
	public void repairBookingNeedsAProblemDescriptionAndIsSavedAsARepair() throws Exception {
		login(true);
		CareFixBookingFragmentActivity booking = openBooking();
		// Switches to the repair tab, whose page is a separate fragment with its own fields.
		booking.findViewById(R.id.tv_car_fix).performClick();
		View page = ((Fragment) ReflectionHelpers.getField(booking, "fixBookingFragment")).getView();
		assertEquals("城东4S店", text(page, R.id.dlr_shop));
		((TextView) page.findViewById(R.id.bookingtime)).setText(tomorrow() + " 13:00:00");
		page.findViewById(R.id.save_btn).performClick();
		// The repair form requires a problem description; a time alone is rejected.
		assertEquals(app.getString(R.string.problemdesemptyerror), ShadowToast.getTextOfLatestToast());
		((TextView) page.findViewById(R.id.et_remark_fixbooking)).setText("刹车异响");
		page.findViewById(R.id.save_btn).performClick();
		waitForToast("申请预约成功");
		Map<String, String> saved = s.dealer.bookings.get(0);
		// Saved as BOOKING_TYPE "2" with the default member dealer and the typed description.
		assertEquals("2", saved.get("BOOKING_TYPE"));
		assertEquals("D0001", saved.get("DLR_CODE"));
		assertEquals("刹车异响", saved.get("FAULT_DESC"));
	}

	@Test
	public void mileagePriceShowsTheFeesAndItemsOfTheChosenCombination() throws Exception {
		// Checks the price screen as a non-member, with the car series keyed by VIN.
		login(false);
		s.dealer.series.put(VIN, "轩逸");
		CareFixBookingFragmentActivity booking = openBooking();
		View page = carePage(booking);
		((Spinner) page.findViewById(R.id.caremileage)).setSelection(2);
		page.findViewById(R.id.view_price).performClick();
		Intent ask = shadowOf(booking).getNextStartedActivity();
		assertEquals(MileagePriceActivity.class.getName(), ask.getComponent().getClassName());

		MileagePriceActivity price = Robolectric.buildActivity(MileagePriceActivity.class, ask).setup().get();
		// The check list is filled only when the price data has arrived, so a non-empty list means
		// the screen has loaded.
		waitFor(() -> ((LinearLayout) price.findViewById(R.id.check_layout)).getChildCount() > 0);
		assertEquals("轩逸", text(price.getWindow().getDecorView(), R.id.car_series));
		// With mileage choice 2, the total is 540, with three items to change and one to check.
		assertEquals("540", text(price.getWindow().getDecorView(), R.id.mileageprice_total_fee));
		assertEquals(3, ((LinearLayout) price.findViewById(R.id.change_layout)).getChildCount());
		assertEquals(1, ((LinearLayout) price.findViewById(R.id.check_layout)).getChildCount());
	}

	@Test
	public void myBookingsPageAndCancel() throws Exception {
		login(true);
		// Twelve care bookings plus one repair booking (13), so one page of ten leaves two for the
		// next page.
		for (int i = 1; i <= 12; i++) {
			booking(i, "1", "0");
		}
		booking(13, "2", "0");
		MaintainActivity mine = Robolectric.buildActivity(MaintainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) mine.findViewById(R.id.listview);
		// The first page holds ten rows, with the highest order code YY12 first.
		waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals("YY12", text(list.getAdapter().getView(0, null, list), R.id.tv_order));
		// Calls the pull-to-refresh footer's private method to load the next page, giving twelve;
		// the repair booking 13 is not among them.
		ReflectionHelpers.callInstanceMethod(mine.findViewById(R.id.p2rv_coin_rank), "footerRefreshing");
		waitFor(() -> list.getAdapter().getCount() == 12);

		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_cancel).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Cancelling goes through a confirm dialog; only its positive button sends the cancel.
		confirm.findViewById(R.id.positiveButton).performClick();
		waitForToast("取消预约成功");
		// Row 0 is YY12, which was added twelfth, so it sits at index 11 in the bookings list; "2"
		// is the cancelled status.
		assertEquals("2", s.dealer.bookings.get(11).get("CONFIRM_STATUE"));

		// the older screen cancels through the row's button too
		CareFixBookingInfoActivity info = Robolectric.buildActivity(CareFixBookingInfoActivity.class).setup().get();
		ListView rows = (ListView) info.findViewById(R.id.carefixbookinginfo_list).findViewById(android.R.id.list);
		waitFor(() -> count(rows) == 10);
		// Row position 1 here shows YY11, stored at index 10.
		View first = rows(rows).getView(1, null, rows);
		assertEquals("YY11", text(first, R.id.bookingbill));
		// The cancel handler is called directly with the row's button view.
		info.onCareFixBookingCancle(first.findViewById(R.id.canclebooking));
		waitFor(() -> "2".equals(s.dealer.bookings.get(10).get("CONFIRM_STATUE")));
	}

	@Test
	public void aRecycledBookingRowWithoutHotlineDialsNothing() throws Exception {
		login(true);
		booking(1, "1", "0");
		// Booking 1 has no hotline; booking 2 keeps the default one.
		s.dealer.bookings.get(0).remove("SE_HOT_LINE");
		booking(2, "1", "0");
		MaintainActivity mine = Robolectric.buildActivity(MaintainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) mine.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Row 0 is YY2, which has a hotline, so this view first shows the number.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("027-81000001", text(row, R.id.tv_phone));

		// the hotline row scrolls off and is reused for the booking without one
		row = list.getAdapter().getView(1, row, list);
		assertEquals("YY1", text(row, R.id.tv_order));
		assertEquals("--", text(row, R.id.tv_phone));
		row.findViewById(R.id.rl_phone).performClick();
		// Tapping the phone area on the reused row starts no activity, since the row has no number
		// to dial.
		assertNull(shadowOf(mine).getNextStartedActivity());
	}

	@Test
	public void memberBooksAnAgencyServiceAndSeesItListed() throws Exception {
		login(true);
		AgencybookingActivity agency = Robolectric.buildActivity(AgencybookingActivity.class).setup().get();
		Spinner services = (Spinner) agency.findViewById(R.id.servicetype);
		// The service types arrive from the router; three entries means loading is done.
		waitFor(() -> services.getAdapter() != null && services.getAdapter().getCount() == 3);
		// as on a device, the choice reaches the listener once the spinner has laid the chosen row out
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			services.setSelection(1);
			// Gives the posted selection 100 ms of main-looper time to reach the listener that
			// sets the fee.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
		// Service choice 1 costs 50 yuan and is saved as 代办年检.
		assertEquals("50" + app.getString(R.string.yuan), text(agency.getWindow().getDecorView(), R.id.commission_business_fee));
		agency.findViewById(R.id.save_btn).performClick();
		waitForToast("申请预约成功");
		assertEquals("代办年检", s.dealer.agencyBookings.get(0).get("AGENT_NAME"));
		Intent next = shadowOf(agency).getNextStartedActivity();
		assertEquals(AgencyBookingInfoActivity.class.getName(), next.getComponent().getClassName());

		AgencyBookingInfoActivity list = Robolectric.buildActivity(AgencyBookingInfoActivity.class, next).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.agencybookinginfo_list).findViewById(android.R.id.list);
		// The new booking shows once on the older list screen and, below, once on the "my
		// services" screen with the member dealer.
		waitFor(() -> count(rows) == 1);
		// and on the newer "my services" screen
		MyAgencyBookingActivity mine = Robolectric.buildActivity(MyAgencyBookingActivity.class).setup().get();
		ListView mineRows = (ListView) mine.findViewById(R.id.listview);
		waitFor(() -> count(mineRows) == 1);
		assertEquals("城东4S店", text(mineRows.getAdapter().getView(0, null, mineRows), R.id.tv_store));
	}

	@Test
	public void nonMemberIsRefusedAgencyBooking() throws Exception {
		login(false);
		MyServicesActivity services = Robolectric.buildActivity(MyServicesActivity.class).setup().get();
		services.findViewById(R.id.rl_my_services_agency).performClick();
		// A non-member tapping the agency entry only sees a toast, and no screen is opened.
		assertEquals(app.getString(R.string.you_are_not_member), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(services).getNextStartedActivity());
		// the router refuses the card too
		Robolectric.buildActivity(AgencybookingActivity.class).setup();
		waitForToast("初始化代办信息失败：非会员不能办理代办业务");
	}

	@Test
	public void dealerSearchByLocationKeywordAndPickedCityThenOnTheMap() throws Exception {
		// No login here: the search uses only the downloaded dealers and the located place.
		waitForDealers();
		DlrSearchActivity search = Robolectric.buildActivity(DlrSearchActivity.class).setup().get();
		ListView list = (ListView) search.findViewById(R.id.dlrsearchlist_listview);
		((Spinner) search.findViewById(R.id.right_option_sp)).setSelection(2);
		// Option 2 lists the located city's dealers, which gives two for Wuhan.
		waitFor(() -> count(list) == 2);
		((TextView) search.findViewById(R.id.search_condition)).setText("城东");
		search.findViewById(R.id.searchbtn).performClick();
		// The keyword 城东 narrows the two Wuhan dealers to one.
		assertEquals(1, count(list));

		search.findViewById(R.id.citypickup_btn).performClick();
		ShadowActivity.IntentForResult ask = shadowOf(search).getNextStartedActivityForResult();
		AMapCityPickupActivity cities = Robolectric.buildActivity(AMapCityPickupActivity.class, ask.intent).setup().get();
		ListView cityList = (ListView) cities.findViewById(R.id.amapcity_list);
		// The city picker offers two cities, built from the three downloaded dealers.
		waitFor(() -> count(cityList) == 2);
		tapRow(cityList, R.id.city_name, "宜昌市");
		// The picker finishes with code 24, which the search screen takes as a picked city.
		assertEquals(24, shadowOf(cities).getResultCode());
		shadowOf(search).receiveResult(ask.intent, 24, shadowOf(cities).getResultIntent());
		// After picking 宜昌市, the list holds only the Yichang dealer.
		assertEquals(1, count(list));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("宜昌4S店", text(row, R.id.dlr_name));

		row.findViewById(R.id.showinmap).performClick();
		Intent map = shadowOf(search).getNextStartedActivity();
		assertEquals(CheckOutDlrLocation.class.getName(), map.getComponent().getClassName());
		CheckOutDlrLocation onMap = Robolectric.buildActivity(CheckOutDlrLocation.class, map).setup().get();
		BaiduMap baidu = ((MapView) onMap.findViewById(R.id.dlr_bmapView)).getMap();
		assertEquals(1, baidu.getOverlays().size());
		// The map shows one marker and is centred on the dealer's latitude, 30.60, within 1e-9.
		assertEquals(30.60, baidu.getMapStatus().target.latitude, 1e-9);
	}

	@Test
	public void rescueListsTheInsurersAndDialsTheChosenNumber() throws Exception {
		login(true);
		UrgentSaveActivity rescue = Robolectric.buildActivity(UrgentSaveActivity.class).setup().get();
		ListView list = (ListView) rescue.findViewById(R.id.insure_list).findViewById(android.R.id.list);
		// Two insurer rows; the dealer name and phone fields show the member dealer's details.
		waitFor(() -> count(list) == 2);
		assertEquals("城东4S店", ((TextView) ReflectionHelpers.getField(rescue, "dlr_name")).getText().toString());
		assertEquals("027-82000001", ((TextView) ReflectionHelpers.getField(rescue, "dlr_connettel")).getText().toString());

		View twoLines = rows(list).getView(1, null, list);
		// A row can hold two numbers joined by "/"; tapping it asks which number to dial.
		assertEquals("95518/4001234567", text(twoLines, R.id.insure_connettel));
		twoLines.findViewById(R.id.insure_layout).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// Choosing item 1 dials the second number, 4001234567, straight away with ACTION_CALL.
		shadowOf(choose).clickOnItem(1);
		Intent call = shadowOf(rescue).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());
	}
}
