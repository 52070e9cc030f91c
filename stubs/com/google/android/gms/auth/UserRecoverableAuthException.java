/*
 * STAND-IN: Google sign-in's UserRecoverableAuthException (see GoogleAuthUtil): a failure the user
 * can mend in the activity its intent starts. The GoogleAuthUtil stand-in never needs one.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent mIntent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        mIntent = intent;
    }

    public Intent getIntent() {
        return mIntent;
    }
}
