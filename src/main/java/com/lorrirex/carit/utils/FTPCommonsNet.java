/*
 * Provides file helpers around a log folder on external storage: reading a text log, overwriting
 * one, uploading a file over FTP, and recording click events. writeFile is the entry point for
 * clicks. For a logged-in user, it reuses the log file name saved in preferences under
 * "clickLogfile", or builds one from the stored vin and a timestamp. It then appends one
 * semicolon-separated record to that file. deleteFile removes a log and clears the saved name, so
 * the next click starts a new file. Every path is built as the storage root, then LOG_PATH, then
 * the name, then FILE_FORMAT.
 */
package com.lorrirex.carit.utils;

import android.content.Context;
import android.os.Environment;

import com.lorrirex.carit.CarItApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FTPCommonsNet {

	/**
	 * Gives fourteen digits with no separators; used for click log file names.
	 */
	public static final String TIME_FORMAT_IGN_SPACE = "yyyyMMddHHmmss";
	public static final String TIME_FORMAT_DAY = "yyyy-MM-dd";
	/**
	 * Date and time with a space between them and colons in the time; used inside each click
	 * record.
	 */
	public static final String TIME_FORMAT = TIME_FORMAT_DAY + " HH:mm:ss";
	private static final String FORMAT_URL_HEAD = "http://203.0.113.10:5500/visit.aspx?";
	private static final String FORMAT_EQUAL = "=";
	private static final String FORMAT_AND = "&";
	private static final String FORMAT_DIV = ";";

	public static final String DOWN_LINE = "_";

	private static final String user_id = "user_id";
	private static final String imei_no = "imei_no";
	private static final String mac_address = "mac_address";
	private static final String ip_address = "ip_address";
	private static final String type = "type";
	private static final String menu_1st = "menu_1st";
	private static final String menu_2ed = "menu_2ed";
	private static final String menu_3rd = "menu_3rd";

	/** 日志根目录 **/
	public static String LOG_PATH = "/CAR_IT_APP/";
	/** 日志文件格式 **/
	public static String FILE_FORMAT = ".txt";

	/**
	 * 上传文件
	 * 
	 * @param url
	 *            : ftp服务器的ip地址
	 * @param port
	 *            : ftp服务器的的端口
	 * @param username
	 *            : ftp服务器的用户名
	 * @param password
	 *            : ftp服务器的密码
	 * @param remotePath
	 *            : 目标文件系统的服务器上指定路径路径
	 * @param fileNamePath
	 *            : 待上传的本地文件所在目录
	 * @param fileName
	 *            : 保存至目标文件系统的文件名
	 * @return : 1:上传文件成功，0:上传文件失败
	 */
	public static String ftpUpload(String url, String port, String username,
			String password, String remotePath, String fileNamePath,
			String fileName) {
		FTPClient ftpClient = new FTPClient();
		FileInputStream fis = null;
		String success = "0";
		try {
			// A non-numeric port makes parseInt throw NumberFormatException, which is not caught
			// here, so it reaches the caller after the finally block disconnects.
			ftpClient.connect(url, Integer.parseInt(port));
			boolean loginResult = ftpClient.login(username, password);
			int returnCode = ftpClient.getReplyCode();
			// The upload is tried only when login returned true and the last reply code is a
			// positive completion; otherwise the result stays "0".
			if (loginResult && FTPReply.isPositiveCompletion(returnCode)) {// 如果登录成功
				// The result of makeDirectory is not checked, so a remote folder that already
				// exists does not stop the upload.
				ftpClient.makeDirectory(remotePath);
				ftpClient.changeWorkingDirectory(remotePath);
				ftpClient.setBufferSize(1024);
				ftpClient.setControlEncoding("UTF-8");
				// The local path is the directory and name joined directly, so the directory needs
				// a trailing separator: "logs/" plus "a.txt" gives "logs/a.txt".
				fis = new FileInputStream(fileNamePath + fileName);
				// 上传文件
				if (ftpClient.storeFile(fileName, fis)) {
					success = "1";
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// 退出ftp
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	/**
	 * 读取日志文件内容
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getLogFromFile(Context ctx, String fileName) {
		// Stays null when storage is not mounted, the file is missing, the file is empty, or
		// reading fails.
		String result = null;
		try {
			String path = getSDPath();
			if (null == path) {
				ToastUtil.getInstance(ctx).showToast("请插入SD卡");
			} else {
				File file = new File(path + LOG_PATH + fileName + FILE_FORMAT);
				if (file.exists()) {
					FileInputStream in = new FileInputStream(file);
					try {
					// A file with no bytes available is treated as empty and returns null, not an
					// empty string.
					if (in.available() != 0) {
						byte[] by = new byte[1024];
						StringBuilder sb = new StringBuilder();
						while (true) {
							int len = in.read(by);
							if (len == -1) {
								break;
							}
							String tem = new String(by, 0, len, "utf-8");
							sb.append(tem);
						}
						result = sb.toString();
						// Setting the stream to null after closing it keeps the finally block from
						// closing it a second time.
						in.close();
						in = null;
					}
					} finally {
						if (in != null) {
							in.close();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 将内容写入日志文件，覆盖原有内容
	 * 
	 * @param fileName
	 *            :文件名
	 * @param content
	 *            ：写入内容
	 */
	public static void writeLogToFile(Context ctx, String fileName,
			String content) {
		String path = getSDPath();
		if (null == path) {
			ToastUtil.getInstance(ctx).showToast("请插入SD卡");
		} else {
			// Creates the log folder if needed, since this method may be the first to write there.
			File fileDir = new File(path + LOG_PATH);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			File file = new File(path + LOG_PATH, fileName + FILE_FORMAT);
			try {
				// Opened without append mode, so any earlier content of the file is replaced.
				FileOutputStream out = new FileOutputStream(file);
				out.write(content.getBytes("utf-8"));
				out.flush();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public static String getSDPath() {
		String sdPath = null;
		// Returns null unless external storage is mounted; callers treat null as no SD card.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdPath = Environment.getExternalStorageDirectory().toString();// 获取根目录
		}
		return sdPath;
	}

	/****************************** 点击事件函数记录区 ***************************************/

	/**
	 * 记录一次点击事件，日志文件名为 vin_点击开始时间
	 * 
	 * @param pfirstCode
	 *            一级栏目
	 * @param psecondCode
	 *            二级栏目
	 * @param pthirdCode
	 *            三级栏目
	 */
	public static void writeFile(Context mContext, String pfirstCode,
			String psecondCode, String pthirdCode) {
		UserManager userManager = UserManager.getInstance(mContext);
		// Users who are not logged in record nothing.
		if (userManager.isIsLogin()) {
			String clickLogfile = SharePreferenceUtils.getInstance(mContext)
					.getString("clickLogfile");
			// A null or empty saved name starts a new file. For example, vin "V1" gives "V1_" plus
			// the fourteen-digit time, stored as that name plus ".txt".
			if (null == clickLogfile || "".equals(clickLogfile)) {
				String vin = SharePreferenceUtils.getInstance(mContext)
						.getString("vin");
				String time = createTime(TIME_FORMAT_IGN_SPACE);
				// The new name is saved before writing, so later clicks append to the same file
				// until deleteFile clears it.
				SharePreferenceUtils.getInstance(mContext).putString(
						"clickLogfile", vin + "_" + time);
				String fileName = vin + "_" + time;
				writeFileOutputStream(mContext, fileName, pfirstCode,
						psecondCode, pthirdCode);
			} else {
				String fileName = clickLogfile;
				writeFileOutputStream(mContext, fileName, pfirstCode,
						psecondCode, pthirdCode);
			}

		}
	}

	/**
	 * 创建时间,根据时间格式，返回相应时间格式的字符串
	 * 
	 * @param format
	 * @return
	 */
	public static String createTime(String format) {
		SimpleDateFormat dfs = new SimpleDateFormat(format);
		return dfs.format(new Date());
	}

	/**
	 * 删除本地目录中的日志文件
	 * 
	 * @param logName
	 *            需要删除的日志文件名称
	 */
	public static boolean deleteFile(String logName) {
		boolean isDelete = false;
		String sdPath = getSDPath();
		// Uses the same root, folder and extension as writeFileOutputStream, so a name taken from
		// "clickLogfile" points to that click log.
		File logFile = new File(sdPath + LOG_PATH + logName + FILE_FORMAT);
		if (logFile.exists() && logFile.isFile()) {
			// The saved name is cleared whenever the file existed and was a file, even if delete
			// returned false.
			isDelete = logFile.delete();
			SharePreferenceUtils.getInstance(CarItApplication.getInstance())
					.putString("clickLogfile", "");
		}
		return isDelete;
	}

	/**
	 * 用StringBuilder拼接点击记录，追加写入日志文件
	 * 
	 * @param fileName
	 *            文件名
	 * @param pfirstCode
	 *            一级栏目
	 * @param psecondCode
	 *            二级栏目
	 * @param pthirdCode
	 *            三级栏目
	 */
	private static void writeFileOutputStream(Context mContext, String fileName,
			String pfirstCode, String psecondCode, String pthirdCode) {
		// 创建点击记录
		String clickContent = createTimeClick(mContext, pfirstCode, psecondCode,
				pthirdCode);
		String sdPath = getSDPath();
		// Nothing is written when storage is missing, or when createTimeClick returned null
		// because no user id is stored.
		if (null != sdPath && null != clickContent) {
			BufferedWriter out = null;
			try {
				// The log folder is not created here. If it is missing, opening the stream fails
				// with an IOException that is only printed. The true flag opens the file in append
				// mode, so each click adds one record.
				out = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(sdPath + LOG_PATH + fileName
								+ FILE_FORMAT, true), "UTF-8"));
				out.write(clickContent);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 使用 FileWriter 追加写入文件
	 * 
	 * @param fileName
	 *            文件名
	 * @param mFileText
	 *            需要写入的内容
	 */
	private static void writeFileWriter(String fileName, String mFileText) {
		try {
			FileWriter fw = new FileWriter(fileName, true);
			fw.write(mFileText);
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 为日志文件创建一行点击记录
	 * 
	 * @param pfirstCode
	 *            一级栏目
	 * @param psecondCode
	 *            二级栏目
	 * @param pthirdCode
	 *            三级栏目
	 * @return 点击记录，用户未登录时为null
	 */
	private static String createTimeClick(Context mContext, String pfirstCode,
			String psecondCode, String pthirdCode) {
		String clickTimeString = null;
		String userId = SharePreferenceUtils.getInstance(mContext).getString(
				"userId");
		// A null or empty stored user id makes the method return null.
		if (null != userId && !"".equals(userId)) {
			// 根据规定的时间格式,拿到Time时间
			String time = createTime(TIME_FORMAT);
			String model = "1";
			StringBuilder klgString = new StringBuilder();
			// 一级栏目
			if (null == pfirstCode) {
				pfirstCode = "";
			}
			// 二级栏目
			if (null == psecondCode) {
				psecondCode = "";
			}
			// 三级栏目
			if (null == pthirdCode) {
				pthirdCode = "";
			}
			// The user id is followed by four semicolons, which leaves three empty fields before
			// the column codes.
			klgString.append(userId).append(";").append(";").append(";")
					.append(";");

			// Null codes become empty fields. For example, user "u1" with codes "wd05", null, null
			// gives "u1;;;;wd05;;;" then the time, then ";1" and a newline.
			klgString.append(pfirstCode).append(";").append(psecondCode)
					.append(";").append(pthirdCode).append(";")
					.append(time).append(";").append(model + "\n");

			clickTimeString = klgString.toString();
			return clickTimeString;
		}
		return clickTimeString;
	}

	/**
	 * 拼接点击记录的上报URL
	 * 
	 * @param pfirstCode
	 *            一级栏目
	 * @param psecondCode
	 *            二级栏目
	 * @param pthirdCode
	 *            三级栏目
	 * @return 上报URL，用户未登录时为null
	 */
	private static String createTimeClickTest(Context mContext,
			String pfirstCode, String psecondCode, String pthirdCode) {
		String clickTimeString = null;
		String userId = SharePreferenceUtils.getInstance(mContext).getString(
				"userId");
		if (null != userId && !"".equals(userId)) {
			String model = "1";
			StringBuilder klgString = new StringBuilder();
			// 一级栏目
			if (null == pfirstCode) {
				pfirstCode = "0";
			}
			// 二级栏目
			if (null == psecondCode) {
				psecondCode = "0";
			}
			// 三级栏目
			if (null == pthirdCode) {
				pthirdCode = "0";
			}

			// / IMEI
			String IMEI = PhoneSystemUtils.getIMEI(mContext);
			// / MacAddress
			String MacAddress = PhoneSystemUtils.getMacAddress(mContext);
			// / IP
			String IpAddress = PhoneSystemUtils.getPhoneIp();

			klgString.append(FORMAT_URL_HEAD);
			klgString.append(user_id).append(FORMAT_EQUAL).append(userId)
					.append(FORMAT_AND);
			klgString.append(imei_no).append(FORMAT_EQUAL).append(IMEI)
					.append(FORMAT_AND);
			klgString.append(mac_address).append(FORMAT_EQUAL)
					.append(MacAddress).append(FORMAT_AND);
			klgString.append(ip_address).append(FORMAT_EQUAL).append(IpAddress)
					.append(FORMAT_AND);
			klgString.append(type).append(FORMAT_EQUAL).append(model)
					.append(FORMAT_AND);

			klgString.append(menu_1st).append(FORMAT_EQUAL).append(pfirstCode)
					.append(FORMAT_AND);
			klgString.append(menu_2ed).append(FORMAT_EQUAL)
					.append(psecondCode).append(FORMAT_AND);
			klgString.append(menu_3rd).append(FORMAT_EQUAL).append(pthirdCode);

			clickTimeString = klgString.toString();
			return clickTimeString;
		}
		return clickTimeString;
	}
}
