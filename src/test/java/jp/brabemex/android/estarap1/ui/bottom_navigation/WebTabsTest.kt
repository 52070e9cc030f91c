package jp.brabemex.android.estarap1.ui.bottom_navigation

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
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
import jp.brabemex.android.estarap1.ui.webview.WebNavigationHandler
import jp.brabemex.android.estarap1.ui.webview.WebNavigationRules
import jp.brabemex.android.estarap1.ui.webview.WebNavigationRules.NavigationDecision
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
import org.robolectric.shadows.ShadowDialog
import standin.server.NovelApiHandler
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class WebTabsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val site = "http://localhost:18080"

    @Before
    fun startServer() {
        StandInServer.start()
        // LocalBroadcastManager outlives Robolectric's application of each test (with the receivers of
        // earlier tests' screens): start from a fresh one, as a new process does
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        SessionManager.setup(app)
    }

    /** Lets the main looper, the event hops and the HTTP pool run until [done] (or fails). */
    private fun until(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
        assertTrue("timed out", done())
    }

    private fun View.shownWebView(): WebView? = when {
        !isShown -> null
        this is WebView -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).shownWebView() }
        else -> null
    }

    private fun shownWebView(activity: Activity) = activity.window.decorView.shownWebView()!!

    private fun webViewOf(activity: AppCompatActivity, tag: String) =
        (activity.supportFragmentManager.findFragmentByTag(tag) as WebViewFragment).requireView().findViewById<WebView>(R.id.webview)

    /** A page the site opens in [web]: true if the web view loads it itself. */
    private fun open(web: WebView, url: String) = !shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, url)

    private fun startHost(intent: Intent? = null): BottomNavigationActivity {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val name = app.packageManager.queryIntentActivities(launcher, 0).map { it.activityInfo.name }
        assertTrue(name.contains(BottomNavigationActivity::class.java.name))
        val host = Robolectric.buildActivity(BottomNavigationActivity::class.java,
            intent ?: launcher.setClass(app, BottomNavigationActivity::class.java)).setup().get()
        until { shownWebView(host) != null }
        return host
    }

    /** The next started activity, built and set going (it must be of type [T]). */
    private inline fun <reified T : Activity> startNext(): T {
        val next = shadowOf(app).nextStartedActivity
        assertEquals(T::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(T::class.java, next).setup().get()
    }

    @Test
    fun hostShowsTheHomeTabThenTheSelectedTab() {
        val host = startHost()
        assertEquals("$site/", shadowOf(shownWebView(host)).lastLoadedUrl)

        host.findViewById<BottomNavigationView>(R.id.bottomNavigation)!!.selectedItemId = R.id.discover
        until { shadowOf(shownWebView(host)).lastLoadedUrl == "$site/discover" }
        assertFalse(webViewOf(host, "HomeTab")!!.isShown)

        assertFalse(open(shownWebView(host), "$site/read_tickets"))
        assertEquals(TicketListActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun creatorToolDecidesLoginStateAndFetchesTheNovelToEdit() {
        SessionManager.loginState = SessionManager.LoginState.NONE
        val host = startHost()
        host.navigateToCreatorTool(null)
        until { shownWebView(host).let { shadowOf(it).lastLoadedUrl == "$site/creator_tool/management" } }
        val web = shownWebView(host)
        shadowOf(web).webViewClient.onPageFinished(web, "$site/creator_tool/management")
        assertEquals(SessionManager.LoginState.LOGIN, SessionManager.loginState)

        assertFalse(open(web, "$site/creator_tool/novels/w1/editor?page=2"))
        until { shadowOf(app).peekNextStartedActivity() != null }
        val editor = shadowOf(app).nextStartedActivity
        assertEquals(EditorActivity::class.java.name, editor.component!!.className)
        assertEquals("w1" to 2, editor.getStringExtra("WORK_ID") to editor.getIntExtra("OPEN_PAGE_NO", 0))
        assertEquals(3, NovelDao().find("w1")!!.pages.size)

        assertFalse(open(web, "$site/creator_tool/novels/w9/editor"))
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
    }

    @Test
    fun navigationRulesDecideWhichScreenShowsAPage() {
        val rules = WebNavigationRules()
        val editor = rules.findNavigationDecision(Uri.parse("$site/creator_tool/novels/w2/editor?page=5"))!!
        assertEquals(listOf(NavigationDecision.Kind.EDITOR, "w2", 5), listOf(editor.kind, editor.workID, editor.tabIndex))
        // the editor's preview comes back as https; a page number that is no number is none
        assertEquals(3, WebNavigationHandler().navigationDecision(Uri.parse("https://localhost:18080/novels/9/viewer?page=3"))!!.tabIndex)
        assertNull(rules.findNavigationDecision(Uri.parse("$site/novels/9/viewer?page=x"))!!.tabIndex)
        val elsewhere = Uri.parse("http://example.org/creator_tool/novels/w2/editor")
        assertTrue(rules.findNavigationDecision(elsewhere) == null && rules.isExternalUrl(elsewhere))
        assertFalse(rules.isExternalUrl(Uri.parse("http://img.localhost/a.png")))

        // back from a creator page that follows the entry page goes to the first creator page
        val web = WebView(app)
        listOf("/creator_tool/management", "/creator_tool/novels/w2", "/creator", "/creator_tool/management")
            .forEach { shadowOf(web).pushEntryToHistory(site + it) }
        val back = CreatorWebViewModel().adjustBackPage(web.copyBackForwardList())!!
        assertEquals(AdjustBackPageInfo(-3, "$site/creator_tool/management", "$site/creator_tool/management"), back)
    }

    @Test
    fun loginRegistersTheNewTokenAndLogoutUnregistersIt() {
        Robolectric.setupService(PushNotificationService::class.java).onNewToken("tabs-token")
        val home = shownWebView(startHost())
        val tokens = NovelApiHandler.instance.tokens

        assertFalse(open(home, "$site/login"))
        val login = startNext<ClosableWebViewActivity>()
        val loginWeb = shownWebView(login)
        assertEquals("$site/login", shadowOf(loginWeb).lastLoadedUrl)
        shadowOf(loginWeb).webViewClient.onPageFinished(loginWeb, "$site/login/complete")
        until { login.isFinishing }
        assertTrue(tokens.contains("tabs-token"))
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals(SessionManager.LoginState.LOGIN, SessionManager.loginState)

        assertFalse(open(home, "$site/logout"))
        val logout = startNext<ClosableWebViewActivity>()
        until { shadowOf(shownWebView(logout)).lastLoadedUrl == "$site/logout" }
        assertFalse(tokens.contains("tabs-token"))
        until { SessionManager.loginState == SessionManager.LoginState.NOT_LOGIN }
    }

    @Test
    fun pushNotificationTapOpensItsUrlInTheHost() {
        val url = "$site/notifications?id=7"
        val message = Bundle().apply {
            putString("title", "お知らせ")
            putString("body", "新しい話が公開されました")
            putString("url", url)
        }
        Robolectric.setupService(PushNotificationService::class.java).onMessageReceived(RemoteMessage(message))
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("お知らせ", shadowOf(notification).contentTitle)

        val tap = shadowOf(notification.contentIntent).savedIntent
        val handler = Robolectric.buildActivity(tap.component!!.className.let { Class.forName(it) as Class<Activity> }, tap).setup().get()
        assertTrue(handler.isFinishing)
        val host = startHost(shadowOf(app).nextStartedActivity)
        until { shadowOf(shownWebView(host)).lastLoadedUrl == url }
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
