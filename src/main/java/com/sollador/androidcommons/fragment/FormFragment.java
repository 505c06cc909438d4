/*
 * Lets a task clear a form and reach its activity without knowing the fragment's class; any
 * Fragment already supplies getActivity.
 */
package com.sollador.androidcommons.fragment;

import androidx.fragment.app.FragmentActivity;

/**
 * A screen with a form that a task sends and then clears.
 */
public interface FormFragment {
	void clearFormFields();

	FragmentActivity getActivity();
}
