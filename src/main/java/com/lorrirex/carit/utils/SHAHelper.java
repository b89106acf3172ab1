/*
 * Hashes a string's UTF-8 bytes with SHA-512 and returns the digest as single-line Base64.
 */
package com.lorrirex.carit.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHAHelper {

	/**
	 * 生成sha-512加密码
	 * 
	 * @param obj
	 * @return
	 */
	public static String doSHA512(String obj) {
		byte[] msgDigest = null;
		// Stays empty if either checked exception occurs; a null input throws instead.
		String encodeStr = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-512");
			msgDigest = digest.digest(obj.getBytes("utf-8"));
			// NO_WRAP gives one 88-character line for the 64-byte digest.
			encodeStr = Base64.encodeToString(msgDigest, Base64.NO_WRAP)
					.trim();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encodeStr;
	}
}
