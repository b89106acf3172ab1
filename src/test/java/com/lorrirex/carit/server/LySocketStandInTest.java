package com.lorrirex.carit.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.net.SocketConstant;
import com.lorrirex.carit.net.entry.UserCommonInfoClass;
import com.lorrirex.carit.net.entry.UserInfoClass;
import com.lorrirex.carit.standin.LyServer;
import com.lorrirex.carit.utils.SHAHelper;
import com.lorrirex.carit.utils.SPOrderUtils;
import com.lorrirex.carit.utils.UserManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LySocketStandInTest {

	private final LyServer ly = new LyServer();
	private Context app;

	@Before
	public void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("order", Context.MODE_PRIVATE).edit().putString("own_ip", "127.0.0.1")
				.putString("own_ip_port", String.valueOf(ly.start(0))).commit();
		SocketConstant.IMEI = "860000000000001";
	}

	@After
	public void stop() throws Exception {
		ly.stop();
	}

	@Test
	public void registerThenLoginOpensASessionThatLaterRequestsCarry() throws Exception {
		UserInfoClass user = UserInfoClass.getInstance();
		user.setUserId("driver1");
		user.setPassWord(SHAHelper.doSHA512("secret12"));
		user.setNickName("老李");
		assertEquals("0", call(10201).getString("errCode"));

		UserCommonInfoClass login = UserCommonInfoClass.getInstance();
		login.setChannelId(SocketConstant.IMEI);
		login.setUserId("driver1");
		login.setPassWord(SHAHelper.doSHA512("wrong-password"));
		assertEquals("101001001", call(10101).getString("errCode"));

		login.setPassWord(SHAHelper.doSHA512("secret12"));
		JSONObject reply = call(10101);
		String session = reply.getString("session");
		assertTrue(session.getBytes("utf-8").length <= 46);
		assertEquals("", reply.getString("cardNo"));
		assertEquals("老李", reply.getString("nickName"));

		// as LoginActivity does: the session goes to prefs "order", and logged-in frames carry it
		SPOrderUtils.getInstance(app).putString("sessionID", session);
		UserManager.getInstance(app).setIsLogin(true);
		assertEquals("0", call(10103).getString("errCode"));
		assertTrue(ly.sessions.isEmpty());
	}

	/** One job through the app's socket client; idles the main looper until its callback runs. */
	private JSONObject call(int id) throws Exception {
		final String[] reply = new String[1];
		final boolean[] done = new boolean[1];
		new AnsySocketTask().loadData(app, id, new AnsySocketTask.BCallback() {
			@Override
			public void bcallback(String recv) {
				reply[0] = recv;
				done[0] = true;
			}
		});
		for (int i = 0; i < 400 && !done[0]; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(done[0]);
		return new JSONObject(reply[0]);
	}
}
