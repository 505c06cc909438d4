/*
 * Shows an HTML page from the app's assets in a transparent web view with JavaScript turned off.
 * loadData reads the asset on a background thread, rewrites its relative image and stylesheet
 * paths to asset URLs, and stores the result in content. The page is then loaded by onPostExecute
 * if the view already exists, or by onCreateView if the content is there first. setContent lets a
 * caller supply markup directly. Releasing a touch on the page is handed to DeviceNameHelper.
 */
package com.sollador.nfaas.fragment;

import android.content.res.Resources;
import android.graphics.Color;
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

public class TransparentHtmlFragment extends Fragment {
    private DeviceNameHelper deviceNameHelper;
    private WebView webView;
    private String content;

    public void loadData(final Resources resources, final String filePath) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                String content = "";
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // Copies the asset one byte at a time; toString decodes the bytes with the
                    // platform default charset.
                    InputStream stream = resources.getAssets().open(filePath);
                    int characterCode = stream.read();
                    while (characterCode != -1) {
                        bytes.write(characterCode);
                        characterCode = stream.read();
                    }
                    stream.close();
                    content = bytes.toString();
                } catch (IOException e) {
                    // On a read error the message becomes the page, so the user still sees text in
                    // place of the content.
                    content = "Unable to retrieve page " + filePath + ".";
                    Logger.e("", "Unable to retrieve html page " + filePath + ".", e);
                }
                content = content.replaceAll("../images/", "file:///android_asset/images/");
                content = content.replaceAll("../style.css", "file:///android_asset/css/style.css");
                TransparentHtmlFragment.this.content = content;
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Before the view exists, onCreateView shows the content instead.
                if (webView != null) {
                    // The asset base URL lets any relative path that was not rewritten still
                    // resolve inside the assets.
                    webView.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "UTF-8", null);
                }
            }
        }.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.transparent_html, container, false);
        webView = (WebView) rootView.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        if (content != null) {
            webView.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "UTF-8", null);
        }
        webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        deviceNameHelper = new DeviceNameHelper(getActivity());
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the release is consumed, so down and move events still reach the web view
                // for scrolling; consuming it keeps the web view from also acting on the tap.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    deviceNameHelper.onClick();
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
