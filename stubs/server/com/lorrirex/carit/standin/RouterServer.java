/*
 * Runs a loopback HTTP server that takes form posts at PATH, reads the json field (URL-decoded
 * twice), decrypts the envelope's data with the default cipher and its body with the default
 * cipher or the caller's dynamic key, then dispatches on functioncode to a registered Function and
 * wraps the Reply the same way, URL-encoded. An unknown code answers "0001" and any exception
 * "0002", both as unencrypted JSON. plain() must be called only after start(), because it adds
 * contexts to the server that start() creates.
 */
package com.lorrirex.carit.standin;

import com.lorrirex.common.cipher.AESCipher;
import com.lorrirex.common.cipher.BaseCipher;
import com.lorrirex.common.cipher.DESCipher;
import com.lorrirex.common.cipher.DESedeCipher;
import com.lorrirex.common.data.DataManager;
import com.lorrirex.common.enums.CipherType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the CRM router at http://{ROUTER_IP}:{ROUTER_PORT}/LYAPPServer/WSDLServices (the
 * envelope of com.lorrirex.common.data.DataBuilder / DataParser) and, on the same local HTTP
 * server, for the plain HTTP endpoints the app names (added with {@link #plain}). Requests are
 * decoded with the project's own cipher classes, dispatched on functioncode, and answered from
 * the state held here. Later function codes are added with {@link #on}.
 */
public class RouterServer {

	/** One router function: computes the business reply from the call. */
	public interface Function {
		Reply handle(Call call) throws Exception;
	}

	public static class Call {
		public String serverCode, functionCode, user, isDefault;
		public JSONObject params;
	}

	public static class Reply {
		public final String error, message;
		public final Object result;

		public Reply(String error, String message, Object result) {
			this.error = error;
			this.message = message;
			this.result = result;
		}
	}

	public static final String PATH = "/LYAPPServer/WSDLServices";
	private static final String DATE = "yyyy-MM-dd HH:mm:ss";

	/** dealer rows (DLR_* columns) as the CRM holds them */
	public final List<Map<String, String>> dealers = new CopyOnWriteArrayList<Map<String, String>>();
	/** dynamic key of each router user (the "user" field), set when the user logs in */
	public final Map<String, String> dynamicKeys = new ConcurrentHashMap<String, String>();

	private final Map<String, Function> functions = new ConcurrentHashMap<String, Function>();
	private HttpServer server;

	public RouterServer() {
		on("20010009", this::dealers);
	}

	public void on(String functionCode, Function function) {
		functions.put(functionCode, function);
	}

	/** Adds a plain HTTP endpoint at path on the same server. */
	public void plain(String path, HttpHandler handler) {
		server.createContext(path, handler);
	}

	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, this::route);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	public static Reply ok(Call call, Object result) {
		return new Reply(call.serverCode + "0000", "", result);
	}

	public static Reply fail(Call call, String code, String message) {
		return new Reply(code, message, "");
	}

	public static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private void route(HttpExchange ex) throws IOException {
		String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String answer;
		try {
			String json = null;
			for (String pair : form.split("&")) {
				if (pair.startsWith("json=")) {
					json = URLDecoder.decode(URLDecoder.decode(pair.substring(5), "ISO-8859-1"), "utf-8");
				}
			}
			JSONObject envelope = new JSONObject(json);
			CipherType type = CipherType.valueOf(Byte.parseByte(envelope.getString("encrytype")));
			JSONObject data = type == CipherType.None ? envelope.getJSONObject("data")
					: new JSONObject(defaultCipher(type).decrypt(envelope.getString("data")));
			Call call = new Call();
			call.serverCode = data.optString("servercode");
			call.user = data.optString("user");
			call.isDefault = data.optString("isdefault", "1");
			JSONObject body = type == CipherType.None ? data.getJSONObject("body")
					: new JSONObject(bodyCipher(type, call).decrypt(data.getString("body")));
			call.functionCode = body.optString("functioncode");
			call.params = body.optJSONObject("parameters") != null ? body.getJSONObject("parameters") : new JSONObject();
			Function f = functions.get(call.functionCode);
			answer = f == null ? envelope(type, call, "0001", "unknown function " + call.functionCode, null)
					: envelope(type, call, "0000", "", f.handle(call));
		} catch (Exception e) {
			answer = envelope(CipherType.None, null, "0002", "bad request: " + e, null);
		}
		send(ex, 200, "text/plain; charset=utf-8",
				URLEncoder.encode(answer, "utf-8").getBytes(StandardCharsets.UTF_8));
	}

	String envelope(CipherType type, Call call, String error, String message, Reply reply) {
		try {
			JSONObject data = new JSONObject().put("error", error).put("errormassage", message);
			if (reply != null) {
				JSONObject body = new JSONObject().put("error", reply.error).put("errormessage", reply.message)
						.put("result", reply.result == null ? "" : reply.result);
				if (type == CipherType.None) {
					data.put("body", body);
				} else {
					data.put("isdefault", call.isDefault);
					data.put("body", bodyCipher(type, call).encrypt(body.toString()));
				}
			} else {
				data.put("body", new JSONObject().put("error", error).put("errormessage", message).put("result", ""));
				type = CipherType.None;
			}
			return new JSONObject().put("protocolversion", "1.0").put("encrytype", String.valueOf(type.value()))
					.put("data", type == CipherType.None ? data : defaultCipher(type).encrypt(data.toString())).toString();
		} catch (Exception e) {
			return "{\"protocolversion\":\"1.0\",\"encrytype\":\"0\",\"data\":{\"error\":\"0003\",\"errormassage\":\"\"}}";
		}
	}

	static BaseCipher defaultCipher(CipherType type) {
		return DataManager.getInstance().getDefaultCipher(type);
	}

	/** The body travels under the default key when isdefault is "1", else under the user's dynamic key. */
	BaseCipher bodyCipher(CipherType type, Call call) throws IOException {
		String key = dynamicKeys.get(call.user);
		if ("1".equals(call.isDefault)) {
			return defaultCipher(type);
		} else if (key == null || key.isEmpty()) {
			return defaultCipher(CipherType.None);
		} else if (type == CipherType.DES) {
			return new DESCipher(key, false);
		} else if (type == CipherType.DESede) {
			return new DESedeCipher(key, false);
		}
		return new AESCipher(key, false);
	}

	/** 20010009: the dealer rows changed after LAST_UPDATED_DATE, or all rows when it is absent. */
	private Reply dealers(Call call) throws Exception {
		String since = call.params.optString("LAST_UPDATED_DATE", "");
		Date after = since.length() >= DATE.length() ? new SimpleDateFormat(DATE).parse(since.substring(0, DATE.length())) : null;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : dealers) {
			String changed = row.get("LAST_UPDATED_DATE");
			if (after == null || new SimpleDateFormat(DATE).parse(changed.substring(0, DATE.length())).after(after)) {
				rows.add(row);
			}
		}
		return ok(call, rows.isEmpty() ? "" : new JSONArray(rows));
	}
}
