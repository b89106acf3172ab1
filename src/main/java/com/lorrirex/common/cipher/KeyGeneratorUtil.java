/*
 * Generates random secret keys with the JCA KeyGenerator for a CipherType's algorithm name, as
 * SecretKey objects or as Base64 text that the cipher constructors accept with isBase64 set.
 * NoSuchAlgorithmException is never thrown: it is logged and an empty string or null is returned.
 */
package com.lorrirex.common.cipher;

import android.util.Base64;

import com.lorrirex.common.enums.CipherType;
import com.lorrirex.common.log.Logger;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class KeyGeneratorUtil
{
	private static final String TAG = "KeyGeneratorUtil";
	
	public static String generateBase64Key(CipherType cipherType)
	{
		String result = "";
		try
		{
			KeyGenerator kg = KeyGenerator.getInstance(cipherType.getName());
			SecretKey sk = kg.generateKey();
			result = Base64.encodeToString(sk.getEncoded(), Base64.DEFAULT);
		}
		catch (NoSuchAlgorithmException e)
		{
			Logger.e(TAG, "", e);
		}

		return result;
	}
	
	/**
	 * Without init the provider's default size applies; here init(keysize) runs first, and an
	 * unsupported size throws an unchecked InvalidParameterException that is not caught. For 128
	 * bits the 16 key bytes become 24 Base64 characters plus a trailing newline.
	 */
	public static String generateBase64Key(CipherType cipherType, int keysize)
	{
		String result = "";
		try
		{
			KeyGenerator kg = KeyGenerator.getInstance(cipherType.getName());
			kg.init(keysize);
			SecretKey sk = kg.generateKey();
			result = Base64.encodeToString(sk.getEncoded(), Base64.DEFAULT);
		}
		catch (NoSuchAlgorithmException e)
		{
			Logger.e(TAG, "", e);
		}

		return result;
	}


	public static SecretKey generateKey(CipherType cipherType)
	{
		SecretKey secretKey = null;
		try
		{
			KeyGenerator kg = KeyGenerator.getInstance(cipherType.getName());
			secretKey = kg.generateKey();
		}
		catch (NoSuchAlgorithmException e)
		{
			Logger.e(TAG, "", e);
		}

		return secretKey;
	}
	
	public static SecretKey generateKey(CipherType cipherType, int keysize)
	{
		SecretKey secretKey = null;
		try
		{
			KeyGenerator kg = KeyGenerator.getInstance(cipherType.getName());
			kg.init(keysize);
			secretKey = kg.generateKey();
		}
		catch (NoSuchAlgorithmException e)
		{
			Logger.e(TAG, "", e);
		}
		return secretKey;
	}
}
