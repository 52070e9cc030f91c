package jp.brabemex.android.estarap1.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.model.BookshelfData;
import jp.brabemex.android.estarap1.model.CreaWork;
import jp.brabemex.android.estarap1.util.MyUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BookshelfActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Two favourites kept locally by id only: a UGC novel, then a pro novel series (newest first). */
    @Before
    public void favourites() throws Exception {
        StandInServer.start();
        MyUtil.initializeHost(app);
        new CreaWork(102, 0, false, "novel").addToFavorite(app);
        new CreaWork(311, 202, true, "novel").addToFavorite(app);
        SettingActivityTest.settle();
    }

    private static ListAdapter rows(BookshelfActivity b) {
        ListView list = b.findViewById(R.id.worklist_dynamic_view_list);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static View row(BookshelfActivity b, int i) {
        return rows(b).getView(i, null, (ViewGroup) b.findViewById(R.id.worklist_dynamic_view_list));
    }

    /** The row whose details (from the server's fields) contain text. */
    private static View row(BookshelfActivity b, String text) {
        for (int i = 0; i < rows(b).getCount(); i++) {
            View row = row(b, i);
            if (((TextView) row.findViewById(R.id.worklist_item_description_detail_text)).getText().toString().contains(text)) return row;
        }
        throw new AssertionError("no row with " + text);
    }

    private BookshelfActivity open(Intent intent) {
        BookshelfActivity b = Robolectric.buildActivity(BookshelfActivity.class, intent).setup().windowFocusChanged(true).get();
        SettingActivityTest.settle();
        return b;
    }

    private String tap(View row) {
        row.findViewById(R.id.worklist_item_btn).performClick();
        return shadowOf(app).getNextStartedActivity().getStringExtra("url");
    }

    @Test
    public void theFooterOpensTheShelfListingTheFavouritesWithTheirServerRowsAndATapOpensTheWorkPage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.footer_favorite_btn).performClick();
        BookshelfActivity b = open(shadowOf(app).getNextStartedActivity());

        assertEquals(2, rows(b).getCount());
        // each row shows the server's fields (the series' state; the novel's genre and pages); a pro
        // novel opens the magazine page, a UGC novel its own page
        assertEquals("_magazine_view?w=311&ws=202", tap(row(b, "完結")));
        assertEquals("_novel_view?w=102", tap(row(b, "恋愛 3ﾍﾟｰｼﾞ")));

        // sorted by update the server's order shows: the UGC novel was updated last
        b.findViewById(R.id.bookshelf_sort_update_work).performClick();
        SettingActivityTest.settle();
        assertEquals("_novel_view?w=102", tap(row(b, 0)));
    }

    @Test
    public void deletingAFavouriteRemovesItAndTheNoticeSwitchIsKeptPerWork() {
        BookshelfActivity b = open(new Intent(app, BookshelfActivity.class));
        ViewGroup menu = b.findViewById(R.id.bookshelf_delete_menu_layer);
        b.findViewById(R.id.bookshelf_header_delete_btn).performClick();
        menu.getChildAt(2).performClick();                      // notice settings
        SettingActivityTest.settle();
        row(b, "恋愛").findViewById(R.id.worklist_item_setting_push_notice_checkbox).performClick();
        assertEquals(1, BookshelfData.getNoticeOnWork(app, 0, 10, true).size());

        b.findViewById(R.id.bookshelf_header_delete_btn).performClick(); // done
        b.findViewById(R.id.bookshelf_header_delete_btn).performClick();
        menu.getChildAt(0).performClick();                      // delete selected
        SettingActivityTest.settle();
        row(b, "完結").findViewById(R.id.worklist_item_delete_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SettingActivityTest.settle();
        assertFalse(BookshelfData.isFavoriteWork(app, true, 0, 202));
        assertEquals(1, rows(b).getCount());
        b.findViewById(R.id.bookshelf_header_delete_btn).performClick(); // done: a tap opens the work again
        SettingActivityTest.settle();
        assertEquals("_novel_view?w=102", tap(row(b, 0)));
    }
}
