/*
 * Tests UpdateNoticeService's periodic check of favourite works and the boot receiver that starts
 * it. run() starts the service with an action and settles so its server request and notifications
 * finish. The first test seeds favourites and a last-notice time, then checks which works are
 * notified, what a notification opens, that the interval alarm is set and that stopping clears it.
 * The second checks that boot starts the service only while the settings screen's notice switch is
 * on.
 */
package jp.brabemex.android.estarap1.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.android.activity.SettingActivity;
import jp.brabemex.android.estarap1.android.activity.SettingActivityTest;
import jp.brabemex.android.estarap1.model.CreaWork;
import jp.brabemex.android.estarap1.util.MyUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateNoticeServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Notifications posted by the service are read back through this manager's shadow.
     */
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private void run(String action) {
        Robolectric.buildService(UpdateNoticeService.class, new Intent(action)).create().startCommand(0, 1);
        // The service's server request is answered on pool threads, so the settle must finish
        // before notifications are read.
        SettingActivityTest.settle();
    }

    private List<String> titles() {
        List<String> l = new ArrayList<>();
        // Collects each notification's title, the only field most checks need.
        for (Notification n : shadowOf(nm).getAllNotifications()) l.add(n.extras.getString(Notification.EXTRA_TITLE));
        return l;
    }

    @Test
    public void aFavouriteUpdatedOnTheServerSinceTheLastNoticeIsNotifiedAndNothingWhenNothingChanged() throws Exception {
        StandInServer.start();
        MyUtil.initializeHost(app);
        new CreaWork(101, 0, false, "comic").addToFavorite(app);   // updated 1700000000
        new CreaWork(102, 0, false, "novel").addToFavorite(app);   // updated 1700500000
        // The stored last-notice value lies between the two works' update values, so only work
        // 102, updated after it, is notified.
        MyUtil.setPreferenceString(app, "last_notice_WORK", "1700250000");
        run(UpdateNoticeService.START_ACTION);

        List<String> titles = titles();
        assertTrue(titles.contains("『雨のち手紙』が更新されました"));
        assertTrue(!titles.contains("『星の森の小さな魔女』が更新されました"));
        // The server's maintenance notice is posted alongside the work updates.
        assertTrue(titles.contains("メンテナンスのお知らせ"));
        Notification work = null;
        // The work's notification is found by its title's opening text, since posting order is not
        // relied on.
        for (Notification n : shadowOf(nm).getAllNotifications()) if (n.extras.getString(Notification.EXTRA_TITLE).startsWith("『雨")) work = n;
        Intent open = shadowOf(work.contentIntent).getSavedIntent();
        // Tapping the notification opens HomeActivity on the work's page.
        assertEquals("_novel_view?w=102", open.getStringExtra("url"));
        assertEquals("jp.brabemex.android.estarap1.android.activity.HomeActivity", open.getComponent().getClassName());
        assertEquals(app.getString(R.string.default_notification_channel_id), work.getChannelId());
        // targetSdk 34 wants every pending intent's mutability stated
        assertTrue(shadowOf(work.contentIntent).isImmutable());
        // the next check is an hour later, by the service's own alarm
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm fires the service with its interval action.
        assertEquals(UpdateNoticeService.INTERVAL_ACTION, shadowOf(alarm.operation).getSavedIntent().getAction());
        assertTrue(shadowOf(alarm.operation).isImmutable());

        nm.cancelAll();
        run(UpdateNoticeService.INTERVAL_ACTION);
        // A second check with nothing changed since posts nothing.
        assertEquals(0, shadowOf(nm).size());
        run(UpdateNoticeService.STOP_ACTION);
        // The stop action cancels the alarm, so none stays scheduled.
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void bootStartsTheNoticesOnlyWhileTheSettingIsOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast reaches the boot receiver only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateNoticeService.class.getName(), started.getComponent().getClassName());
        assertEquals(UpdateNoticeService.START_ACTION, started.getAction());

        // switched off on the settings screen: the notices stop, and a boot starts nothing
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Drops services started while the settings screen opened, so the next read is the
        // switch's.
        shadowOf(app).clearStartedServices();
        s.findViewById(R.id.setting_push_notice_off).performClick();
        // Switching off starts the service with the stop action.
        assertEquals(UpdateNoticeService.STOP_ACTION, shadowOf(app).getNextStartedService().getAction());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // With the setting off, a boot starts no service.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
