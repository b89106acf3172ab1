/*
 * Registers itself with BaseCipher under CipherType.None and adds no behaviour of its own.
 */
package com.lorrirex.common.cipher;

import com.lorrirex.common.enums.CipherType;

/**
 * 不加密：原样返回内容
 */
public class NoneCipher extends BaseCipher
{
	public NoneCipher()
	{
		super(CipherType.None);
	}
}
