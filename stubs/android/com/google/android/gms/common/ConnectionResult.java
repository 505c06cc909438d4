/*
 * Stand-in for Google Play services, which needs the Play services app on a phone: only what the
 * app calls, written from its callers.
 */
package com.google.android.gms.common;

/**
 * Only SUCCESS here; Play services' ConnectionResult also has its error codes.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
