/*
 * Holds the installation list and the user's chosen installation in static fields shared across
 * the app. init must run first: it loads the installations, keeps the context and restores the
 * saved id from default preferences. setInstallation then updates both the fields and the
 * preferences, and the getters read the fields. The description is always derived from the id by
 * matching it against the loaded rows.
 */
package com.sollador.nfaas.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sollador.androidcommons.domain.DisplayRow;
import com.sollador.androidcommons.finder.InstallationFinder;
import com.sollador.androidcommons.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * InstallationHelper
 * 
 * This helper class is responsible for retrieving and saving the selected
 * installation by the user.
 * 
 * 
 */
public class InstallationHelper {

    /**
     * Not null after init; empty when the first load fails.
     */
    private static List<DisplayRow> installationList;
    private static String installationId = "";
    private static String installationDescription = "";
    /**
     * Kept by init for setInstallation, which needs it to write preferences.
     */
    private static Context context;

    /**
     * Holds an installation id despite the key's wording; changing the key string loses the saved
     * selection.
     */
    private static final String INSTALLATION_ID = "INSTALLATION_NAME";

    /**
     * Called once the app has been initialized to retrieve installation data
     * and restore the saved installation.
     * 
     * @param context
     *            context used to find installations and read preferences.
     */
    public static void init(Context context) {
        try {
            installationList = new InstallationFinder(context).findInstallations();
        } catch (Throwable t) {
            Logger.e("", "", t);
            Logger.e("", "Unable to retrieve installation data.", t);
        }

        // A failed load leaves the field as it was, so a repeated init keeps the earlier list and
        // a first one falls back to an empty list.
        if (installationList == null) {
            installationList = new ArrayList<DisplayRow>();
        }

        InstallationHelper.context = context;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String propertyValue = (sharedPrefs.getString(INSTALLATION_ID, ""));
        saveValues(propertyValue);
    }

    /**
     * Returns a boolean the represents if the application has many installation
     * or not.
     * 
     * @return application has many installations.
     */
    public static boolean hasManyInstallations() {
        // Requires init; before it the list is still null.
        return installationList.size() > 1;
    }

    /**
     * Reads preferences directly, so it works before init; true when no installation id has been
     * saved.
     */
    public static boolean isFirstTimeUse(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String installationName = (sharedPrefs.getString(INSTALLATION_ID, ""));
        return installationName.isEmpty();
    }

    /*
     * Given the selected installation, find the installation description for it.
     * The installation description is what the user sees within the
     * installation dialog.
     */
    private static String findInstallationDescription(String installationId) {
        // Matches the id against each row's source ignoring case; with no match, for example an
        // empty saved id, the description is "".
        for (DisplayRow displayRow : installationList) {
            if (installationId.equalsIgnoreCase(displayRow.getSource())) {
                return displayRow.getRowDescription();
            }
        }
        return "";
    }

    private static void saveValues(String installationId) {
        InstallationHelper.installationId = installationId;
        InstallationHelper.installationDescription = findInstallationDescription(installationId);
    }

    /**
     * Sets the new installation.
     * 
     * @param installationId
     *            installation id of the new installation.
     */
    public static void setInstallation(String installationId) {
        saveValues(installationId);
        // apply writes the preference asynchronously, while the fields above change at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(INSTALLATION_ID, installationId).apply();
    }

    /**
     * Returns the installation id that was selected.
     * 
     * @return installation id.
     */
    public static String getInstallationId() {
        return installationId;
    }

    /**
     * Returns the installation description that was selected.
     * 
     * @return installation description.
     */
    public static String getInstallationDescription() {
        return installationDescription;
    }

    /**
     * Returns a list of rows that represent the installations.
     * 
     * @return installation list.
     */
    public static List<DisplayRow> getInstallationRows() {
        return installationList;
    }
}
