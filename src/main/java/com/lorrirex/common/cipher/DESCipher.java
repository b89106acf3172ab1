/*
 * DES flavour of BaseCipher, keyed from a raw or Base64 string with the type fixed to
 * CipherType.DES.
 */
package com.lorrirex.common.cipher;

import com.lorrirex.common.enums.CipherType;

import java.io.UnsupportedEncodingException;

/**
 * DES算法加密解密
 */
public class DESCipher extends BaseCipher
{
	public DESCipher(String key, boolean isBase64) throws UnsupportedEncodingException
	{
		super(CipherType.DES, key, isBase64);
	}
}
