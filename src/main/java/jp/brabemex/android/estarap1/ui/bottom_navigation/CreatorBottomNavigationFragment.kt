/*
 * Shows the creator tool's management page in a bottom-navigation tab. It does this through a
 * WebViewFragment that it adds under a fixed tag to the parent fragment manager, and it passes
 * that web view's navigation requests to an activity-supplied Navigator. Web view events arrive
 * through WebViewFragment.Navigator. Editor requests go to the view model, which calls back
 * onFetchedNovel or onFailedToFetchNovel. Whether to reload depends on the shared flags
 * reloadRequest and isShownConfirmDialog and on SessionManager's login state, checked on resume,
 * when the tab becomes visible and on renewViews. onViewCreated restores saved flags, registers
 * with SessionManager, then attaches the web fragment and the dialog result listener.
 */
package jp.brabemex.android.estarap1.ui.bottom_navigation

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import jp.brabemex.android.estarap1.R
import jp.brabemex.android.estarap1.databinding.FragmentCreatorBottomNavigationBinding
import jp.brabemex.android.estarap1.domain.model.Novel
import jp.brabemex.android.estarap1.dialog.AlertDialogFragment
import jp.brabemex.android.estarap1.session.ApiConfig
import jp.brabemex.android.estarap1.session.SessionManager
import jp.brabemex.android.estarap1.ui.webview.ClosableWebViewActivity
import jp.brabemex.android.estarap1.ui.webview.WebViewFragment
import jp.brabemex.android.estarap1.ui.webview.WebViewModelType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Serves as a tab for the host's bottom navigation, as navigator for its own WebViewFragment, and
 * as callback target for CreatorBottomNavigationViewModel.
 */
class CreatorBottomNavigationFragment : Fragment(), BottomNavigationFragmentInterface, WebViewFragment.Navigator, CreatorBottomNavigationViewModel.Navigator {
    /**
     * Supplied by the hosting activity; each outgoing navigation goes through it and is skipped
     * while navigator is null.
     */
    interface Navigator {
        fun finishActivity()
        fun navigateToEstar(url: String?)
        fun navigateToPurchaseReadTicket()
        fun navigateWithClosableTo(url: String, mode: ClosableWebViewActivity.ClosableWebMode)
        fun navigateToEditor(workID: String, pageNo: Int?)
    }

    /**
     * Jobs launched in fragmentScope run on the main thread and are all cancelled together in
     * onDestroy through this job.
     */
    private val fragmentJob = Job()
    private val fragmentScope: CoroutineScope = CoroutineScope(Dispatchers.Main + fragmentJob)
    /**
     * Key under which this fragment registers with SessionManager and later reads its pending
     * refresh type.
     */
    private val tagName = "CreatorBottomNavigation"
    private var isShown: Boolean = false
    /**
     * True from the moment the login dialog is scheduled until its result arrives; while true,
     * reloadIfNeeded does nothing.
     */
    private var isShownConfirmDialog = false
    private var loginCanceled = false
    /**
     * Starts true so the first resume after creation reloads once.
     */
    private var reloadRequest: Boolean = true

    lateinit var binding: FragmentCreatorBottomNavigationBinding
    lateinit var viewModel: CreatorBottomNavigationViewModel
    lateinit var backDrawable: Drawable
    var navigator: Navigator? = null
    private var currentFragment: WebViewFragment? = null
    private lateinit var manageFragment: WebViewFragment
    /**
     * URL passed to load while no web fragment is current; it is replayed after the next page
     * finishes and dropped when login opens.
     */
    private var unloadedURL: String? = null

    /**
     * The back arrow appears only while the web view can go back, and its click is sent to
     * currentFragment rather than the fragment passed in.
     */
    override fun changeEnabilityOfGoingBackURLTo(fragment: WebViewFragment, enable: Boolean) {
        val toolbar = binding.toolBar
        if (enable) {
            toolbar.navigationIcon = backDrawable
            binding.toolBar.setNavigationOnClickListener {
                currentFragment?.onBackPressed()
            }
        } else {
            toolbar.navigationIcon = null
        }
    }

    /**
     * Once the web view has no history left, a back press closes the hosting activity.
     */
    override fun cannotGoBackURLOnBackButtonPressed() {
        navigator?.finishActivity()
    }

    /**
     * The flag is set before the launch so reload checks are held off at once, while the dialog
     * itself appears 100 ms later; its answer is handled by the listener from
     * setupFragmentResultListener.
     */
    override  fun onCancelToLogin() {
        val context = this.context ?: return
        isShownConfirmDialog = true
        fragmentScope.launch {
            delay(100)
            AlertDialogFragment.create(
                context.getString(R.string.alert_title_requiring_login),
                context.getString(R.string.alert_message_requiring_login),
                context.getString(R.string.label_login),
                context.getString(R.string.label_cancel)
            ).show(parentFragmentManager, "confirmDialog")
        }
    }

    /**
     * Only the management page is recreated: when the URL equals manageURL exactly, a new instance
     * replaces manageFragment and is returned; any other URL returns null.
     */
    private fun createManageFragment(fragment: WebViewFragment): WebViewFragment? {
        return if (fragment.url == manageURL) {
            manageFragment =
                WebViewFragment.newInstance(createViewModelType(), fragment.url)
            manageFragment
        } else null
    }

    /**
     * Example: a path of /creator_tool/management gives true; a URI without a path gives false.
     */
    private fun isUnderCreatorTool(uri: Uri): Boolean {
        return uri.path?.contains("/creator_tool") ?: false
    }

    override fun reload() {
        currentFragment?.reload()
    }

    override fun reloadAllActiveViews() {
        // intentionally left blank
    }

    override fun load(url: String) {
        val fragment = currentFragment
        if (fragment != null) {
            fragment.load(url)
        } else {
            unloadedURL = url
        }
    }

    /**
     * Example: logged in with reloadRequest false means no reload; when not logged in, every call
     * reloads, even after the flag has been cleared.
     */
    private fun reloadIfNeeded() {
        if (!isShownConfirmDialog && (SessionManager.instance.loginState != SessionManager.LoginState.LOGIN || reloadRequest)) {
            reload()
            reloadRequest = false
        }
    }

    override fun titleUpdatedTo(fragment: WebViewFragment, title: String?) {
        viewModel.titleUpdatedTo(title)
    }

    override fun notificationBadgeVisibilityUpdated(visible: Boolean) {
    }

    override fun shouldOpenCreatorTool(url: String?) {
        // intentionally left blank
    }

    override fun shouldOpenLogin(url: String) {
        unloadedURL = null
        navigator?.navigateWithClosableTo(url, ClosableWebViewActivity.ClosableWebMode.Login)
    }

    override fun shouldOpenEstar(url: String?) {
        navigator?.navigateToEstar(url)
    }

    /**
     * The login state is decided only while it is NONE: the first finished page under
     * /creator_tool means LOGIN, any other page means NOT_LOGIN, and later states are never
     * overwritten here.
     */
    private fun updateLoginState(url: String) {
        val uri = Uri.parse(url)
        val session = SessionManager.instance
        if (session.loginState == SessionManager.LoginState.NONE) {
            session.loginState = if (isUnderCreatorTool(uri)) SessionManager.LoginState.LOGIN else SessionManager.LoginState.NOT_LOGIN
        }
    }

    override fun shouldOpenViewer(url: String) {
        navigator?.navigateWithClosableTo(url, ClosableWebViewActivity.ClosableWebMode.Viewer)
    }

    override fun shouldOpenEditor(workID: String, pageNo: Int?) {
        viewModel.fetchNovel(workID, pageNo)
    }

    override fun shouldOpenEditorInWebView(url: String) {
        navigator?.navigateWithClosableTo(url, ClosableWebViewActivity.ClosableWebMode.Editor)
    }

    override fun shouldOpenPurchaseReadTickets() {
        navigator?.navigateToPurchaseReadTicket()
    }

    override fun shouldOpenClosableWebView(url: String) {
        navigator?.navigateWithClosableTo(url, ClosableWebViewActivity.ClosableWebMode.Normal)
    }

    override fun shouldCloseWebView(success: Boolean, url: String?) {
        // intentionally left blank
    }

    override fun onKeyboardShown() {
        // intentionally left blank
    }

    override fun onKeyboardHidden() {
        // intentionally left blank
    }

    /**
     * The login state is updated first, so the page that just finished sets it before any queued
     * URL is loaded.
     */
    override fun onPageFinished(url: String) {
        updateLoginState(url)
        // load a URL that was requested before any page was shown
        unloadedURL?.let {
            load(it)
            unloadedURL = null
        }
    }

    /**
     * Shows an error alert with a title and message only, so the user simply dismisses it.
     */
    override fun onFailedToFetchNovel() {
        val context = context ?: return
        AlertDialog.Builder(context)
            .setTitle(R.string.label_error)
            .setMessage("データの取得に失敗しました。")
            .show()
    }

    override fun onFetchedNovel(novel: Novel, pageNo: Int?) {
        navigator?.navigateToEditor(novel.workId, pageNo)
    }

    private fun createViewModelType(): WebViewModelType {
        return WebViewModelType.Creator
    }

    /*
     * Properties
     */
    /**
     *  host for base url.
     */
    private val host = ApiConfig.baseURL()

    /**
     * Built from ApiConfig's base URL and compared by string equality in createManageFragment.
     */
    private val manageURL = "$host/creator_tool/management"

    private val manageFragmentTag = "CreatorTool"

    /**
     * Bundle keys shared by onSaveInstanceState and the restore step in onViewCreated.
     */
    private val BUNDLE_ESTAR_TOOL_BAR_TITLE = "estarToolBarTitle"
    private val BUNDLE_IS_SHOWN = "isShown"
    private val BUNDLE_IS_SHOW_DIALOG = "isShownConfirmDialog"
    private val BUNDLE_RELOAD_REQUEST = "reloadRequest"

    companion object {
        fun newInstance(): CreatorBottomNavigationFragment {
            return CreatorBottomNavigationFragment()
        }
    }

    /**
     * A management fragment already registered under the tag is reattached and shown; otherwise a
     * new one is added. The navigator is set on both paths. The transaction commits
     * asynchronously, but currentFragment is assigned at once.
     */
    private fun setupFragments() {
        val transaction = parentFragmentManager.beginTransaction()
        val existingFragment =
            parentFragmentManager.findFragmentByTag(manageFragmentTag) as? WebViewFragment
        manageFragment = existingFragment?.also {
            transaction.attach(it).show(it)
        } ?: run {
            val fragment = WebViewFragment.newInstance(createViewModelType(), manageURL, false)
            transaction.add(R.id.creatorBottomNavigationItemContainer, fragment, manageFragmentTag)
            return@run fragment
        }
        manageFragment.setNavigator(this)
        transaction.commit()
        currentFragment = manageFragment

        /* Bottom Navigation Listeners */
        binding.bottomNavigation.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.manage -> {
                    switchFragmentTo(manageFragment)
                    true
                }
                else -> false
            }
        }

        /* View Click listener */
        binding.toolBar.setOnClickListener { currentFragment?.onActionButtonClicked() }

        // Reading the refresh type also resets it for this tag; Refresh or Backreload marks the
        // management fragment for reload.
        when (SessionManager.instance.refreshTypeGetAndReset(tagName)) {
            SessionManager.RefreshType.Refresh,
            SessionManager.RefreshType.Backreload -> setManageFragmentShown()
            else -> {}
        }
    }

    /**
     * Has no effect when no WebViewFragment is registered under the tag.
     */
    private fun setManageFragmentShown() {
        (parentFragmentManager.findFragmentByTag(manageFragmentTag) as? WebViewFragment)?.setReloadRequest(true)
    }

    /**
     * Reselecting the shown tab removes it and adds a fresh instance in two separate transactions.
     * Choosing a different fragment calls suspendPage on it, then hides the current one and shows
     * it.
     */
    private fun switchFragmentTo(fragment: WebViewFragment) {
        val currentFragment = currentFragment

        if (currentFragment == fragment) {
            // selecting the shown tab again replaces it with a fresh instance
            createManageFragment(fragment)?.let {
                parentFragmentManager.beginTransaction().remove(fragment).commit()
                parentFragmentManager.beginTransaction()
                    .add(R.id.creatorBottomNavigationItemContainer, it, manageFragmentTag)
                    .commit()
                this.currentFragment = it
                it.setNavigator(this)
            } ?: return

        } else {
            fragment.suspendPage()

            parentFragmentManager
                .beginTransaction()
                .hide(this.currentFragment!!)
                .show(fragment)
                .commit()

            this.currentFragment = fragment
        }
    }

    /**
     * Tied to viewLifecycleOwner, so results are delivered only while the view exists. A bundle
     * without a result code counts as negative. A positive answer reloads, while a negative one
     * opens Estar and records the cancel. Either way the dialog flag is cleared so reloads can
     * resume.
     */
    fun setupFragmentResultListener() {
        parentFragmentManager.setFragmentResultListener(
            AlertDialogFragment.requestKey,
            viewLifecycleOwner
        ) { _, bundle ->
            val resultCode = bundle.getString(AlertDialogFragment.resultKey)
                ?: AlertDialogFragment.RSLT_NEGATIVE

            when (resultCode) {
                AlertDialogFragment.resultPositive -> {
                    reload()
                }
                AlertDialogFragment.RSLT_NEGATIVE -> {
                    navigator?.navigateToEstar(null)
                    loginCanceled = true
                }
            }
            isShownConfirmDialog = false
        }
    }

    /**
     * The reload is always flagged but runs now only when resumed; otherwise it waits for onResume
     * or the tab being shown.
     */
    override fun renewViews() {
        reloadRequest = true
        if (isResumed) {
            reloadIfNeeded()
        }
    }

    /**
     * The child fragment gets its own back-reload request, and this fragment also flags a full
     * reload for the next check.
     */
    override fun requestBackreload() {
        currentFragment?.requestBackreload()
        reloadRequest = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.lifecycleOwner = this
        viewModel = CreatorBottomNavigationViewModel()
        // The view model is created here on each view creation, so any earlier instance is not
        // reused.
        viewModel.navigator = this // Editor起動用

        binding.viewModel = viewModel

        // Loaded once per view; if the drawable cannot be found, the field keeps whatever it held
        // before.
        context?.let {
            val backDrawable =
                ContextCompat.getDrawable(it, R.drawable.ic_arrow_back_white_24dp)
            if (backDrawable != null) {
                this.backDrawable = backDrawable
            }
        }

        binding.clickListener = View.OnClickListener {
            navigator?.navigateToEstar(null)
        }

        if (savedInstanceState != null) {
            savedInstanceState.getString(BUNDLE_ESTAR_TOOL_BAR_TITLE)
                ?.let { viewModel.toolbarTitle.value = it }
        }

        // Without saved state the defaults are: tab not shown, no pending dialog, reload
        // requested.
        isShown = savedInstanceState?.getBoolean(BUNDLE_IS_SHOWN) ?: false
        isShownConfirmDialog = savedInstanceState?.getBoolean(BUNDLE_IS_SHOW_DIALOG) ?: false
        reloadRequest = savedInstanceState?.getBoolean(BUNDLE_RELOAD_REQUEST) ?: true

        // Registration comes before setupFragments, which reads and resets the refresh type for
        // the same tag.
        SessionManager.instance.refreshRegister(tagName)

        setupFragments()
        setupFragmentResultListener()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_creator_bottom_navigation, container, false
        )
        return binding.root
    }

    /**
     * When the tab becomes visible, the reload check runs after a 200 ms delay on the main scope;
     * hiding only updates the flag.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isShown = !hidden
        if (isShown) {
            fragmentScope.launch {
                delay(200)
                reloadIfNeeded()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        if (isResumed) {
            reloadIfNeeded()
        }
    }

    /**
     * Saves the toolbar title and the three flags so onViewCreated can restore them after
     * recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(BUNDLE_ESTAR_TOOL_BAR_TITLE, viewModel.toolbarTitle.value)
        outState.putBoolean(BUNDLE_IS_SHOWN, isShown)
        outState.putBoolean(BUNDLE_IS_SHOW_DIALOG, isShownConfirmDialog)
        outState.putBoolean(BUNDLE_RELOAD_REQUEST, reloadRequest)
        super.onSaveInstanceState(outState)
    }

    override fun onBackPressed() {
        currentFragment?.onBackPressed()
    }

    /**
     * Cancelling the job first drops any delayed dialog or reload that has not yet run.
     */
    override fun onDestroy() {
        fragmentJob.cancel()
        super.onDestroy()
    }
}
