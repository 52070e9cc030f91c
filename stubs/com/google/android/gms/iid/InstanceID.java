/*
 * STAND-IN: Google Play services' InstanceID (play-services-iid) can't be had here. Tokens are made
 * on this machine: one random token per sender and scope, kept in the app's own preferences file
 * until deleteToken, so the same token comes back until then.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final SharedPreferences mTokens;

    private InstanceID(Context context) {
        mTokens = context.getSharedPreferences("standin_instance_id", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        String key = authorizedEntity + "/" + scope;
        String token = mTokens.getString(key, null);
        if (token == null) {
            token = "standin-" + UUID.randomUUID();
            mTokens.edit().putString(key, token).commit();
        }
        return token;
    }

    public void deleteToken(String authorizedEntity, String scope) throws IOException {
        mTokens.edit().remove(authorizedEntity + "/" + scope).commit();
    }
}
