package com.sollador.nfaas.fragment;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.sollador.androidcommons.gcm.DeviceNameHelper;
import com.sollador.androidcommons.util.Logger;
import com.sollador.nfaas.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HtmlFragment extends Fragment {		
	private WebView webView;
	private DeviceNameHelper deviceNameHelper;

	private String content;

	public void loadData(final Resources resources, final String filePath) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				String data = "";
				try {
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					InputStream inputStream = resources.getAssets().open(filePath);
					// Copies the asset one byte at a time until read returns -1; toString then
					// decodes the bytes with the platform default charset.
					int i = inputStream.read();
					while (i != -1) {
						byteArrayOutputStream.write(i);
						i = inputStream.read();
					}
					inputStream.close();
					data = byteArrayOutputStream.toString();
				} catch (IOException e) {
					// On an IOException the page shows this one-line message, which still goes
					// through the replacements below.
					data = "Unable to retrieve page " + filePath + ".";
					Logger.e("", "Unable to retrieve html page " + filePath + ".", e);
				}
				
				// replaceAll treats its first argument as a regex, so each '.' matches any
				// character, not only a dot.
				data = data.replaceAll("../images/", "file:///android_asset/images/");
				data = data.replaceAll("../style.css", "file:///android_asset/css/style.css");
				
				content = data;
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				webView.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "UTF-8", null);
			}

		}.execute();
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.html, container, false);

		webView = (WebView) rootView.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(false);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Covers content stored before the view existed; otherwise loadData's onPostExecute does
		// the rendering.
		if (this.content != null)
			webView.loadDataWithBaseURL("file:///android_asset/", this.content, "text/html", "UTF-8", null);

	    webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
	    
		deviceNameHelper = new DeviceNameHelper(getActivity());
		
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes ACTION_UP; every other action returns false and reaches
				// the WebView's own handling.
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_UP:
					deviceNameHelper.onClick();
					return true;
				}
				return false;
			}
		});
        
        return rootView;
    }

	/**
	 * Only stores the string; an existing view is not refreshed until onCreateView runs again.
	 */
	public void setContent(String content){
		this.content = content;
	}
}
