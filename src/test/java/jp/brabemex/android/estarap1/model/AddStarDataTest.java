/*
 * Checks AddStarData's daily star counter, which keeps one row per pro flag, workset id and work
 * id in the add_star_count table. incrementStarCnt returns the count after adding one, and
 * getTodaysStarCnt reads it back, counting only today's stars. The day rollover is tested by
 * moving every row's star_date back one day directly in the database.
 */
package jp.brabemex.android.estarap1.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddStarDataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void countsTodaysStarsPerWork() {
        // The first increment for a new row returns 1.
        assertEquals(1, AddStarData.incrementStarCnt(context, false, 0, 7));
        assertEquals(2, AddStarData.incrementStarCnt(context, false, 0, 7));
        // a pro workset with the same number is another row
        assertEquals(1, AddStarData.incrementStarCnt(context, true, 7, 0));
        assertEquals(2, AddStarData.getTodaysStarCnt(context, false, 0, 7));
        // A work never starred reads 0.
        assertEquals(0, AddStarData.getTodaysStarCnt(context, false, 0, 8));
    }

    @Test
    public void aCountFromAnEarlierDayStartsAgain() {
        AddStarData.incrementStarCnt(context, false, 0, 5);
        AddStarData.incrementStarCnt(context, false, 0, 5);
        // star_date is in seconds since the epoch, so one day back is now/1000 − 86,400.
        long yesterday = System.currentTimeMillis() / 1000L - 24 * 60 * 60;
        new DBHelper(context).getWritableDatabase().execSQL(
                "update add_star_count set star_date = ?", new Object[]{yesterday});
        // A row from an earlier day reads as 0, and the next increment starts again at 1 instead
        // of 3.
        assertEquals(0, AddStarData.getTodaysStarCnt(context, false, 0, 5));
        assertEquals(1, AddStarData.incrementStarCnt(context, false, 0, 5));
    }
}
