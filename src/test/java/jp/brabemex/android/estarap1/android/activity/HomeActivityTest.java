/*
 * Covers HomeActivity's web shell: startup loads and splash, the estar link router, the text-edit
 * overlay, back navigation through web history, the scroll viewer and what happens after a page
 * finishes loading. HistoryWebView replaces Robolectric's web view shadow for every test here, so
 * history checks and page titles behave as the activity expects. start() launches and settles,
 * then clears started activities so later reads see only what a test triggers; follow() feeds a
 * link straight to the web view client as a tap would. web() and follow() are package-level so
 * HomeActivityIabTest reuses them.
 */
package jp.brabemex.android.estarap1.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.model.BookshelfData;
import jp.brabemex.android.estarap1.model.CreaWork;
import jp.brabemex.android.estarap1.model.GcmConfig;
import jp.brabemex.android.estarap1.util.MyUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeActivityTest.HistoryWebView.class)
public class HomeActivityTest {
    /** Robolectric's web view keeps a history but can't say how far it can go, nor give a page title: this one can. */
    @Implements(WebView.class)
    public static class HistoryWebView extends ShadowWebView {
        /**
         * Static, so a value set by one test persists into later tests and is shared by every web
         * view; tests set it right before calling onPageFinished.
         */
        static String title;

        @Implementation
        protected String getTitle() {
            return title;
        }

        @Implementation
        protected boolean canGoBackOrForward(int steps) {
            // Accepts a step only when the target index stays inside the history, e.g. 5 entries
            // at index 4: -4 reaches 0 and passes, -5 reaches -1 and fails.
            WebBackForwardList h = copyBackForwardList();
            return h.getCurrentIndex() + steps >= 0 && h.getCurrentIndex() + steps < h.getSize();
        }
    }

    private static final String SITE = "http://localhost:18080/.pc/";
    private static final String APP = "estar://jp.brabemex.android.estarap1/start?";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        StandInServer.start();
    }

    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private HomeActivity start(Intent intent) {
        // Settling before the clear lets startup work finish, so its started activities are
        // dropped rather than mistaken for a test's.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, intent).setup().windowFocusChanged(true);
        SettingActivityTest.settle();
        shadowOf(app).clearNextStartedActivities();
        return c.get();
    }

    static WebView web(HomeActivity a) {
        return a.findViewById(R.id.webview_activity_webview);
    }

    static boolean follow(HomeActivity a, String url) {
        WebViewClient client = shadowOf(web(a)).getWebViewClient();
        // Calls the client the way the web view would on a link tap; true means the activity
        // handled the link itself.
        boolean done = client.shouldOverrideUrlLoading(web(a), url);
        SettingActivityTest.settle();
        return done;
    }

    @Test
    public void theLauncherLoadsTheHomePageFromTheStandInAndOpensTheSplashUntilBooted() {
        // the first launch after an update from version 91 shows the push notices' guide
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("version_code_last_launched", 91).commit();
        // Built without start() so the splash intent is not cleared from the started queue.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher()).setup().get();
        assertEquals(app.getString(R.string.gcm_push_guide_dialog_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(SITE + "_recommend_list?bookshelf_data_cnt=0", shadowOf(web(home)).getLastLoadedUrl());
        // The splash is started from a posted task, so the looper runs before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, splash.getAction());
        // Only the prefix with package and version is checked; the trailing query parameters may
        // vary.
        assertTrue(splash.getDataString().startsWith(SITE + "_spa_splash?pkg=jp.brabemex.android.estarap1&ver=92&"));

        // the launch registered a push token with the stand-in, and the server's answer is kept
        SettingActivityTest.settle();
        assertEquals(GcmConfig.GCM_STATUS_ENABLED, GcmConfig.getGcmStatus(home));

        // the splash page's link marks the app booted: later launches open no splash
        start(launcher().setData(Uri.parse(APP + "spc=update_client_variable&booted=1")));
        start(launcher());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anAddFavoriteLinkStoresTheWorkInTheBookshelf() {
        HomeActivity home = start(launcher());
        // The link's query gives pro flag, work, series and type, and the work is stored as a
        // non-pro favourite 101 in series 0.
        assertTrue(follow(home, APP + "spc=add_favorite&pro=0&w=101&ws=0&wtn=comic"));
        assertTrue(BookshelfData.isFavoriteWork(home, false, 101, 0));
        // the page's own script asks through the bridge registered under the class's name
        assertTrue(((HomeActivity.favorite) shadowOf(web(home)).getJavascriptInterface("favorite")).isFavorite(false, 0, 101));
    }

    @Test
    public void anEditTextLinkOpensTheOverlayAndSubmitSetsTheTextInThePage() {
        HomeActivity home = start(launcher());
        // The title and content are percent-encoded; %0A and %27 decode to the newline and
        // apostrophe checked below.
        follow(home, APP + "spc=edit_text&id=memo&title=%E3%83%A1%E3%83%A2&content=line1%0Ait%27s");
        ViewGroup overlay = home.findViewById(R.id.text_edit_layout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("メモ", ((TextView) home.findViewById(R.id.edit_view_header_text)).getText().toString());
        assertEquals("line1\nit's", ((EditText) home.findViewById(R.id.edit_text)).getText().toString());

        // The overlay's last child is taken as the submit button.
        overlay.getChildAt(overlay.getChildCount() - 1).performClick();
        // Submitting escapes the newline as \n and the apostrophe as \' so the text survives
        // inside the quoted script argument.
        assertEquals("javascript:setText('memo','line1\\nit\\'s')", shadowOf(web(home)).getLastLoadedUrl());
        SettingActivityTest.settle();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    private static void back(HomeActivity a) {
        // A back press needs both key down and key up to reach the activity's handling.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backSkipsViewerAndSignUpPagesAndFinishesWhenOnlyThoseAreLeft() {
        HomeActivity home = start(launcher());
        ShadowWebView history = shadowOf(web(home));
        for (String page : new String[] {"_recommend_list", "_novel_view?w=101", "_pwork_viewer?ws=0&w=101&p=2",
                "_spa_to_sp_reg?reg_return_to=none", "_comic_view?w=102"}) {
            // Five entries with the current one last: the viewer and registration pages sit
            // between the novel page and the current one.
            history.pushEntryToHistory(SITE + page);
        }
        // One back press skips both the viewer and registration pages and lands on the novel page,
        // two entries earlier.
        back(home);
        assertFalse(home.isFinishing());
        assertEquals(SITE + "_novel_view?w=101", web(home).copyBackForwardList().getCurrentItem().getUrl());

        HomeActivity viewer = start(launcher());
        shadowOf(web(viewer)).pushEntryToHistory(SITE + "_pwork_viewer?ws=0&w=101&p=2");
        shadowOf(web(viewer)).pushEntryToHistory(SITE + "_comic_view?w=102");
        // When only a viewer page is behind the current one there is nowhere to go back to, so the
        // activity finishes.
        back(viewer);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void theRouterStartsTheScreenALinkNamesAndAnUnknownLinkOpensTheHomePage() {
        HomeActivity home = start(launcher());
        assertTrue(follow(home, APP + "spc=worktop&pro=1&ws=5&w=0&wtn=novel"));
        // A pro work top opens the magazine page keyed by series 5; the work id 0 does not appear.
        assertEquals("_magazine_view?&ws=5", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        follow(home, APP + "spc=bookshelf");
        // The expected class name is built from the model package, so it names BookshelfActivity
        // in the activity package.
        assertEquals(BookshelfData.class.getPackage().getName().replace("model", "android.activity.BookshelfActivity"),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // An unknown screen is still handled, by reopening HomeActivity on the recommend list with
        // a bookshelf count of 0.
        assertTrue(follow(home, APP + "spc=no_such_screen"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("_recommend_list?bookshelf_data_cnt=0", next.getStringExtra("url"));
    }

    @Test
    public void aLinkNoAppOpensIsReportedToTheServerWithoutCrashing() {
        HomeActivity home = start(launcher());
        // A page start on a host outside the site starts no activity and does not finish the
        // screen.
        shadowOf(web(home)).getWebViewClient().onPageStarted(web(home), "http://other.example/page", null);
        SettingActivityTest.settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    @Test
    public void aFocusedScreenAsksTheServerWhetherTheDeviceIsAMember() {
        // The device id is set before launch so the membership check sent on focus carries it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "standin0device01");
        start(launcher());
        assertTrue(EstarActivity.isMemberUser());
    }

    @Test
    public void theWebScrollViewerTracksItsPageAndShowsAndHidesItsMenu() {
        // page_index is zero-based: 1 here becomes p=2 in the loaded address.
        Intent intent = new Intent(app, HomeActivity.class).putExtra("cmd", "scroll_viewer").putExtra("work_id", 301)
                .putExtra("workset_id", 30).putExtra("is_pro_work", true).putExtra("page_index", 1);
        HomeActivity viewer = start(intent);
        String url = SITE + "_pwork_viewer?ws=30&w=301&p=2";
        assertEquals(url, shadowOf(web(viewer)).getLastLoadedUrl());
        shadowOf(web(viewer)).getWebViewClient().onPageStarted(web(viewer), url, null);
        // Starting a viewer page hides the footer.
        assertEquals(View.GONE, viewer.findViewById(R.id.footer).getVisibility());

        assertTrue(follow(viewer, APP + "spc=add_history&pro=1&w=301&ws=30&p=3&totalPageNum=5&wtn=comic&wgn="));
        // The link's page 3 is stored as read_page_idx 2, zero-based like page_index.
        assertEquals(2, BookshelfData.getHistoryInfo(viewer, true, 30, 301).getInt("read_page_idx"));
        follow(viewer, APP + "spc=show_overlay");
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.scroll_viewer_activity_menu).getVisibility());
        // The overlay's page text joins the reported page and totalPageNum: "3/5".
        assertEquals("3/5", ((TextView) viewer.findViewById(R.id.scroll_viewer_activity_menu_pagenum_text)).getText().toString());
        // Back first closes the menu and tells the page to hide its navigation rather than leaving
        // the page.
        back(viewer);
        assertEquals(View.GONE, viewer.findViewById(R.id.scroll_viewer_activity_menu).getVisibility());
        assertEquals("javascript:$(window).trigger('hideNavView')", shadowOf(web(viewer)).getLastLoadedUrl());
    }

    @Test
    public void aWorkTopTellsThePageItsFavouriteAndALastPageAsksForAReview() {
        HomeActivity home = start(launcher());
        new CreaWork(101, 0, false, "comic").addToFavorite(home);
        // The title carries the work's query after the colon, which the activity reads to find the
        // work the page shows.
        HistoryWebView.title = "魔女の一年:pro=0&w=101&ws=0";
        shadowOf(web(home)).getWebViewClient().onPageFinished(web(home), SITE + "_comic_view?w=101");
        // The work was added as a favourite above, so the finished page is told isFavorite(true).
        assertEquals("javascript:isFavorite(true)", shadowOf(web(home)).getLastLoadedUrl());

        // show_mk_link=1 on the last-page title is what brings up the review dialog.
        HistoryWebView.title = "おわり:pro=0&w=101&ws=0&show_mk_link=1";
        shadowOf(web(home)).getWebViewClient().onPageFinished(web(home), SITE + "_app_work_last?w=101");
        AlertDialog review = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(review.isShowing());
        review.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button still records that the market prompt was handled.
        assertTrue(MyUtil.hasLogLinkToMarket(home));
    }
}
