/*
 * Starts and stops the Logger under Robolectric and reads the files it leaves in the data
 * directory's log folder, named by today's date and a three-digit number. One test checks the
 * format of a single error line. The other shrinks the size and count limits so that each restart
 * should open a new file and only the newest two remain.
 */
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

	/**
	 * Kept so that restore can put back the static limits that the rolling test changes.
	 */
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
		String text = read("001", "data.\n");
		// The pattern is a date, a time of digits, colons and dots, then level/tag and the
		// message; the text read is also the failure message.
		assertTrue(text, text.matches("\\d{4}-\\d\\d-\\d\\d [\\d:.]+ E/DataParser Failed to check data.\n"));
	}

	@Test
	public void fullFileRollsToNextNumberAndOldestBeyondTheLimitIsDeleted() throws Exception {
		Logger.stop();
		// A 1-byte limit makes each line fill its file, so lines one, two and three are expected
		// in 001, 002 and 003.
		LogConfig.FILE_MAX_SIZE = 1;
		LogConfig.FILE_MAX_NUMBER = 2;
		String[] lines = { "one", "two", "three" };
		for (int i = 0; i < lines.length; i++) {
			Logger.start(RuntimeEnvironment.getApplication(), "Application.Logger");
			Logger.w("T", lines[i]);
			Logger.stop();
			read("00" + (i + 1), "W/T " + lines[i] + "\n");
		}
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String[] names = logDir().list();
		Arrays.sort(names);
		// Only two files may remain, so 001 is expected to be gone.
		assertArrayEquals(new String[] { day + "_002.log", day + "_003.log" }, names);
	}

	private static File logDir() {
		return new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "log");
	}

	/** Today's file of that number once it ends with end: the log thread may still be writing when stop returns. */
	private static String read(String number, String end) throws Exception {
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		File file = new File(logDir(), day + "_" + number + ".log");
		String text = "";
		// At most 200 reads 25 ms apart, about 5 seconds. The sleep sits in the update clause, so
		// a match on the first read returns at once.
		for (int i = 0; i < 200 && !text.endsWith(end); i++, Thread.sleep(25)) {
			text = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
		}
		return text;
	}
}
