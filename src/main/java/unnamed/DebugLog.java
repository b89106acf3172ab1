/*
 * Provides a log tag plus flush, reset and close hooks that do nothing.
 */
package unnamed;

public class DebugLog {
	public final static String TAG = DebugLog.class.getSimpleName(); 

	public static void flushLog() {
  }

  public static void resetLog() {
  }

  public static void closeLog() {
  }
}
