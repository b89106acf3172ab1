/*
 * AES flavour of BaseCipher: both constructors fix the type to CipherType.AES and hand the key
 * through unchanged.
 */
package com.lorrirex.common.cipher;

import com.lorrirex.common.enums.CipherType;

import java.io.UnsupportedEncodingException;

import javax.crypto.SecretKey;

/**
 * AES算法加密解密
 */
public class AESCipher extends BaseCipher
{
	public AESCipher(String key, boolean isBase64) throws UnsupportedEncodingException
	{
		super(CipherType.AES, key, isBase64);
	}
	
	public AESCipher(SecretKey secretKey)
	{
		super(CipherType.AES, secretKey);
	}
}
