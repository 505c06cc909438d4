package com.sollador.androidcommons.gcm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.sollador.androidcommons.util.Logger;
import com.sollador.nfaas.R;

import java.util.Date;

/**
 * Convenience methods for retrieving the Device Name.  The Device Name is
 * set through a dialog that opens after five quick taps.  Saving the name
 * re-activates notifications.
 *
 */

public class DeviceNameHelper {
    private final Context context;
    private final static String DEVICE_NAME = "DeviceName";

    /**
     * The number of quick successive taps.
     */
    private int clickCount;
    /**
     * The time of the last tap event in milliseconds.
     */
    private long lastClickTimeStamp;

    private final SharedPreferences preferences;

    public DeviceNameHelper(Context context){
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Five taps, each less than 1000 ms after the previous one, open the name dialog. For example,
     * taps at 0, 300, 600, 900 and 1200 ms open it on the last tap.
     */
    public void onClick(){
        // Ensure there was not too much time between clicks.
        Date date = new Date();
        long clickTime = date.getTime();
        // A gap of 1000 ms or more starts a new run at 1. The first tap after construction always
        // does this, because lastClickTimeStamp starts at 0.
        if(clickTime - lastClickTimeStamp >= 1000){
            clickCount = 1; // Too much time has elapsed - reset clickCount.
        } else {
            clickCount++;
        }
        lastClickTimeStamp = clickTime;

        // The count drops to 0, not 1, so a sixth quick tap starts a new run of five rather than
        // reopening the dialog.
        if(clickCount >= 5) {
            // Clicked five times in quick succession.  Reset the click count.
            clickCount = 0;
            openDialog();
        }
    }

    /**
     * The deviceName is used for notifications.
     *
     * @return the deviceName.
     */
    public String getDeviceName(){
        return preferences.getString(DEVICE_NAME, "");
    }

    private void openDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Device Name");

        // Set up the input
        final EditText input = new EditText(context);
        // Specify the type of input expected: plain text.
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        // Shows the stored name, or an empty field if none has been saved.
        input.setText(getDeviceName());
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String deviceName = input.getText().toString();
                // The name is saved before activation starts. An activation failure is only logged
                // and leaves the saved name in place.
                preferences.edit().putString(DEVICE_NAME, deviceName).apply();
                try {
                    NotificationActivator activator = new NotificationActivator(context);
                    activator.activateNotifications();
                } catch(Exception ex){
                    Logger.e("", "", ex);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.create().show();
    }
}
