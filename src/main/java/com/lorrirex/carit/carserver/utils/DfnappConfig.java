package com.lorrirex.carit.carserver.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The app's router settings (ROUTER_IP, ROUTER_PORT, USER_ID, DYNAMIC_KEY, EAP_LOGINPARAM,
 * FOURS_LAST_UPDATED_DATE), kept as a properties file in the app's private config folder.
 */
public class DfnappConfig {
	private static final String APP_CONFIG = "config";
	private static final String FILE_NAME = "dfnapp.properties";
	private static DfnappConfig appConfig;
	private Context mContext;

	public static synchronized DfnappConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new DfnappConfig();
			appConfig.mContext = context.getApplicationContext();
		}
		return appConfig;
	}

	private File getFile() {
		return new File(mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE), FILE_NAME);
	}

	private synchronized Properties get() {
		Properties props = new Properties();
		File file = getFile();
		if (file.exists()) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				props.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (in != null) in.close();
				} catch (IOException e) {
				}
			}
		}
		return props;
	}

	public String get(String key) {
		return get().getProperty(key);
	}

	/** Adds the given keys to the stored ones, replacing the values of keys already there. */
	public synchronized void set(Properties ps) {
		Properties props = get();
		props.putAll(ps);
		OutputStream out = null;
		try {
			out = new FileOutputStream(getFile());
			props.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException e) {
			}
		}
	}
}
