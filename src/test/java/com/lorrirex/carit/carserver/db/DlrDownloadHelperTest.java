/*
 * Exercises the dealer table helper directly, with no network, through three of its operations:
 * storing a batch, filtering by place and brand, and looking up one code. Each test first checks
 * or fills an empty table, then calls initFoursRecord once or twice with built rows and reads them
 * back. The first test shows how null arguments to getFourS act as "any", and the second shows
 * that a repeated code keeps only the row with the later LAST_UPDATED_DATE.
 */
package com.lorrirex.carit.carserver.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrirex.common.app.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The dealer table of Dfnapp.db as the download task fills it and the pickers read it.
 */
@RunWith(RobolectricTestRunner.class)
public class DlrDownloadHelperTest {

	/** The helper is a process-wide singleton; each test starts with a fresh database. */
	@Before
	@After
	public void closeDatabase() {
		((BaseApplication) RuntimeEnvironment.getApplication()).disposeDatabase();
	}

	/**
	 * Rows use the helper's own column constants as keys, so they match what initFoursRecord
	 * expects; the province is fixed and the city, brand and date vary per test.
	 */
	private static HashMap<String, String> dealer(String code, String name, String city, String brand, String updated) {
		HashMap<String, String> row = new HashMap<String, String>();
		row.put(DlrDownloadHelper.DLR_CODE, code);
		row.put(DlrDownloadHelper.DLR_SHORT_NAME, name);
		row.put(DlrDownloadHelper.PROVINCE, "广东省");
		row.put(DlrDownloadHelper.CITY, city);
		row.put(DlrDownloadHelper.CAR_BRAND_CODE, brand);
		row.put(DlrDownloadHelper.LAST_UPDATED_DATE, updated);
		return row;
	}

	@Test
	public void downloadedDealersAreStoredAndFoundByCityAndBrand() {
		DlrDownloadHelper helper = new DlrDownloadHelper(RuntimeEnvironment.getApplication());
		// An empty table counts as a first download; after one batch is stored, this turns false.
		assertTrue(helper.isFirstDownLoad());

		// Two Shenzhen dealers (brands 2 and 1) and one Guangzhou dealer, all with the same date.
		helper.initFoursRecord(new ArrayList<HashMap<String, String>>(Arrays.asList(
				dealer("101", "深圳启辰", "深圳市", "2", "2026-01-05 09:00:00"),
				dealer("102", "深圳日产", "深圳市", "1", "2026-01-05 09:00:00"),
				dealer("103", "广州日产", "广州市", "1", "2026-01-05 09:00:00"))));

		assertFalse(helper.isFirstDownLoad());
		// The short names "广东"/"深圳" match the stored "广东省"/"深圳市", giving 101 and 102.
		ArrayList<HashMap<String, String>> shenzhen = helper.getFourS("广东", "深圳", null, null);
		assertEquals(2, shenzhen.size());
		// A null argument leaves that filter out: city Shenzhen plus brand "1" leaves only 102.
		ArrayList<HashMap<String, String>> nissanShenzhen = helper.getFourS(null, "深圳", null, "1");
		assertEquals(1, nissanShenzhen.size());
		assertEquals("深圳日产", nissanShenzhen.get(0).get(DlrDownloadHelper.DLR_SHORT_NAME));
		// With only the third argument set to "广州", the single match is the Guangzhou dealer 103.
		assertEquals("103", helper.getFourS(null, null, "广州", null).get(0).get(DlrDownloadHelper.DLR_CODE));
	}

	@Test
	public void aLaterDownloadReplacesADealerOnlyWhenItsDateIsNewer() {
		DlrDownloadHelper helper = new DlrDownloadHelper(RuntimeEnvironment.getApplication());
		helper.initFoursRecord(new ArrayList<HashMap<String, String>>(Arrays.asList(
				dealer("101", "深圳启辰", "深圳市", "2", "2026-01-05 09:00:00"),
				dealer("102", "深圳日产", "深圳市", "1", "2026-01-05 09:00:00"))));

		// For 101 the date goes from 2026-01-05 to 2026-03-12, which is newer, so its row is
		// replaced; for 102 it goes to 2025-12-01, which is older, so "旧数据" is dropped.
		helper.initFoursRecord(new ArrayList<HashMap<String, String>>(Arrays.asList(
				dealer("101", "深圳启辰新店", "深圳市", "2", "2026-03-12 15:30:00"),
				dealer("102", "旧数据", "深圳市", "1", "2025-12-01 00:00:00"))));

		assertEquals("深圳启辰新店", helper.getFoursByDlrCode("101").get(DlrDownloadHelper.DLR_SHORT_NAME));
		assertEquals("深圳日产", helper.getFoursByDlrCode("102").get(DlrDownloadHelper.DLR_SHORT_NAME));
		// Still two rows: a repeated code updates or is ignored, it never adds a row.
		assertEquals(2, helper.getFourS(null, null, null, null).size());
	}
}
