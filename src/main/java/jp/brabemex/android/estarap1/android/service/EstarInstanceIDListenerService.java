package jp.brabemex.android.estarap1.android.service;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * InstanceID tokenのリフレッシュを担当します。
 */
public class EstarInstanceIDListenerService extends InstanceIDListenerService {
    private static final String TAG = "EstarInstanceIDLS";

    @Override
    public void onTokenRefresh() {
        Log.d(TAG, "onTokenRefresh");

        // Fetch updated Instance ID token and notify our app's server of any changes (if applicable).
        Intent intent = new Intent(this, EstarRegistrationIntentService.class);
        startService(intent);
    }
}
