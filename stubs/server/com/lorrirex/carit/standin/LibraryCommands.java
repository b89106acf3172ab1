package com.lorrirex.carit.standin;

import com.lorrirex.carit.standin.RouterServer.Call;
import com.lorrirex.carit.standin.RouterServer.Reply;
import com.lorrirex.carit.utils.MD5;
import com.lorrirex.common.enums.CipherType;
import com.lorrirex.common.enums.CompressType;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the servers the library classes of common/ talk to: the file transfer service
 * (com.lorrirex.common.file: 64 KiB Base64 blocks in the router's envelope, upload and download
 * on their own paths), the router functions of the update manager (10060003 the file service
 * addresses, 10050001 the latest version of an app), and the weather endpoint WeatherDAO asks
 * (/CZT/service/WeatherServiceAction_queryWeather.action). State: the files held, the uploads in
 * progress, the published releases and the forecasts of each area.
 */
public class LibraryCommands {

	public static final String UPLOAD = "/FileService/Upload", DOWNLOAD = "/FileService/Download",
			WEATHER = "/CZT/service/WeatherServiceAction_queryWeather.action";
	/** the file service's answer to a file it does not hold */
	public static final String NO_FILE = "10040010";
	public static final String WEATHER_SP = "YOUR_SP_NAME", WEATHER_SECRET = "YOUR_AUTH_SECRET";
	private static final int BLOCK = 65536;

	/** guid -> content of each complete file */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** guid -> the blocks received so far of an upload in progress */
	public final Map<String, ByteArrayOutputStream> uploads = new ConcurrentHashMap<String, ByteArrayOutputStream>();
	/** appname/devicetype -> the release: latestversion, fileguid, filesize, description, mandatory */
	public final Map<String, JSONObject> releases = new ConcurrentHashMap<String, JSONObject>();
	/** weather area id -> c5 (city), f0 (published, yyyyMMddHHmm), f1 (the days: fa..fh) */
	public final Map<String, JSONObject> forecasts = new ConcurrentHashMap<String, JSONObject>();
	/** how many of the next weather requests are answered 503, as by a busy server */
	public final AtomicInteger weatherBusy = new AtomicInteger();

	private final RouterServer router;
	private final int httpPort;

	private LibraryCommands(StandIns s) {
		router = s.router;
		httpPort = s.httpPort;
	}

	static LibraryCommands install(StandIns s) {
		LibraryCommands c = new LibraryCommands(s);
		s.router.on("10060003", c::fileServices);
		s.router.on("10050001", c::latestVersion);
		s.router.plain(UPLOAD, ex -> c.fileService(ex, true));
		s.router.plain(DOWNLOAD, ex -> c.fileService(ex, false));
		s.router.plain(WEATHER, c::weather);
		return c;
	}

	/** Publishes a version of an app: its package goes to the file service under a new guid. */
	public JSONObject publish(String appName, String deviceType, String version, byte[] apk) throws JSONException {
		String guid = UUID.randomUUID().toString();
		files.put(guid, apk);
		JSONObject release = new JSONObject().put("latestversion", version).put("fileguid", guid)
				.put("filesize", apk.length).put("description", appName + " " + version).put("mandatory", "0");
		releases.put(appName + "/" + deviceType, release);
		return release;
	}

	/** Publishes the forecast of an area: one day, wind and weather codes as the service numbers them. */
	public void forecast(String areaId, String city, String published, String dayWeather, String nightWeather,
			String dayTemp, String nightTemp, String dayWind, String nightWind, String dayForce, String nightForce)
			throws JSONException {
		JSONObject day = new JSONObject().put("fa", dayWeather).put("fb", nightWeather).put("fc", dayTemp)
				.put("fd", nightTemp).put("fe", dayWind).put("ff", nightWind).put("fg", dayForce).put("fh", nightForce);
		forecasts.put(areaId, new JSONObject().put("c5", city).put("f0", published).put("f1", new JSONArray().put(day)));
	}

	/** 10060003: where the file service takes uploads and serves downloads. */
	private Reply fileServices(Call call) throws JSONException {
		String base = "http://127.0.0.1:" + httpPort;
		return new Reply("0000", "", new JSONObject().put("uploadfileservice", base + UPLOAD)
				.put("downloadfileservice", base + DOWNLOAD));
	}

	/** 10050001: the latest release of the app asking, and whether it is newer than currentversion. */
	private Reply latestVersion(Call call) throws JSONException {
		JSONObject release = releases.get(call.params.optString("appname") + "/" + call.params.optString("devicetype"));
		if (release == null) {
			return RouterServer.fail(call, "10050002", "no release of " + call.params.optString("appname"));
		}
		boolean newer = compare(release.getString("latestversion"), call.params.optString("currentversion")) > 0;
		JSONObject result = new JSONObject(release.toString()).put("upgradeflag", newer ? "1" : "0")
				.put("serverurl", "http://127.0.0.1:" + httpPort + DOWNLOAD)
				.put("filepath", "/" + release.getString("fileguid") + ".apk");
		return new Reply("0000", "", result);
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.isEmpty() ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	/**
	 * The file service: a request in the router's envelope whose body names the file (guid) and the
	 * packet (datapacketcurrent): on upload 1..n are the blocks and -1 deletes the file; on download
	 * -1 asks for the sizes, 1..n for a block and -2 ends the transfer.
	 */
	private void fileService(HttpExchange ex, boolean upload) throws IOException {
		String answer;
		CipherType type = CipherType.None;
		Call call = new Call();
		try {
			String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			String json = URLDecoder.decode(URLDecoder.decode(form.substring(form.indexOf("json=") + 5), "ISO-8859-1"), "utf-8");
			JSONObject envelope = new JSONObject(json);
			type = CipherType.valueOf(Byte.parseByte(envelope.getString("encrytype")));
			JSONObject data = type == CipherType.None ? envelope.getJSONObject("data")
					: new JSONObject(RouterServer.defaultCipher(type).decrypt(envelope.getString("data")));
			call.user = data.optString("user");
			call.isDefault = data.optString("isdefault", "1");
			call.serverCode = "";
			JSONObject body = type == CipherType.None ? data.getJSONObject("body")
					: new JSONObject(router.bodyCipher(type, call).decrypt(data.getString("body")));
			Object result = upload ? upload(body) : download(body);
			answer = result == null ? router.envelope(type, call, NO_FILE, "file not found: " + body.optString("guid"), null)
					: router.envelope(type, call, "0000", "", new Reply("0000", "", result));
		} catch (Exception e) {
			answer = router.envelope(CipherType.None, call, "0002", "bad request: " + e, null);
		}
		RouterServer.send(ex, 200, "text/plain; charset=utf-8",
				URLEncoder.encode(answer, "utf-8").getBytes(StandardCharsets.UTF_8));
	}

	/** Appends block n when n follows the blocks held (a block already held is taken again as it is). */
	private JSONObject upload(JSONObject body) throws JSONException, IOException {
		String guid = body.getString("guid");
		int packet = Integer.parseInt(body.getString("datapacketcurrent"));
		if (packet == -1) {
			return files.remove(guid) == null ? null : new JSONObject().put("iscomplete", "1");
		}
		int count = Integer.parseInt(body.getString("datapacketcount"));
		ByteArrayOutputStream held = uploads.computeIfAbsent(guid, g -> new ByteArrayOutputStream());
		int blocks = (held.size() + BLOCK - 1) / BLOCK;
		if (packet < 1 || packet > blocks + 1 || packet > count) {
			throw new IOException("packet " + packet + " after " + blocks + " of " + count);
		}
		if (packet == blocks + 1) {
			held.write(Base64.getMimeDecoder().decode(body.getString("content")));
		}
		boolean complete = packet == count;
		if (complete) {
			files.put(guid, held.toByteArray());
			uploads.remove(guid);
		}
		return new JSONObject().put("iscomplete", complete ? "1" : "0");
	}

	private JSONObject download(JSONObject body) throws JSONException {
		byte[] file = files.get(body.getString("guid"));
		if (file == null) {
			return null;
		}
		int packet = Integer.parseInt(body.getString("datapacketcurrent"));
		int count = (file.length + BLOCK - 1) / BLOCK;
		if (packet == -1) {
			return new JSONObject().put("filesize", String.valueOf(file.length)).put("datapacketcount", String.valueOf(count));
		} else if (packet == -2) {
			return new JSONObject().put("iscomplete", "1");
		} else if (packet < 1 || packet > count) {
			throw new JSONException("no packet " + packet + " of " + count);
		}
		byte[] block = Arrays.copyOfRange(file, (packet - 1) * BLOCK, Math.min(file.length, packet * BLOCK));
		return new JSONObject().put("content", Base64.getEncoder().encodeToString(block))
				.put("compresstype", String.valueOf(CompressType.None.value()));
	}

	/** The forecast of areaid, once spname and authstring (MD5 of the secret and timestamp) check out. */
	private void weather(HttpExchange ex) throws IOException {
		if (weatherBusy.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
			RouterServer.send(ex, 503, "text/plain", new byte[0]);
			return;
		}
		Map<String, String> q = new HashMap<String, String>();
		URI uri = ex.getRequestURI();
		for (String pair : uri.getRawQuery() == null ? new String[0] : uri.getRawQuery().split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
			}
		}
		JSONObject answer;
		try {
			String timestamp = q.getOrDefault("timestamp", "");
			JSONObject area = forecasts.get(q.getOrDefault("areaid", ""));
			if (!WEATHER_SP.equals(q.get("spname")) || !MD5.getMD5(WEATHER_SECRET + timestamp).equals(q.get("authstring"))) {
				answer = new JSONObject().put("code", "1").put("state", "F");
			} else if (area == null || !"forecast_f".equals(q.get("type"))) {
				answer = new JSONObject().put("code", "2").put("state", "F");
			} else {
				JSONObject f = new JSONObject().put("f0", area.getString("f0")).put("f1", area.getJSONArray("f1"));
				answer = new JSONObject().put("code", "0").put("state", "S").put("parambuf",
						new JSONArray().put(new JSONObject().put("c", new JSONObject().put("c5", area.getString("c5"))).put("f", f)));
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		RouterServer.send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}
}
