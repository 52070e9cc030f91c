package jp.brabemex.android.estarap1.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import java.util.concurrent.atomic.AtomicReference;
import jp.brabemex.android.estarap1.model.ViewerMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EstarAPITest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the stand-in and sets the app up as EstarActivity does, on the given device. */
    private void startOn(String deviceId) throws Exception {
        StandInServer.start();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        MyUtil.initializeHost(context);
        MyUtil.initializeDeviceIdAndSimIdCache(context);
    }

    /** Waits for the pool thread's answer to be rendered on the main looper. */
    public static <T> T await(AtomicReference<T> rendered) throws InterruptedException {
        for (int i = 0; i < 1000 && rendered.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return rendered.get();
    }

    @Test
    public void aPageListReachesItsRenderer() throws Exception {
        startOn("standin0device02");
        AtomicReference<StringMapArray> pages = new AtomicReference<>();
        AtomicReference<ViewerMode> mode = new AtomicReference<>();
        EstarAPI.GetUgcComicPageList.execute("", null, 101, "test", false, (obj, workId, list, vm, canChange) -> {
            mode.set(vm);
            pages.set(list);
        });
        StringMapArray list = await(pages);
        assertEquals(6, list.size());
        assertEquals("http://localhost:18080/img/page/101/5.png", list.get(5).safeGet("image_url"));
        assertEquals("101", list.get(5).safeGet("work_id"));
        // past the free pages, a member reads UGC pages
        assertEquals("0", list.get(5).safeGet("page_viewable_type"));
        assertEquals(ViewerMode.SP, mode.get());
    }
}
