/*
 * Tests the settings screen for a member and for a guest, and the router's path to the hide-notice
 * screen. settle() is the shared wait every test in this package uses after a server call: pool
 * threads get real time to answer, and Robolectric's paused main looper is advanced so the posted
 * replies run. A member is chosen by setting ANDROID_ID before the screen opens; the profile,
 * buttons and push status then come from the server's answer.
 */
package jp.brabemex.android.estarap1.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import java.time.Duration;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.model.GcmConfig;
import jp.brabemex.android.estarap1.util.MyUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        StandInServer.start();
    }

    /** Lets the pool threads answer and the main looper run. */
    public static void settle() {
        // Twenty rounds, each sleeping 20 ms for pool threads and then advancing the looper 50 ms:
        // about 400 ms of real wait and 1000 ms of looper time, so delayed posts inside that
        // window also run.
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked so callers need no throws clause.
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static String text(SettingActivity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    @Test
    public void aMemberSeesTheProfileFromTheServerAndTurningPushOffAndOnRegistersWithIt() {
        // Set before the screen opens so its server request carries this device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "standin0device01");
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().windowFocusChanged(true).get();
        settle();
        assertEquals("midori@example.com", text(s, R.id.setting_user_email_text));
        assertEquals("みどり", text(s, R.id.setting_user_nickname_text));
        assertEquals("1990/04/01", text(s, R.id.setting_user_birthday_text));
        assertEquals(View.VISIBLE, s.findViewById(R.id.setting_activity_logout_btn).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.setting_activity_register_btn).getVisibility());

        // push was never set up: the screen registers it with the server first
        RadioGroup gcm = s.findViewById(R.id.setting_gcm_push_notice_group);
        // Push was never registered, so the screen registers on open and shows the on button
        // checked.
        assertEquals(R.id.setting_gcm_push_notice_on, gcm.getCheckedRadioButtonId());
        assertEquals(GcmConfig.GCM_STATUS_ENABLED, GcmConfig.getGcmStatus(s));
        s.findViewById(R.id.setting_gcm_push_notice_off).performClick();
        settle();
        // After the off tap and settle the stored status is disabled.
        assertEquals(GcmConfig.GCM_STATUS_DISABLED, GcmConfig.getGcmStatus(s));
        // the answer gave the buttons back on the UI thread: the next tap registers again
        s.findViewById(R.id.setting_gcm_push_notice_on).performClick();
        settle();
        assertEquals(GcmConfig.GCM_STATUS_ENABLED, GcmConfig.getGcmStatus(s));
    }

    @Test
    public void aGuestIsOfferedRegistrationAndTheButtonsOpenTheirPages() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().windowFocusChanged(true).get();
        settle();
        assertEquals(View.GONE, s.findViewById(R.id.setting_user_profile).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.setting_activity_logout_btn).getVisibility());
        s.findViewById(R.id.setting_activity_login_btn).performClick();
        // Login opens the login page through the "url" extra.
        assertEquals("_lg", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        s.findViewById(R.id.setting_activity_register_btn).performClick();
        assertEquals("_spa_to_sp_reg?reg_return_to=none", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void theRouterOpensTheHideNoticeScreenWhichHidesThatNotice() {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("estar://jp.brabemex.android.estarap1/start?spc=setting&explain_type=premium_icon"));
        Robolectric.buildActivity(HomeActivity.class, link).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The router can start several activities; the loop drains the queue until the hide-notice
        // screen. If it is never started the queue empties, next becomes null and the loop throws.
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (!SettingHideExplainActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        SettingHideExplainActivity h = Robolectric.buildActivity(SettingHideExplainActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, h.findViewById(R.id.setting_hide_explain_prem).getVisibility());
        // The tapped control is the second child of the premium notice's parent; reordering that
        // layout changes what this taps.
        ViewGroup root = (ViewGroup) h.findViewById(R.id.setting_hide_explain_prem).getParent();
        root.getChildAt(1).performClick();
        // The setting is keyed by the link's explain_type value.
        assertTrue(MyUtil.getHideExplainSetting(h, "premium_icon", 0));
    }
}
