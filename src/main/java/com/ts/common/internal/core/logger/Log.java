/*
 * Forwards SDK log calls to android.util.Log, and makes a log tag from a class's simple name.
 */
package com.ts.common.internal.core.logger;

/**
 * The SDK's log, written to android.util.Log.
 */
public class Log
{
	/**
	 * A nested class yields only its own name, without the outer class.
	 */
	public static String getLogTag(Class<?> cls) {
		return cls.getSimpleName();
	}

	public static void d(String tag, String message) {
		android.util.Log.d(tag, message);
	}

	public static void e(String tag, String message) {
		android.util.Log.e(tag, message);
	}

	public static void e(String tag, String message, Throwable t) {
		android.util.Log.e(tag, message, t);
	}
};
