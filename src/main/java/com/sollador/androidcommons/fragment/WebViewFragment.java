/*
 * Shows an HTML snippet from the "html" argument in a WebView, wrapped in a page that links a
 * bundled stylesheet. The optional "Title" argument sets the action bar title, and the hosting
 * MainActivity gets a secondary toolbar color and back navigation. The host must therefore be
 * MainActivity. The WebView gets a transparent background and software layer, and both are applied
 * again once the page finishes loading.
 */
package com.sollador.androidcommons.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.sollador.nfaas.R;
import com.sollador.nfaas.activity.MainActivity;

public class WebViewFragment extends AbstractFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
    	final String title = getArguments().getString("Title");
    	if( title != null ){
    		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(title);
    	}
    	// The cast throws ClassCastException if the host activity is not MainActivity.
    	final MainActivity mainActivity = ((MainActivity)getActivity());
    	mainActivity.setToolbarBackground(new ColorDrawable(getResources().getColor(R.color.secondary_toolbar_color)));
    	mainActivity.setBackNavigation();
    	final String html = getArguments().getString("html");
        final View v = inflater.inflate(R.layout.fragment_web_view, container, false);
        final WebView webView = (WebView) v.findViewById(R.id.webView);
        // The base URL points at the assets html folder, so relative references in the snippet
        // resolve against bundled files.
        webView.loadDataWithBaseURL("file:///android_asset/html/", buildHtmlPage(html), "text/html", "utf-8", "");
        // setLayerType exists from API 11 (HONEYCOMB), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient() {
        	@Override
        	public void onPageFinished(WebView view, String url) {
            	// Reapplied after load so the page keeps the transparent, software-rendered
            	// background.
            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                	view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            	view.setBackgroundColor(Color.TRANSPARENT);
        	}
        });
        return v;
    }

    /**
     * The snippet is inserted as is, without escaping; a null argument becomes the text "null"
     * through string concatenation.
     */
    private String buildHtmlPage(String html) {
        return "<html><head>" +
				"<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/html/webview_fragment.css\" />" +
				"</head><body>" +
				html +
				"</body></html>";
	}

}
