/* STAND-IN: Google sign-in's GoogleAuthException (see GoogleAuthUtil): a failed account request. */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
