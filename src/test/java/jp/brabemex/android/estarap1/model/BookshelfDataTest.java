package jp.brabemex.android.estarap1.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.util.concurrent.atomic.AtomicReference;
import jp.brabemex.android.estarap1.util.EstarAPITest;
import jp.brabemex.android.estarap1.util.MyUtil;
import jp.brabemex.android.estarap1.util.StringMap;
import jp.brabemex.android.estarap1.util.StringMapArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BookshelfDataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void favouritesAreStoredByTypeAndToldToTheServer() throws Exception {
        StandInServer.start();
        MyUtil.initializeHost(context);
        AtomicReference<String> told = new AtomicReference<>();
        StringMap novel = new CreaWork(102, 0, false, "novel").getStringMap();
        BookshelfData.addFavoriteWork(context, novel, (obj, w, ws, result) -> told.set(result.safeGet("msg")));
        new CreaWork(301, 201, true, WorkType.COMIC).addToFavorite(context);

        assertEquals("『雨のち手紙』を本棚に追加しました", EstarAPITest.await(told));
        assertEquals(2, BookshelfData.getFavoriteWorkList(context, 0, 10).size());
        StringMapArray comics = BookshelfData.getFavoriteWorkList(context, 0, 10, "comic");
        assertEquals(1, comics.size());
        assertEquals("201", comics.get(0).safeGet("workset_id"));
        assertTrue(BookshelfData.isFavoriteWork(context, true, 0, 201));
        assertTrue(MyUtil.getHideExplainSetting(context, "bookshelf_info", 1));

        BookshelfData.deleteFavoriteWork(context, false, 102, 0);
        assertFalse(BookshelfData.isFavoriteWork(context, novel));
    }

    @Test
    public void historyKeepsTheEpisodeAndPageLastRead() {
        CreaWork episode = new CreaWork(302, 201, true, "comic");
        BookshelfData.addHistoryWork(context, episode.getStringMap(), 0, ViewerMode.SP);
        assertEquals("302", BookshelfData.getHistoryInfo(context, true, 201, 0).safeGet("work_id"));

        episode.addToHistory(context, 3);
        StringMap h = BookshelfData.getHistoryInfo(context, true, 201, 302);
        assertEquals("3", h.safeGet("read_page_idx"));
        assertEquals(ViewerMode.FP, BookshelfData.getViewerModeFromInt(h.getInt("last_viewer_mode")));
        assertEquals(1, BookshelfData.getHistoryWorkList(context, 0, 10, "comic").size());
        assertEquals(0, BookshelfData.getHistoryWorkList(context, 0, 10, "novel").size());
    }
}
