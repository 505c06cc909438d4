/*
 * Shows the support site named by a string resource in a WebView with JavaScript off. Before that
 * it switches the hosting MainActivity to its background image, and afterwards it logs a
 * "feedback" content view.
 */
package com.sollador.nfaas.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.sollador.androidcommons.util.Logger;
import com.sollador.nfaas.R;
import com.sollador.nfaas.activity.MainActivity;

public class FeedbackFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		((MainActivity) getActivity()).setBackgroundImage(true);
		
		View v = inflater.inflate(R.layout.fragment_web_view, container, false);
			
		WebView webView = (WebView) v.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(false);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// The URL is read through the activity's application context, so this only works while the
		// fragment is attached to an activity.
		webView.loadUrl(getActivity().getApplicationContext().getString(R.string.supportSite));

		Logger.logContentView("feedback", "fragment", "Feedback");
		
		return v;
	}
}
