/*
 * Checks BookshelfData's reading history for a pro comic episode. addHistoryWork stores a row from
 * the work's StringMap, and CreaWork.addToHistory later updates that row with the page read and
 * the viewer mode. The row is read back with getHistoryInfo, and the history list is filtered by
 * kind.
 */
package jp.brabemex.android.estarap1.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import jp.brabemex.android.estarap1.util.StringMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookshelfDataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void historyKeepsTheEpisodeAndPageLastRead() {
        // Episode 302 of workset 201, pro, kind comic.
        CreaWork episode = new CreaWork(302, 201, true, "comic");
        BookshelfData.addHistoryWork(context, episode.getStringMap(), 0, ViewerMode.SP);
        // With work 0 the row is found by the workset alone and carries the episode's work_id.
        assertEquals("302", BookshelfData.getHistoryInfo(context, true, 201, 0).safeGet("work_id"));

        // addToHistory records page index 3 and switches the stored viewer mode from SP to FP.
        episode.addToHistory(context, 3);
        StringMap h = BookshelfData.getHistoryInfo(context, true, 201, 302);
        assertEquals("3", h.safeGet("read_page_idx"));
        assertEquals(ViewerMode.FP, BookshelfData.getViewerModeFromInt(h.getInt("last_viewer_mode")));
        // The list is filtered by kind: the comic row appears under comic and not under novel.
        assertEquals(1, BookshelfData.getHistoryWorkList(context, 0, 10, "comic").size());
        assertEquals(0, BookshelfData.getHistoryWorkList(context, 0, 10, "novel").size());
    }
}
