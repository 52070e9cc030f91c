/*
 * STAND-IN: Google Play services (play-services-base) can't be had here. This one reports Play
 * services as present, so the app's own start sequence (push registration through the InstanceID
 * stand-in) runs; an error code, should one be passed, gets a plain dialog.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        // Here any code other than SUCCESS counts as recoverable. The real check accepts only a
        // few codes, such as SERVICE_MISSING.
        return errorCode != ConnectionResult.SUCCESS;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Google Play services: error " + errorCode)
                .setPositiveButton("OK", null).create();
    }
}
