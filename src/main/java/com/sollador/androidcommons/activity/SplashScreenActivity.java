/*
 * Launch screen that fetches the service's data date on a background thread, then, back on the
 * main thread, compares it with the date stored under CURRENT_DATABASE_DATE and hands the result
 * to DownloadDatabaseAsyncTask. CheckDateTask's halves run in order: doInBackground fetches and
 * parses the date, and onPostExecute decides whether it changed.
 */
package com.sollador.androidcommons.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.sollador.androidcommons.util.Logger;
import com.sollador.nfaas.R;
import com.sollador.nfaas.sync.DownloadDatabaseAsyncTask;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The launcher. Reads the data's date from the service, then lets DownloadDatabaseAsyncTask
 * download the database and images when the date differs from the stored one; the task opens
 * the main screen. When the service can't be reached the app goes on with the data it has.
 */
public class SplashScreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new CheckDateTask().execute();
	}

	private class CheckDateTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				// The answer must be an XML document whose root element carries a date attribute.
				// DOM's getAttribute gives an empty string when that attribute is absent.
				final InputStream stream = new URL(getString(R.string.serviceURL) + "/checkDate").openStream();
				try {
					return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream)
							.getDocumentElement().getAttribute("date");
				} finally {
					stream.close();
				}
			} catch (Exception e) {
				// Any failure, whether network or parsing, yields null, which onPostExecute treats
				// as no change.
				Logger.e("", "Unable to check the data date.", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String date) {
			final String currentDate = PreferenceManager.getDefaultSharedPreferences(SplashScreenActivity.this)
					.getString("CURRENT_DATABASE_DATE", null);
			// Example: a stored value x and a fetched value y give true. A fetched null or empty
			// string gives false, so the data the app already has is kept.
			final boolean changed = date != null && !date.isEmpty() && !date.equals(currentDate);
			// The fetched date is passed on even when unchanged, and it may be null.
			new DownloadDatabaseAsyncTask(SplashScreenActivity.this, changed, date).execute();
		}
	}
}
