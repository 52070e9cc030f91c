/*
 * Checks the bookshelf screen against favourites that are stored locally and whose details come
 * from the server started by StandInServer. The @Before method seeds three works, and each test
 * opens the activity through open(), which settles the server's reply so row counts and text are
 * final before any assertion. rows() unwraps the list's header adapter so positions count only
 * work rows. row() builds a row view by position or by detail text, and tap() clicks a row's
 * button and returns the "url" extra of the activity it started.
 */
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
import java.util.HashSet;
import java.util.Set;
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
    /**
     * Robolectric's application, shared by the seeding, the shadow lookups and the queue of
     * started activities that tap() reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Three favourites kept locally by id only: two UGC works outside a series, then a pro novel series (newest first). */
    @Before
    public void favourites() throws Exception {
        StandInServer.start();
        MyUtil.initializeHost(app);
        new CreaWork(101, 0, false, "comic").addToFavorite(app);
        new CreaWork(102, 0, false, "novel").addToFavorite(app);
        new CreaWork(311, 202, true, "novel").addToFavorite(app);
        // Settling here runs anything the adds queued on pool threads or the main looper before a
        // test builds the shelf.
        SettingActivityTest.settle();
    }

    private static ListAdapter rows(BookshelfActivity b) {
        ListView list = b.findViewById(R.id.worklist_dynamic_view_list);
        // The list carries header views, so its adapter is a HeaderViewListAdapter; the wrapped
        // adapter's count and positions cover work rows only, e.g. 3 for the seeded favourites.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static View row(BookshelfActivity b, int i) {
        // Passing no convertView builds a fresh row each call, so its text reflects the adapter's
        // current data, such as after a re-sort.
        return rows(b).getView(i, null, (ViewGroup) b.findViewById(R.id.worklist_dynamic_view_list));
    }

    /** The row whose details (from the server's fields) contain text. */
    private static View row(BookshelfActivity b, String text) {
        // Rebuilds every row until one's detail text matches; the thrown AssertionError makes a
        // missing row a test failure rather than a later null.
        for (int i = 0; i < rows(b).getCount(); i++) {
            View row = row(b, i);
            if (((TextView) row.findViewById(R.id.worklist_item_description_detail_text)).getText().toString().contains(text)) return row;
        }
        throw new AssertionError("no row with " + text);
    }

    private BookshelfActivity open(Intent intent) {
        // Giving the window focus, as on a device, happens before the settle, so whatever the
        // screen starts on focus has answered by the time the test reads the list.
        BookshelfActivity b = Robolectric.buildActivity(BookshelfActivity.class, intent).setup().windowFocusChanged(true).get();
        SettingActivityTest.settle();
        return b;
    }

    private String tap(View row) {
        row.findViewById(R.id.worklist_item_btn).performClick();
        // Reads the newest started activity, so each tap must start exactly one; if none started
        // this throws instead of returning a path.
        return shadowOf(app).getNextStartedActivity().getStringExtra("url");
    }

    @Test
    public void theFooterOpensTheShelfListingTheFavouritesWithTheirServerRowsAndATapOpensTheWorkPage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drops what HomeActivity started while launching, so the next started activity read is
        // the one the footer button started.
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.footer_favorite_btn).performClick();
        BookshelfActivity b = open(shadowOf(app).getNextStartedActivity());

        // All three seeded favourites appear once the server has answered.
        assertEquals(3, rows(b).getCount());
        // each row shows its own work's server fields (the series' state; each UGC work's genre and
        // pages); a pro novel opens the magazine page, a UGC work its own page
        assertEquals("_magazine_view?w=311&ws=202", tap(row(b, "完結")));
        assertEquals("_novel_view?w=102", tap(row(b, "恋愛 3ﾍﾟｰｼﾞ")));
        // and each row opens its own work
        Set<String> opened = new HashSet<>();
        // Tapping by position and comparing sets checks that every row opens a distinct work,
        // whatever order the rows are in.
        for (int i = 0; i < 3; i++) opened.add(tap(row(b, i)));
        assertEquals(Set.of("_magazine_view?w=311&ws=202", "_novel_view?w=102", "_comic_view?w=101"), opened);

        // sorted by update the server's order shows: the UGC novel was updated last
        b.findViewById(R.id.bookshelf_sort_update_work).performClick();
        SettingActivityTest.settle();
        assertEquals("_novel_view?w=102", tap(row(b, 0)));
    }

    @Test
    public void theHistoryChosenWhileTheShelfLoadsShowsNoneOfTheShelfsRows() {
        BookshelfActivity b = open(new Intent(app, BookshelfActivity.class));
        b.findViewById(R.id.bookshelf_sort_update_work).performClick();
        // The history is chosen in the same frame as the sort tap, before settle delivers the
        // shelf's reply; the reply must then not fill the history list, which stays at 0 rows.
        b.onClickChangeLog(null);                               // before the shelf's reply: no history
        SettingActivityTest.settle();
        assertEquals(0, rows(b).getCount());
    }

    @Test
    public void deletingAFavouriteRemovesItAndTheNoticeSwitchIsKeptPerWork() {
        BookshelfActivity b = open(new Intent(app, BookshelfActivity.class));
        ViewGroup menu = b.findViewById(R.id.bookshelf_delete_menu_layer);
        b.findViewById(R.id.bookshelf_header_delete_btn).performClick();
        // Child 2 of the delete menu layer is taken as the notice-settings entry; reordering the
        // layout's children changes what this taps.
        menu.getChildAt(2).performClick();                      // notice settings
        SettingActivityTest.settle();
        row(b, "恋愛").findViewById(R.id.worklist_item_setting_push_notice_checkbox).performClick();
        // One checkbox tap leaves 2 works in the notice list out of the 3 favourites, so the
        // switch changed only that row's work.
        assertEquals(2, BookshelfData.getNoticeOnWork(app, 0, 10, true).size());

        // The first tap ends notice mode and the second reopens the menu, so the header button
        // toggles the menu each time.
        b.findViewById(R.id.bookshelf_header_delete_btn).performClick(); // done
        b.findViewById(R.id.bookshelf_header_delete_btn).performClick();
        menu.getChildAt(0).performClick();                      // delete selected
        SettingActivityTest.settle();
        row(b, "完結").findViewById(R.id.worklist_item_delete_btn).performClick();
        // Deletion waits for the confirmation dialog; only the positive button removes the work.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SettingActivityTest.settle();
        // The series row is looked up as pro, work 0, series 202, so the favourite is keyed by its
        // series rather than by work 311.
        assertFalse(BookshelfData.isFavoriteWork(app, true, 0, 202));
        assertEquals(2, rows(b).getCount());
        b.findViewById(R.id.bookshelf_header_delete_btn).performClick(); // done: a tap opens the work again
        SettingActivityTest.settle();
        assertEquals("_novel_view?w=102", tap(row(b, "恋愛")));
    }
}
