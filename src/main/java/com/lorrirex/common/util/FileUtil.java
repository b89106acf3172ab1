/*
 * Static helpers for external storage state and path, directory creation, parent paths and closing
 * streams without raising errors.
 */
package com.lorrirex.common.util;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * 文件工具。
 */
public final class FileUtil {

	private FileUtil() {
	}

	/**
	 * SD卡是否已挂载（可读写）。
	 */
	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 获取SD卡根目录路径。
	 */
	public static String getSDCardDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 创建目录（含上级目录），目录已存在也返回 true。
	 */
	public static boolean createDirectory(File dir) {
		// Checking isDirectory first avoids mkdirs, which returns false for a directory that
		// already exists.
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * 获取指定路径的上级目录路径。
	 */
	public static String getParentPath(String path) {
		// This returns null when the path has no parent part, such as a bare file name.
		return new File(path).getParent();
	}

	/**
	 * 关闭流（可为 null），关闭失败不抛出。
	 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
