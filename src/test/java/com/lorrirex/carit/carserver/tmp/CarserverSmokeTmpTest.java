package com.lorrirex.carit.carserver.tmp;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CarserverSmokeTmpTest {
	@Test
	public void all() throws Exception {
		String[] names = ("fours.DlrSearchActivity fours.CheckOutDlrLocation fours.CustomerVerifyActivityCase2 agent.AgencyBookingInfoActivity agent.AgencybookingActivity "
				+ "bluecoin.InfoEditActivity bluecoin.MyCoinActivity bluecoin.TaskExplainActivity bluecoin.UserInfoActivity bluecoin.CoinRankActivity bluecoin.SelectHeadActivity bluecoin.OtherInfoActivity "
				+ "carefix.CareFixBookingInfoActivity carefix.DlrBookingTimeActivity carefix.CareFixBookingFragmentActivity carefix.DlrIndexableActivity carefix.MileagePriceActivity "
				+ "carefix.MyAgencyBookingActivity carefix.AMapCityPickupActivity carefix.MaintainActivity save.UrgentSaveActivity").split(" ");
		StringBuilder sb = new StringBuilder();
		for (String n : names) {
			try {
				Class<? extends Activity> c = (Class<? extends Activity>) Class.forName("com.lorrirex.carit.carserver." + n);
				Intent i = new Intent();
				i.putExtra("intentextra_nametag", "A");
				Robolectric.buildActivity(c, i).setup();
				ShadowLooper.idleMainLooper();
				sb.append("OK   ").append(n).append('\n');
			} catch (Throwable t) {
				Throwable r = t;
				while (r.getCause() != null) r = r.getCause();
				sb.append("FAIL ").append(n).append(": ").append(t).append(" / root: ").append(r).append('\n');
				for (StackTraceElement e : r.getStackTrace()) { if (e.getClassName().contains("lorrirex")) { sb.append("      at ").append(e).append('\n'); break; } }
			}
		}
		System.out.println("SMOKE\n" + sb);
	}
}
