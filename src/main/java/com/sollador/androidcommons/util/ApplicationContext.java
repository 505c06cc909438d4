/*
 * Application subclass that stores itself in a static field at startup, so static methods can read
 * string resources without a context.
 */
package com.sollador.androidcommons.util;

import android.app.Application;

import com.sollador.nfaas.R;

/**
 * The app's Application, kept so that code without a context can read the app's settings.
 */
public class ApplicationContext extends Application {
	private static ApplicationContext instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before any activity starts; calling getRssFeedURL before this point throws
		// NullPointerException.
		instance = this;
	}

	/**
	 * The service's feed address; RSSFeedParser adds "?do=" and the feed's name.
	 */
	public static String getRssFeedURL() {
		return instance.getString(R.string.serviceURL) + "/rss";
	}
}
