/*
 * Checks that ZipUtil.unZipBuffer returns the bytes of a one-entry zip built with java.util.zip,
 * including non-ASCII UTF-8 text. It also checks that bytes which are not a zip make it throw
 * IOException.
 */
package com.lorrirex.common.compressor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtilTest {

	@Test
	public void zippedBlockIsReadBackAndOtherDataIsRefused() throws Exception {
		byte[] block = "a 64 KiB block of a downloaded file, 文件".getBytes("UTF-8");
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zipped);
		out.putNextEntry(new ZipEntry("block"));
		out.write(block);
		out.close();
		assertArrayEquals(block, ZipUtil.unZipBuffer(zipped.toByteArray()));

		try {
			// The raw block has no zip header, so this call must throw; reaching fail means it
			// returned.
			ZipUtil.unZipBuffer(block);
			fail("plain data is not a zip");
		} catch (IOException expected) {
		}
	}
}
