/*
 * Static forwards to android.util.Log at debug, info, warn and error level, plus a screen-view
 * record logged at info under the ContentView tag.
 */
package com.sollador.androidcommons.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. A null message is logged as the text "null".
 */
public class Logger {

	private Logger(){}

	public static void d(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}

	public static void i(String tag, String message) {
		Log.i(tag, String.valueOf(message));
	}

	public static void w(String tag, String message) {
		Log.w(tag, String.valueOf(message));
	}

	public static void e(String tag, String message, Throwable throwable) {
		Log.e(tag, String.valueOf(message), throwable);
	}

	/**
	 * Records that a screen was shown, for example ("settings", "fragment", "Settings").
	 */
	public static void logContentView(String name, String type, String id) {
		// Example: ("settings", "fragment", "Settings") logs "fragment settings (Settings)".
		Log.i("ContentView", type + " " + name + " (" + id + ")");
	}
}
