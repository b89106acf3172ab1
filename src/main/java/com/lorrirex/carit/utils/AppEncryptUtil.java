/*
 * Loads the native AppEncrypt library on class load and exposes its two functions.
 */
package com.lorrirex.carit.utils;

public class AppEncryptUtil {

	static {
		System.loadLibrary("AppEncrypt");
	}

	public static native byte[] encrypt(String str, short id, char key);
	public static native String decrypt(byte[] str, short id, char key);
}
