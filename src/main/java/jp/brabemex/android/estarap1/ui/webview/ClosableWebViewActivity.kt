package jp.brabemex.android.estarap1.ui.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import jp.brabemex.android.estarap1.R
import jp.brabemex.android.estarap1.ui.purchase.TicketListActivity

/**
 * A web page over the current screen, closed with the action bar's up button or the back key once
 * its history is used up. It returns the page it showed last as [RESULT_ARG_URL].
 */
class ClosableWebViewActivity : AppCompatActivity(), WebViewFragment.Navigator {
    /** Viewer: a novel's viewer (or preview); Login: the login and logout pages; Editor: an editor in the web; Normal: any page. */
    enum class ClosableWebMode { Viewer, Login, Editor, Normal }

    private val fragment get() = supportFragmentManager.findFragmentByTag(TAG) as? WebViewFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val url = intent.getStringExtra(ARG_URL) ?: return finish()
        val mode = ClosableWebMode.valueOf(intent.getStringExtra(ARG_MODE) ?: ClosableWebMode.Normal.name)
        val fragment = fragment ?: WebViewFragment.newInstance(
            if (mode == ClosableWebMode.Login) WebViewModelType.Auth else WebViewModelType.Estar,
            url, intent.getBooleanExtra(ARG_PRIVATE, false)
        ).also { supportFragmentManager.beginTransaction().add(R.id.containerLayout, it, TAG).commit() }
        fragment.navigator = this
    }

    override fun onSupportNavigateUp(): Boolean {
        close(false)
        return true
    }

    override fun onBackPressed() {
        fragment?.onBackPressed() ?: close(false)
    }

    private fun close(success: Boolean, url: String? = fragment?.currentUrl) {
        setResult(if (success) Activity.RESULT_OK else Activity.RESULT_CANCELED, Intent().putExtra(RESULT_ARG_URL, url))
        finish()
    }

    override fun titleUpdatedTo(fragment: WebViewFragment, title: String?) {
        setTitle(title)
    }

    override fun cannotGoBackURLOnBackButtonPressed() = close(false)
    override fun onCancelToLogin() = close(false)
    override fun shouldCloseWebView(success: Boolean, url: String?) = close(success, url ?: fragment?.currentUrl)

    // pages of this screen's kind open here; those of other screens close it (the caller gets the URL
    // and opens the creator tool; the ticket screen opens from here)
    override fun shouldOpenViewer(url: String) { fragment?.load(url) }
    override fun shouldOpenEditorInWebView(url: String) { fragment?.load(url) }
    override fun shouldOpenClosableWebView(url: String) { fragment?.load(url) }
    override fun shouldOpenLogin(url: String) { fragment?.load(url) }
    override fun shouldOpenCreatorTool(url: String?) = close(true, url)
    override fun shouldOpenEstar(url: String?) = close(true, url)
    override fun shouldOpenEditor(workID: String, pageNo: Int?) = close(true)
    override fun shouldOpenPurchaseReadTickets() {
        startActivity(Intent(this, TicketListActivity::class.java))
        close(true)
    }

    override fun changeEnabilityOfGoingBackURLTo(fragment: WebViewFragment, enable: Boolean) {}
    override fun notificationBadgeVisibilityUpdated(visible: Boolean) {}
    override fun onKeyboardShown() {}
    override fun onKeyboardHidden() {}
    override fun onPageFinished(url: String) {}

    companion object {
        const val RESULT_ARG_URL = "RESULT_ARG_URL"
        private const val ARG_URL = "URL"
        private const val ARG_MODE = "MODE"
        private const val ARG_PRIVATE = "IS_PRIVATE"
        private const val TAG = "ClosableWebView"

        fun createIntent(context: Context, url: String, mode: ClosableWebMode, isPrivate: Boolean = false): Intent =
            Intent(context, ClosableWebViewActivity::class.java)
                .putExtra(ARG_URL, url)
                .putExtra(ARG_MODE, mode.name)
                .putExtra(ARG_PRIVATE, isPrivate)
    }
}
