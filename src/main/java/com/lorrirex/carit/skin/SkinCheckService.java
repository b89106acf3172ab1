/*
 * Asks the server for the current skin, splash and GIF package versions, downloads and unzips each
 * package whose version differs from the stored one, records the new versions, then stops the
 * service. onCreate sends the request; the callback counts the downloads it starts in
 * shouldDownloadTime, and each TaskRunnable increments downloadTime when it ends, whether or not
 * it succeeded. Both counters change only while the service's lock is held, so the service stops
 * once every started download has finished, or at once when none was started.
 */
package com.lorrirex.carit.skin;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.utils.HttpDownloadUtil;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.Zip;

import java.io.File;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 皮肤包检测更新
 * 
 * 
 */
public class SkinCheckService extends Service {

	/**
	 * Package types passed to TaskRunnable and setVersion.
	 */
	public final static int SKIN = 0;
	public final static int SPLASH = 1;
	public final static int GIF = 2;

	private static final String TAG = SkinCheckService.class.getSimpleName();

	private AnsySocketTask task = new AnsySocketTask();
	private CarItApplication app;
	private int downloadTime = 0;
	private int shouldDownloadTime = 0;

	private AnsySocketTask.BCallback bCallback = new AnsySocketTask.BCallback() {

		@Override
		public void bcallback(String recvmsg) {
			Log.d(TAG, "recvmsg -- " + recvmsg);
			// The lock is held while all downloads are counted and started, so a thread that ends
			// quickly blocks until shouldDownloadTime is final before comparing.
			synchronized (SkinCheckService.this) {
			if (recvmsg != null) {
				try {
					JSONObject json = new JSONObject(recvmsg);
					if ("0".equals(json.getString("errCode"))) {
						String skinVer = json.has("skinVer") ? json
								.getString("skinVer") : null;// null为没有
						String skinUrl = json.has("skinUrl") ? json
								.getString("skinUrl") : null;// null为没有
						String splashVer = json.has("splashVer") ? json
								.getString("splashVer") : null;// null为没有
						String splashUrl = json.has("splashUrl") ? json
								.getString("splashUrl") : null;// null为没有
						String gifVer = json.has("gifVer") ? json
								.getString("gifVer") : null;// null为没有
						String gifUrl = json.has("gifUrl") ? json
								.getString("gifUrl") : null;// null为没有
						// 皮肤包版本是否有变化
						if (skinVer != null) {
							if (!app.getSkinVer().equals(skinVer)) {
								// A differing version equal to "1", the default meaning no
								// package, is stored without downloading; any other differing
								// version starts a download thread. A missing key leaves that type
								// untouched.
								if (!"1".equals(skinVer)) {
									shouldDownloadTime++;
									new Thread(new TaskRunnable(skinUrl,
											skinVer, SKIN)).start();
								} else {
									app.setSkinVer(skinVer);
								}
							}
						}
						// 启屏图片版本是否有变化
						if (splashVer != null) {
							if (!app.getSplashVer().equals(splashVer)) {
								if (!"1".equals(splashVer)) {
									shouldDownloadTime++;
									new Thread(new TaskRunnable(splashUrl,
											splashVer, SPLASH)).start();
								} else {
									app.setSplashVer(splashVer);
								}
							}
						}
						if (gifVer != null) {
							if (!app.getGifVer().equals(gifVer)) {
								if (!"1".equals(gifVer)) {
									shouldDownloadTime++;
									new Thread(new TaskRunnable(gifUrl, gifVer,
											GIF)).start();
								} else {
									app.setGifVer(gifVer);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Also reached on a null message, a non-zero errCode or bad JSON, where nothing was
			// counted, so the service stops immediately.
			if (shouldDownloadTime <= 0) {
				SkinCheckService.this.stopSelf();
			}
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
		// Density hint: "2" by default, "3" when the display is at least 1080 pixels wide, e.g.
		// 720 gives "2".
		String dpi="2";
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		if(wm.getDefaultDisplay().getWidth() >= 1080){
			dpi="3";
		}
		
		app = CarItApplication.getInstance();
		try {
			JSONObject params = new JSONObject();
			params.put("skinVer", app.getSkinVer());
			params.put("splashVer", app.getSplashVer());
			params.put("gifVer", app.getGifVer());
			params.put("dpi", dpi);//屏幕密度
			Log.d(TAG, "request params -- " + params.toString());
			// The request carries the three stored versions plus dpi; the reply is handled by
			// bCallback.
			task.loadData(this, 104, 13, params.toString(), bCallback);
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setSplashVer(String ver) {
		app.setSplashVer(ver);
	}

	private void setSkinVer(String ver) {
		app.setSkinVer(ver);
	}

	/**
	 * A new GIF version also stores false under "_gif_shown" in shared preferences.
	 */
	private void setGifVer(String ver) {
		app.setGifVer(ver);
		SharePreferenceUtils spu = SharePreferenceUtils
				.getInstance(this);
		spu.putBoolean("_gif_shown", false);
	}
	
	private void setVersion(int type, String ver) {
		switch (type) {
		case SKIN:
			setSkinVer(ver);
			break;
		case SPLASH:
			setSplashVer(ver);
			break;
		case GIF:
			setGifVer(ver);
			break;
		}
		Log.d(TAG, "type " + type + ", ver " + ver);
	}

	/**
	 * Compares the unzipped names with the 30 required skin images; if any is missing, each is
	 * logged and the skin version is set back to "1", replacing the version setVersion just
	 * stored.
	 */
	private void checkSkinImage(List<String> _fileNames, String ver) {
		List<String> keyFileNames = new ArrayList<String>(
				Arrays.asList(SkinDefinition.getSkinImageNames()));
		keyFileNames.removeAll(_fileNames);
		if (keyFileNames.size() > 0) {
			for (String fileName : keyFileNames) {
				Log.e(TAG, "皮肤图片缺失 - " + fileName);
			}
			setVersion(SKIN, "1");
		} else {
			Log.d(TAG, "皮肤图片是完整的");
		}
	}

	private class TaskRunnable implements Runnable {

		private String fileUrl;
		private String ver;
		private int type;
		private String skinFolderPath;

		public TaskRunnable(String fileUrl, String ver, int type) {
			this.fileUrl = fileUrl;
			this.ver = ver;
			this.type = type;
			this.skinFolderPath=CarItApplication.getInstance().getSkinFolderPath();
		}

		@Override
		public void run() {
			// Archives are downloaded into a Skin folder under CAR_IT_APP on external storage.
			String folderPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ "CAR_IT_APP"
					+ File.separator + "Skin";
			Log.d(TAG, type + " download file from " + fileUrl);
			String path = HttpDownloadUtil.downloadFile(fileUrl, folderPath);
			if (path != null) {
				Log.d(TAG, type + " download successfully : " + path);
				// 下载成功
				try {
					// All three package types unzip into the same skin folder; the version is
					// recorded only when the archive yielded at least one name, and only skin
					// packages are checked for completeness.
					List<String> fileNames = Zip.UnZipFolder(path,skinFolderPath);
					if (fileNames.size() > 0) {
						setVersion(type, ver);
						if (type == SKIN) {
							checkSkinImage(fileNames, ver);
						}
					} else {
						Log.e(TAG, type + " 解压时没有发现文件（夹） " + path);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, type + " 解压失败 " + path);
				}
			}
			// Runs even when the download or unzip failed, so every started thread is counted and
			// the service still stops.
			synchronized (SkinCheckService.this) {
				downloadTime++;
				if (downloadTime >= shouldDownloadTime) {
					SkinCheckService.this.stopSelf();
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

}
