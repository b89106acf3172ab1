/*
 * Builds LY frames with DealPackageHelper.EncodeMsg and checks their fields byte by byte, then
 * reads them back with decodeMsg. An encrypted body comes from AppEncryptUtil with the RAND and
 * KEY values, and decoding needs the same RAND. The logged-in frame needs the session and message
 * id in the order preferences and the login flag set before encoding. Damaged frames must give
 * null back.
 */
package com.lorrirex.carit.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.lorrirex.carit.utils.AppEncryptUtil;
import com.lorrirex.carit.utils.SPOrderUtils;
import com.lorrirex.carit.utils.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The "LY" frame as the socket jobs build it (DealPackageHelper.EncodeMsg over a body from the
 * native cipher) and read it back (decodeMsg).
 */
@RunWith(RobolectricTestRunner.class)
public class DealPackageHelperTest {

	private static final String JSON = "{\"userId\":\"zhang\",\"passWord\":\"密码\"}";
	/**
	 * The same value must be passed to encrypt and to decodeMsg, or the body cannot be read back.
	 */
	private static final short RAND = -1234;
	/**
	 * The key is sent as a char to the cipher and as an int to the encoder, where it lands in the
	 * high nibble of byte 9.
	 */
	private static final int KEY = 11;

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		SocketConstant.IMEI = "860000000000001";
		// Starting logged out makes the frame carry the IMEI at byte 15 and set the not-logged-in
		// bit.
		UserManager.getInstance(context).setIsLogin(false);
	}

	private byte[] encryptedLoginFrame() throws Exception {
		byte[] body = AppEncryptUtil.encrypt(JSON, RAND, (char) KEY);
		return DealPackageHelper.EncodeMsg(101, 1, body, 0, body.length, true, KEY);
	}

	@Test
	public void encryptedRequestDecodesBackToItsJson() throws Exception {
		byte[] frame = encryptedLoginFrame();

		assertEquals("LY", new String(frame, 0, 2, StandardCharsets.UTF_8));
		// Bytes 2 to 6 hold the length of the whole frame.
		assertEquals(frame.length, DealPackageHelper.getIntFromByte(2, 6, frame));
		assertEquals(65, DealPackageHelper.getIntFromByte(6, 8, frame));
		// key in the high nibble, not logged in (bit 3), encrypted (bit 0)
		assertEquals((KEY << 4) | 8 | 1, frame[9] & 0xff);
		assertEquals(101, DealPackageHelper.getIntFromByte(10, 11, frame));
		assertEquals(1, DealPackageHelper.getIntFromByte(11, 13, frame));
		assertEquals(SocketConstant.IMEI,
				new String(frame, 15, SocketConstant.IMEI.length(), StandardCharsets.UTF_8));
		// Bytes 65 to 69 hold the body length, which is the frame length less 71 bytes.
		assertEquals(frame.length - 71, DealPackageHelper.getIntFromByte(65, 69, frame));

		assertEquals(JSON, DealPackageHelper.decodeMsg(frame, RAND));
	}

	@Test
	public void loggedInFrameCarriesTheSessionAndNextMessageId() throws Exception {
		SPOrderUtils.getInstance(context).putString("sessionID", "S-0042");
		// The stored id is 6, and the frame carries the next one, 7, at bytes 13 to 15.
		SPOrderUtils.getInstance(context).putInt("messageID", 6);
		UserManager.getInstance(context).setIsLogin(true);
		byte[] body = JSON.getBytes(StandardCharsets.UTF_8);

		byte[] frame = DealPackageHelper.EncodeMsg(103, 1, body, 0, body.length, false, 0);

		// Logged in, not encrypted and key 0, so every flag bit of byte 9 is clear.
		assertEquals(0, frame[9] & 0xff);
		assertEquals("S-0042", new String(frame, 15, 6, StandardCharsets.UTF_8));
		// The 6-character session fills bytes 15 to 20; byte 21 after it is zero.
		assertEquals(0, frame[21]);
		assertEquals(7, DealPackageHelper.getIntFromByte(13, 15, frame));
		// a plain body is read as UTF-8
		assertEquals(JSON, DealPackageHelper.decodeMsg(frame, (short) 0));
	}

	@Test
	public void damagedFramesDoNotGiveTheJsonBack() throws Exception {
		byte[] frame = encryptedLoginFrame();

		// Dropping the last byte makes the frame shorter than its stated length.
		assertNull(DealPackageHelper.decodeMsg(Arrays.copyOf(frame, frame.length - 1), RAND));
		// Cutting the frame to 40 bytes leaves it shorter than the 65 bytes that the header field
		// at 6 to 8 reads back.
		assertNull(DealPackageHelper.decodeMsg(Arrays.copyOf(frame, 40), RAND));
		byte[] foreign = frame.clone();
		foreign[0] = 'X';
		assertNull(DealPackageHelper.decodeMsg(foreign, RAND));
		byte[] badHead = frame.clone();
		// Byte 7 is part of the field read as 65 at bytes 6 to 8, so the frame no longer matches
		// its expected header.
		badHead[7] = 64;
		assertNull(DealPackageHelper.decodeMsg(badHead, RAND));
	}
}
