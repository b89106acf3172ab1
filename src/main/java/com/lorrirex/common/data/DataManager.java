/*
 * Process-wide holder for the request builder, the response parser and session values (dynamic
 * key, device token, user id). It hands out ciphers: default ones use DEFAULT_KEY, dynamic ones
 * the key from setDynamicKey, each for a given type or CIPHER_TYPE. Each call builds a new cipher,
 * so a changed key applies from the next call.
 */
package com.lorrirex.common.data;

import com.lorrirex.common.cipher.AESCipher;
import com.lorrirex.common.cipher.BaseCipher;
import com.lorrirex.common.cipher.DESCipher;
import com.lorrirex.common.cipher.DESedeCipher;
import com.lorrirex.common.cipher.NoneCipher;
import com.lorrirex.common.enums.CipherType;
import com.lorrirex.common.log.Logger;

/**
 * Json通讯数据管理类
 */
public class DataManager
{
	/**
	 * Mutable global default type; DataParam copies it at construction and the no-argument cipher
	 * getters read it on each call.
	 */
	public static CipherType CIPHER_TYPE = CipherType.AES;

	private static final String TAG = "Datamanager";

	private static volatile DataManager mInstance = null;
	private DataBuilder mDataBuilder;
	private DataParser mDataParser;
	private String dynamicKey;
	private String deviceToken;
	private String userId = "";

	private DataManager()
	{
		mDataBuilder = new DataBuilder();
		mDataParser = new DataParser();
	}

	/**
	 * Double-checked locking; the volatile field makes the constructed instance visible to other
	 * threads.
	 */
	public static DataManager getInstance()
	{
		if (mInstance == null)
		{
			synchronized (DataManager.class)
			{
				if (mInstance == null)
				{
					mInstance = new DataManager();
				}
			}
		}
		return mInstance;
	}

	public DataBuilder getDataBuilder()
	{
		return mDataBuilder;
	}

	public DataParser getDataParser()
	{
		return mDataParser;
	}

	private static final String DEFAULT_KEY = "DEFAULT_KEY_HERE";

	public static final String CHARSET_NAME = "utf-8";

	public String getDynamicKey()
	{
		return dynamicKey;
	}

	public void setDynamicKey(String dynamicKey)
	{
		this.dynamicKey = dynamicKey;
	}

	public String getDeviceToken()
	{
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken)
	{
		this.deviceToken = deviceToken;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public BaseCipher getDynamicCipher()
	{
		return getCipher(CIPHER_TYPE, dynamicKey);
	}

	public BaseCipher getDynamicCipher(CipherType cipherType)
	{
		return getCipher(cipherType, dynamicKey);
	}

	public BaseCipher getDefaultCipher(CipherType cipherType)
	{
		return getCipher(cipherType, DEFAULT_KEY);
	}

	public BaseCipher getDefaultCipher()
	{
		return getCipher(CIPHER_TYPE, DEFAULT_KEY);
	}

	/**
	 * Keys are always taken as raw UTF-8 text, never Base64. Types other than DES, AES and DESede,
	 * and any construction error such as a null cipher type or null dynamic key, yield a
	 * NoneCipher.
	 */
	private BaseCipher getCipher(CipherType cipherType, String key)
	{
		BaseCipher cipher;

		try
		{
			switch (cipherType)
			{
				case DES:
					cipher = new DESCipher(key, false);
					break;
				case AES:
					cipher = new AESCipher(key, false);
					break;
				case DESede:
					cipher = new DESedeCipher(key, false);
					break;
				default:
					cipher = new NoneCipher();
			}
		}
		catch (Exception e)
		{
			Logger.e(TAG, "", e);
			cipher = new NoneCipher();
		}

		return cipher;
	}
}
