package com.lorrirex.carit.module.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.module.DCMInfoBean;
import com.lorrirex.carit.utils.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class U2ScratchSmokeTest {
	interface Step { void run(Activity a) throws Exception; }
	private void run(String name, Class<? extends Activity> c, Step s) {
		try {
			Activity a = Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			s.run(a);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("U2OK " + name);
		} catch (Throwable t) {
			System.out.println("U2FAIL " + name + " " + t);
			Throwable c2 = t; while (c2.getCause() != null) c2 = c2.getCause();
			System.out.println("U2CAUSE " + c2);
			for (StackTraceElement e : c2.getStackTrace()) { if (e.getClassName().startsWith("com.lorrirex")) { System.out.println("U2AT " + e); } }
		}
	}
	@Test
	public void smoke() {
		UserManager.getInstance(RuntimeEnvironment.getApplication()).setIsLogin(true);
		DCMInfoBean b = new Gson().fromJson("{\"errCode\":\"0\",\"lat\":\"39.9\",\"lng\":\"116.4\",\"ignitionSignalStatus\":\"1\",\"engineSpeed\":\"2000\",\"carSpeed\":\"40\",\"watherTemperature\":\"105\",\"doorLockStatus\":\"0\",\"leftForwardDoorStatus\":\"1\",\"farLightStatus\":\"1\",\"hangBrakeStatus\":\"1\",\"engineStatus\":\"2\",\"totalMile\":\"1234\"}", DCMInfoBean.class);
		CarItApplication.getInstance().setDcmInfo(b);
		CarItApplication.getInstance().getCssCarState().setSwitchWater(true);
		CarItApplication.getInstance().getCssCarState().setSwitchDoor(true);
		run("StateTabs", com.lorrirex.carit.module.state.StateFragmentActivity.class, a -> {
			a.findViewById(R.id.tv_tab_meter).performClick(); shadowOf(Looper.getMainLooper()).idle();
			System.out.println("U2 rpm=" + ((android.widget.TextView) a.findViewById(R.id.tvRPM_Value)).getText());
			a.findViewById(R.id.tv_tab_warming).performClick(); shadowOf(Looper.getMainLooper()).idle();
			System.out.println("U2 warnings=" + ((android.widget.ListView) a.findViewById(R.id.car_warning_lv)).getAdapter().getCount());
		});
		run("ForgetMail", ForgetPswFragmentActivity.class, a -> { a.findViewById(R.id.tv_tab_mail).performClick(); });
		run("SearchCar", com.lorrirex.carit.module.searchcar.SearchCarActivity.class, a -> {
			a.findViewById(R.id.iv_find_loving_car).performClick(); shadowOf(Looper.getMainLooper()).idle();
			((android.widget.EditText) a.findViewById(R.id.et_beizhu)).setText("B2 柱子旁");
			a.findViewById(R.id.bt_car_search_location).performClick();
		});
		run("Security", com.lorrirex.carit.module.security.SecurityActivity.class, a -> {
			a.findViewById(R.id.rbtn_security_circle).performClick();
			a.findViewById(R.id.rbtn_security_distance2).performClick();
		});
	}
}
