/*
 * Handles app self-update: it reads the installed version name, asks a router server over HTTP for
 * the latest version and for the file-transfer service URLs, downloads the upgrade package through
 * the shared FileManager, and opens the system installer. getServerUpdateInfo caches a successful
 * result in UpdateConfig. download and stop read that cached result, so a server query must
 * succeed before a download can start. The volatile mDownloading flag is set when a task starts
 * and cleared on the completion message or in stop. File-transfer messages arrive on a private
 * Handler and are passed on to the caller's Handler under different codes.
 */
package com.lorrirex.common.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.lorrirex.common.app.BaseApplication;
import com.lorrirex.common.data.DataManager;
import com.lorrirex.common.data.DataParam;
import com.lorrirex.common.data.DataResult;
import com.lorrirex.common.data.JsonUtil;
import com.lorrirex.common.data.RouterDataParam;
import com.lorrirex.common.enums.FileSecurityLevel;
import com.lorrirex.common.file.FileManager;
import com.lorrirex.common.file.FileTransferItem;
import com.lorrirex.common.log.Logger;
import com.lorrirex.common.net.http.HttpClient;
import com.lorrirex.common.util.FileUtil;
import com.lorrirex.common.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 更新管理类
 * 
 * */
public class UpdateManager {
	private static final String TAG = "UpdateManager";
	/**
	 * Lazily created singleton; the volatile field plus the double check in getInstance keep it to
	 * one instance across threads.
	 */
	private static volatile UpdateManager mInstance;

	private BaseApplication mApp;
	private FileManager mFileManager;
	private volatile boolean mDownloading = false;
	private UpdateConfig mUpdateConfig;
	private UpdateManager(Context context) {
		mApp = (BaseApplication) context.getApplicationContext();
		mUpdateConfig = new UpdateConfig(context);
		mFileManager = FileManager.getInstance(context);
	}

	public static UpdateManager getInstance(Context context) {
		if (mInstance == null) {
			synchronized (UpdateManager.class) {
				if (mInstance == null) {
					// Only the application context is kept, so the singleton does not hold on to
					// an Activity.
					mInstance = new UpdateManager(context.getApplicationContext());
				}
			}
		}

		return mInstance;
	}

	/**
	 * 查询本地版本信息
	 * 
	 * */
	public String getLocalVersion() {
		// Stays empty if the package lookup throws, so version comparisons see "" rather than
		// null.
		String versionName = "";
		try {
			PackageInfo pi = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG, "get versionName exception", e);
		}

		return versionName;
	}
	public UpdateInfo getLocalUpdateInfo()
	{
		
		return mUpdateConfig.getUpdateInfo();
		
	}
	/**
	 * 获取文件传输服务器地址
	 * 
	 * */
	public boolean getFileTransferServerUrl(String routerIP, int routerPort) {
		boolean ret = false;
		try {
			// Same endpoint as getServerUpdateInfo; server code 1006 with function code 10060003
			// selects the file-transfer address query.
			String url = "http://" + routerIP + ":" + routerPort + "/LYAPPServer/WSDLServices";
			HttpClient httpClient = new HttpClient(url);
			DataParam param = new RouterDataParam();
			((RouterDataParam) param).setServerCode("1006");
			((RouterDataParam) param).setFounctionCode("10060003");
			param.setDefault(true);

			DataResult dataResult = httpClient.send(param);
			// Success needs both the transport code and the business code to equal "0000",
			// ignoring case; any other value is only logged and the method returns false.
			if (!"0000".equalsIgnoreCase(dataResult.getErrorCode())) {
				Logger.e(TAG, "Failed to get url from file transfer server：" + dataResult.toString());
			} else {
				if ("0000".equalsIgnoreCase(dataResult.getBusinessErrorCode())) {
					// A key missing from the parsed map yields null, and that null is still stored
					// on FileManager.
					Map<String, String> result = JsonUtil.getJsonObjectMapper().readValue(dataResult.getResult(), Map.class);
					FileManager.getInstance(mApp).setDownloadServiceUrl(result.get("downloadfileservice"));
					FileManager.getInstance(mApp).setUploadServiceUrl(result.get("uploadfileservice"));
					ret = true;
				} else {
					Logger.e(TAG, "Failed to get url from file transfer server：" + dataResult.toString());
				}
			}
		} catch (Exception e) {
			// Any exception, including a JSON parse failure, is swallowed and reported as false.
			Logger.e(TAG, "Failed to get url from file transfer server: ", e);
		}

		return ret;

	}

	/**
	 * 从服务端获取最新版本信息
	 * 
	 * */
	public UpdateInfo getServerUpdateInfo(String routerIP, int routerPort) {
		UpdateInfo updateInfo = null;
		try {
			String url = "http://" + routerIP + ":" + routerPort + "/LYAPPServer/WSDLServices";
			HttpClient httpClient = new HttpClient(url);
			DataParam param = new RouterDataParam();
			((RouterDataParam) param).setServerCode("1005");
			((RouterDataParam) param).setFounctionCode("10050001");
			Map<String, Object> vparamters = new HashMap<String, Object>();
			vparamters.put("appname", mApp.getName());
			vparamters.put("devicetype", String.valueOf(mApp.getDeviceType().value()));
			vparamters.put("devicetoken", DataManager.getInstance().getDeviceToken());
			vparamters.put("currentversion", getLocalVersion());
			param.setParams(vparamters);
			param.setDefault(true);
			DataResult result = httpClient.send(param);
			if ("0000".equalsIgnoreCase(result.getErrorCode()) && "0000".equalsIgnoreCase(result.getBusinessErrorCode())) {
				String jsonResult = result.getResult();
				updateInfo = JsonUtil.getJsonObjectMapper().readValue(jsonResult, UpdateInfo.class);
				Logger.d(TAG, "Latest version info: " + updateInfo.toString());
			} else {
				Logger.w(TAG, "Failed to get version from server: " + result.toString());
			}
		} catch (Exception e) {
			Logger.e(TAG, "Failed to get version from server: ", e);
		}
		// Only a successfully parsed result replaces the cached info; on failure null is returned
		// but the older cached UpdateInfo is kept.
		if(updateInfo!=null)
		{
			mUpdateConfig.setUpdateInfo(updateInfo);
		}
		return updateInfo;
	}

	/**
	 * 下载
	 * 
	 * */
	public int download(String upgradePacketFilePath, final Handler handler) {
		// Results are plain ints: 0 means the task started, 10100023 means there is no cached info
		// or the versions match, and 10100021 means a download is already running; the other codes
		// come from FileManager start failures.
		int resultCode = 10100021;

		// The no-argument Handler below binds to the calling thread's Looper, so running on the
		// main thread makes relayed messages arrive there.
		if (!Util.isUiThread()) {
			throw new IllegalThreadStateException("Only run on the main thread.");
		}

		UpdateInfo updateInfo = mUpdateConfig.getUpdateInfo();

		// This is a case-insensitive equality test, not an ordering; local "1.2" against latest
		// "1.3" proceeds, and so does any other difference.
		if (updateInfo == null || getLocalVersion().equalsIgnoreCase(updateInfo.getLatestVersion())) {
			resultCode = 10100023;
		} else {
			String fileGuid = updateInfo.getFileGuid();

			// A download counts as running if this manager's flag is set, or if FileManager
			// already holds a task with the same guid even while the flag is false.
			boolean isRunning = false;
			if(mDownloading)
			{
				isRunning = true;
			}
			if (!isRunning) {
				if (mFileManager.containsTask(fileGuid)) {
					isRunning = true;
				}
			}

			if (!isRunning) {

				FileTransferItem item = new FileTransferItem();
				item.setGuid(fileGuid);
				item.setDownload(true);
				item.setFileSize(updateInfo.getFileSize());
				item.setFilePath(upgradePacketFilePath);
				item.setSecurityLevel(FileSecurityLevel.Normal);
				// 将文件传输消息转发为更新消息
				Handler fileHandler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						// Codes map as follows: 10100012 becomes 10100027, with arg1 as the
						// current block size and arg2 as the total; 10100013 becomes 10100028;
						// 10100014 becomes 10100025; 10100015 becomes 10100026.
						switch (msg.what) {
						case 10100012: {
							FileTransferItem item = (FileTransferItem) msg.obj;
							if (handler != null) {
								handler.obtainMessage(10100027, item.getBlockCurrentSize(), item.getBlockTotalSize()).sendToTarget();
							}
						}
							break;
						case 10100013:
							// Clearing the flag here lets a later download call start a new task.
							mDownloading = false;
							if (handler != null) {
								handler.sendEmptyMessage(10100028);
							}
							break;
						case 10100014:
							if (handler != null) {
								handler.sendEmptyMessage(10100025);
							}
							break;
						case 10100015:
							if (handler != null) {
								handler.sendEmptyMessage(10100026);
							}
							break;

						default:
							break;
						}

					}
				};

				
				// 启动线程下载文件，开始执行任务
				int startResult = mFileManager.startTask(item, fileHandler);
				// FileManager start codes map to update codes: 10100006 to 10100020, 10100007 to
				// 10100021, 10100008 to 10100022 and 10100016 to 10100024; any unlisted code
				// throws.
				switch (startResult) {
				case 0:
					resultCode = 0;
					mDownloading = true;
						break;
				case 10100006:
					resultCode = 10100020;
					break;
				case 10100007:
					resultCode = 10100021;
					break;
				case 10100008:
					resultCode = 10100022;
					break;
				case 10100016:
					resultCode = 10100024;
					break;

				default:
					throw new IllegalStateException("Unknown error code");
				}

			} else {
				resultCode = 10100021;
				
			}
		}

		return resultCode;
	}

	/**
	 * 停止下载任务
	 * 
	 * */
	public void stop() {

		// Acts only when cached info exists and mDownloading is true; a task detected only through
		// containsTask is not stopped here.
		UpdateInfo updateInfo = mUpdateConfig.getUpdateInfo();
		if (updateInfo != null) {
			 if(mDownloading)
			 {
				String fileGuid = updateInfo.getFileGuid();

				mFileManager.stopTask(fileGuid, true);
				mDownloading = false;
			 }
		}
	}

	/**
	 * 安装
	 * 
	 * */
	public boolean install(String filePath) {

		boolean result = false;
		// lastIndexOf only checks that ".apk" appears somewhere, so "a.apk.tmp" passes this test.
		if (Util.isNullOrEmpty(filePath) || filePath.lastIndexOf(".apk") == -1) {
			return result;
		}
		File file = new File(filePath);
		// Directories and missing files return false without launching anything.
		if (file.isFile()) {

			// A string-prefix test on the app's private data directory; files elsewhere keep their
			// permissions. Mode 711 lets others traverse the directory without listing it.
			if (filePath.startsWith(mApp.getApplicationInfo().dataDir)) {
				// 放开安装包所在目录及安装包的权限，使安装程序可以读取
				exec(new String[] { "chmod", "711", FileUtil.getParentPath(filePath) });

				// Mode 604 gives the owner read/write, the group nothing and others read.
				exec(new String[] { "chmod", "604", filePath });
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// Needed because startActivity is called on the application context rather than an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mApp.startActivity(intent);
			result = true;
		}

		return result;
	}

	/**
	 * 修改文件权限
	 * 
	 * */
	private String exec(String[] command) {

		// Returned unchanged when starting or reading the process fails.
		String result = "";
		ProcessBuilder processBuilder = new ProcessBuilder(command);

		Process process = null;
		InputStream errIs = null;
		InputStream inIs = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int read = -1;
			process = processBuilder.start();
			errIs = process.getErrorStream();
			// Stderr is drained first, then stdout, into one buffer; the result is the stderr
			// text, a single 'n' byte, then the stdout text.
			while ((read = errIs.read()) != -1) {
				baos.write(read);
			}
			baos.write('n');
			inIs = process.getInputStream();
			while ((read = inIs.read()) != -1) {
				baos.write(read);
			}
			byte[] data = baos.toByteArray();
			// Decoded with the platform default charset.
			result = new String(data);
		} catch (Exception e) {

			Logger.e(TAG, "Failed to exec: " + Arrays.toString(command), e);
		} finally {
			if (errIs != null) {
				try {
					errIs.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
			if (inIs != null) {
				try {

					inIs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The exit code is never read, so a failed chmod shows only in the logged output text.
			if (process != null) {
				process.destroy();
			}
		}
		Logger.d(TAG, "exec result: " + result);
		return result;
	}

}
