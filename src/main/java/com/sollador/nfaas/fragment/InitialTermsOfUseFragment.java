/*
 * Shows the terms of use from an HTML asset on a transparent WebView. While it is shown, the
 * action bar is hidden and back navigation, the home button and sliding-menu full-screen touch are
 * all turned off. The Continue button shows the action bar again and hands a new SettingsFragment
 * to switchContentNoBackstack under the title "Settings".
 */
package com.sollador.nfaas.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.sollador.androidcommons.util.Logger;
import com.sollador.nfaas.R;
import com.sollador.nfaas.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InitialTermsOfUseFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Reads the whole asset synchronously, here on the main thread during onCreateView. It returns
	 * the HTML with "../images/" pointed at the assets images folder and "../style.css" pointed at
	 * html/webview.css. On an IOException the returned page is a one-line message naming the file.
	 */
	private String loadData(Resources resources, String filePath) {
		String data = "";
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			InputStream inputStream = resources.getAssets().open(filePath);
			int i = inputStream.read();
			while (i != -1) {
				byteArrayOutputStream.write(i);
				i = inputStream.read();
			}
			inputStream.close();
			data = byteArrayOutputStream.toString();
		} catch (IOException e) {
			data = "Unable to retrieve page " + filePath + ".";
			Logger.e("", "Unable to retrieve html page " + filePath + ".", e);
		}
		
		data = data.replaceAll("../images/", "file:///android_asset/images/");
		data = data.replaceAll("../style.css", "file:///android_asset/html/webview.css");

		return data;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.initial_terms_of_use, container, false);
        
        MainActivity mainActivity = ((MainActivity) getActivity());
        mainActivity.setEnableBackButton(false);
		mainActivity.enableFullScreenTouchModeForSlidingMenu(false);
		mainActivity.getSupportActionBar().setHomeButtonEnabled(false);
		mainActivity.getSupportActionBar().hide();

		((Button) rootView.findViewById(R.id.btnContinue)).setOnClickListener(this);
		
		WebView webView = (WebView) rootView.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(false);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

	    webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
	    
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE,null);

		// Loaded with the assets as base URL, so the file links that loadData rewrites are allowed.
		webView.loadDataWithBaseURL("file:///android_asset/", loadData(getResources(), "html/terms_of_use.htm"), "text/html", "UTF-8", null);

        return rootView;
    }

	@Override
	public void onClick(View v) {
		MainActivity mainActivity = ((MainActivity) getActivity());
		
		SettingsFragment settingsFragment = new SettingsFragment();
		// The action bar hidden in onCreateView is shown again before this screen is replaced.
		mainActivity.getSupportActionBar().show();
		mainActivity.switchContentNoBackstack("Settings", settingsFragment);	
	}
}
