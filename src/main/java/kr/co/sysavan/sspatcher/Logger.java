/*
 * Static pass-through to android.util.Log at debug, info and error levels; the private constructor
 * blocks instances.
 */
package kr.co.sysavan.sspatcher;

import android.util.Log;

/**
 * Log output of the app and its libraries.
 */
public final class Logger {

	private Logger() {
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void error(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}
}
