/*
 * Follows a push token refresh from the listener service through the registration service to the
 * server and local storage. The listener is resolved through the manifest first, then run so it
 * starts the registration service; that service runs with the server from StandInServer up and is
 * settled, after which the status and the stored token are checked.
 */
package jp.brabemex.android.estarap1.android.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import com.google.android.gms.iid.InstanceID;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.android.activity.SettingActivityTest;
import jp.brabemex.android.estarap1.model.GcmConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aRefreshedTokenIsRegisteredWithTheServerAndKept() throws Exception {
        StandInServer.start();
        // Play services reach the listener through the manifest's InstanceID filter
        Intent refresh = new Intent("com.google.android.gms.iid.InstanceID").setPackage(app.getPackageName());
        assertEquals(EstarInstanceIDListenerService.class.getName(),
                app.getPackageManager().resolveService(refresh, 0).serviceInfo.name);
        // The listener only starts the registration service; the next started service is read to
        // get its intent.
        Robolectric.buildService(EstarInstanceIDListenerService.class, refresh).create().startCommand(0, 1);
        Intent register = shadowOf(app).getNextStartedService();
        assertEquals(EstarRegistrationIntentService.class.getName(), register.getComponent().getClassName());

        // The registration service is run with the exact intent the listener produced.
        Robolectric.buildService(EstarRegistrationIntentService.class, register).create().startCommand(0, 1);
        SettingActivityTest.settle();
        assertEquals(GcmConfig.GCM_STATUS_ENABLED, GcmConfig.getGcmStatus(app));
        // The kept token must equal what InstanceID returns for the configured sender id.
        assertEquals(InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_defaultSenderId), "GCM"),
                PreferenceManager.getDefaultSharedPreferences(app).getString("gcm_registration_id", null));
    }
}
