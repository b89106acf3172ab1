/*
 * Caches bitmaps under string keys through soft references, so the garbage collector may drop them
 * when memory is low. Cleared references go to a reference queue, and cleanCache removes their
 * keys from the map before each insert and on clear. A lookup that finds nothing decodes a file
 * from the skin folder or an app resource, then caches the result. The single instance is created
 * lazily on first use.
 */
package com.lorrirex.carit.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorrirex.carit.CarItApplication;

import java.io.File;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache {// 图片处理工具类
	private static BitmapCache instance;

	private String path;

	public static BitmapCache getInstance() {
		if (null == instance) {
			instance = new BitmapCache();
		}
		return instance;
	}

	private BitmapCache() {
		path = CarItApplication.getInstance().getSkinFolderPath();
		mHashMap = new HashMap();
		queue = new ReferenceQueue();
	}

	public void addCacheBitmap(Bitmap bm, String key) {
		// Drains cleared references first, so the map does not keep growing with entries whose
		// bitmaps are gone.
		cleanCache();
		BitmapRef mBitmapRef = new BitmapRef(bm, queue, key);
		mHashMap.put(key, mBitmapRef);
	}

	public Bitmap getBitmap(String key) {
		Bitmap bt = null;
		if (mHashMap.containsKey(key)) {
			BitmapRef ref = (BitmapRef) mHashMap.get(key);
			bt = (Bitmap) ref.get();
		}

		// bt is null both when the key was never cached and when its bitmap has already been
		// collected; both cases reload from disk.
		if (bt == null) {
			File file = new File(path + File.separator + key);
			if (file.exists()) {
				bt = BitmapFactory.decodeFile(path + File.separator + key);
				addCacheBitmap(bt, key);
			}
		}
		return bt;
	}

	public Bitmap getBitmap(Resources res, int resId) {
		Bitmap bt = null;
		// Resource bitmaps are keyed by the id written as a decimal string, for example 2131165184
		// becomes "2131165184". They share the map with file-name keys.
		String key = String.valueOf(resId);
		if (mHashMap.containsKey(key)) {
			BitmapRef ref = (BitmapRef) mHashMap.get(key);
			bt = (Bitmap) ref.get();
		}

		if (bt == null) {
			bt = BitmapFactory.decodeResource(res, resId);
			// Only non-null decode results are cached here.
			if (bt != null)
				addCacheBitmap(bt, key);
		}
		return bt;
	}

	private HashMap mHashMap;
	private ReferenceQueue queue;

	public void clear() {
		cleanCache();
		mHashMap.clear();
		System.gc();
		System.runFinalization();
	}

	private void cleanCache() {
		BitmapRef mBitmapRef = null;
		// poll returns null once the queue is empty, which ends the loop without blocking.
		while ((mBitmapRef = (BitmapRef) queue.poll()) != null) {
			mHashMap.remove(mBitmapRef.key);
		}
	}

	private class BitmapRef extends SoftReference {
		/**
		 * Stored on the reference so that a cleared reference taken from the queue can remove its
		 * own map entry.
		 */
		public String key;

		public BitmapRef(Bitmap bitmap, ReferenceQueue queue, String key) {
			super(bitmap, queue);
			this.key = key;
		}
	}
}
