/*
 * Extracts every entry of a zip file under a target folder, copying bytes through one 8 KB buffer,
 * and returns the names of the files written, in archive order; the input stream is closed even
 * when an entry fails.
 */
package com.lorrirex.carit.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file (the downloaded skin packages).
 */
public class Zip {

	/**
	 * Unpacks zipFileString into outPathString and returns the names of the files written, as
	 * the zip names them (folders left out).
	 */
	public static List<String> UnZipFolder(String zipFileString, String outPathString)
			throws Exception {
		List<String> fileNames = new ArrayList<String>();
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
		try {
			ZipEntry zipEntry;
			byte[] buffer = new byte[8192];
			while ((zipEntry = inZip.getNextEntry()) != null) {
				String name = zipEntry.getName();
				File file = new File(outPathString, name);
				// Canonical paths fold away .. and links, so an entry such as ../x lands beside
				// the folder, fails both tests and stops the unpack; files written before it stay.
				String outCanonical = new File(outPathString).getCanonicalPath();
				String fileCanonical = file.getCanonicalPath();
				if (!fileCanonical.equals(outCanonical)
						&& !fileCanonical.startsWith(outCanonical + File.separator)) {
					throw new Exception("Zip entry is outside the target folder: " + name);
				}
				if (zipEntry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// A file entry may come before any entry for its folder.
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try {
					int len;
					while ((len = inZip.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
				fileNames.add(name);
			}
		} finally {
			inZip.close();
		}
		return fileNames;
	}
}
