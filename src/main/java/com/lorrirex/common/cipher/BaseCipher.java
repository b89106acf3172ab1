/*
 * Symmetric text encryption where CipherType.getName() is the JCA algorithm name for both the key
 * spec and the Cipher. encrypt turns UTF-8 text into Base64 ciphertext and decrypt reverses
 * exactly those steps, so both sides need the same type and key bytes. CipherType.None makes both
 * methods return their input unchanged.
 */
package com.lorrirex.common.cipher;

import android.util.Base64;

import com.lorrirex.common.enums.CipherType;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 基础加密类
 */
public abstract class BaseCipher
{
	private CipherType cipherType;
	private SecretKey secretKey = null;

	public static final String CHARSET_NAME = "utf-8";

	protected BaseCipher(CipherType cipherType)
	{
		this.cipherType = cipherType;
	}

	/**
	 * With isBase64 the key is Base64-decoded (24 characters give 16 bytes), otherwise its UTF-8
	 * bytes are used; length is not checked here, so a wrong size only fails at cipher.init.
	 */
	protected BaseCipher(CipherType cipherType, String key, boolean isBase64) throws UnsupportedEncodingException
	{
		this.cipherType = cipherType;
		if (cipherType == CipherType.None)
			return;

		byte[] keyData = isBase64 ? Base64.decode(key, Base64.DEFAULT) : key.getBytes(CHARSET_NAME);

		secretKey = new SecretKeySpec(keyData, cipherType.getName());
	}

	protected BaseCipher(CipherType cipherType, SecretKey secretKey)
	{
		this.cipherType = cipherType;
		this.secretKey = secretKey;
	}

	public String encrypt(String content) throws NoSuchAlgorithmException, NoSuchPaddingException, UnsupportedEncodingException, InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException
	{
		if (cipherType == CipherType.None)
			return content;
		
		// A fresh Cipher per call keeps instances free of cipher state; Base64.DEFAULT wraps long
		// output and ends it with a newline.
		Cipher cipher = Cipher.getInstance(cipherType.getName());
		byte[] byteContent = content.getBytes(CHARSET_NAME);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		content = Base64.encodeToString(cipher.doFinal(byteContent), Base64.DEFAULT);

		return content;
	}

	public String decrypt(String encryptString) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
			BadPaddingException, UnsupportedEncodingException
	{
		if (cipherType == CipherType.None)
			return encryptString;
		
		Cipher cipher = Cipher.getInstance(cipherType.getName());
		cipher.init(Cipher.DECRYPT_MODE, secretKey);

		byte[] byteEncrypted = Base64.decode(encryptString, Base64.DEFAULT);
		byte[] decrypted = cipher.doFinal(byteEncrypted);
		encryptString = new String(decrypted, CHARSET_NAME);

		return encryptString;
	}
}
