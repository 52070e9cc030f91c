package jp.brabemex.android.estarap1.ui.webview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import jp.brabemex.android.estarap1.App
import jp.brabemex.android.estarap1.R
import jp.brabemex.android.estarap1.binding.WebViewBinding
import jp.brabemex.android.estarap1.ui.customtabs.ChromeLoginDialogKt
import jp.brabemex.android.estarap1.ui.customtabs.CustomTabsManager
import jp.brabemex.android.estarap1.ui.extensions.WebViewExtKt
import jp.brabemex.android.estarap1.ui.webview.WebNavigationRules.NavigationDecision

/**
 * One web page screen: loads its URL through the policies of its [WebViewModel] (chosen by
 * [WebViewModelType]) and hands the pages that belong to other screens to its [Navigator].
 */
class WebViewFragment : Fragment() {
    /** What the screen holding this web view does for it. */
    interface Navigator {
        fun changeEnabilityOfGoingBackURLTo(fragment: WebViewFragment, enable: Boolean)
        fun cannotGoBackURLOnBackButtonPressed()
        fun onCancelToLogin()
        fun titleUpdatedTo(fragment: WebViewFragment, title: String?)
        fun notificationBadgeVisibilityUpdated(visible: Boolean)
        fun shouldOpenCreatorTool(url: String?)
        fun shouldOpenLogin(url: String)
        fun shouldOpenEstar(url: String?)
        fun shouldOpenViewer(url: String)
        fun shouldOpenEditor(workID: String, pageNo: Int?)
        fun shouldOpenEditorInWebView(url: String)
        fun shouldOpenPurchaseReadTickets()
        fun shouldOpenClosableWebView(url: String)
        fun shouldCloseWebView(success: Boolean, url: String?)
        fun onKeyboardShown()
        fun onKeyboardHidden()
        fun onPageFinished(url: String)
    }

    var navigator: Navigator? = null
        @JvmName("assignNavigator") set

    fun setNavigator(navigator: Navigator?) {
        this.navigator = navigator
    }

    /** The first page of this web view. */
    val url: String get() = requireArguments().getString(ARG_URL)!!
    /** The page shown now (null before one finished). */
    var currentUrl: String? = null
        private set
    /** Reload the page when this web view is shown next. */
    var backreload = false
    /** Start again from the first page when this web view is shown next. */
    var renew = false

    lateinit var viewModel: WebViewModel
    private var binding: WebViewBinding? = null
    private var pendingUrl: String? = null
    private var reloadAfterBack = false
    private var keyboardShown = false
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = WebViewModelType.valueOf(requireArguments().getString(ARG_TYPE)!!).createViewModel()
        viewModel.navigationEvent.listen { event ->
            if (event == "login" || event == "logout") {
                // the session changed: SessionManager and the tabs learn it from this broadcast
                LocalBroadcastManager.getInstance(App.context)
                    .sendBroadcast(Intent("Session Updated").putExtra("ARG_KIND", event as String))
            } else if ((event as? WebNavigationRules.NavigationEvent)?.type == WebNavigationRules.NavigationEvent.BACK) {
                binding?.webView?.takeIf { it.canGoBack() }?.goBack()
            }
        }
        viewModel.navigationDecision.listen { open(it) }
        viewModel.externalUrlEvent.listen { openOutside(Uri.parse(it.content)) }
        viewModel.openUrlEvent.listen { openInBrowser(it) }
        viewModel.authStartedEvent.listen { viewModel.loading.value = true }
        viewModel.authResultEvent.listen {
            viewModel.loading.value = false
            navigator?.shouldCloseWebView(true, currentUrl)
        }
        viewModel.unRegisterErrorEvent.listen {
            Toast.makeText(App.context, R.string.failed_to_logout, Toast.LENGTH_LONG).show()
        }
        viewModel.loadUrlEvent.listen { load(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: WebViewBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_webview, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setWebViewModel(viewModel)
        binding.webView.webViewClient = Client()
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                navigator?.titleUpdatedTo(this@WebViewFragment, title)
            }
        }
        binding.webView.addJavascriptInterface(Bridge(), "EstarApp")
        binding.swipeRefresh.setOnRefreshListener { reload() }
        val listener = ViewTreeObserver.OnGlobalLayoutListener { checkKeyboard(view) }
        layoutListener = listener
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
        // the first page, then a page asked for before the view existed (the model may hand it on)
        load(url)
        pendingUrl?.let { load(it) }
        pendingUrl = null
    }

    override fun onDestroyView() {
        layoutListener?.let { view?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        layoutListener = null
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) showPending()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) showPending()
    }

    /** Loads [url] here, if the model lets it (before the view exists: once it does). */
    fun load(url: String) {
        val webView = binding?.webView ?: run { pendingUrl = url; return }
        if (viewModel.shouldLoadURL(Uri.parse(url))) {
            setCacheMode(url)
            webView.loadUrl(url)
        }
    }

    fun loadUrl(url: String) = load(url)

    fun reload() {
        val webView = binding?.webView ?: return
        backreload = false
        setCacheMode(webView.url ?: url)
        webView.reload()
    }

    fun renew() {
        renew = false
        backreload = false
        binding?.webView?.clearHistory()
        load(url)
    }

    fun backreload() {
        backreload = true
    }

    fun requestBackreload() = backreload()

    fun setReloadRequest(request: Boolean) {
        backreload = request
    }

    fun suspendPage() {
        binding?.webView?.onPause()
    }

    fun prepareToShow() {
        binding?.webView?.onResume()
    }

    fun reselect() = scrollToTop()

    fun onTitleClicked() = scrollToTop()

    fun onActionButtonClicked() = scrollToTop()

    /** Goes back a page (or to where the model says), or tells the navigator there is none. */
    fun onBackPressed() {
        val webView = binding?.webView ?: return
        if (!webView.canGoBack()) {
            navigator?.cannotGoBackURLOnBackButtonPressed()
            return
        }
        val history = webView.copyBackForwardList()
        val step = viewModel.adjustBackPage(history)?.backStep ?: -1
        val from = history.currentItem?.url
        val to = history.getItemAtIndex(history.currentIndex + step)?.url
        if (from != null && to != null) reloadAfterBack = viewModel.shouldPageBackreload(Uri.parse(from), Uri.parse(to))
        webView.goBackOrForward(step)
    }

    private fun showPending() {
        if (renew) renew() else if (backreload) {
            backreload = false
            reload()
        }
    }

    private fun scrollToTop() {
        binding?.webView?.let { WebViewExtKt.scrollToTop(it) }
    }

    private fun setCacheMode(url: String) {
        val noCache = requireArguments().getBoolean(ARG_PRIVATE) || viewModel.shouldPageBeNonCache(url)
        binding?.webView?.settings?.cacheMode = if (noCache) WebSettings.LOAD_NO_CACHE else WebSettings.LOAD_DEFAULT
    }

    /** A page the user or the site opened: true if it loads here. */
    private fun shouldLoadByPage(uri: Uri): Boolean {
        val url = uri.toString()
        val matcher = viewModel.urlMatcher
        val decision = matcher.findNavigationDecision(uri)
        when {
            !viewModel.shouldLoadURL(uri) -> {}
            !viewModel.skipSessionHook && (matcher.isLoginUrl(uri) || matcher.isLogoutUrl(uri)) -> navigator?.shouldOpenLogin(url)
            !viewModel.skipSubDomainHook && matcher.isSubDomainUrl(uri) -> navigator?.shouldOpenClosableWebView(url)
            // the novel editor opens from the creator tool (its own model takes such links itself)
            decision?.kind == NavigationDecision.Kind.EDITOR -> navigator?.shouldOpenCreatorTool(url)
            decision != null -> open(decision)
            else -> {
                setCacheMode(url)
                return true
            }
        }
        return false
    }

    private fun open(decision: NavigationDecision) {
        val navigator = navigator ?: return
        when (decision.kind) {
            NavigationDecision.Kind.EDITOR -> navigator.shouldOpenEditor(decision.workID, decision.tabIndex)
            NavigationDecision.Kind.EDITOR_IN_WEB_VIEW -> navigator.shouldOpenEditorInWebView(decision.url)
            NavigationDecision.Kind.VIEWER -> navigator.shouldOpenViewer(decision.url)
            NavigationDecision.Kind.PURCHASE_READ_TICKETS -> navigator.shouldOpenPurchaseReadTickets()
            NavigationDecision.Kind.CREATOR_TOOL -> navigator.shouldOpenCreatorTool(decision.url)
            null -> {}
        }
    }

    private fun openOutside(uri: Uri) {
        try {
            context?.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(App.context, uri.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    /** A login run in the browser: in a Custom Tab of Chrome, else the dialog asking for Chrome. */
    private fun openInBrowser(uri: Uri) {
        val context = context ?: return
        val browser = CustomTabsManager(context).resolveBrowserPackage
        if (browser == null) {
            ChromeLoginDialogKt.showChromeRequiredDialog(this)
            return
        }
        CustomTabsIntent.Builder().build().apply { intent.setPackage(browser) }.launchUrl(context, uri)
    }

    private fun checkKeyboard(root: View) {
        if (!isAdded) return
        val frame = Rect().also { root.getWindowVisibleDisplayFrame(it) }
        val shown = root.rootView.height - frame.bottom > 100 * resources.displayMetrics.density
        if (shown == keyboardShown) return
        keyboardShown = shown
        if (shown) navigator?.onKeyboardShown() else navigator?.onKeyboardHidden()
    }

    private inner class Client : WebViewClient() {
        @Deprecated("the request form calls this one")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = !shouldLoadByPage(Uri.parse(url))

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            viewModel.loading.value = true
        }

        override fun onPageFinished(view: WebView, url: String) {
            currentUrl = url
            viewModel.loading.value = false
            binding?.swipeRefresh?.isRefreshing = false
            viewModel.onPageLoaded(Uri.parse(url))
            navigator?.changeEnabilityOfGoingBackURLTo(this@WebViewFragment, view.canGoBack())
            navigator?.onPageFinished(url)
            if (reloadAfterBack) {
                reloadAfterBack = false
                reload()
            }
        }
    }

    /** What the site's pages tell the app (window.EstarApp). */
    private inner class Bridge {
        @JavascriptInterface
        fun setNotificationBadgeVisible(visible: Boolean) {
            navigator?.notificationBadgeVisibilityUpdated(visible)
        }
    }

    companion object {
        private const val ARG_TYPE = "TYPE"
        private const val ARG_URL = "URL"
        private const val ARG_PRIVATE = "IS_PRIVATE"

        fun newInstance(type: WebViewModelType, url: String, isPrivate: Boolean = false) = WebViewFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TYPE, type.name)
                putString(ARG_URL, url)
                putBoolean(ARG_PRIVATE, isPrivate)
            }
        }
    }
}
