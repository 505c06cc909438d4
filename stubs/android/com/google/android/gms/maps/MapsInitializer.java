/*
 * Stand-in for Google Play services, which needs the Play services app on a phone: only what the
 * app calls, written from its callers.
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public class MapsInitializer {
    /**
     * Always SUCCESS, even where Play services would fail.
     */
    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
