package com.lorrirex.carit.module.scratchapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.lorrirex.carit.module.message.db.MsgInfo;
import com.lorrirex.carit.module.user.MainInfoBean;
import com.lorrirex.carit.model.ADDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppLayerSmokeScratchTest {

	private void run(Class<? extends Activity> c, Intent i) {
		try {
			Activity a = Robolectric.buildActivity(c, i).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("SMOKE OK " + c.getSimpleName() + " finishing=" + a.isFinishing());
		} catch (Throwable t) {
			System.out.println("SMOKE FAIL " + c.getSimpleName() + ": " + t);
			Throwable x = t;
			while (x.getCause() != null) x = x.getCause();
			StackTraceElement[] st = x.getStackTrace();
			for (int k = 0; k < Math.min(8, st.length); k++) System.out.println("   at " + st[k]);
		}
	}

	@Test
	public void all() throws Exception {
		String pkg = "com.lorrirex.carit.module.";
		String[] names = {"activity.ActivityFragmentActivity", "activity.DetailActivityActivity", "activity.ActivityCheckActivity",
				"careless.CareLessFragmentActivity", "favorite.MyFavoriteActivity", "message.MessageCenterActivity",
				"navigation.NavigationFragmentActivity", "wayanalyze.DWMAnalyzeActivity"};
		for (String n : names) {
			Intent i = new Intent();
			if (n.endsWith("DetailActivityActivity")) i.putExtra("activityNo", "1");
			run((Class<? extends Activity>) Class.forName(pkg + n), i);
		}
		Intent fav = new Intent(); fav.putExtra("FavoriteDetaiActivity", 3);
		run(com.lorrirex.carit.module.favorite.FavoriteDetaiActivity.class, fav);
		Intent cl = new Intent(); cl.putExtra("plateNumber", "粤A12345"); cl.putExtra("listinfo", new ArrayList<>());
		run(com.lorrirex.carit.module.careless.CareLesslistFragmentActivity.class, cl);
		Intent msg = new Intent(); MsgInfo m = new MsgInfo(); m.setSysInfoId("1"); msg.putExtra("info", m); msg.putExtra("infoType", 2);
		run(com.lorrirex.carit.module.message.MsgDetailActivity.class, msg);
		MainInfoBean b = new Gson().fromJson("{\"totalMile\":\"5000\",\"curRunningMile\":\"40\",\"curSafeScore\":\"75\",\"safetyAwarenessScore\":\"1\",\"curStepTimes\":\"3\",\"curTurnTimes\":\"2\",\"curBrakeTimes\":\"1\"}", MainInfoBean.class);
		Intent wa = new Intent(); wa.putExtra("mainInfo", b);
		run(com.lorrirex.carit.module.wayanalyze.WayAnalyzeActivity.class, wa);
		ADDetail ad = new Gson().fromJson("{\"urlAddr\":\"http://127.0.0.1/\"}", ADDetail.class);
		Intent adi = new Intent(); adi.putExtra("adDetail", ad);
		run(com.lorrirex.carit.module.ad.AdActivity.class, adi);
	}
}
