package com.lorrirex.carit.standin;

import com.lorrirex.carit.utils.AppEncryptUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the car data server behind SocketConstant.SITE:PORT (the "LY" TCP protocol of
 * com.lorrirex.carit.net.AnsySocketTask / DealPackageHelper). One connection per job: the 101/101
 * handshake answers {"rand"}, the second frame's body is decrypted with the project's own
 * AppEncryptUtil under that rand, and the plain JSON reply is computed by the command registered
 * for its kType/kFunction. State (users, sessions, shortcut flags) lives in memory.
 * Later commands are added with {@link #on}.
 */
public class LyServer extends TcpStandIn {

	/** One command: computes the reply fields from the request. */
	public interface Command {
		JSONObject handle(Request request) throws JSONException;
	}

	/** A decoded request frame. */
	public static class Request {
		public int kType, kFunction;
		public boolean loggedIn;
		/** talkID text: the session when logged in */
		public String talkId;
		/** userId of the session, null when the session is unknown */
		public String userId;
		public JSONObject body;
	}

	private static final int FRONT = 6, HEAD = 65;
	private static final String[] PROFILE = { "dcmNo", "userType", "vin", "headImg", "nickName",
			"profession", "drivingYears", "carType", "personalitySign", "commonPhone", "userId",
			"YNUserId", "addrCity", "addrCounty", "addrProvince", "birthDate", "carBrandCode", "carNo",
			"cardDegreeName", "certType", "credNo", "custName", "custNo", "downloadUrl", "dynamicKey",
			"email", "engineNo", "gender", "icCardNo", "isMember", "memberDlrCode", "memberDlrName",
			"organization", "saleDlrCode", "saleDlrName" };

	/** registered users by userId: every field the register (and later updates) sent */
	public final Map<String, JSONObject> users = new ConcurrentHashMap<String, JSONObject>();
	/** session -> userId */
	public final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** shortcut functionCode -> flag ("1" new, "2" hot), as the server publishes them */
	public final Map<String, String> shortcutFlags = new ConcurrentHashMap<String, String>();
	/** DCM devices the maker shipped, by dcmNo: cardNo (its SIM), online, uploadInterval (seconds) */
	public final Map<String, JSONObject> devices = new ConcurrentHashMap<String, JSONObject>();
	/** published app versions by "appNo/deviceType": versionNo, file (the local path of its APK) */
	public final Map<String, JSONObject> versions = new ConcurrentHashMap<String, JSONObject>();
	/** DCM number -> the car state that DCM last reported (DCMInfoBean keys) */
	public final Map<String, JSONObject> cars = new ConcurrentHashMap<String, JSONObject>();

	private final Map<Integer, Command> commands = new ConcurrentHashMap<Integer, Command>();
	private final Map<Integer, Boolean> needsSession = new ConcurrentHashMap<Integer, Boolean>();
	private final Random random = new Random();

	public LyServer() {
		super("ly-server", 50);
		on(102, 1, false, this::register);
		on(101, 1, false, this::login);
		on(101, 3, false, this::logout);
		on(104, 9, false, this::shortcuts);
	}

	/** Registers (or replaces) the command for kType/kFunction. */
	public void on(int kType, int kFunction, boolean session, Command command) {
		commands.put(kType << 16 | kFunction, command);
		needsSession.put(kType << 16 | kFunction, session);
	}

	/** The command registered for kType/kFunction, or null. */
	public Command command(int kType, int kFunction) {
		return commands.get(kType << 16 | kFunction);
	}

	@Override
	void serve(Socket s) {
		try (Socket socket = s) {
			socket.setSoTimeout(30000);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			short rand = 0;
			while (true) {
				byte[] front = new byte[FRONT];
				try {
					in.readFully(front);
				} catch (IOException eof) {
					return;
				}
				int len = ByteBuffer.wrap(front, 2, 4).getInt();
				if (front[0] != 'L' || front[1] != 'Y' || len < FRONT + HEAD) {
					return;
				}
				byte[] frame = new byte[len];
				System.arraycopy(front, 0, frame, 0, FRONT);
				in.readFully(frame, FRONT, len - FRONT);
				ByteBuffer b = ByteBuffer.wrap(frame);
				int flags = frame[9] & 0xff;
				int kType = frame[10] & 0xff;
				int kFunction = b.getShort(11) & 0xffff;
				int msgId = b.getShort(13) & 0xffff;
				int bodyLen = Math.min(b.getInt(65), len - FRONT - HEAD);
				byte[] body = new byte[Math.max(bodyLen, 0)];
				System.arraycopy(frame, FRONT + HEAD, body, 0, body.length);
				JSONObject reply;
				if (kType == 101 && kFunction == 101) {
					rand = (short) (random.nextInt(65536) - 32768);
					reply = new JSONObject().put("rand", String.valueOf(rand));
				} else {
					Request r = new Request();
					r.kType = kType;
					r.kFunction = kFunction;
					r.loggedIn = (flags & 8) == 0;
					r.talkId = new String(frame, 15, 46, StandardCharsets.UTF_8).replace("\0", "");
					r.userId = sessions.get(r.talkId);
					String text = (flags & 7) == 1
							? AppEncryptUtil.decrypt(body, rand, (char) (flags >> 4))
							: new String(body, StandardCharsets.UTF_8);
					reply = dispatch(r, text);
				}
				out.write(frame(kType, kFunction, msgId, reply.toString().getBytes(StandardCharsets.UTF_8)));
				out.flush();
			}
		} catch (IOException | JSONException e) {
			// the client gives up on its own time-out
		}
	}

	private JSONObject dispatch(Request r, String text) throws JSONException {
		int key = r.kType << 16 | r.kFunction;
		Command command = commands.get(key);
		if (command == null) {
			return error("999", "unknown command " + r.kType + "/" + r.kFunction);
		}
		if (needsSession.get(key) && r.userId == null) {
			return error("10", "session unknown or expired");
		}
		try {
			r.body = new JSONObject(text == null || text.trim().isEmpty() ? "{}" : text);
		} catch (JSONException e) {
			return error("998", "body is not JSON");
		}
		JSONObject reply = command.handle(r);
		if (!reply.has("errCode")) {
			JSONObject ok = ok();
			for (Iterator<String> it = reply.keys(); it.hasNext();) {
				String k = it.next();
				ok.put(k, reply.get(k));
			}
			reply = ok;
		}
		return reply;
	}

	private static byte[] frame(int kType, int kFunction, int msgId, byte[] body) {
		ByteBuffer b = ByteBuffer.allocate(FRONT + HEAD + body.length);
		b.put((byte) 'L').put((byte) 'Y').putInt(FRONT + HEAD + body.length).putShort((short) HEAD);
		b.put((byte) 1).put((byte) 0).put((byte) kType).putShort((short) kFunction).putShort((short) msgId);
		b.put(new byte[46]).putInt(0).putInt(body.length).putShort((short) 0).put(body);
		return b.array();
	}

	public static JSONObject ok() throws JSONException {
		return error("0", "");
	}

	public static JSONObject error(String code, String desc) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("errCode", code);
		o.put("errDesc", desc);
		return o;
	}

	/** 102/1: stores the user with every field sent; the password is kept as the SHA-512 text sent. */
	private JSONObject register(Request r) throws JSONException {
		String userId = r.body.optString("userId", "").trim();
		String password = r.body.optString("passWord", "");
		if (userId.isEmpty() || password.isEmpty()) {
			return error("102001002", "用户名或密码为空");
		}
		JSONObject user = new JSONObject(r.body.toString());
		user.put("userId", userId);
		user.put("commonPhone", user.optString("commonPhone", user.optString("phoneNo", "")));
		synchronized (users) {
			if (users.containsKey(userId)) {
				return error("102001001", "用户名已存在");
			}
			users.put(userId, user);
		}
		return ok();
	}

	/** 101/1: checks the stored password, opens a session (32 bytes) and returns the profile. */
	private JSONObject login(Request r) throws JSONException {
		JSONObject user = users.get(r.body.optString("userId", "").trim());
		if (user == null || !user.optString("passWord").equals(r.body.optString("passWord"))) {
			return error("101001001", "用户名或密码错误");
		}
		String session = UUID.randomUUID().toString().replace("-", "");
		sessions.put(session, user.getString("userId"));
		JSONObject reply = ok();
		reply.put("session", session);
		reply.put("cardNo", user.optString("cardNo", ""));
		for (String field : PROFILE) {
			reply.put(field, user.optString(field, ""));
		}
		return reply;
	}

	/** 101/3: closes the session the request carries. */
	private JSONObject logout(Request r) throws JSONException {
		sessions.remove(r.talkId);
		return ok();
	}

	/** 104/9: the shortcut flags the server currently publishes. */
	private JSONObject shortcuts(Request r) throws JSONException {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, String> e : new LinkedHashMap<String, String>(shortcutFlags).entrySet()) {
			list.put(new JSONObject().put("functionCode", e.getKey()).put("flag", e.getValue()));
		}
		return new JSONObject().put("listInfo", list);
	}
}
