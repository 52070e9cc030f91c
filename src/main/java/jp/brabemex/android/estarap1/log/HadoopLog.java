/*
 * Sends action log events: each instance puts its action name into a parameter map and posts it
 * asynchronously to the /_action_log path through EstarWebRequest. The only public entry point is
 * the static helper, which logs a received push notification with its schedule id.
 */
package jp.brabemex.android.estarap1.log;

import jp.brabemex.android.estarap1.util.EstarWebRequest;
import jp.brabemex.android.estarap1.util.StringMap;

public class HadoopLog {

    private static final String END_POINT_PATH = "/_action_log";

    private StringMap mParams;

    private HadoopLog(String action, StringMap params) {
        mParams = params;
        if (mParams == null) {
            mParams = new StringMap();
        }
        // A map passed by the caller is changed in place rather than copied.
        mParams.put("action", action);
    }

    private void send() {
        EstarWebRequest.AsyncHttpPost.execute(END_POINT_PATH, mParams, false, null);
    }

    public static void sendReceivedPushNotification(String schedule_id) {
        StringMap params = new StringMap();
        params.put("pn_schedule_id", schedule_id);
        new HadoopLog("app.push_notification.received", params).send();
    }
}
