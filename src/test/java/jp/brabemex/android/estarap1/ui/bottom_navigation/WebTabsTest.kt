/*
 * Exercises BottomNavigationActivity, the host whose tabs are WebViewFragments, together with the
 * closable web views, login state and push notifications, all against the server on
 * localhost:18080. Pages are never really loaded, so tests call the WebViewClient's
 * shouldOverrideUrlLoading and onPageFinished themselves. until pumps the main looper and waits
 * for background HTTP. startNext builds whatever activity was started last, and closed hands a
 * finished closable screen's result back to the host and resumes it. browse fetches a URL directly
 * and copies its cookies into CookieManager, standing in for the page load itself.
 */
package jp.brabemex.android.estarap1.ui.bottom_navigation

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
import jp.brabemex.android.estarap1.R
import jp.brabemex.android.estarap1.dao.NovelDao
import jp.brabemex.android.estarap1.data.service.PushNotificationService
import jp.brabemex.android.estarap1.session.SessionManager
import jp.brabemex.android.estarap1.ui.editor.EditorActivity
import jp.brabemex.android.estarap1.ui.purchase.TicketListActivity
import jp.brabemex.android.estarap1.ui.webview.AdjustBackPageInfo
import jp.brabemex.android.estarap1.ui.webview.ClosableWebViewActivity
import jp.brabemex.android.estarap1.ui.webview.CreatorWebViewModel
import jp.brabemex.android.estarap1.ui.webview.WebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import standin.server.NovelApiHandler
import standin.server.StandInServer
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class WebTabsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Base address of the HTTP server that StandInServer.start() brings up.
     */
    private val site = "http://localhost:18080"

    @Before
    fun startServer() {
        StandInServer.start()
        // LocalBroadcastManager outlives Robolectric's application of each test (with the receivers of
        // earlier tests' screens): start from a fresh one, as a new process does
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        // Set up on each test's own application after the broadcast manager reset.
        SessionManager.setup(app)
    }

    /** Lets the main looper, the event hops and the HTTP pool run until [done] (or fails). */
    private fun until(done: () -> Boolean) {
        // Up to 100 rounds of idling and a 50 ms sleep, about 5 s in all, before the final check
        // fails with "timed out".
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
        assertTrue("timed out", done())
    }

    /**
     * Depth-first search that skips any subtree not shown, so the first WebView found is the one
     * on screen.
     */
    private fun View.shownWebView(): WebView? = when {
        !isShown -> null
        this is WebView -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).shownWebView() }
        else -> null
    }

    /**
     * Throws if no WebView is shown.
     */
    private fun shownWebView(activity: Activity) = activity.window.decorView.shownWebView()!!

    /**
     * Finds a tab's WebView by its fragment tag, even when that tab is hidden.
     */
    private fun webViewOf(activity: AppCompatActivity, tag: String) =
        (activity.supportFragmentManager.findFragmentByTag(tag) as WebViewFragment).requireView().findViewById<WebView>(R.id.webview)

    /** A page the site opens in [web]: true if the web view loads it itself. */
    private fun open(web: WebView, url: String) = !shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, url)

    private lateinit var hostController: ActivityController<BottomNavigationActivity>

    private fun startHost(intent: Intent? = null): BottomNavigationActivity {
        // The host must be the activity that answers the launcher intent in the manifest.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val name = app.packageManager.queryIntentActivities(launcher, 0).map { it.activityInfo.name }
        assertTrue(name.contains(BottomNavigationActivity::class.java.name))
        hostController = Robolectric.buildActivity(BottomNavigationActivity::class.java,
            intent ?: launcher.setClass(app, BottomNavigationActivity::class.java)).setup()
        val host = hostController.get()
        // The host is ready once its first tab's WebView is shown.
        until { shownWebView(host) != null }
        return host
    }

    /** The closable web view the host started for [request], and the host back on top with its result. */
    private fun closed(closable: Activity, request: Intent) {
        until { closable.isFinishing }
        // Robolectric does not deliver results between the activities it builds, so the result is
        // passed to the host by hand and the host is then resumed.
        shadowOf(hostController.get()).receiveResult(request, shadowOf(closable).resultCode, shadowOf(closable).resultIntent)
        hostController.resume()
        // One idle pass with no condition.
        until { true }
    }

    /** Fetches [url] from the stand-in as the web view would, keeping the cookies it sets. */
    private fun browse(url: String) {
        val page = URL(url).openConnection() as HttpURLConnection
        // Copies every Set-Cookie header, whatever its case, into CookieManager so the app sees
        // the session the response set.
        page.headerFields.filterKeys { it.equals("Set-Cookie", true) }.values.flatten().forEach { CookieManager.getInstance().setCookie(url, it) }
        page.disconnect()
    }

    /** The next started activity, built and set going (it must be of type [T]), and its intent. */
    private inline fun <reified T : Activity> startNext(): Pair<T, Intent> {
        val next = shadowOf(app).nextStartedActivity
        // Fails unless the started activity is of type T.
        assertEquals(T::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(T::class.java, next).setup().get() to next
    }

    @Test
    fun hostShowsTheHomeTabThenTheSelectedTab() {
        val host = startHost()
        // The home tab opens the site root.
        assertEquals("$site/", shadowOf(shownWebView(host)).lastLoadedUrl)

        host.findViewById<BottomNavigationView>(R.id.bottomNavigation)!!.selectedItemId = R.id.discover
        until { shadowOf(shownWebView(host)).lastLoadedUrl == "$site/discover" }
        // Switching tabs hides the home tab's fragment rather than removing it.
        assertFalse(webViewOf(host, "HomeTab")!!.isShown)

        // false means the app took the link: the read_tickets page opens as the native
        // TicketListActivity.
        assertFalse(open(shownWebView(host), "$site/read_tickets"))
        assertEquals(TicketListActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun anEditorLinkInAReaderTabOpensTheCreatorToolWhichFetchesTheNovelToEdit() {
        // Starts with no login state known, so finishing the management page must set LOGIN.
        SessionManager.loginState = SessionManager.LoginState.NONE
        val host = startHost()
        // The editor link is taken from the reader tab and passed to the creator tool.
        assertFalse(open(shownWebView(host), "$site/creator_tool/novels/w1/editor?page=2"))
        // the creator tool shows its management page and opens the editor itself
        until { shadowOf(app).peekNextStartedActivity() != null }
        val web = shownWebView(host)
        assertEquals("$site/creator_tool/management", shadowOf(web).lastLoadedUrl)
        val editor = shadowOf(app).nextStartedActivity
        assertEquals(EditorActivity::class.java.name, editor.component!!.className)
        // The editor is started for work w1 at page 2, with the three pages already fetched into
        // NovelDao.
        assertEquals("w1" to 2, editor.getStringExtra("WORK_ID") to editor.getIntExtra("OPEN_PAGE_NO", 0))
        assertEquals(3, NovelDao().find("w1")!!.pages.size)
        shadowOf(web).webViewClient.onPageFinished(web, "$site/creator_tool/management")
        assertEquals(SessionManager.LoginState.LOGIN, SessionManager.loginState)

        // For w9 the editor is not started; a dialog is shown instead.
        assertFalse(open(web, "$site/creator_tool/novels/w9/editor"))
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
    }

    @Test
    fun creatorBackSkipsToTheFirstCreatorPageBeforeTheEntryPage() {
        // back from a creator page that follows the entry page goes to the first creator page
        val web = WebView(app)
        // A history of four entries, the last being the current page.
        listOf("/creator_tool/management", "/creator_tool/novels/w2", "/creator", "/creator_tool/management")
            .forEach { shadowOf(web).pushEntryToHistory(site + it) }
        val back = CreatorWebViewModel().adjustBackPage(web.copyBackForwardList())!!
        // The current page is index 3, so −3 goes back to index 0, the first
        // creator_tool/management entry.
        assertEquals(AdjustBackPageInfo(-3, "$site/creator_tool/management", "$site/creator_tool/management"), back)
    }

    @Test
    fun loginInTheCreatorToolRegistersTheTokenAndReloadsTheTabsAndLogoutRenewsThem() {
        // The push token exists before the login, so the login is what registers it.
        Robolectric.setupService(PushNotificationService::class.java).onNewToken("tabs-token")
        val host = startHost()
        val home = shownWebView(host)
        host.navigateToCreatorTool(null)
        until { shownWebView(host) != home }
        val creator = shownWebView(host)
        val tokens = NovelApiHandler.instance.tokens
        // Reload counts for the home and creator web views, compared before and after the login.
        val reloads = { listOf(shadowOf(home).reloadInvocations, shadowOf(creator).reloadInvocations) }
        val before = reloads()

        assertFalse(open(creator, "$site/login"))
        // Paused as it would be when the login screen opens over it.
        hostController.pause()
        val (login, request) = startNext<ClosableWebViewActivity>()
        val loginWeb = shownWebView(login)
        assertEquals("$site/login", shadowOf(loginWeb).lastLoadedUrl)
        // the user picks user 2 on the stand-in's login page: its session starts
        browse("$site/login/complete?user=2")
        // onPageFinished is called by hand, because the shadow WebView loads nothing itself.
        shadowOf(loginWeb).webViewClient.onPageFinished(loginWeb, "$site/login/complete?user=2")
        closed(login, request)
        // The token is now registered with the server.
        assertTrue(tokens.contains("tabs-token"))
        assertEquals(SessionManager.LoginState.LOGIN, SessionManager.loginState)
        until { SessionManager.userId == "user-2" }
        // each page reloads once
        assertEquals(before.map { it + 1 }, reloads())
        // A later pause and resume adds no further reload.
        hostController.pause().resume()
        assertEquals(before.map { it + 1 }, reloads())

        host.navigateToEstar(null)
        assertFalse(open(home, "$site/logout"))
        hostController.pause()
        val (logout, again) = startNext<ClosableWebViewActivity>()
        until { shadowOf(shownWebView(logout)).lastLoadedUrl == "$site/logout" }
        browse("$site/logout")
        // Loading the logout page removed the token from the server.
        assertFalse(tokens.contains("tabs-token"))
        until { SessionManager.loginState == SessionManager.LoginState.NOT_LOGIN }
        // Back closes the logout screen, and its result goes to the host.
        logout.onBackPressed()
        closed(logout, again)
        // the reader tabs start again from their first page
        assertTrue(shadowOf(home).wasClearHistoryCalled())
    }

    @Test
    fun linksToOtherScreensCloseAClosableWebViewAndOpenThem() {
        val host = startHost()
        // The viewer link opens in a closable web view.
        assertFalse(open(shownWebView(host), "$site/novels/9/viewer"))
        val (viewer, request) = startNext<ClosableWebViewActivity>()
        assertFalse(open(shownWebView(viewer), "$site/read_tickets"))
        // A link to a native screen finishes the closable screen and starts that screen instead.
        assertTrue(viewer.isFinishing)
        assertEquals(TicketListActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        assertFalse(open(shownWebView(host), "$site/novels/9/viewer"))
        val (another, again) = startNext<ClosableWebViewActivity>()
        // A creator_tool link closes the closable screen, and the host then shows the creator tab
        // at its management page.
        assertFalse(open(shownWebView(another), "$site/creator_tool"))
        closed(another, again)
        assertEquals("$site/creator_tool/management", shadowOf(shownWebView(host)).lastLoadedUrl)
    }

    @Test
    fun pushNotificationTapOpensItsUrlInTheHost() {
        val url = "$site/notifications?id=7"
        // The message data carries the notification's title, body and the URL to open.
        val message = Bundle().apply {
            putString("title", "お知らせ")
            putString("body", "新しい話が公開されました")
            putString("url", url)
        }
        Robolectric.setupService(PushNotificationService::class.java).onMessageReceived(RemoteMessage(message))
        // single() fails unless exactly one notification was posted.
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("お知らせ", shadowOf(notification).contentTitle)

        val tap = shadowOf(notification.contentIntent).savedIntent
        // The tapped intent's activity finishes straight away and forwards the URL by starting the
        // host.
        val handler = Robolectric.buildActivity(tap.component!!.className.let { Class.forName(it) as Class<Activity> }, tap).setup().get()
        assertTrue(handler.isFinishing)
        // The host is built from the intent the tap forwarded, and then loads that URL.
        val host = startHost(shadowOf(app).nextStartedActivity)
        until { shadowOf(shownWebView(host)).lastLoadedUrl == url }
        // Nothing else was started.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
