package com.lorrirex.carit.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file over HTTP into a folder.
 */
public class HttpDownloadUtil {

	private static final int TIMEOUT = 30 * 1000;

	/**
	 * Saves the file at urlStr into folderPath under the last part of the URL's path and returns
	 * the saved file's path, or null when the download fails.
	 */
	public static String downloadFile(String urlStr, String folderPath) {
		HttpURLConnection conn = null;
		File file = null;
		try {
			URL url = new URL(urlStr);
			String name = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
			if (name.length() == 0) {
				name = String.valueOf(System.currentTimeMillis());
			}
			File folder = new File(folderPath);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			file = new File(folder, name);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			if (file != null) {
				file.delete();
			}
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
