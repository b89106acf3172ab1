/*
 * Builds and parses the binary packets exchanged with the server: a 6-byte front (the "LY" sign
 * and a big-endian total length), a 65-byte header, then the body. EncodeMsg fills the header from
 * login state, preferences and SocketConstant statics. decodeMsg checks a reply, saves its message
 * ID in the "order" preferences and returns the body as text, decrypting it when flagged.
 * DecodeMsg does the same checks but returns raw body bytes, and getByteFromInt and getIntFromByte
 * do the big-endian conversions.
 */
package com.lorrirex.carit.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.utils.AppEncryptUtil;
import com.lorrirex.carit.utils.UserManager;

import java.io.UnsupportedEncodingException;

/**
 * 包处理助手类 该类为全静态 ： 所有方法均为静态方法，不需要实例化该类。
 */
public class DealPackageHelper {

	private static final String TAG = "DealPackageHelper";

	/**
	 * 包解码
	 * 
	 * @param bPackage
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	@SuppressWarnings("unused")
	static byte[] DecodeMsg(byte[] bPackage)
			throws UnsupportedEncodingException {
		String front;

		int lenfronthead = SocketConstant.PACKAGEFRONTLEN
				+ SocketConstant.PACKAGEHEADLEN;

		front = new String(bPackage, 0, 2, SocketConstant.ENCODESET);
		// 该包数据不合法
		if (!SocketConstant.PACKAGEHEADSIGN.equals(front)
				|| bPackage.length < lenfronthead) { // 包头标志不合法，或包长度小于 前部长度+包头长度
			Log.d(TAG, "包不合法");
			return bPackage;
		} else {
			int lenPackage = getIntFromByte(2, 6, bPackage);// 包长度，包含包头长和包体长
			int lenHead = getIntFromByte(6, 8, bPackage); // 包头长度

			// Only a 65-byte header is parsed; anything else comes back unchanged, as do packages
			// failing the sign or length checks.
			if (lenHead == 65) {
				int version = getIntFromByte(8, 9, bPackage);
				int cryptType = bPackage[9] & 6;
				int cryptFlag = bPackage[9] & 1;

				int ktype = getIntFromByte(10, 11, bPackage);
				int kfunction = getIntFromByte(11, 13, bPackage);
				int msgID = getIntFromByte(13, 15, bPackage);
				SharedPreferences sp = CarItApplication.getInstance().getSharedPreferences("order",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// Stores the reply's message ID; the next EncodeMsg sends it plus one.
				editor.putInt("messageID", msgID);
				editor.commit();
				int errNo = getIntFromByte(61, 65, bPackage);
				int lenTotalPackage = getIntFromByte(65, 69, bPackage); // 包体长度
				int curPackageNo = getIntFromByte(70, 71, bPackage);// 总包数表
				// The body must fit in the bytes after offset 71.
				if (lenTotalPackage < 0
						|| lenTotalPackage > bPackage.length - lenfronthead) {
					Log.d(TAG, "包不合法");
					return bPackage;
				}
				// 包解码
				byte[] bTotalPackage = new byte[lenTotalPackage];
				String s = "";
				// Copies the body out and builds a hex dump for the debug log.
				for (int i = 0; i < bTotalPackage.length; i++) {
					bTotalPackage[i] = bPackage[i + lenfronthead];
					s += "|"
							+ Integer.toHexString(bTotalPackage[i] & 0x000000ff);
				}
				Log.d(TAG, "ktype:" + ktype + "kfunction:" + kfunction + "===" + s);
				Log.d(TAG, "错误码是" + errNo);
				return bTotalPackage;
			} else {
				Log.d(TAG, "包头不合法");
				return bPackage;
			}
		}
	}

	/**
	 * 包解码 解压成字符串
	 * 
	 * @param bPackage
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	@SuppressWarnings("unused")
	public static String decodeMsg(byte[] bPackage, short random)
			throws UnsupportedEncodingException {
		String front;
		String ret = null;

		// Null or fewer than 3 bytes returns null, as does any failed check below.
		if (bPackage == null || bPackage.length < 3) {
			return ret;
		}

		int lenfronthead = SocketConstant.PACKAGEFRONTLEN
				+ SocketConstant.PACKAGEHEADLEN;
		front = new String(bPackage, 0, 2, SocketConstant.ENCODESET);
		// 该包数据不合法
		if (!SocketConstant.PACKAGEHEADSIGN.equals(front)
				|| bPackage.length < lenfronthead) { // 包头标志不合法，或包长度小于 前部长度+包头长度
			return ret;
		} else {
			int lenPackage = getIntFromByte(2, 6, bPackage);// 包长度，包含包头长和包体长
			int lenHead = getIntFromByte(6, 8, bPackage); // 包头长度
			if (lenHead == 65) {
				Log.d(TAG, "解密:bPackage[9]:" + bPackage[9]);
				// Low 3 bits; only value 1 decrypts, e.g. flag byte 0x31 gives flag 1 and key 3.
				int cryptFlag = bPackage[9] & 7; // 是否加密

				// Masking with 240 first drops the byte's sign extension, so the key is 0 to 15.
				int publicKey = (bPackage[9] & 240) >> 4;

				Log.d(TAG, "解密标志:" + cryptFlag);

				Log.d(TAG, "解密 | PublicKey:" + publicKey);

				// Like DecodeMsg, saves the reply's message ID for the next request.
				int msgID = getIntFromByte(13, 15, bPackage);
				SharedPreferences sp = CarItApplication.getInstance().getSharedPreferences("order",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("messageID", msgID);
				editor.commit();
				int lenTotalPackage = getIntFromByte(65, 69, bPackage); // 包体长度
				if (lenTotalPackage < 0
						|| lenTotalPackage > bPackage.length - lenfronthead) {
					return ret;
				}
				// 包解码
				byte[] bTotalPackage = new byte[lenTotalPackage];
				for (int i = 0; i < bTotalPackage.length; i++) {
					bTotalPackage[i] = bPackage[i + lenfronthead];
				}

				// An encrypted empty body yields null, while an unencrypted one becomes a possibly
				// empty string.
				if (cryptFlag == 1) {
					if (bTotalPackage.length > 0) {
						ret = AppEncryptUtil.decrypt(bTotalPackage, random,
								(char) publicKey);
						Log.d(TAG, "解密之后:" + ret);
					}
				} else {
					ret = new String(bTotalPackage, SocketConstant.ENCODESET);
				}

			}
		}
		return ret;
	}

	/**
	 * 包编码
	 * 
	 * @param bBody
	 *            要发送的数据字节流
	 * @param pacNum
	 *            基本包数表
	 * @param lenTotalBody
	 *            包体数据长度 byte的长度
	 * @return 发送的数据
	 * @throws UnsupportedEncodingException
	 */
	static byte[] EncodeMsg(int kType, int kFunction, byte[] bBody, int pacNum,
			int lenTotalBody, boolean encrypt, int publicKey)
			throws UnsupportedEncodingException {

		byte[] bSend = null;
		SharedPreferences sp = CarItApplication.getInstance().getSharedPreferences("order",
				Context.MODE_PRIVATE);
		// Logged in, the header carries the stored session ID and the stored message ID plus one,
		// saved back; logged out, both are reset in preferences and loginMode is left as it is.
		boolean login = UserManager.getInstance(CarItApplication.getInstance())
				.isIsLogin();
		if (login) {
			SocketConstant.loginMode = 0;
			String session = sp.getString("sessionID", "0");
			SocketConstant.talkID = session.getBytes(SocketConstant.ENCODESET);
			SocketConstant.messageID = sp.getInt("messageID", 0) + 1;
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("messageID", SocketConstant.messageID);
			editor.commit();
		} else {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("messageID", 0);
			editor.commit();
			SharedPreferences.Editor editor1 = sp.edit();
			editor1.putString("sessionID", "0");
			editor1.commit();
		}
		// 包头信息
		int lenBody = bBody.length;
		// Front plus 65-byte header plus body, e.g. 80 for a 9-byte body, written big-endian at
		// bytes 2 to 5.
		int lenSend = SocketConstant.PACKAGEFRONTLEN
				+ SocketConstant.PACKAGEHEADLEN + lenBody;
		bSend = new byte[lenSend];

		byte[] LY = SocketConstant.PACKAGEHEADSIGN.getBytes(SocketConstant.ENCODESET);
		bSend[0] = LY[0];
		bSend[1] = LY[1];

		// 包长度
		byte[] len = getByteFromInt(lenSend);
		bSend[2] = len[0];
		bSend[3] = len[1];
		bSend[4] = len[2];
		bSend[5] = len[3];

		// Narrow fields keep only the low bytes: head length, kFunction and messageID two, version
		// and kType one, so kFunction 101 becomes 0x00 0x65.
		byte[] tlen = getByteFromInt(SocketConstant.PACKAGEHEADLEN);
		bSend[6] = tlen[2];
		bSend[7] = tlen[3];
		byte[] version = getByteFromInt(SocketConstant.versionID);
		bSend[8] = version[3];
		
		// E.g. key 3, loginMode 0 and encryption on give 0x30 + 0 + 1 = 0x31.
		int encryptFlag = (encrypt ? 1 : 0);
		// 高4位为公钥，第3位为登录模式，最低位为加密标志
		bSend[9] = (byte) (((publicKey << 4)
				+ (SocketConstant.loginMode << 3) + encryptFlag));

		Log.d(TAG, "kType-" + kType + " kFunction-" + kFunction
				+ " | byte[9]:" + bSend[9] + " | encryptFlag-" + encryptFlag);

		byte[] btype = getByteFromInt(kType);
		bSend[10] = btype[3];
		byte[] kfunction = getByteFromInt(kFunction);
		bSend[11] = kfunction[2];
		bSend[12] = kfunction[3];
		byte[] msgID = getByteFromInt(SocketConstant.messageID);
		bSend[13] = msgID[2];
		bSend[14] = msgID[3];
		// Bytes 15 to 60 hold the session bytes in mode 0 or IMEI plus current milliseconds in
		// mode 1.
		switch (SocketConstant.loginMode & 1) {
		case 0:
			for (int i = 0; i < SocketConstant.talkID.length; i++) {
				bSend[i + 15] = SocketConstant.talkID[i];
			}
			break;
		case 1:
			StringBuilder stringBuilder = new StringBuilder(SocketConstant.IMEI);
			stringBuilder.append(System.currentTimeMillis() + "");
			byte[] bIMEI = stringBuilder.toString().getBytes("utf-8");
			for (int i = 0; i < bIMEI.length; i++) {
				bSend[i + 15] = bIMEI[i];
			}
			break;
		}

		byte[] bErrCode = getByteFromInt(SocketConstant.errCode);
		bSend[61] = bErrCode[0];
		bSend[62] = bErrCode[1];
		bSend[63] = bErrCode[2];
		bSend[64] = bErrCode[3];
		// 包体信息
		byte[] blenTotalBody = getByteFromInt(lenTotalBody);
		bSend[65] = blenTotalBody[0];
		bSend[66] = blenTotalBody[1];
		bSend[67] = blenTotalBody[2];
		bSend[68] = blenTotalBody[3];
		// 总包数表
		byte[] bPacNum = getByteFromInt(pacNum);
		bSend[69] = bPacNum[2];
		bSend[70] = bPacNum[3];
		// The body follows the 71 fixed bytes.
		for (int i = 0; i < bBody.length; i++) {
			bSend[i
					+ (SocketConstant.PACKAGEFRONTLEN + SocketConstant.PACKAGEHEADLEN)] = bBody[i];
		}
		return bSend;
	}

	/**
	 * 从整型转为4个长度字节数组（大端）
	 * 
	 * @param iSource
	 * @return
	 */
	private static byte[] getByteFromInt(int iSource) {
		// E.g. 300 gives 0x00 0x00 0x01 0x2C.
		byte[] bReturn = new byte[4];
		bReturn[0] = (byte) ((iSource & 0xFF000000) >> 24);
		bReturn[1] = (byte) ((iSource & 0x00FF0000) >> 16);
		bReturn[2] = (byte) ((iSource & 0x0000FF00) >> 8);
		bReturn[3] = (byte) ((iSource & 0x000000FF));
		return bReturn;
	}

	/**
	 * 提取长度区间里面的字节数组的值
	 * 
	 * @param start
	 *            开始位置
	 * @param end
	 *            结束位置
	 * @param bResult
	 *            原始数据字节数组
	 * @return 长度区间里面的字节数组的值 大端排序 bResult[end-1-k] 参与计算
	 */
	public static int getIntFromByte(int start, int end, byte[] bResult) {
		int sum = 0;
		// k walks back from end-1 with shifts 0, 8, 16, so bytes 00 00 00 50 at 2 to 5 give 80;
		// four bytes with the first top bit set overflow to a negative int, which the length
		// checks reject.
		for (int k = 0; k < end - start; k++) {
			int temp = (bResult[end - 1 - k] & 0x000000ff); // 只保留一个字节，按无符号取值
			temp = temp << (k * 8);
			sum += temp;
		}
		return sum;
	}
}
