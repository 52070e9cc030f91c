package jp.brabemex.android.estarap1.ui.webview

import android.net.Uri
import android.webkit.WebBackForwardList
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import jp.brabemex.android.estarap1.event.Event
import jp.brabemex.android.estarap1.event.RxEvent

/**
 * The URL policies of one web view, and the events through which it asks its [WebViewFragment] to
 * act. The defaults are the reader site's: every page loads in place, other sites open outside.
 */
abstract class WebViewModel : ViewModel() {
    /** true: login and logout pages load in place instead of opening the login screen. */
    open var skipSessionHook: Boolean = false
    /** true: pages on the site's subdomains load in place instead of in a closable web view. */
    open var skipSubDomainHook: Boolean = false

    val loading = MutableLiveData(false)
    val urlMatcher = WebNavigationRules()

    /** "login" / "logout" (the session changed), or a [WebNavigationRules.NavigationEvent]. */
    val navigationEvent = RxEvent<Any>()
    val navigationDecision = RxEvent<WebNavigationRules.NavigationDecision>()
    val externalUrlEvent = RxEvent<Event<String>>()
    val openUrlEvent = RxEvent<Uri>()
    val authStartedEvent = RxEvent<Unit>()
    val authResultEvent = RxEvent<Event<Any?>>()
    val unRegisterErrorEvent = RxEvent<Unit>()
    val loadUrlEvent = RxEvent<String>()

    open fun shouldLoadURL(uri: Uri): Boolean {
        if (urlMatcher.isExternalUrl(uri)) {
            externalUrlEvent.publish(Event(uri.toString()))
            return false
        }
        return true
    }

    open fun onPageLoaded(uri: Uri) {}

    open fun shouldPageBackreload(fromUri: Uri, toUri: Uri): Boolean = false

    open fun shouldPageBeNonCache(url: String): Boolean = false

    open fun adjustBackPage(bwList: WebBackForwardList): AdjustBackPageInfo? = null
}
