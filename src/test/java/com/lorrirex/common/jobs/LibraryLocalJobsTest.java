/*
 * Exercises library code that runs without a server under Robolectric. setUp feeds the shadow
 * microphone a generated tone, gives every shadow media source a fixed length, and records the
 * messages that the audio classes post to a main-looper handler. Tests that touch process-wide
 * state, such as the MsgCRUD singleton and the Logger, reset or stop it themselves. Each test
 * builds its own recorders, players, helpers and sockets.
 */
package com.lorrirex.common.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.module.message.db.MsgCRUD;
import com.lorrirex.carit.module.message.db.MsgInfo;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.common.audio.AudioPlayer;
import com.lorrirex.common.audio.AudioRecorder;
import com.lorrirex.common.audio.amr.AmrPlayer;
import com.lorrirex.common.audio.amr.AmrRecorder;
import com.lorrirex.common.audio.mp3.Mp3Player;
import com.lorrirex.common.audio.mp3.Mp3Recorder;
import com.lorrirex.common.core.Action;
import com.lorrirex.common.enums.MediaPlayerStatus;
import com.lorrirex.common.log.LogConfig;
import com.lorrirex.common.log.Logger;
import com.lorrirex.common.net.tcp.TcpClient;
import com.lorrirex.common.sql.SQLiteCreator;
import com.lorrirex.common.sql.SQLiteHelper;
import com.lorrirex.common.sql.SQLiteUpdater;
import com.lorrirex.common.utils.zxing.activity.CaptureActivity;
import com.lorrirex.widget.zxing.BaseQRCodeLauncherActivity;
import com.lorrirex.widget.zxing.custom.Cipher;
import com.lorrirex.widget.zxing.custom.Parser;
import com.lorrirex.widget.zxing.custom.QRCodeData;
import com.lorrirex.widget.zxing.result.ProductResultHandler;
import com.lorrirex.widget.zxing.result.ResultHandlerFactory;
import com.lorrirex.widget.zxing.result.TextResultHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The library jobs of common/ and widget/ that need no server: a scanned QR text read back,
 * recordings made and played on Robolectric's media shadows, and a database schema created and
 * upgraded through the SQL helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryLocalJobsTest {

	private CarItApplication app;
	private final List<Message> messages = new ArrayList<Message>();
	private Handler handler;

	@Before
	public void setUp() {
		app = (CarItApplication) RuntimeEnvironment.getApplication();
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because the looper recycles the original after dispatch.
				messages.add(Message.obtain(msg));
			}
		};
		// a 440 Hz tone at the microphone
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			private int t;

			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				// t keeps counting across reads, so the sine carries on without a jump between
				// buffers. At 8000 samples per second, one period of 440 Hz is about 18 samples,
				// and the peaks are 12000.
				for (int i = 0; i < size; i++, t++) {
					buffer[offset + i] = (short) (12000 * Math.sin(2 * Math.PI * 440 * t / 8000));
				}
				return size;
			}
		});
		// Every media source reports a 500 ms duration with no preparation delay, which is why
		// playback below idles 600 ms to reach completion.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	@After
	public void tearDown() {
		// Clearing the source keeps the tone from feeding later tests.
		ShadowAudioRecord.clearSource();
	}

	private String qrText(String content) throws Exception {
		// The cipher output is URL-encoded twice and placed as the k parameter of a link.
		return "http://qr.example/app?k=" + URLEncoder.encode(URLEncoder.encode(Cipher.encrypt(content), "UTF-8"), "UTF-8");
	}

	@Test
	public void scannedQrTextIsReadBack() throws Exception {
		// The content is the command code, a colon, then app name, device type and params
		// separated by semicolons. The assertions read 7, the name, the type, DCM01 and 42 back in
		// that order.
		String content = "7:" + app.getName() + ";" + app.getDeviceType().value() + ";DCM01;42";
		Activity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		((CaptureActivity) scanner).handleDecode(new Result(qrText(content), null, null, BarcodeFormat.QR_CODE));

		// Handling the decode finishes the scanner with RESULT_OK and puts the text in the result
		// extra.
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		QRCodeData data = Parser.parse(shadowOf(scanner).getResultIntent().getStringExtra("result"));
		assertEquals(app.getName(), data.getAppName());
		assertEquals(app.getDeviceType().value(), data.getDeviceType());
		assertEquals(7, data.getCommandCode());
		assertEquals("DCM01", data.getParams()[0]);
		assertEquals("42", data.getParams()[1]);
	}

	@Test
	public void qrRules() throws Exception {
		// a product code and plain text each get their own handler
		assertTrue(ResultHandlerFactory.makeResultHandler(null,
				new Result("5901234123457", null, null, BarcodeFormat.EAN_13)) instanceof ProductResultHandler);
		assertTrue(ResultHandlerFactory.makeResultHandler(null,
				new Result("hello\r\nworld", null, null, BarcodeFormat.QR_CODE)) instanceof TextResultHandler);
		assertEquals("hello\nworld", ResultHandlerFactory.makeResultHandler(null,
				new Result("hello\r\nworld", null, null, BarcodeFormat.QR_CODE)).getDisplayContents());
		// the encrypted content alone (not in a link), without params
		QRCodeData bare = Parser.parse(URLEncoder.encode(Cipher.encrypt("3:CarIt;1"), "UTF-8"));
		assertEquals(3, bare.getCommandCode());
		// With nothing after app name and device type, getParams is null rather than an empty
		// array.
		assertNull(bare.getParams());
		// a link without k, text not sealed with the cipher, and sealed text without a command are not read
		assertNull(Parser.parse("http://qr.example/app?x=1"));
		assertNull(Parser.parse("just some text"));
		assertNull(Parser.parse(qrText("no command here")));
	}

	@Test
	public void mp3RecordingIsMadeThenPlayedBack() throws Exception {
		File file = new File(app.getFilesDir(), "voice.mp3");
		Mp3Recorder recorder = new Mp3Recorder(8000, 0, handler);
		recorder.setFilePath(file.getPath());
		assertTrue(recorder.start());
		// 400 ms of the tone gives a volume reading above zero, and stop must report at least the
		// 400 that was slept.
		Thread.sleep(400);
		assertTrue(recorder.getVolumeLevel() > 0);
		assertTrue(recorder.stop() >= 400);
		assertEquals(MediaPlayerStatus.Stoped, recorder.getStatus());
		byte[] mp3 = Files.readAllBytes(file.toPath());
		assertTrue(mp3.length > 0);
		assertEquals((byte) 0xFF, mp3[0]); // an MPEG audio frame
		// 0xFF plus the top three bits of the next byte make the 11 set sync bits an MPEG audio
		// frame starts with.
		assertEquals(0xE0, mp3[1] & 0xE0);

		Mp3Player player = new Mp3Player(handler);
		player.setAudioId("voice-1");
		player.setDataSource(file.getPath());
		assertTrue(player.start());
		player.pause();
		assertEquals(MediaPlayerStatus.Paused, player.getStatus());
		assertTrue(player.resume());
		// Moving the looper clock past the 500 ms duration completes playback, which posts
		// AUDIO_PLAYER_COMPLETION with the audio id as obj.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(MediaPlayerStatus.Stoped, player.getStatus());
		assertEquals(AudioPlayer.AUDIO_PLAYER_COMPLETION, messages.get(0).what);
		assertEquals("voice-1", messages.get(0).obj);
	}

	@Test
	public void amrRecordingStartsAndStops() {
		AmrRecorder recorder = new AmrRecorder(8000, 60000, handler);
		recorder.setFilePath(new File(app.getFilesDir(), "voice.amr").getPath());
		assertTrue(recorder.start());
		assertEquals(MediaPlayerStatus.Started, recorder.getStatus());
		assertTrue(recorder.stop() >= 0);
		assertEquals(MediaPlayerStatus.Stoped, recorder.getStatus());
		// A stopped recorder starts again, and the final stop ends that second recording.
		assertTrue(recorder.start());
		recorder.stop();
	}

	@Test
	public void audioRules() throws Exception {
		// a recording past its limit tells the caller; the limit caps the time stop reports
		File file = new File(app.getFilesDir(), "long.mp3");
		// With a 200 ms limit and 500 ms slept, the limit passes during the sleep, and idling the
		// looper delivers its message.
		Mp3Recorder recorder = new Mp3Recorder(8000, 200, handler);
		recorder.setFilePath(file.getPath());
		assertTrue(recorder.start());
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AudioRecorder.AUDIO_RECORDER_MAX_DURATION_REACHED, messages.get(0).what);
		try {
			// A second start without a stop throws IllegalStateException, even after the limit was
			// reached.
			recorder.start();
			fail("started twice");
		} catch (IllegalStateException expected) {
		}
		// stop reports 200, the limit, not the 500 ms that actually passed.
		assertEquals(200, recorder.stop());

		// a recording that isn't there is not played; a new source stops the one playing
		AmrPlayer player = new AmrPlayer(handler);
		player.setDataSource(new File(app.getFilesDir(), "none.amr").getPath());
		// A missing file makes start return false and leaves the player in Initial.
		assertFalse(player.start());
		assertEquals(MediaPlayerStatus.Initial, player.getStatus());
		player.setDataSource(file.getPath());
		assertTrue(player.start());
		player.setDataSource(new File(app.getFilesDir(), "other.amr").getPath());
		assertEquals(MediaPlayerStatus.Stoped, player.getStatus());
	}

	/**
	 * Every helper built from schema(n) opens the same library.db at version n, so rows written
	 * through an earlier helper are still there.
	 */
	private static SQLiteCreator schema(final int version) {
		return new SQLiteCreator() {
			public int getVersion() {
				return version;
			}

			public String getName() {
				return "library.db";
			}

			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE T_Note (ID INTEGER PRIMARY KEY, Text TEXT)");
			}
		};
	}

	/**
	 * Each step links to the one before it, runs one statement, and returns its own version.
	 */
	private static SQLiteUpdater step(SQLiteUpdater prev, final int version, final String sql) {
		return new SQLiteUpdater(prev) {
			public int getVersion() {
				return version;
			}

			public int onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				db.execSQL(sql);
				return version;
			}
		};
	}

	@Test
	public void schemaIsCreatedThenUpgradedOldestStepFirst() {
		SQLiteHelper v1 = new SQLiteHelper(app, null, schema(1), null);
		v1.getWritableDatabase().execSQL("INSERT INTO T_Note (Text) VALUES ('kept')");
		v1.dispose();

		SQLiteUpdater v2 = step(null, 2, "ALTER TABLE T_Note ADD COLUMN Tag TEXT");
		SQLiteUpdater v3 = step(v2, 3, "UPDATE T_Note SET Tag = 'v3' WHERE Tag IS NULL");
		// Going from 1 to 3 must run v2's ALTER before v3's UPDATE. In the other order, the UPDATE
		// would name a Tag column that does not exist yet.
		SQLiteHelper helper = new SQLiteHelper(app, null, schema(3), v3);
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT Text, Tag FROM T_Note", null);
		assertTrue(c.moveToFirst());
		assertEquals("kept", c.getString(0));
		assertEquals("v3", c.getString(1));
		c.close();
		helper.dispose();

		// going back a version is refused unless a step says how
		SQLiteHelper older = new SQLiteHelper(app, null, schema(2), v3);
		try {
			// The file is now at version 3 and the creator asks for 2, so opening throws
			// SQLiteException.
			older.getWritableDatabase();
			fail("downgraded");
		} catch (SQLiteException expected) {
		}
		older.dispose();
	}

	@Test
	public void messagesAreStoredPerUserReadAndDeleted() {
		MsgCRUD.msgCRUD = null; // one store per application
		MsgCRUD store = MsgCRUD.getInstance(app);
		// addColumn files each message under the userId preference, so switching it to u2 before
		// the fourth message files that one under u2.
		SharePreferenceUtils.getInstance(app).putString("userId", "u1");
		store.addColumn(msg("101", "1", "3", "2026-03-01 10:00"), app);
		store.addColumn(msg("102", "1", "4", "2026-03-02 10:00"), app);
		store.addColumn(msg("201", "2", "9", "2026-03-03 10:00"), app);
		SharePreferenceUtils.getInstance(app).putString("userId", "u2");
		store.addColumn(msg("103", "1", "7", "2026-03-04 10:00"), app);

		List<MsgInfo> list = store.getMessageList("1", "u1");
		// Of the three type 1 messages, 103 belongs to u2, which leaves 101 and 102 for u1.
		assertEquals(2, list.size());
		assertEquals("102", list.get(0).getSysInfoId()); // newest first
		assertEquals(0, list.get(0).getIsRead());
		// The highest order number of u1's type 1 messages is 4, from 102; a type with no rows
		// gives 0.
		assertEquals(4, store.getMaxOrdNoDB("u1", "1"));
		assertEquals(0, store.getMaxOrdNoDB("u1", "3"));
		assertTrue(store.isHavaColumn("101"));

		store.update("102");
		assertEquals(1, store.getMessageList("1", "u1").get(0).getIsRead());
		store.deleteColumn("2", "101"); // another type: kept
		store.deleteColumn("1", "101");
		assertFalse(store.isHavaColumn("101"));
		// Only 102 is left among u1's type 1 messages.
		assertEquals(1, store.getMessageList("1", "u1").size());
	}

	private static MsgInfo msg(String id, String type, String orderNo, String date) {
		MsgInfo m = new MsgInfo();
		m.setSysInfoId(id);
		m.setMsgType(type);
		m.setOrderNo(orderNo);
		m.setInfoDate(date);
		m.setInfoTitle("title " + id);
		m.setInfoContent("content " + id);
		return m;
	}

	@Test
	public void tcpClientSendsAndReceivesTheWholeStream() throws Exception {
		// Port 0 gives a free local port for the peer to listen on.
		try (ServerSocket server = new ServerSocket(0)) {
			Thread peer = new Thread(() -> {
				// The peer echoes what its first read returned, which the assertions expect to be
				// all five bytes of hello. It then writes 20000 zero bytes and closes the socket.
				try (Socket s = server.accept(); InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
					byte[] b = new byte[5];
					int n = in.read(b);
					out.write(b, 0, n);
					out.write(new byte[20000]);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			peer.start();
			TcpClient client = new TcpClient("127.0.0.1", server.getLocalPort(), 5000);
			client.connect();
			client.send("hello".getBytes("UTF-8"));
			final List<byte[]> got = new ArrayList<byte[]>();
			// A single callback holding all 20005 bytes shows that receive hands over the whole
			// stream, not each read separately.
			client.receive(0, new Action().new One<byte[]>() {
				public void invoke(byte[] data) {
					got.add(data);
				}
			});
			assertEquals(1, got.size());
			assertEquals(20005, got.get(0).length);
			assertEquals("hello", new String(got.get(0), 0, 5, "UTF-8"));
			client.close();
			assertFalse(client.isConnected());
			try {
				// After close, send throws SocketException.
				client.send(new byte[1]);
				fail("sent after close");
			} catch (SocketException expected) {
			}
			// Joining waits until the peer thread is done before the server socket closes.
			peer.join();
		}
	}

	@Test
	public void expiredAndStrayFilesLeaveTheLogFolder() throws Exception {
		// Stopping first means the start below is a fresh start on this folder.
		Logger.stop();
		File dir = new File(app.getApplicationInfo().dataDir, "log");
		dir.mkdirs();
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// FILE_SAVE_DAYS plus 2 days back, at 86400000 ms a day, gives a file name two days past
		// the keep period.
		String old = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - (LogConfig.FILE_SAVE_DAYS + 2) * 86400000L));
		for (String name : new String[] { old + "_001.log", "notes.txt", today + "_001.log" }) {
			Files.write(new File(dir, name).toPath(), "x\n".getBytes("UTF-8"));
		}
		Logger.start(app, "Application.Logger");
		Logger.e("T", "line");
		Logger.stop();
		// After the logger has started, the expired log and the file not named like a log are
		// gone, and today's log remains.
		assertFalse(new File(dir, old + "_001.log").exists());
		assertFalse(new File(dir, "notes.txt").exists());
		assertTrue(new File(dir, today + "_001.log").exists());
	}

	/** A caller's app that acts on the codes it is opened with. */
	public static class QrApp extends CarItApplication {
		/**
		 * Each scan is kept as the command code, a colon and the params, such as 5:[DCM01].
		 */
		final List<String> scanned = new ArrayList<String>();

		@Override
		public void onQRCodeScanned(boolean isMobileQRCode, int commandCode, String[] commands) {
			scanned.add(commandCode + ":" + java.util.Arrays.toString(commands));
		}
	}

	public static class QrLauncher extends BaseQRCodeLauncherActivity {
	}

	@Test
	@Config(application = QrApp.class)
	public void appOpenedWithItsQrLinkActsOnTheCommandOnce() throws Exception {
		QrApp qrApp = (QrApp) RuntimeEnvironment.getApplication();
		// Only the link naming this app may reach onQRCodeScanned, and pausing then resuming the
		// launcher must not deliver it a second time.
		String mine = qrText("5:" + qrApp.getName() + ";" + qrApp.getDeviceType().value() + ";DCM01");
		String other = qrText("5:OtherApp;" + qrApp.getDeviceType().value() + ";DCM01");
		for (String link : new String[] { mine, other }) {
			Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			Robolectric.buildActivity(QrLauncher.class, view).setup().pause().resume();
		}
		assertEquals(java.util.Collections.singletonList("5:[DCM01]"), qrApp.scanned);
	}
}
