/*
 * Handles the install referrer broadcast. It forwards the intent to the tracking library's
 * referrer receiver, then initializes shared host, package, device, display, user-agent and cookie
 * state. Finally it reports the referrer string to the server with a GET sent from the shared HTTP
 * pool.
 */
package jp.brabemex.android.estarap1.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import it.partytrack.sdk.ReferrerReceiver;

public class InstallBroadcastReceiver extends BroadcastReceiver {
    private static final String CLASSTAG = "estarap1." + InstallBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(CLASSTAG, "onReceive");
        
        // PartyTrackのリファラ処理
        ReferrerReceiver partyReceiver = new ReferrerReceiver();
        partyReceiver.onReceive(context, intent);
        
        // パッケージ情報とデバイスID情報などの初期化処理
        MyUtil.initializeHost(context);
        MyUtil.initializePackageInfo(context);
        MyUtil.initializeDeviceIdAndSimIdCache(context);
        MyUtil.initializeDisplayMetricsCache(context);
        MyUtil.initializeHttpUserAgentForApi(context);
        MyUtil.initializeCookieManager(context);

        // インストールリファラをサーバへ通知
        String referrerString = intent.getExtras().getString("referrer");
        // A missing or empty referrer is still reported, as an empty value.
        if (referrerString == null || referrerString.length() <= 0) {
            referrerString = "";
        }
        final String url = MyUtil.getAPIUrl(
                "cmd=notice_install_referrer&r=" + MyUtil.urlEncodeSjis(referrerString));
        // Android allows no network on the main thread: sent from the HTTP pool
        HttpDownloader.getExecutor().execute(new Runnable() {
            public void run() {
                // The response is discarded, and nothing waits for the request to finish.
                MyUtil.getStringFromHttpGet(url);
            }
        });
    }
}
