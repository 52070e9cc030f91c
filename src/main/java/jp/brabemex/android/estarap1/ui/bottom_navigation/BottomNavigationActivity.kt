/*
 * Hosts two tab fragments in one container and shows one at a time: the reader tabs, always added
 * first, and the creator tool, added on first use. The fragments call back through the Navigator
 * interfaces to switch between them, open the editor or ticket screens, or open a closable web
 * view whose result may reopen the creator tool. A url extra is opened in onStart and on each new
 * intent.
 */
package jp.brabemex.android.estarap1.ui.bottom_navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import jp.brabemex.android.estarap1.R
import jp.brabemex.android.estarap1.session.SessionManager
import jp.brabemex.android.estarap1.ui.editor.EditorActivity
import jp.brabemex.android.estarap1.ui.purchase.TicketListActivity
import jp.brabemex.android.estarap1.ui.webview.ClosableWebViewActivity
import jp.brabemex.android.estarap1.ui.webview.ClosableWebViewActivity.ClosableWebMode
import jp.brabemex.android.estarap1.ui.webview.WebNavigationRules
import jp.brabemex.android.estarap1.ui.webview.WebNavigationRules.NavigationDecision
import jp.brabemex.android.estarap1.ui.webview.WebViewFragment

/**
 * The start of the web-tab part (its launcher): the reader tabs, and the creator tool tab from
 * which the editor opens; one of the two is shown. An extra "url" opens that page in the reader tabs.
 */
class BottomNavigationActivity : AppCompatActivity(), EstarBottomNavigationFragment.Navigator,
    CreatorBottomNavigationFragment.Navigator {

    /**
     * Cast without a null check: the reader fragment exists from onCreate on, added there or
     * restored with its tag.
     */
    private val estar get() = supportFragmentManager.findFragmentByTag(ESTAR) as EstarBottomNavigationFragment
    private val creator get() = supportFragmentManager.findFragmentByTag(CREATOR) as? CreatorBottomNavigationFragment
    /**
     * The reader fragment is checked first, so it wins if both are visible.
     */
    private val shown get() = listOfNotNull(estar, creator).first { !it.isHidden } as BottomNavigationFragmentInterface

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        // The container is made in code, with the id the fragments are added to.
        setContentView(FrameLayout(this).apply { id = R.id.containerLayout })
        // Only on a fresh start; after recreation the fragment manager restores the fragments with
        // their tags.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.containerLayout, EstarBottomNavigationFragment.newInstance(), ESTAR).commitNow()
        }
        // Set on every create, so restored fragments also call back into this activity.
        estar.navigator = this
        creator?.navigator = this
    }

    override fun onStart() {
        super.onStart()
        // the tabs' pages exist from here on
        openUrlOf(intent)
        // Removed so that a later onStart, after coming back from another screen, does not open
        // the url again.
        intent.removeExtra(ARG_URL)
    }

    override fun onResume() {
        super.onResume()
        // a login or logout in another screen: each fragment reloads as its registered refresh type
        // says (before the fragments resume, so that the shown pages reload then)
        mapOf(ESTAR to estar, CREATOR to creator).forEach { (tag, found) ->
            val fragment = found as? BottomNavigationFragmentInterface ?: return@forEach
            when (SessionManager.refreshTypeGetAndReset(tag)) {
                SessionManager.RefreshType.Backreload -> fragment.requestBackreload()
                SessionManager.RefreshType.Refresh -> fragment.renewViews()
                else -> {}
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openUrlOf(intent)
    }

    private fun openUrlOf(intent: Intent) {
        intent.getStringExtra(ARG_URL)?.let { navigateToEstar(it) }
    }

    private fun show(fragment: Fragment, hide: Fragment?) {
        // Hiding and showing happen in one transaction, committed at once so the next lookup sees
        // the new state.
        supportFragmentManager.beginTransaction().apply { hide?.let { hide(it) } }.show(fragment).commitNow()
    }

    override fun navigateToEstar(url: String?) {
        show(estar, creator)
        url?.let { estar.showTab(null, it) }
    }

    override fun navigateToCreatorTool(url: String?) {
        // Created on first use, given the navigator before it is added, and tagged so later
        // lookups find it.
        val creator = creator ?: CreatorBottomNavigationFragment.newInstance().also {
            it.navigator = this
            supportFragmentManager.beginTransaction().add(R.id.containerLayout, it, CREATOR).commitNow()
        }
        show(creator, estar)
        url?.let { creator.load(it) }
    }

    override fun navigateWithClosableTo(url: String, mode: ClosableWebMode) {
        // The mode's ordinal is the request code, which onActivityResult compares with Login's.
        startActivityForResult(ClosableWebViewActivity.createIntent(this, url, mode), mode.ordinal)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A login that did not end with RESULT_OK tells the shown fragment, if it handles that
        // callback.
        if (requestCode == ClosableWebMode.Login.ordinal && resultCode != Activity.RESULT_OK) {
            (shown as? WebViewFragment.Navigator)?.onCancelToLogin()
        } else if (resultCode == Activity.RESULT_OK) {
            // a link to the creator tool (or its editor) closed the web view: it opens there
            val url = data?.getStringExtra(ClosableWebViewActivity.RESULT_ARG_URL) ?: return
            val kind = WebNavigationRules().findNavigationDecision(Uri.parse(url))?.kind
            // Other kinds of url, or none, leave this screen as it is.
            if (kind == NavigationDecision.Kind.EDITOR || kind == NavigationDecision.Kind.CREATOR_TOOL) navigateToCreatorTool(url)
        }
    }

    override fun navigateToEditor(workID: String, pageNo: Int?) {
        startActivity(EditorActivity.createIntent(this, workID, pageNo))
    }

    override fun navigateToPurchaseReadTicket() {
        startActivity(Intent(this, TicketListActivity::class.java))
    }

    override fun finishActivity() = finish()

    /**
     * Back presses go to whichever fragment is visible.
     */
    override fun onBackPressed() = shown.onBackPressed()

    companion object {
        private const val ESTAR = "EstarBottomNavigation"
        private const val CREATOR = "CreatorBottomNavigation"
        private const val ARG_URL = "url"

        // A null url puts a null extra, which openUrlOf ignores, so nothing opens in onStart.
        fun createIntent(context: Context, url: String?): Intent =
            Intent(context, BottomNavigationActivity::class.java).putExtra(ARG_URL, url)
    }
}
