package com.lorrirex.carit.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the read-only databases shipped in assets (weather.db): each is copied once into the
 * app's databases folder and kept open until closeDatabase.
 */
public class AssetsDBManager {

	private static AssetsDBManager mInstance;

	private Context context;
	private Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

	private AssetsDBManager(Context context) {
		this.context = context;
	}

	public static void initManager(Context context) {
		mInstance = new AssetsDBManager(context.getApplicationContext());
	}

	public static AssetsDBManager getManager() {
		return mInstance;
	}

	/**
	 * The open database of that asset name, or null when the asset can't be copied or opened.
	 */
	public synchronized SQLiteDatabase getDatabase(String dbName) {
		SQLiteDatabase db = databases.get(dbName);
		if (db != null && db.isOpen()) {
			return db;
		}
		File file = context.getDatabasePath(dbName);
		if (!file.exists() && !copyAsset(dbName, file)) {
			return null;
		}
		try {
			db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		databases.put(dbName, db);
		return db;
	}

	public synchronized void closeDatabase(String dbName) {
		SQLiteDatabase db = databases.remove(dbName);
		if (db != null) {
			db.close();
		}
	}

	private boolean copyAsset(String dbName, File file) {
		try {
			file.getParentFile().mkdirs();
			InputStream in = context.getAssets().open(dbName);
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
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			return false;
		}
	}
}
