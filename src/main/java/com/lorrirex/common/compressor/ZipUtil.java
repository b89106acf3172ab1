/*
 * Reads Zip data held in memory and returns the uncompressed bytes of its first entry only; any
 * later entries are ignored.
 */
package com.lorrirex.common.compressor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipInputStream;

/**
 * Zip 压缩工具。
 */
public final class ZipUtil
{
	private ZipUtil()
	{
	}

	/**
	 * 解压 Zip 格式的数据，返回其中第一个文件的内容。
	 * @param data Zip 数据
	 * @return 解压后的数据
	 * @throws IOException 数据不是 Zip 格式或其中没有文件时
	 */
	public static byte[] unZipBuffer(byte[] data) throws IOException
	{
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data));
		try
		{
			if (in.getNextEntry() == null)
			{
				throw new IOException("No entry in zip data.");
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			// read returns -1 at the end of the current entry, so the loop stops before the next
			// entry. The stream is closed in finally even when an exception is thrown.
			while ((len = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		}
		finally
		{
			in.close();
		}
	}
}
