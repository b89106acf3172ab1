package com.lorrirex.carit.utils;

import android.util.Log;

/**
 * Keeps the app alive when a thread dies of an uncaught exception: the exception goes to the
 * given CrashHandler instead of the default handler, which would end the process. It is still
 * logged.
 */
public class NoneCrash {

	public interface CrashHandler {
		void uncaughtException(Thread thread, Throwable ex);
	}

	public static void init(final CrashHandler crashHandler) {
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				Log.e("NoneCrash", "uncaught in " + thread.getName(), ex);
				if (crashHandler != null) {
					crashHandler.uncaughtException(thread, ex);
				}
			}
		});
	}
}
