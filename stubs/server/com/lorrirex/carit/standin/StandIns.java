package com.lorrirex.carit.standin;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts every stand-in server of this folder on this machine (free ports, in-process) and points
 * the app's settings at them: prefs "order" own_ip/own_ip_port (the LY socket), prefs
 * "ServiceConfig" ROUTER_IP/ROUTER_PORT and the system properties the app reads where it names an
 * address (carit.router.*, carit.golo.*, carit.ftp.*, carit.url.&lt;named host&gt;).
 * Used by tests and by the start runner: {@code StandIns s = new StandIns().start();} before the
 * app is created, then {@code s.pointApp(context)}.
 */
public class StandIns {

	/** the hosts whose URLs the local HTTP server answers, as the code names them */
	public static final String[] URL_HOSTS = { "203.0.113.10", "203.0.113.13:5555", "203.0.113.28",
			"api.example", "flowcard.example", "carinfo.example", "cardata.example" };
	/** the serial number of the golo box: the DCM number the user binds */
	public static final String GOLO_SERIAL = "969400000001";
	/** the log-upload account ftpupload.FtpService logs in with */
	public static final String FTP_USER = "FTP_USER_PLACEHOLDER", FTP_PASSWORD = "FTP_PASSWORD_PLACEHOLDER";

	public final LyServer ly = new LyServer();
	public final RouterServer router = new RouterServer();
	public final GoloBoxServer golo = new GoloBoxServer(GOLO_SERIAL);
	public final FtpStandIn ftp = new FtpStandIn();
	public AccountCommands account;
	public QueryCommands query;
	public CarCommands car;
	public HomeCommands home;
	public CoinCommands coin;
	public DealerCommands dealer;
	public LibraryCommands library;
	public DeviceCommands device;
	public int lyPort, httpPort, goloPort, ftpPort;
	public File ftpHome;

	public StandIns start() throws Exception {
		lyPort = ly.start(0);
		httpPort = router.start(0);
		goloPort = golo.start(0);
		ftpHome = Files.createTempDirectory("carit-ftp").toFile();
		ftpPort = ftp.start(0, FTP_USER, FTP_PASSWORD, ftpHome);
		seed();
		SettingsCommands.install(this);
		account = AccountCommands.install(this);
		query = QueryCommands.install(this);
		car = CarCommands.install(this);
		home = HomeCommands.install(this);
		coin = CoinCommands.install(this);
		dealer = DealerCommands.install(this);
		library = LibraryCommands.install(this);
		device = DeviceCommands.install(this);
		System.setProperty("carit.router.ip", "127.0.0.1");
		System.setProperty("carit.router.port", String.valueOf(httpPort));
		System.setProperty("carit.golo.host", "127.0.0.1");
		System.setProperty("carit.golo.port", String.valueOf(goloPort));
		System.setProperty("carit.ftp.host", "127.0.0.1");
		System.setProperty("carit.ftp.port", String.valueOf(ftpPort));
		for (String host : URL_HOSTS) {
			System.setProperty("carit.url." + host, "http://127.0.0.1:" + httpPort);
		}
		return this;
	}

	/** Writes the app's preference settings; call with the app's context once it exists. */
	public void pointApp(Context context) {
		context.getSharedPreferences("order", Context.MODE_PRIVATE).edit().putString("own_ip", "127.0.0.1")
				.putString("own_ip_port", String.valueOf(lyPort)).commit();
		context.getSharedPreferences("ServiceConfig", Context.MODE_PRIVATE).edit().putString("ROUTER_IP", "127.0.0.1")
				.putInt("ROUTER_PORT", httpPort).commit();
	}

	public void stop() throws Exception {
		ly.stop();
		router.stop();
		golo.stop();
		ftp.stop();
	}

	/** The data the servers start with: two dealers of the CRM. */
	private void seed() {
		router.dealers.add(dealer("1", "D0001", "城东4S店", "湖北省", "武汉市", "114.30", "30.60", "2026-01-05 09:00:00"));
		router.dealers.add(dealer("2", "D0002", "城西4S店", "湖北省", "武汉市", "114.20", "30.55", "2026-03-12 15:30:00"));
	}

	private static Map<String, String> dealer(String id, String code, String name, String province, String city,
			String lng, String lat, String updated) {
		Map<String, String> d = new HashMap<String, String>();
		d.put("DLR_ID", id);
		d.put("DLR_CODE", code);
		d.put("DLR_SHORT_NAME", name);
		d.put("DLR_FULL_NAME", city + name);
		d.put("PROVINCE", province);
		d.put("CITY", city);
		d.put("CONTACT_ADDR", city + name);
		d.put("SALE_HOT_LINE", "027-8000000" + id);
		d.put("SE_HOT_LINE", "027-8100000" + id);
		d.put("HELP_HOT_LINE", "027-8200000" + id);
		d.put("LONGITUDE", lng);
		d.put("LATITUDE", lat);
		d.put("CAR_BRAND_CODE", "1");
		d.put("IS_ENABLE", "1");
		d.put("IS_E", "0");
		d.put("LAST_UPDATED_DATE", updated);
		return d;
	}
}
