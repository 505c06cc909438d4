/*
 * Holds a page's resources and asset path until the fragment's view exists, then hands them to the
 * parent HtmlFragment's loader right after the parent has built that view.
 */
package com.sollador.nfaas.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The terms of use page that the drawer opens. MenuFragment hands it the page's asset path before
 * the page's view exists, so the page is read once onCreateView has made its WebView.
 */
public class TermOfUseHtmlFragment extends HtmlFragment {
	private Resources resources;
	private String filePath;

	@Override
	public void loadData(Resources resources, String filePath) {
		this.resources = resources;
		this.filePath = filePath;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// With no stored path, loadData was never called, so the view is returned without loading
		// anything.
		if (filePath != null) {
			// Calls the parent's version directly, because this class's own override only stores
			// the two values.
			super.loadData(resources, filePath);
		}
		return rootView;
	}
}
