/*
 * Maps announcement category ids to preference keys and reads each category's on/off value from
 * the default shared preferences.
 */
package com.sollador.androidcommons.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Which announcement categories are switched on, as stored by the Settings toggles.
 */
public class AnnouncementHelper {
	private static final String CATEGORY_KEY_PREFIX = "ANNOUNCEMENT_CATEGORY_";
	private final SharedPreferences preferences;

	public AnnouncementHelper(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public String getPreferenceKeyForCategory(String categoryId) {
		// Example: category id 12 gives the key ANNOUNCEMENT_CATEGORY_12.
		return CATEGORY_KEY_PREFIX + categoryId;
	}

	/**
	 * A category with no stored value is on.
	 */
	public boolean isAnnouncementCategoryEnabled(String categoryId) {
		// A non-boolean value stored under the key makes getBoolean throw ClassCastException.
		return preferences.getBoolean(getPreferenceKeyForCategory(categoryId), true);
	}
}
