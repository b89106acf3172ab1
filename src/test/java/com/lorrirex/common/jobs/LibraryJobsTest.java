/*
 * Drives the transfer, update, weather and message-pull jobs as a caller would, seeding and
 * checking remote state through s.library and s.router. Every message sent to a main-looper
 * handler is recorded, and await idles the main looper until a condition holds. Outcomes are read
 * from those messages, from s.library's maps, and from the transfer rows FileManager keeps.
 */
package com.lorrirex.common.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.JobsTestSupport;
import com.lorrirex.carit.db.WeatherDAO;
import com.lorrirex.carit.standin.RouterServer;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.common.data.DataManager;
import com.lorrirex.common.data.DataParam;
import com.lorrirex.common.data.RouterDataParam;
import com.lorrirex.common.file.FileManager;
import com.lorrirex.common.file.FileTaskStatus;
import com.lorrirex.common.file.FileTransferDbHelper;
import com.lorrirex.common.file.FileTransferError;
import com.lorrirex.common.file.FileTransferItem;
import com.lorrirex.common.gcm.BaseMessageProcessor;
import com.lorrirex.common.gcm.BaseMessageService;
import com.lorrirex.common.update.UpdateInfo;
import com.lorrirex.common.update.UpdateManager;
import com.lorrirex.common.weather.WeathShowInfo;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The library jobs of common/ as a caller uses them, against the stand-in servers: file upload and
 * download through FileManager, resumed from the transfer records; the update manager's version
 * check and download; the weather of a city fetched, shown and stored.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest extends JobsTestSupport {

	private CarItApplication app;
	/** what the jobs report to their caller's handler */
	private final List<Message> messages = new ArrayList<Message>();
	private Handler handler;

	@Before
	public void setUp() throws Exception {
		app = (CarItApplication) RuntimeEnvironment.getApplication();
		s.pointApp(app);
		// the managers are process singletons: each test's application gets its own
		for (Class<?> c : new Class<?>[] { FileManager.class, UpdateManager.class }) {
			// Setting the static mInstance to null makes the next getInstance build a manager
			// bound to this test's application instead of reusing an earlier one.
			java.lang.reflect.Field f = c.getDeclaredField("mInstance");
			f.setAccessible(true);
			f.set(null, null);
		}
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because the looper recycles the original once
				// handleMessage returns.
				messages.add(Message.obtain(msg));
			}
		};
	}

	@After
	public void tearDown() {
		FileManager.getInstance(app).stopAllTask();
		app.disposeDatabase();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Checks the condition every 20 ms, idling the main looper each time so handler messages
		// arrive, and fails after 20 seconds. The last idle delivers anything posted while the
		// condition became true.
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the first recorded message with this what, or null if none has arrived yet.
	 */
	private Message reported(int what) {
		for (Message m : messages) {
			if (m.what == what) {
				return m;
			}
		}
		return null;
	}

	private static byte[] bytes(int n) {
		byte[] b = new byte[n];
		// Seeding Random with the length gives the same content for the same size on every run.
		new Random(n).nextBytes(b);
		return b;
	}

	private FileTransferItem item(String guid, boolean download, File file) {
		FileTransferItem item = new FileTransferItem();
		item.setGuid(guid);
		item.setDownload(download);
		item.setFilePath(file.getPath());
		return item;
	}

	private void pointFileManager() {
		// The test cannot go on unless the manager accepts the local host and HTTP port.
		assertTrue(UpdateManager.getInstance(app).getFileTransferServerUrl("127.0.0.1", s.httpPort));
	}

	@Test
	public void fileIsUploadedInBlocksThenDownloadedEqual() throws Exception {
		pointFileManager();
		byte[] content = bytes(150000);
		File source = new File(app.getFilesDir(), "photo.jpg");
		Files.write(source.toPath(), content);
		String guid = UUID.randomUUID().toString();
		FileManager fm = FileManager.getInstance(app);

		assertEquals(0, fm.startTask(item(guid, false, source), handler));
		await(() -> reported(10100020) != null);
		assertArrayEquals(content, s.library.files.get(guid));
		// 150000 bytes in 3 blocks matches 65536-byte blocks: two full blocks and one of 18928
		// bytes.
		assertEquals(3, ((FileTransferItem) reported(10100020).obj).getBlockCurrentSize());
		assertFalse(fm.containsTask(guid));

		File target = new File(app.getFilesDir(), "copy.jpg");
		assertEquals(0, fm.startTask(item(guid, true, target), handler));
		await(() -> reported(10100013) != null);
		assertArrayEquals(content, Files.readAllBytes(target.toPath()));
		// A download writes into target plus .tmp first, and that file must be gone once the
		// download completes.
		assertFalse(new File(target.getPath() + ".tmp").exists());
		FileTransferItem row = fm.getFileTransferItem(guid, true);
		assertEquals(FileTaskStatus.Completed, row.getTaskStatus());
		assertEquals(3, row.getBlockCurrentSize());
	}

	@Test
	public void interruptedDownloadResumesFromItsRecord() throws Exception {
		pointFileManager();
		byte[] content = bytes(140000);
		String guid = UUID.randomUUID().toString();
		s.library.files.put(guid, content);
		File target = new File(app.getFilesDir(), "resumed.bin");
		// the first block arrived before the process ended, the row still says Running; the block
		// on disk is kept as it is (zeros here, so a fresh start would show)
		Files.write(new File(target.getPath() + ".tmp").toPath(), new byte[65536]);
		FileTransferItem row = item(guid, true, target);
		row.setUrl(FileManager.getInstance(app).getDownloadServiceUrl());
		row.setFileSize(content.length);
		row.setBlockTotalSize(3);
		row.setBlockCurrentSize(1);
		row.setStartTime(new Date());
		row.setTaskStatus(FileTaskStatus.Running);
		new FileTransferDbHelper(app).insert(row);
		// Dropping the singleton acts like a new process. The next FileManager loads the stored
		// row and shows it as Paused instead of Running.
		java.lang.reflect.Field f = FileManager.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);

		FileManager fm = FileManager.getInstance(app);
		assertEquals(FileTaskStatus.Paused, fm.getFileTransferItem(guid, true).getTaskStatus());
		fm.startAllTask();
		await(() -> fm.getFileTransferItem(guid, true).getTaskStatus() == FileTaskStatus.Completed);
		// Only blocks after the first are fetched. The first 65536 bytes stay the zeros written
		// above and the last 74464 bytes match content. A restart from zero would overwrite the
		// zeros.
		byte[] expected = content.clone();
		Arrays.fill(expected, 0, 65536, (byte) 0);
		assertArrayEquals(expected, Files.readAllBytes(target.toPath()));
	}

	@Test
	public void transferRefusalsAndErrorsReachTheCaller() throws Exception {
		pointFileManager();
		FileManager fm = FileManager.getInstance(app);
		File missing = new File(app.getFilesDir(), "none.jpg");
		File empty = new File(app.getFilesDir(), "empty.jpg");
		empty.createNewFile();
		// A missing file and an empty file are refused with different codes, and no row is stored
		// for the missing one.
		assertEquals(10100022, fm.startTask(item("a", false, missing), handler));
		assertEquals(10100024, fm.startTask(item("b", false, empty), handler));
		assertNull(fm.getFileTransferItem("a", false));

		// the service holds no such file: the download reports it and keeps waiting until stopped
		String guid = UUID.randomUUID().toString();
		assertEquals(0, fm.startTask(item(guid, true, new File(app.getFilesDir(), "x.bin")), handler));
		await(() -> reported(10100015) != null);
		assertEquals(guid, ((FileTransferError) reported(10100015).obj).getFileGuid());
		// Starting the same download while it is still waiting returns 10100007 instead of 0.
		assertEquals(10100007, fm.startTask(item(guid, true, new File(app.getFilesDir(), "x.bin")), handler));
		fm.stopTask(guid, true);
		assertEquals(FileTaskStatus.Paused, fm.getFileTransferItem(guid, true).getTaskStatus());
		assertFalse(fm.containsTask(guid));

		// a file the service holds is deleted there once, then no more
		s.library.files.put("old", bytes(10));
		assertTrue(fm.deleteServerFile("old"));
		assertFalse(s.library.files.containsKey("old"));
		assertFalse(fm.deleteServerFile("old"));
	}

	@Test
	public void uploadBeyondTheTaskLimitWaitsForAFreeSlot() throws Exception {
		pointFileManager();
		FileManager fm = FileManager.getInstance(app);
		// With one task allowed, the second upload is accepted but answered with 10100006. Asking
		// again while it waits gives 10100008.
		fm.setMaxFileTaskSize(1);
		File first = new File(app.getFilesDir(), "a.jpg"), second = new File(app.getFilesDir(), "b.jpg");
		Files.write(first.toPath(), bytes(70000));
		Files.write(second.toPath(), bytes(30000));
		assertEquals(0, fm.startTask(item("first", false, first), handler));
		assertEquals(10100006, fm.startTask(item("second", false, second), handler));
		assertEquals(10100008, fm.startTask(item("second", false, second), handler));

		// The second upload can only arrive after the first frees the one slot, so the first is on
		// the server by then.
		await(() -> s.library.files.containsKey("second"));
		assertArrayEquals(Files.readAllBytes(second.toPath()), s.library.files.get("second"));
		assertTrue(s.library.files.containsKey("first"));
	}

	@Test
	public void newVersionIsFoundAndDownloaded() throws Exception {
		pointFileManager();
		byte[] apk = bytes(70000);
		// The release is published under this app's name and device type value, so the app's own
		// check finds it.
		s.library.publish(app.getName(), String.valueOf(app.getDeviceType().value()), "2.0", apk);
		UpdateManager um = UpdateManager.getInstance(app);

		UpdateInfo info = um.getServerUpdateInfo("127.0.0.1", s.httpPort);
		assertTrue(info.hasNewVersion());
		assertEquals("2.0", info.getLatestVersion());
		// The check also stores what it found, so the local info reports 2.0 as well.
		assertEquals("2.0", um.getLocalUpdateInfo().getLatestVersion());

		File apkFile = new File(app.getFilesDir(), "update.apk");
		assertEquals(0, um.download(apkFile.getPath(), handler));
		await(() -> reported(10100028) != null);
		assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
		// arg2 of the 10100027 message is 2, which matches 70000 bytes split into 65536-byte
		// blocks.
		assertEquals(2, reported(10100027).arg2);
	}

	@Test
	public void finishedUpdateDownloadCanBeStartedAgain() throws Exception {
		pointFileManager();
		s.library.publish(app.getName(), String.valueOf(app.getDeviceType().value()), "2.0", bytes(70000));
		UpdateManager um = UpdateManager.getInstance(app);
		assertTrue(um.getServerUpdateInfo("127.0.0.1", s.httpPort).hasNewVersion());
		File apkFile = new File(app.getFilesDir(), "update.apk");
		assertEquals(0, um.download(apkFile.getPath(), handler));
		await(() -> reported(10100028) != null);

		// the first download is over: a second one starts instead of being reported as running
		messages.clear();
		assertEquals(0, um.download(apkFile.getPath(), handler));
		await(() -> reported(10100028) != null);
	}

	@Test
	public void versionCheckRules() throws Exception {
		UpdateManager um = UpdateManager.getInstance(app);
		// no release of this app: nothing is known, nothing to download
		s.library.releases.clear();
		assertNull(um.getServerUpdateInfo("127.0.0.1", s.httpPort));
		// The same 10100023 comes back below when the release equals the installed version, so the
		// code does not tell the two cases apart.
		assertEquals(10100023, um.download(new File(app.getFilesDir(), "u.apk").getPath(), handler));
		// the release is the installed version
		s.library.publish(app.getName(), String.valueOf(app.getDeviceType().value()), um.getLocalVersion(), bytes(10));
		assertFalse(um.getServerUpdateInfo("127.0.0.1", s.httpPort).hasNewVersion());
		assertEquals(10100023, um.download(new File(app.getFilesDir(), "u.apk").getPath(), handler));
	}

	@Test
	public void weatherOfTheCityIsFetchedShownAndStored() throws Exception {
		// The forecast time is today's yyyyMMdd with 0800 appended, so the entry is dated today
		// whenever the test runs.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		s.library.forecast("101200101", "武汉", today + "0800", "1", "7", "25", "16", "6", "8", "1", "0");
		new WeatherDAO(handler, app).queryTask("武汉");
		await(() -> !messages.isEmpty());

		// what 1 carries a WeathShowInfo; the no-forecast case below gets what 0 with text as obj.
		assertEquals(1, messages.get(0).what);
		WeathShowInfo shown = (WeathShowInfo) messages.get(0).obj;
		assertEquals("武汉", shown.getCity());
		assertEquals("白天", shown.getTime());
		assertEquals("25", shown.getTempture());
		assertEquals("西风", shown.getWindVane());
		String stored = SharePreferenceUtils.getInstance(app).getWeatherInfo("weather_info");
		// The stored preference must hold the city and the same weather and wind text that was
		// shown.
		assertTrue(stored, stored.contains("武汉") && stored.contains(shown.getWeather()) && stored.contains(shown.getWindVane()));
	}

	@Test
	public void weatherIsShownFromTheRetryAfterABusyAnswer() throws Exception {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		s.library.forecast("101200101", "武汉", today + "0800", "1", "7", "25", "16", "6", "8", "1", "0");
		// The counter starts at 1 and must be back at 0 once the result is shown, so the busy
		// answer came before the reply that was shown.
		s.library.weatherBusy.set(1);
		new WeatherDAO(handler, app).queryTask("武汉");
		await(() -> !messages.isEmpty());
		assertEquals(0, s.library.weatherBusy.get());
		assertEquals(1, messages.get(0).what);
		assertEquals("武汉", ((WeathShowInfo) messages.get(0).obj).getCity());
	}

	@Test
	public void weatherWithoutAForecastShowsNone() throws Exception {
		// Removing the entry makes sure this query finds no forecast.
		s.library.forecasts.remove("101280601");
		new WeatherDAO(handler, app).queryTask("深圳");
		await(() -> !messages.isEmpty());
		assertEquals(0, messages.get(0).what);
		assertEquals("暂无天气", messages.get(0).obj);
		// Nothing is stored when there is no forecast, so the preference stays empty.
		assertEquals("", SharePreferenceUtils.getInstance(app).getWeatherInfo("weather_info"));
	}

	/** A caller's message service: one processor pulling the user's notices every minute. */
	public static class PullService extends BaseMessageService {
		@Override
		protected List<BaseMessageProcessor> getMessageProcessorList() {
			return Collections.<BaseMessageProcessor>singletonList(new BaseMessageProcessor(this) {
				public String getType() {
					return "notice";
				}

				public String getNotifyAction() {
					return "com.lorrirex.carit.action.NOTICE";
				}

				public long getTriggerAtMillis() {
					// The first pull is due at once, and the 60000 ms interval repeats it each
					// minute.
					return System.currentTimeMillis();
				}

				public long getIntervalMillis() {
					return 60000;
				}

				public DataParam getRequestData() {
					RouterDataParam param = new RouterDataParam();
					param.setServerCode("1007");
					param.setFounctionCode("10070001");
					param.setDefault(true);
					return param;
				}
			});
		}
	}

	@Test
	public void timedPullBringsTheUsersMessagesToTheProcessorsListeners() throws Exception {
		String user = DataManager.getInstance().getUserId();
		final Map<String, List<String>> inbox = new HashMap<String, List<String>>();
		inbox.put("u9", Arrays.asList("保养提醒", "违章通知"));
		// The router answers 10070001 with the calling user's inbox as a JSON array, and with an
		// empty array for any other user.
		s.router.on("10070001", call -> new RouterServer.Reply("0000", "", new JSONArray(inbox.getOrDefault(call.user, new ArrayList<String>()))));
		Robolectric.buildService(PullService.class, new Intent(app, PullService.class).putExtra("USER_ID", "u9"))
				.create().startCommand(0, 1);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// The processor's schedule shows up as the next alarm. Sending its PendingIntent runs the
		// pull without waiting a minute.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(60000, alarm.interval);
		alarm.operation.send();
		await(() -> notice() != null);
		assertTrue(notice().getBooleanExtra("PROCESSOR_IS_SUCCESS", false));
		assertEquals(inbox.get("u9"), notice().getSerializableExtra("PROCESSOR_RESULT"));
		DataManager.getInstance().setUserId(user); // the service set the process-wide router user
	}

	private Intent notice() {
		// Returns the first broadcast with the processor's notify action, or null until the pull
		// has finished.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.lorrirex.carit.action.NOTICE".equals(i.getAction())) {
				return i;
			}
		}
		return null;
	}
}
