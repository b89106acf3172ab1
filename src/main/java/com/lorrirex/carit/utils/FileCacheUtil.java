package com.lorrirex.carit.utils;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.module.Shortcut;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the home page shortcuts and their new/hot states in serialized files in the app's files
 * folder.
 */
public class FileCacheUtil {

	private static final String SHORTCUTS_FILE = "shortcuts.cache";
	private static final String SHORTCUT_STATE_FILE = "shortcut_state.cache";

	/**
	 * The saved shortcuts; before any save, the first four of Shortcut.TYPE followed by MORE,
	 * which stays last.
	 */
	@SuppressWarnings("unchecked")
	public static List<Shortcut> getShortcuts() {
		Object list = read(SHORTCUTS_FILE);
		if (list instanceof List) {
			return (List<Shortcut>) list;
		}
		List<Shortcut> shortcuts = new ArrayList<Shortcut>();
		shortcuts.add(Shortcut.newInstance(Shortcut.TYPE.ROUTE_ANALYZE));
		shortcuts.add(Shortcut.newInstance(Shortcut.TYPE.CAR_STATE));
		shortcuts.add(Shortcut.newInstance(Shortcut.TYPE.CAR_LOCATION));
		shortcuts.add(Shortcut.newInstance(Shortcut.TYPE.VIOLATION_CHECK));
		shortcuts.add(Shortcut.newInstance(Shortcut.TYPE.MORE));
		return shortcuts;
	}

	public static void putShortcuts(List<Shortcut> shortcuts) {
		write(SHORTCUTS_FILE, new ArrayList<Shortcut>(shortcuts));
	}

	/**
	 * Shortcut id to its state flag, as the server last sent; null before any save.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, String> getShortcutState() {
		Object map = read(SHORTCUT_STATE_FILE);
		return map instanceof Map ? (Map<String, String>) map : null;
	}

	public static void putShortcutState(Map<String, String> state) {
		write(SHORTCUT_STATE_FILE, new HashMap<String, String>(state));
	}

	private static File file(String name) {
		return new File(CarItApplication.getInstance().getFilesDir(), name);
	}

	private static Object read(String name) {
		File file = file(name);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void write(String name, Object value) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(name)));
			try {
				out.writeObject(value);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
