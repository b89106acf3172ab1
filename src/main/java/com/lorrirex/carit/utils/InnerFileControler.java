/*
 * Reads, writes and deletes files, mostly in the app's private internal storage reached through
 * the held Context. writeToFile and readFile use openFileOutput and openFileInput with a bare file
 * name, so they pair up on the same name, and deleteFile resolves that name against getFilesDir.
 * isFileExist and deleteTempFile take raw filesystem paths instead.
 */
package com.lorrirex.carit.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 文件读写操作的工具类
 * 
 */
public class InnerFileControler {

	private Context mContext;// 定义上下文

	public InnerFileControler(Context context) {
		this.mContext = context;
	}

	/**
	 * 目录检测未实现，始终返回false
	 * 
	 * @param path
	 * @return
	 */
	public boolean isDirExist(String path) {
		return false;
	}

	/**
	 * 检测文件是否存在
	 * 
	 * @param path目录路径
	 * @param fileName文件名
	 * @return
	 */
	public boolean isFileExist(String path, String fileName) throws Exception {

		// Path and name are joined by plain concatenation, so path must end with a separator, e.g.
		// "/data/" + "a.txt".
		File file = new File(path + fileName);
		return file.exists();
	}


	/**
	 * 向文件中写字符串数据,文件存储在內部目录下
	 * 
	 * @param data
	 * @param fileName文件名
	 */
	public boolean writeToFile(String data, String fileName) {
		boolean result = false;
		FileOutputStream outStream;
		try {
			// MODE_PRIVATE replaces any existing content rather than appending.
			outStream = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);// MODE_PRIVATE:
																				// 默认操作模式，代表该文件是私有数据，只能被应用本身访问
			outStream.write(data.getBytes());
			outStream.close();
			// Result stays false if opening or writing throws; the exception is only printed.
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 读文件中的数据，以字符串返回
	 * 
	 * @param fileName文件名
	 * @return
	 */
	public String readFile(String fileName) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		FileInputStream inStream = null;
		try {
			inStream = mContext.openFileInput(fileName);
			// An empty file skips the loop and falls through to return null, the same result as a
			// missing file.
			if (inStream.available() != 0) {
				StringBuffer tempStr = new StringBuffer();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = inStream.read(buffer)) != -1) {
					tempStr.append(new String(buffer, 0, len, "utf-8"));
				}
				inStream.close();
				Log.e("222222", tempStr.toString());
				return tempStr.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;

	}

	/**
	 * 用来删除文件的方法
	 */
	public void deleteDir(File file) {
		// Recurses depth-first so children go before their directory, since File.delete cannot
		// remove a non-empty directory.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				this.deleteDir(files[i]);
			}
		}
		file.delete();
	}

	/**
	 * 调用这个方法来删除文件夹里的所有文件
	 * 
	 * @param fileName文件存储的路径
	 * @throws Exception
	 */
	public void deleteTempFile(String fileName) throws Exception {
		File file = new File(fileName);
		deleteDir(file);
	}

	/**
	 * 用来删除指定的文件
	 * 
	 * @param fileName
	 *            文件的名字
	 * @return 是否删除成功
	 * @throws Exception
	 */
	public boolean deleteFile(String fileName) throws Exception {
		File filesDir = mContext.getFilesDir();
		File file = new File(filesDir, fileName);
		if (file.exists()) {
			return file.delete();
		}
		return false;
	}

}
