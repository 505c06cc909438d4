package com.sollador.androidcommons.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.sollador.androidcommons.dao.GCMRegisterDao;
import com.sollador.androidcommons.util.Logger;
import com.sollador.nfaas.R;
import com.sollador.nfaas.util.InstallationHelper;

import java.lang.ref.WeakReference;

/**
 * Provides methods for determining if Notifications are enabled, and for
 * activating notifications.  Notifications require a registration token that is
 * unique to the device, which is sent to the host together with the installation.
 */

public class NotificationActivator {
    private static final String NOTIFICATIONS_ENABLED = "notificationsEnabled";
    public static final String REGISTRATION_ID_KEY = "regID";
    // Tag used on log messages.
    private static final String TAG = "gcm";
    /**
     * Held weakly so the background task does not keep the context alive. Once the context is
     * collected, get() returns null.
     */
    private final WeakReference<Context> activity;
    /**
     * Preferences holding the notification settings.
     */
    protected SharedPreferences preferences;

    public NotificationActivator(Context context){
        activity = new WeakReference<>(context);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns true if messaging is enabled.
     *
     * @return true if messaging is enabled.
     */
    public boolean isEnabled(){
        // Notifications count as enabled until a value has been stored.
        return preferences.getBoolean(NOTIFICATIONS_ENABLED, true);
    }

    private void setIsEnabled(boolean isEnabled){
        preferences.edit().putBoolean(NOTIFICATIONS_ENABLED, isEnabled).apply();
    }

    /**
     * Activates, or deactivates notifications based on the current setting.
     */
    public void activateNotifications(){
        activateNotifications(isEnabled());
    }

    /**
     * Enables, or disables notifications.
     * @param isEnabled Enables notifications if true and disables them if false.
     */
    public void activateNotifications(boolean isEnabled){
        // Can't register for notifications because the installation has not been set yet.
        if(InstallationHelper.getInstallationId() == null || InstallationHelper.getInstallationId().isEmpty()) {
            Log.d("GCM", "Cannot configure notifications - installation has not been set.");
            return;
        }
        // The flag is stored only after the installation check passes. A call made before an
        // installation is set leaves the previous setting unchanged.
        setIsEnabled(isEnabled);

        // Only this exception is handled here. Failures during registration happen on the
        // background thread and are caught there.
        try {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        String regID = FirebaseInstanceId.getInstance().getToken();
                        // Store the regID in the appPreferences.  This allows us to reference it later.
                        SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(activity.get());
                        appPreferences.edit().putString(REGISTRATION_ID_KEY, regID).apply();

                        registerDeviceWithRaven(activity.get());

                        Logger.i("", "GCM registration ID submitted to host.");
                    } catch (Throwable ex) {
                        Logger.e("", "", ex);
                    }
                    return null;
                }

                private boolean registerDeviceWithRaven(Context context){
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    String gcmRegID = prefs.getString(REGISTRATION_ID_KEY, null);
                    if (gcmRegID == null) {
                        Logger.i("", "GCM regID not created");
                        return false;
                    }

                    Logger.d(TAG, "registering device");

                    GCMRegisterDao dao = new GCMRegisterDao(context);
                    String installationDescription = InstallationHelper.getInstallationDescription();
                    // Sends the flag stored before the task started, so a disabled setting is also
                    // reported to the host.
                    dao.register(gcmRegID, context.getResources().getString(R.string.serviceURL), installationDescription, isEnabled());
                    return true;
                }

                @Override
                protected void onPostExecute(Void res) {
                }
            }.execute(null, null, null);
        } catch(java.lang.UnsupportedOperationException ex){
            Logger.w("Notifications", "Device does not support GCM Notifications.");
        }
    }
}
