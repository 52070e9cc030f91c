package jp.brabemex.android.estarap1.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import jp.brabemex.android.estarap1.model.GcmConfig;
import jp.brabemex.android.estarap1.util.MyUtil;

/**
 * Token の生成、購読などを担当します。
 */
public class EstarRegistrationIntentService extends IntentService {

    private static final String TAG = EstarRegistrationIntentService.class.getSimpleName();

    public EstarRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent handling...");
        // This runs on the IntentService worker thread. The service stops itself once this intent
        // has been handled. Play services may start it in a process no screen has set up.
        MyUtil.initializeHost(this);
        MyUtil.initializePackageInfo(this);
        GcmConfig.setGcmPushNotificationEnabled(getApplicationContext(), true, null);
    }
}
