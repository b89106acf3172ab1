package com.lorrirex.carit.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorrirex.carit.standin.GoloBoxServer;
import com.renvenix.golo.settings.SettingsCallBack;
import com.renvenix.golo.settings.goloWiFiBean;
import com.renvenix.golo.settings.goloWifiSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GoloWifiStandInTest {

	private final List<goloWiFiBean> results = new ArrayList<goloWiFiBean>();

	@Test
	public void setWifiPasswordReachesTheBoxAndWrongSerialIsRefused() throws Exception {
		GoloBoxServer box = new GoloBoxServer("DCM42");
		System.setProperty("carit.golo.host", "127.0.0.1");
		System.setProperty("carit.golo.port", String.valueOf(box.start(0)));
		goloWifiSettings settings = new goloWifiSettings(new SettingsCallBack() {
			@Override
			public void onSuccess(goloWiFiBean result) {
				results.add(result);
			}

			@Override
			public void onConnectStatus(int code, String msg) {
			}
		});
		try {
			settings.setWiFiPassword("DCM42", "newpass99");
			goloWiFiBean ok = next();
			assertEquals(3, ok.getCmdCode());
			assertEquals(20, ok.getErrorCode());
			assertEquals("newpass99", box.password);

			settings.setWiFiPassword("OTHER", "another99");
			assertEquals(24, next().getErrorCode());
			assertEquals("newpass99", box.password);
		} finally {
			settings.destroy();
			box.stop();
			System.clearProperty("carit.golo.host");
			System.clearProperty("carit.golo.port");
		}
	}

	/** Idles the main looper, where the connector posts its results, until the next one arrives. */
	private goloWiFiBean next() throws InterruptedException {
		int seen = results.size();
		for (int i = 0; i < 200 && results.size() == seen; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertNotNull(results.size() > seen ? results.get(seen) : null);
		return results.get(seen);
	}
}
