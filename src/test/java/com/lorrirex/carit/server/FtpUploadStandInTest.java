/*
 * Checks, under Robolectric, that FtpService uploads the click log named in shared preferences to
 * a local FtpStandIn server and then deletes the local copy. The server's host and port reach the
 * service through system properties. Storage is marked mounted and the user logged in before the
 * log file is written and the service is created.
 */
package com.lorrirex.carit.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.lorrirex.carit.standin.FtpStandIn;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.UserManager;
import com.lorrirex.ftpupload.FtpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FtpUploadStandInTest {

	@Test
	public void clickLogIsUploadedToTheServerAndThenDeleted() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File home = Files.createTempDirectory("carit-ftp").toFile();
		FtpStandIn ftp = new FtpStandIn();
		System.setProperty("carit.ftp.host", "127.0.0.1");
		// Port 0 lets the server choose a free port, and the port it returns is the value the
		// service reads from the property.
		System.setProperty("carit.ftp.port", String.valueOf(ftp.start(0, "FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER", home)));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UserManager.getInstance(app).setIsLogin(true);
		SharePreferenceUtils.getInstance(app).putString("clickLogfile", "VIN1_20260101120000");
		// The preference holds only the base name, and the service looks for getSDPath() plus
		// LOG_PATH plus that name plus .txt. If the two disagree, there is nothing to upload.
		File log = new File(FTPCommonsNet.getSDPath() + FTPCommonsNet.LOG_PATH + "VIN1_20260101120000.txt");
		log.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(log)) {
			w.write("driver1;;;;sy01;;;2026-01-01 12:00:00;1\n");
		}
		File uploaded = new File(home, "uploadFiles/ViewLog/VIN1_20260101120000.txt");
		ServiceController<FtpService> service = Robolectric.buildService(FtpService.class).create();
		try {
			// Polls at most 400 times with 25 ms sleeps, about 10 seconds, and idles the main
			// looper each round so work posted there runs. The loop stops early once the log is
			// gone.
			for (int i = 0; i < 400 && log.exists(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(25);
			}
			assertEquals("driver1;;;;sy01;;;2026-01-01 12:00:00;1\n", new String(Files.readAllBytes(uploaded.toPath()), "utf-8"));
			assertFalse(log.exists());
		} finally {
			service.destroy();
			ftp.stop();
			System.clearProperty("carit.ftp.host");
			System.clearProperty("carit.ftp.port");
		}
	}
}
