package com.lorrirex.carit.module.checkupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.common.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's APK from CarItApplication.getDownloadPath() (set by the caller just
 * before starting this service) to CAR_IT_APP/venucia.apk on external storage, then opens the
 * package installer on it and stops. A notification shows the download's progress and outcome.
 */
public class UpdateService extends Service {

	private static final String TAG = "UpdateService";
	private static final int NOTIFICATION_ID = 0x5550;
	private Notification.Builder progress;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String url = CarItApplication.getDownloadPath();
		new Thread(new Runnable() {
			@Override
			public void run() {
				File apk = download(url);
				if (apk != null) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk),
							"application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				}
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	/** Shows the download at percent, or its outcome text when there is one (-1: failed). */
	private void notifyProgress(int percent, String text) {
		if (progress == null) {
			progress = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher).setContentTitle("新的版本正在下载");
		}
		progress.setProgress(text == null ? 100 : 0, Math.max(percent, 0), false).setContentText(text == null ? percent + "%" : text);
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, progress.build());
	}

	/** The downloaded file, or null when there is no URL, no mounted storage or the download fails. */
	private File download(String downloadUrl) {
		if (downloadUrl == null || downloadUrl.length() == 0
				|| !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "CAR_IT_APP");
		File apk = new File(dir, "venucia.apk");
		HttpURLConnection connection = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			dir.mkdirs();
			connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			in = connection.getInputStream();
			out = new FileOutputStream(apk);
			int length = connection.getContentLength(), done = 0, shown = -1;
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
				done += len;
				if (length > 0 && done * 100L / length != shown) {
					shown = (int) (done * 100L / length);
					notifyProgress(shown, null);
				}
			}
			out.close();
			in.close();
			notifyProgress(100, "下载完成");
			return apk;
		} catch (Exception e) {
			Log.e(TAG, "download failed: " + downloadUrl, e);
			apk.delete();
			notifyProgress(-1, "下载失败");
			return null;
		} finally {
			FileUtil.closeQuietly(out);
			FileUtil.closeQuietly(in);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
