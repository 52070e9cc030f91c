/*
 * STAND-IN: Google Play services (play-services-base) can't be had here. Only the result code the
 * app compares with: SUCCESS, the code GooglePlayServicesUtil's stand-in answers.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
