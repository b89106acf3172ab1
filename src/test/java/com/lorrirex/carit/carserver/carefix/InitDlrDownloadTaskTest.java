package com.lorrirex.carit.carserver.carefix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.carserver.db.DlrDownloadHelper;
import com.lorrirex.carit.carserver.utils.DfnappConfig;
import com.lorrirex.carit.standin.RouterServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * Dealer data: the download task fetches the dealers from the router stand-in into Dfnapp.db,
 * then later fetches only the dealers changed since its last download.
 */
@RunWith(RobolectricTestRunner.class)
public class InitDlrDownloadTaskTest {

	/**
	 * Started anew in start(); start(0) returns the port it really listens on, which becomes
	 * ROUTER_PORT.
	 */
	private final RouterServer router = new RouterServer();
	private CarItApplication app;

	@Before
	public void start() throws Exception {
		app = (CarItApplication) RuntimeEnvironment.getApplication();
		Properties router_properties = new Properties();
		router_properties.setProperty("ROUTER_IP", "127.0.0.1");
		router_properties.setProperty("ROUTER_PORT", String.valueOf(router.start(0)));
		// Must be set before any task runs, since the task reads the router address from this
		// config.
		DfnappConfig.getAppConfig(app).set(router_properties);
	}

	@After
	public void stop() {
		router.stop();
		// Drops the database so the next test downloads into an empty dealer table.
		app.disposeDatabase();
	}

	/**
	 * Builds one router dealer row; every row lands in the same province, city and brand, so a
	 * city query finds them all.
	 */
	private static Map<String, String> dealer(String code, String name, String updated) {
		Map<String, String> d = new HashMap<String, String>();
		d.put("DLR_CODE", code);
		d.put("DLR_SHORT_NAME", name);
		d.put("PROVINCE", "广东省");
		d.put("CITY", "深圳市");
		d.put("CAR_BRAND_CODE", "1");
		d.put("LAST_UPDATED_DATE", updated);
		return d;
	}

	@Test
	public void dealersAreDownloadedThenOnlyTheChangedOnesAreFetchedAgain() throws Exception {
		router.dealers.add(dealer("101", "深圳日产", "2026-01-05 09:00:00"));
		router.dealers.add(dealer("102", "深圳启辰", "2026-01-05 09:00:00"));

		// get(20, SECONDS) holds the test until the task has finished, and throws if it takes
		// longer, so the asserts below see the stored rows.
		new InitDlrDownloadTask(app, app).execute(0).get(20, TimeUnit.SECONDS);

		DlrDownloadHelper helper = new DlrDownloadHelper(app);
		// The stored rows carry "广东省"/"深圳市" but the query passes the shorter "广东"/"深圳" and still
		// finds both dealers.
		assertEquals(2, helper.getFourS("广东", "深圳", null, null).size());
		// This recorded date is what the second run compares against.
		assertNotNull(DfnappConfig.getAppConfig(app).get("FOURS_LAST_UPDATED_DATE"));

		// 86400000 ms is one day, so this date is later than any last-download date recorded by
		// the first run.
		String later = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 86400000L));
		router.dealers.set(0, dealer("101", "深圳日产新店", later));
		new InitDlrDownloadTask(app, app).execute(0).get(20, TimeUnit.SECONDS);

		// 101 now carries the later date and is refetched with its new name, while 102 keeps its
		// first-run row.
		assertEquals("深圳日产新店", helper.getFoursByDlrCode("101").get("DLR_SHORT_NAME"));
		assertEquals("深圳启辰", helper.getFoursByDlrCode("102").get("DLR_SHORT_NAME"));
	}
}
