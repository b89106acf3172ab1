package com.lorrirex.carit.module;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreSmokeTmpTest {
	private void run(Class<? extends Activity> c, Intent i) {
		try {
			Robolectric.buildActivity(c, i).setup();
			System.err.println("SMOKE OK " + c.getSimpleName());
		} catch (Throwable t) {
			System.err.println("SMOKE FAIL " + c.getSimpleName() + " " + t);
			t.printStackTrace();
		}
	}
	@Test
	public void smoke() {
		Intent web = new Intent().putExtra("url", "http://127.0.0.1:9/x").putExtra("title", "t");
		run(com.lorrirex.carit.WebViewActivity.class, web);
		run(LoginActivity.class, null);
		run(LeadR50Activity.class, null);
		run(SpalshYearActivity.class, null);
		run(com.lorrirex.carit.menusetting.MenuSettingActivity.class, null);
		run(FilterFragmentActivity.class, new Intent().putExtra("Fragment_ID", 7));
		run(ViewPhotoActivity.class, new Intent().putExtra("images", new String[] {"file:///nonexistent.png"}));
		run(com.lorrirex.carit.ibridge.BlueCtrlToCarActivity.class, null);
		run(com.lorrirex.carit.ibridge.SelectPictureActivity.class, null);
		run(com.lorrirex.carit.module.partinglead.PartingLeadFragmentActivity.class, null);
		run(com.lorrirex.carit.ibridge.BaidumapActivity.class, null);
	}
}
