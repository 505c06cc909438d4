/*
 * Static helpers that swap the fragment in content_frame, with or without a back-stack entry.
 */
package com.sollador.androidcommons.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sollador.nfaas.R;

/**
 * Replaces the content container of the main layout.
 */
public class FragmentHelper {

	private FragmentHelper(){}

	/**
	 * The replaced screen goes onto the back stack, so back returns to it.
	 */
	public static void navigate(FragmentManager fragmentManager, Fragment fragment) {
		// commit is asynchronous, so the new fragment is not attached when this returns.
		// Committing after the activity has saved its state throws IllegalStateException.
		fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
	}

	public static void navigate(FragmentActivity activity, Fragment fragment) {
		navigate(activity.getSupportFragmentManager(), fragment);
	}

	public static void navigateNoBackstack(FragmentActivity activity, Fragment fragment) {
		// With no back-stack entry, back does not return to the replaced screen.
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}
}
