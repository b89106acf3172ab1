package com.lorrirex.common.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.lorrirex.common.app.BaseApplication;
import com.lorrirex.common.enums.DeviceType;
import com.lorrirex.common.sql.SQLiteCreator;
import com.lorrirex.common.sql.SQLiteUpdater;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = LoggerTest.App.class)
public class LoggerTest {

	/** The smallest application: BaseApplication.onCreate starts the Logger. */
	public static class App extends BaseApplication {
		@Override public int getIcon() { return 0; }
		@Override public DeviceType getDeviceType() { return DeviceType.Android_Phone; }
		@Override public String getName() { return "CarIt"; }
		@Override public SQLiteCreator getSQLiteCreator() { return null; }
		@Override public SQLiteUpdater getSQLiteUpdater() { return null; }
	}

	private final long maxSize = LogConfig.FILE_MAX_SIZE;
	private final int maxNumber = LogConfig.FILE_MAX_NUMBER;

	@After
	public void restore() {
		Logger.stop();
		LogConfig.FILE_MAX_SIZE = maxSize;
		LogConfig.FILE_MAX_NUMBER = maxNumber;
	}

	@Test
	public void lineLoggedAfterAppStartIsWrittenToTodaysFile() throws Exception {
		Logger.e("DataParser", "Failed to check data.");
		Logger.stop();
		String text = read("001");
		assertTrue(text, text.matches("\\d{4}-\\d\\d-\\d\\d [\\d:.]+ E/DataParser Failed to check data.\n"));
	}

	@Test
	public void fullFileRollsToNextNumberAndOldestBeyondTheLimitIsDeleted() throws Exception {
		Logger.stop();
		LogConfig.FILE_MAX_SIZE = 1;
		LogConfig.FILE_MAX_NUMBER = 2;
		for (String line : new String[] { "one", "two", "three" }) {
			Logger.start(RuntimeEnvironment.getApplication(), "Application.Logger");
			Logger.w("T", line);
			Logger.stop();
		}
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String[] names = logDir().list();
		Arrays.sort(names);
		assertArrayEquals(new String[] { day + "_002.log", day + "_003.log" }, names);
		assertTrue(read("003").endsWith("W/T three\n"));
	}

	private static File logDir() {
		return new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "log");
	}

	private static String read(String number) throws Exception {
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		return new String(Files.readAllBytes(new File(logDir(), day + "_" + number + ".log").toPath()), StandardCharsets.UTF_8);
	}
}
