/*
 * Reads and writes one timestamp kept as text in time.txt inside the CAR_IT_APP folder on external
 * storage. readTimeToFile returns the file's whole content, or the string "no" when there is
 * nothing to return. writeTimeFromFile creates the folder if needed, then replaces the file with
 * the decimal digits of a long.
 */
package com.lorrirex.carit.module.checkupdate;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 专门去处理时间和读取本地的时间和写入时间的工具类
 * **/
public class TimeUitl {
	
//	保存目录路径
 private static String save_path = Environment.getExternalStorageDirectory()+"/CAR_IT_APP";
	
//	读取时间文件路径
 private static String read_path = Environment.getExternalStorageDirectory()+"/CAR_IT_APP/time.txt";
  
 
	/**
	 * 从time.txt文件里面读取时间
	 * **/
	public static  String  readTimeToFile(){
		// "no" is the value callers get when the file is absent or empty, or when an exception is
		// thrown before the content is assigned.
		String time ="no";
		try {
			// 获取文件对象
			File file = new File(read_path);
			if(!file.exists()){
				return "no";
			}
			FileInputStream fis = new FileInputStream(file);
			try {
			int len = 0;
			// 获取字符串
			if (fis.available() != 0) {
				// 分批读
				byte[] by = new byte[10];
				StringBuilder sb = new StringBuilder();
				// 循环读取 直到没有的时候结束
				while ((len = fis.read(by)) != -1) {
					// Each chunk holds up to 10 bytes, so a 13-digit value is read as 10 bytes and
					// then 3 bytes and joined in the builder.
					String str = new String(by, 0, len, "utf-8");
					sb.append(str);
				}
				// 关闭流
				fis.close();
				time = sb.toString();
				} else {
						time = "no";
			}
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	
	
	
	/**
	 *时间写入到time.txt文件里面
	 *@param time 时间
	 * **/
	public static Boolean writeTimeFromFile(long time){
		 File file = new File(save_path);
		 if(!file.exists()){
			 //自动创建目录
			 file.mkdirs();
		 }
		 // This resolves to the same file as read_path, so a value written here is what
		 // readTimeToFile returns.
		 File saveFile  = new File(save_path,"time.txt");
		 try {
			// FileOutputStream truncates the file, so each call replaces the previous time rather
			// than appending to it.
			FileOutputStream outputStream = new FileOutputStream(saveFile);
			try {
			outputStream.write(String.valueOf(time).getBytes("utf-8"));
			outputStream.flush();
			} finally {
			outputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while opening, writing or closing gives false.
			return false;
		}
		return true;
	}

}
