package com.lorrirex.carit.module.checkupdate;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.lorrirex.carit.CarItApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's APK from CarItApplication.getDownloadPath() (set by the caller just
 * before starting this service) to CAR_IT_APP/venucia.apk on external storage, then opens the
 * package installer on it and stops.
 */
public class UpdateService extends Service {

	private static final String TAG = "UpdateService";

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

	/** The downloaded file, or null when there is no URL, no mounted storage or the download fails. */
	private File download(String downloadUrl) {
		if (downloadUrl == null || downloadUrl.length() == 0
				|| !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "CAR_IT_APP");
		File apk = new File(dir, "venucia.apk");
		try {
			dir.mkdirs();
			HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return apk;
		} catch (Exception e) {
			Log.e(TAG, "download failed: " + downloadUrl, e);
			apk.delete();
			return null;
		}
	}
}
