package com.lorrirex.carit.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the golo wifi box (the device at 192.168.43.1:4567 that unnamed.GoloConnector and
 * com.renvenix.golo.settings.goloWifiSettings talk to). Frames "55 AA | src | len | seq | 2F cmd |
 * body | xor" are answered in one write with "55 AA | src | len | seq | 6F cmd | result... | xor",
 * from the box's own serial number, SSID, password, sleep time and open flag, held here.
 */
public class GoloBoxServer extends TcpStandIn {

	private static final int OK = 0, BAD_SERIAL = 1, FAIL = 2;

	public final String serial;
	public volatile String ssid = "golo", password = "12345678";
	public volatile int sleepTime = 30;
	public volatile boolean open;

	public GoloBoxServer(String serial) {
		super("golo-box", 5);
		this.serial = serial;
	}

	@Override
	void serve(Socket s) {
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			while (true) {
				byte[] head = new byte[9];
				in.readFully(head);
				if ((head[0] & 0xff) != 0x55 || (head[1] & 0xff) != 0xAA) {
					return;
				}
				int len = ((head[4] & 0xff) << 8 | (head[5] & 0xff)) - 3;
				byte[] rest = new byte[Math.max(len, 0) + 1];
				in.readFully(rest);
				byte check = 0;
				for (int i = 2; i < 9; i++) {
					check ^= head[i];
				}
				for (int i = 0; i < rest.length - 1; i++) {
					check ^= rest[i];
				}
				byte cmd = head[8];
				byte[] body = new byte[rest.length - 1];
				System.arraycopy(rest, 0, body, 0, body.length);
				byte[] result = head[7] != 0x2F || check != rest[rest.length - 1] ? new byte[] { FAIL } : handle(cmd, body);
				out.write(frame(head[6], cmd, result));
				out.flush();
			}
		} catch (IOException e) {
			// the connector closed the connection
		}
	}

	private byte[] handle(byte cmd, byte[] body) {
		List<String> fields = strings(body, cmd == 5);
		if (fields.isEmpty() || !serial.equals(fields.get(0))) {
			return new byte[] { BAD_SERIAL };
		}
		switch (cmd) {
		case 0x01:
			open = true;
			return new byte[] { OK };
		case 0x03:
			return set(fields, 1, null);
		case 0x04:
			return text(password);
		case 0x05: {
			int at = 2 + fields.get(0).getBytes(StandardCharsets.UTF_8).length + 1;
			if (body.length < at + 2) {
				return new byte[] { FAIL };
			}
			sleepTime = (body[at] & 0xff) | (body[at + 1] & 0xff) << 8;
			return new byte[] { OK };
		}
		case 0x06:
			return new byte[] { OK, (byte) sleepTime };
		case 0x08:
			return text(ssid);
		case 0x09:
			return set(fields, -1, 1);
		case 0x0a:
			return set(fields, 2, 1);
		default:
			return new byte[] { FAIL };
		}
	}

	/** Sets the password (8-20 bytes, as a WPA key) and/or the SSID from the given field indexes. */
	private byte[] set(List<String> fields, int passwordAt, Integer ssidAt) {
		String newPassword = passwordAt < 0 ? password : passwordAt < fields.size() ? fields.get(passwordAt) : null;
		String newSsid = ssidAt == null ? ssid : ssidAt < fields.size() ? fields.get(ssidAt) : null;
		if (newPassword == null || newSsid == null || newSsid.isEmpty() || newPassword.length() < 8 || newPassword.length() > 20) {
			return new byte[] { FAIL };
		}
		password = newPassword;
		ssid = newSsid;
		return new byte[] { OK };
	}

	private static byte[] text(String value) {
		byte[] v = (value + "\0").getBytes(StandardCharsets.UTF_8);
		byte[] r = new byte[3 + v.length];
		r[1] = (byte) (v.length >> 8);
		r[2] = (byte) v.length;
		System.arraycopy(v, 0, r, 3, v.length);
		return r;
	}

	/** The body's strings: u16 length (with the NUL), bytes, NUL; the sleep-time body holds one. */
	private static List<String> strings(byte[] body, boolean firstOnly) {
		List<String> list = new ArrayList<String>();
		int i = 0;
		while (i + 2 <= body.length && !(firstOnly && list.size() == 1)) {
			int n = (body[i] & 0xff) << 8 | (body[i + 1] & 0xff);
			if (n < 1 || i + 2 + n > body.length) {
				break;
			}
			list.add(new String(body, i + 2, n - 1, StandardCharsets.UTF_8));
			i += 2 + n;
		}
		return list;
	}

	private static byte[] frame(byte seq, byte cmd, byte[] result) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(0x55);
		b.write(0xAA);
		b.write(0xF8);
		b.write(0xF0);
		b.write((result.length + 3) >> 8);
		b.write(result.length + 3);
		b.write(seq);
		b.write(0x6F);
		b.write(cmd);
		b.write(result, 0, result.length);
		byte check = 0;
		byte[] f = b.toByteArray();
		for (int i = 2; i < f.length; i++) {
			check ^= f[i];
		}
		b.write(check);
		return b.toByteArray();
	}
}
