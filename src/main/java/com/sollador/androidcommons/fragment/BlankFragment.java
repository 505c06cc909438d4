package com.sollador.androidcommons.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollador.nfaas.R;

/**
 * Blank fragment that simply is used as a placeholder for adding other required
 * fragments so we aren't navigating to an empty view.
 */
public class BlankFragment extends AbstractFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.blank_fragment, container, false);
	}

}
