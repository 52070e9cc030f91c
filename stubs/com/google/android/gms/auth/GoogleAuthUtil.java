/*
 * STAND-IN: Google sign-in (play-services-auth's GoogleAuthUtil) can't be had here. getAccountId
 * answers for a com.google account present on the device (AccountManager) with an id made on this
 * machine from the account name (the same name always gets the same id); any other name fails.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getAccountId(Context context, String accountName) throws GoogleAuthException, IOException {
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            if (account.name.equals(accountName)) {
                try {
                    byte[] digest = MessageDigest.getInstance("SHA-256").digest(accountName.getBytes(StandardCharsets.UTF_8));
                    return new BigInteger(1, digest).toString().substring(0, 21);
                } catch (NoSuchAlgorithmException e) {
                    throw new IOException(e);
                }
            }
        }
        throw new GoogleAuthException("Unknown account: " + accountName);
    }
}
