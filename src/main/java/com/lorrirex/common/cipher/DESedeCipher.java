/*
 * Triple-DES flavour of BaseCipher: the constructor fixes CipherType.DESede and passes the string
 * key and its Base64 flag through.
 */
package com.lorrirex.common.cipher;

import com.lorrirex.common.enums.CipherType;

import java.io.UnsupportedEncodingException;

/**
 * DESede（3DES）算法加密解密
 */
public class DESedeCipher extends BaseCipher
{
	public DESedeCipher(String key, boolean isBase64) throws UnsupportedEncodingException
	{
		super(CipherType.DESede, key, isBase64);
	}
}
