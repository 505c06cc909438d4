/*
 * Fragment base class whose onCreate only defers to the superclass, giving subclasses a common
 * parent.
 */
package com.sollador.androidcommons.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class AbstractFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

}
