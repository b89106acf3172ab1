package com.lorrirex.carit.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lorrirex.carit.carserver.db.DlrDownloadHelper;
import com.lorrirex.carit.standin.RouterServer;
import com.lorrirex.common.data.DataResult;
import com.lorrirex.common.data.RouterDataParam;
import com.lorrirex.common.enums.CipherType;
import com.lorrirex.common.net.http.HttpClient;

import android.os.Looper;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RouterStandInTest {

	private static RouterServer router;
	private static String url;

	/** Before the app is created, so its start points the router settings here. */
	@BeforeClass
	public static void start() throws Exception {
		router = new RouterServer();
		int port = router.start(0);
		url = "http://127.0.0.1:" + port + RouterServer.PATH;
		System.setProperty("carit.router.ip", "127.0.0.1");
		System.setProperty("carit.router.port", String.valueOf(port));
		router.dealers.add(dealer("D1", "2026-01-05 09:00:00"));
		router.dealers.add(dealer("D2", "2026-03-12 15:30:00"));
	}

	@AfterClass
	public static void stop() {
		router.stop();
		System.clearProperty("carit.router.ip");
		System.clearProperty("carit.router.port");
	}

	@Test
	public void appStartDownloadsTheDealersThroughTheAesEnvelope() throws Exception {
		DlrDownloadHelper dealers = new DlrDownloadHelper(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 400 && !dealers.isFoursExistRecord("D2"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(dealers.isFoursExistRecord("D1"));
		assertTrue(dealers.isFoursExistRecord("D2"));
	}

	@Test
	public void firstDownloadThroughThePlainEnvelopeReturnsEveryRow() throws Exception {
		DataResult result = new HttpClient(url).send(param("20010009", new HashMap<String, Object>(), CipherType.None));
		assertEquals("0000", result.getErrorCode());
		assertEquals("20010000", result.getBusinessErrorCode());
		assertEquals(2, new JSONArray(result.getResult()).length());
	}

	private static RouterDataParam param(String function, HashMap<String, Object> params, CipherType type) {
		RouterDataParam p = new RouterDataParam();
		p.setParams(params);
		p.setDefault(true);
		p.setCipherType(type);
		p.setServerCode("2001");
		p.setFounctionCode(function);
		return p;
	}

	private static Map<String, String> dealer(String code, String updated) {
		Map<String, String> d = new HashMap<String, String>();
		d.put("DLR_CODE", code);
		d.put("LAST_UPDATED_DATE", updated);
		return d;
	}
}
