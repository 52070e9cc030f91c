package jp.brabemex.android.estarap1.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;
import java.time.Duration;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.android.activity.HomeActivity;
import jp.brabemex.android.estarap1.android.activity.MovieViewActivity;
import jp.brabemex.android.estarap1.android.activity.PageScrollActivity;
import jp.brabemex.android.estarap1.android.activity.ProWorkTocActivity;
import jp.brabemex.android.estarap1.android.activity.SettingActivityTest;
import jp.brabemex.android.estarap1.android.activity.UgcWorkTocActivity;
import jp.brabemex.android.estarap1.model.AddStarData;
import jp.brabemex.android.estarap1.model.BookshelfData;
import jp.brabemex.android.estarap1.util.MyUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import standin.server.StandInServer;

/** The native page viewer, tables of contents and movie player, opened as the app opens them, over the stand-in's works. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /**
     * Every link is this prefix plus a query: spc picks the screen (pageview, ugc_work_toc,
     * pro_work_toc, movie in these tests), and pro, ws, w and p pick the work and page.
     */
    private static final String APP = "estar://jp.brabemex.android.estarap1/start?";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        StandInServer.start();
    }

    /** Follows an estar:// link from the home screen and starts the screen it opens. */
    static <T extends Activity> T open(Class<T> screen, String link) {
        // The link is handled from a home screen that has been set up and settled, as in the
        // running app, so that home's own startup work is over before the recorded starts are
        // cleared.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SettingActivityTest.settle();
        // Drops any starts queued by the home screen's startup, so getNextStartedActivity below
        // returns the one the link caused.
        shadowOf((Application) RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MyUtil.parseAndExecuteIntentUrl(home, link, "test");
        SettingActivityTest.settle();
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails here, naming the class, if the link routed somewhere else.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building from the recorded intent gives the screen exactly the extras the router set;
        // window focus is given as for a screen in front.
        T a = Robolectric.buildActivity(screen, next).setup().windowFocusChanged(true).get();
        SettingActivityTest.settle();
        return a;
    }

    /**
     * One swipe at the view's vertical middle: down at fromX, four evenly spaced moves 20 ms
     * apart, then up at toX after 100 ms. For a view 700 wide, swipe(v, 10, 720) moves through
     * 187.5, 365, 542.5 and 720.
     */
    private static void swipe(PageScrollView1 v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 4; i++) {
            float x = fromX + (toX - fromX) * i / 4;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
        // Lets the page change and its callbacks run before the caller asserts.
        SettingActivityTest.settle();
    }

    @Test
    public void aUgcComicFromTheRouterShowsItsPagesAndASwipeTurnsToTheNext() {
        PageScrollActivity viewer = open(PageScrollActivity.class, APP + "spc=pageview&pro=0&w=101&p=1");
        PageScrollView1 pages = viewer.findViewById(R.id.page_scroll_view1);
        // Work 101 has six pages. Opening at p=1 leaves the current page and the next one both
        // loaded.
        assertEquals(6, pages.getCurrentPageCount());
        assertEquals(PageScrollView1.PageLoadStatus.LOADED, pages.mPages.get(0).getLoadStatus());
        assertEquals(PageScrollView1.PageLoadStatus.LOADED, pages.mPages.get(1).getLoadStatus());
        assertEquals("1/6", ((TextView) viewer.findViewById(R.id.page_scroll_activity_pagenum_text)).getText().toString());

        // comics read right to left: the next page lies to the left, brought in by a swipe to the right
        swipe(pages, 10, pages.getWidth() + 20);
        assertEquals(1, pages.getCurrentPageIndex());
        assertEquals("2/6", ((TextView) viewer.findViewById(R.id.page_scroll_activity_pagenum_text)).getText().toString());
        // The history keeps the zero-based index, so the second page is stored as 1.
        assertEquals(1, BookshelfData.getHistoryInfo(viewer, false, 0, 101).getInt("read_page_idx"));
    }

    @Test
    public void arrivingOnTheLastPageShowsTheNoticeThenASwipePastItOpensTheWorksLastScreenOnce() throws Exception {
        device("standin0device02"); // a member: the pages past the free ones open
        // p is one-based: p=5 opens index 4, and a single swipe reaches index 5, the last of six
        // pages.
        PageScrollActivity viewer = open(PageScrollActivity.class, APP + "spc=pageview&pro=0&w=101&p=5");
        PageScrollView1 pages = viewer.findViewById(R.id.page_scroll_view1);
        View menu = viewer.findViewById(R.id.page_scroll_activity_menu);
        swipe(pages, 10, pages.getWidth() + 20);
        assertEquals(5, pages.getCurrentPageIndex());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("最終ページです"));
        // The menu is still hidden when the notice appears; it shows only after 1.6 s of looper
        // time has passed.
        assertFalse(menu.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.VISIBLE, menu.getVisibility());

        // within 4 s of the notice a swipe past the last page starts nothing
        swipe(pages, 10, pages.getWidth() + 20);
        // Null means the swipe started no activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        Thread.sleep(4000); // the guard counts wall-clock time
        swipe(pages, 10, pages.getWidth() + 20);
        // The second swipe starts the work's last screen, whose url carries ws=0 for this UGC work
        // and the page it was opened from.
        Intent last = shadowOf(app).getNextStartedActivity();
        assertTrue(last.getStringExtra("url"), last.getStringExtra("url").startsWith("_app_work_last?pro=0&ws=0&w=101&p=5"));
        // A second queued start would mean the last screen was opened twice.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aUgcNovelPageShowsItsText() {
        // p=2 opens index 1.
        PageScrollActivity viewer = open(PageScrollActivity.class, APP + "spc=pageview&pro=0&w=102&p=2");
        PageScrollView1 pages = viewer.findViewById(R.id.page_scroll_view1);
        assertEquals(1, pages.getCurrentPageIndex());
        // The view is drawn into a bitmap of its own size. ShadowCanvas records each drawText
        // call, and the pieces are joined so that text split over several calls can still be
        // matched.
        Canvas canvas = new Canvas(Bitmap.createBitmap(pages.getWidth(), pages.getHeight(), Bitmap.Config.ARGB_8888));
        pages.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) text.append(drawn.getDrawnTextEvent(i).text);
        // the page's text, its gaiji mark taken out for the image
        assertTrue(text.toString(), text.toString().contains("と書いてある。\u3000それでも私は封を切った。"));
    }

    /**
     * Sets the secure ANDROID_ID, which decides which user the server treats the device as;
     * standin0device02, for example, is a member. It is called before open() so the screen sees it
     * from the start.
     */
    private static void device(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void aProPageWithoutAReadTicketOpensTheReadTicketForm() {
        device("standin0device02");
        // the series' second episode, at its second page (its own page list)
        PageScrollActivity viewer = open(PageScrollActivity.class, APP + "spc=pageview&pro=1&ws=201&w=302&p=2");
        PageScrollView1 pages = viewer.findViewById(R.id.page_scroll_view1);
        assertEquals(1, pages.getCurrentPageIndex());
        // The read-ticket form is looked for only after the page has been drawn once.
        pages.draw(new Canvas(Bitmap.createBitmap(pages.getWidth(), pages.getHeight(), Bitmap.Config.ARGB_8888)));
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // The form's content view holds the WebView as its first child.
        WebView page = (WebView) ((ViewGroup) shadowOf(form).getView()).getChildAt(0);
        // return_to is the encoded path /_w?w=302&p=2, so the form returns to the same episode and
        // page.
        assertEquals("http://localhost:18080/es/read_ticket/confirm?w=302&return_to=%2F_w%3Fw%3D302%26p%3D2&_ajax=1&_css=1",
                shadowOf(page).getLastLoadedUrl());

        // the form's close link leaves for the work top
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, APP + "spc=close");
        assertFalse(form.isShowing());
        // Closing the form starts the work top for the same episode and series.
        assertEquals("_comic_view?w=302&ws=201", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void turningAProNovelsPageInViewerType2StoresItsHistory() {
        device("standin0device01");
        // a premium user (as the member status check found earlier) chose viewer type 2
        MyUtil.updateClientVariable(app, "can_use_premium_content", "1");
        MyUtil.setViewerTypeSetting(app, MyUtil.ViewerType.ViewerType2);
        PageScrollActivity viewer = open(PageScrollActivity.class, APP + "spc=pageview&pro=1&ws=202&w=311&p=1");
        // Viewer type 2 shows its pages in page_scroll_view2, not page_scroll_view1.
        PageScrollView1 pages = viewer.findViewById(R.id.page_scroll_view2);
        // a novel's next page lies to the right
        swipe(pages, pages.getWidth() - 10, -20);
        assertEquals(1, pages.getCurrentPageIndex());
        // For a pro work the history row is looked up by its workset (202) with work 0.
        assertEquals(1, BookshelfData.getHistoryInfo(viewer, true, 202, 0).getInt("read_page_idx"));
    }

    @Test
    public void addStarCountsTodaysStarsAndShowsTheServersErrMsg() {
        device("standin0device01");
        PageScrollActivity viewer = open(PageScrollActivity.class, APP + "spc=pageview&pro=0&w=103&p=1");
        // Four taps, each settled so its request completes before the next.
        for (int i = 0; i < 4; i++) {
            viewer.findViewById(R.id.page_scroll_star_btn).performClick();
            SettingActivityTest.settle();
        }
        // All four taps are counted locally even though the server allows only three a day; the
        // dialog shows the server's own message.
        assertEquals(4, AddStarData.getTodaysStarCnt(viewer, false, 0, 103));
        assertEquals("スターは1作品に1日3個までです", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theUgcTocListsTheChaptersAndATapOpensTheViewerThere() {
        UgcWorkTocActivity toc = open(UgcWorkTocActivity.class, APP + "spc=ugc_work_toc&w=101");
        LinearLayout rows = toc.findViewById(R.id.ugc_work_toc_list);
        // Work 101 lists two chapter rows; tapping the second opens the viewer for the same work
        // at page index 3.
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).findViewById(R.id.ugc_work_toc_item_button).performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(PageScrollActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(101, viewer.getIntExtra("work_id", 0));
        assertEquals(3, viewer.getIntExtra("page_idx", -1));
    }

    @Test
    public void theProTocListsTheEpisodesATapOpensTheWebViewerAndTheNextLaunchReturnsToTheSeries() {
        ProWorkTocActivity toc = open(ProWorkTocActivity.class, APP + "spc=pro_work_toc&ws=201");
        LinearLayout rows = toc.findViewById(R.id.pro_work_toc_list);
        assertEquals(2, rows.getChildCount());
        // Tapping the second episode row opens the web scroll viewer for work 302.
        rows.getChildAt(1).performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals("scroll_viewer", viewer.getStringExtra("cmd"));
        assertEquals(302, viewer.getIntExtra("work_id", 0));

        // the table of contents is the last screen: the next launch (booted) opens the series' page
        MyUtil.setPreferenceString(app, "booted", "1");
        Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("_comic_view?&ws=201", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void theMovieScreenPlaysTheDecodedUrl() {
        // The url parameter is encoded twice, so decoding it once turns %25E3 into %E3 while the
        // rest becomes a plain URL.
        MovieViewActivity movie = open(MovieViewActivity.class, APP + "spc=movie&url=http%3A%2F%2Flocalhost%3A18080%2Fi%2Fmovie%2F1.mp4%3Fq%3D%25E3%2581%2582");
        ShadowVideoView video = shadowOf((VideoView) movie.findViewById(R.id.movieview_activity_movieview));
        assertEquals("http://localhost:18080/i/movie/1.mp4?q=%E3%81%82", video.getVideoURIString());
        // START means playback was requested once the URI was set.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
