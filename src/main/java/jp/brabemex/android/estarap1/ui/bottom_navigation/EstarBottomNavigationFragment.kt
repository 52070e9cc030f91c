/*
 * Hosts one WebViewFragment per bottom-navigation tab and shows only the one selected. Tab
 * fragments are created lazily in the parent fragment manager and tagged with the tab type's class
 * simple name, so later lookups find the same instance. onViewCreated builds the view model,
 * restores the selected tab and toolbar data from saved state, then setupFragments creates the
 * first tab and wires the clicks. As WebViewFragment.Navigator, it takes callbacks from the tabs,
 * stores each tab's title and back state in the view model, and passes screen changes to its own
 * Navigator. currentFragment is the state shared by switching, loading, back handling and saving.
 */
package jp.brabemex.android.estarap1.ui.bottom_navigation

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import jp.brabemex.android.estarap1.R
import jp.brabemex.android.estarap1.databinding.FragmentEstarBottomNavigationBinding
import jp.brabemex.android.estarap1.session.ApiConfig
import jp.brabemex.android.estarap1.session.SessionManager
import jp.brabemex.android.estarap1.ui.webview.ClosableWebViewActivity.ClosableWebMode
import jp.brabemex.android.estarap1.ui.webview.EstarTabType
import jp.brabemex.android.estarap1.ui.webview.WebViewFragment
import jp.brabemex.android.estarap1.ui.webview.WebViewModelType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 *  ホーム下端のタブ毎に画面を表示するフラグメント
 */
class EstarBottomNavigationFragment : Fragment(), BottomNavigationFragmentInterface,
    WebViewFragment.Navigator {
    /** 画面遷移を依頼する先 */
    var navigator: Navigator? = null
    /** ホーム下端のタブを管理するデータバインディング */
    lateinit var binding: FragmentEstarBottomNavigationBinding
    /** ホーム下端のタブとページの制御を管理するビューモデル */
    lateinit var viewModel: EstarBottomNavigationViewModel
    /** 通知アイコンを表す [View] */
    var notificationBadge: View? = null
    /** 非同期のジョブ */
    private val fragmentJob = Job()
    /** 非同期同士の接続関係を管理するスコープ */
    private val fragmentScope = CoroutineScope(Dispatchers.Main + fragmentJob)
    /** 現在表示しているフラグメント */
    private var currentFragment: WebViewFragment? = null
    /** ログ用のタグ文字列 */
    private val tagName = "EstarBottomNavigation"

    /** 画面遷移を依頼するインターフェース */
    interface Navigator {
        /** クリエイターツール画面へ遷移する時に呼ばれる処理 */
        fun navigateToCreatorTool(url: String?)
        /** 閉じることができるWebView画面へ遷移する時に呼ばれる処理 */
        fun navigateWithClosableTo(url: String, mode: ClosableWebMode)
        /** 現在のアクティビティーを画面から削除する時に呼ばれる処理 */
        fun finishActivity()
        /** 読み放題チケット購入する時に呼ばれる処理 */
        fun navigateToPurchaseReadTicket()
    }

    /**
     * Each tab URL below is this base plus the tab's path, built once when the fragment object is
     * constructed.
     */
    private val host = ApiConfig.baseUrl()
    /** E-starホーム画面のurl */
    private val homeURL = host + EstarTabType.HomeTab.path
    /** E-starディスカバー画面のurl */
    private val discoverURL = host + EstarTabType.DiscoverTab.path
    /** E-star本棚画面のurl */
    private val bookshelfURL = host + EstarTabType.BookshelfTab.path
    /** E-star通知画面のurl */
    private val notificationURL = host + EstarTabType.NotificationTab.path
    /** E-starメニュー画面のurl */
    private val menuURL = host + EstarTabType.MenuTab.path

    /** E-s t a rのホーム、ディスカバー、本棚、通知、メニューを表現するフラグメント */
    private val navigationFragments: MutableMap<EstarTabType, WebViewFragment?> = mutableMapOf(
        EstarTabType.HomeTab to null,
        EstarTabType.DiscoverTab to null,
        EstarTabType.BookshelfTab to null,
        EstarTabType.NotificationTab to null,
        EstarTabType.MenuTab to null
    )

    /** E-s t a rタブ種別 を判別する文字列 */
    private val BUNDLE_ESTAR_TAB_TYPE = "estarTabType"
    /** ツールバー情報 を判別する文字列 */
    private val BUNDLE_ESTAR_TOOL_BAR_INFO = "estarToolBarInfo"

    /** タブ種別に応じたフラグメント を 取得する */
    private fun getFragmentOf(estarTabType: EstarTabType): WebViewFragment =
        navigationFragments[estarTabType] ?: createFragmentOf(estarTabType, true)

    /** すべてのフラグメントのバックリロードフラグを設定する */
    private fun setBackreloadToNavigationFragments() {
        // Lookup goes by tag, the same one createFragmentOf uses, so fragments already in the
        // parent manager are flagged even while their map entry is still null; tabs never added
        // are skipped.
        navigationFragments.keys.forEach { key ->
            (parentFragmentManager.findFragmentByTag(key::class.java.simpleName) as? WebViewFragment)?.let {
                fragment ->
                fragment.backreload = true
            }
        }
    }

    /** すべてのフラグメントのリロード(再生成)フラグを設定する */
    private fun setRenewNavigationFragments() {
        // Same tag lookup as the backreload variant, but sets renew on every existing tab
        // fragment.
        navigationFragments.keys.forEach { key ->
            (parentFragmentManager.findFragmentByTag(key::class.java.simpleName) as? WebViewFragment)?.let {
                    fragment ->
                fragment.renew = true
            }
        }
    }

    /** フラグメントを表示する */
    private fun setupFragments(estarTabType: EstarTabType) {
        // 現在のフラグメントを取得
        currentFragment = createFragmentOf(estarTabType, false)

        // ホームページフッター部のタブメニューと処理を紐づける
        binding.bottomNavigation.setOnNavigationItemSelectedListener { item ->
            val tab = when (item.itemId) {
                // Unknown item ids fall to the else branch and return false, so the bar does not
                // select that item.
                R.id.bookshelf -> EstarTabType.BookshelfTab
                R.id.discover -> EstarTabType.DiscoverTab
                R.id.home -> EstarTabType.HomeTab
                R.id.menu -> EstarTabType.MenuTab
                R.id.notification -> EstarTabType.NotificationTab
                else -> return@setOnNavigationItemSelectedListener false
            }
            // On first selection getFragmentOf creates the fragment hidden, then switchFragmentTo
            // shows it and hides the old one; selectTab then points the toolbar data at the new
            // tab.
            switchFragmentTo(getFragmentOf(tab), tab)
            viewModel.selectTab(tab)
            true
        }
        // ツールバー の バック(戻る)ボタン と処理を紐づける
        binding.toolbar.setNavigationOnClickListener {
            // Reads currentFragment at click time, so back always goes to whichever tab is
            // showing.
            currentFragment?.onBackPressed()
        }
        // ツールバー の タイトル(中央) と処理を紐づける
        binding.toolbar.setOnClickListener {
            currentFragment?.onTitleClicked()
        }

        // メモリに存在しているフラグメントを再取得するかどうかを設定
        when(SessionManager.refreshTypeGetAndReset(tagName)) {
            SessionManager.RefreshType.Backreload -> {
                setBackreloadToNavigationFragments()
            }
            SessionManager.RefreshType.Refresh -> {
                setRenewNavigationFragments()
            }
            else -> { }
        }

        // フラグメントの表示処理
        val transaction = parentFragmentManager.beginTransaction()

        // Every tab fragment found in the manager is hidden except currentFragment, which keeps
        // fragments restored by the system from showing on top of the chosen tab.
        navigationFragments.keys.forEach { key ->
            (parentFragmentManager.findFragmentByTag(key::class.java.simpleName))?.let {
                if (it == currentFragment) {
                    transaction.show(it)
                } else {
                    transaction.hide(it)
                }
            }
        }
        transaction.commit()
    }

    /** ベージ未読アイコンを設定する */
    private fun setupNotificationBadge() {
        // 通知アイコンを取得して画面に表示する
        this.binding.bottomNavigation.getChildAt(0).let { it as? BottomNavigationMenuView }
            ?.getChildAt(EstarTabType.NotificationTab.value)?.let { it as? BottomNavigationItemView }
            ?.let {
                // Without a context, setupNotificationBadge returns here and no badge is created,
                // leaving notificationBadge null.
                val context = context ?: return
                val textView = LayoutInflater.from(context)
                    ?.inflate(R.layout.notification_badge, it, true)
                // With attachToRoot true the inflate call returns the item view itself, so the
                // badge is looked up inside the notification item; it starts INVISIBLE until
                // notificationBadgeVisibilityUpdated shows it.
                notificationBadge = textView?.findViewById(R.id.notification_badge)
                notificationBadge?.visibility = View.INVISIBLE
            }
    }

    /** [WebViewFragment]画面 をタブ種別に応じて表示する */
    private fun switchFragmentTo(
        fragment: WebViewFragment,
        tab: EstarTabType
    ) {
        // Tapping the tab already showing calls reselect and runs no transaction.
        if (fragment == currentFragment) {
            fragment.reselect()
            return
        } else {
            fragment.prepareToShow()
        }

        // Hide and show happen in one transaction; if the activity is gone, nothing is shown and
        // currentFragment is left unchanged.
        activity?.supportFragmentManager?.let {
            val transaction = it.beginTransaction()
            currentFragment?.let(transaction::hide)
            transaction.show(fragment).commit()
            currentFragment = fragment
        }
    }

    /** 現在のフラグメントのタブ種別 を選択状態にする */
    private fun updateToolbarInfo() {
        // Returns without a change when there is no current fragment or it is not in the map, as
        // in onViewCreated before setupFragments.
        val fragment = currentFragment ?: return
        val tab = getEstarTabTypeFromFragment(fragment) ?: return
        viewModel.selectTab(tab)
    }

    /** タブ種別に応じたフラグメント を生成する */
    private fun createFragmentOf(tab: EstarTabType, isHide: Boolean): WebViewFragment {
        // The tab's class simple name is the tag, so a fragment from before recreation is
        // reattached rather than duplicated; otherwise a new Estar WebViewFragment with the tab's
        // default URL is added to the container.
        val tag = tab::class.java.simpleName
        val transaction = parentFragmentManager.beginTransaction()
        var fragment = parentFragmentManager.findFragmentByTag(tag)
        if (fragment is WebViewFragment) {
            transaction.attach(fragment)
        } else {
            fragment = WebViewFragment.newInstance(
                createViewModelType(),
                getDefaultURLOf(tab))
            transaction.add(
                R.id.estarBottomNavigationItemContainer,
                fragment,
                tag
            )
        }
        // navigator is set in both branches, so callbacks from a reused fragment also reach this
        // instance.
        fragment.navigator = this
        navigationFragments[tab] = fragment
        // isHide is true when a tab is created on selection, leaving switchFragmentTo to show it;
        // the first tab uses false so it stays visible.
        if (isHide) {
            transaction.hide(fragment)
        }
        transaction.commit()
        return fragment
    }

    /** WebViewModelType種別を生成する */
    private fun createViewModelType(): WebViewModelType = WebViewModelType.Estar

    /** タブ種別に応じたWebViewの URL を取得する */
    private fun getDefaultURLOf(tab: EstarTabType): String =
        when (tab) {
            is EstarTabType.HomeTab -> homeURL
            is EstarTabType.DiscoverTab -> discoverURL
            is EstarTabType.BookshelfTab -> bookshelfURL
            is EstarTabType.NotificationTab -> notificationURL
            is EstarTabType.MenuTab -> menuURL
        }

    /** フラグメントに応じたE-s t a rタブ の 種別 を取得する */
    private fun getEstarTabTypeFromFragment(fragment: WebViewFragment): EstarTabType? =
        navigationFragments.entries
            .firstOrNull { it.value != null && fragment == it.value }?.key

    /**
     * Applies only to the shown tab; nothing happens if none exists yet.
     */
    override fun load(url: String) {
        currentFragment?.load(url)
    }

    /** E-s t a rタブ の 戻る可否 を更新する */
    override fun changeEnabilityOfGoingBackURLTo(fragment: WebViewFragment, enable: Boolean) {
        // A fragment not in the map yields null and the update is dropped. After storing it,
        // updateToolbarInfo re-selects the current tab, so a hidden tab's change cannot move the
        // toolbar to that tab.
        getEstarTabTypeFromFragment(fragment)?.let {
            viewModel.setGoBackEnabled(it, enable)
            updateToolbarInfo()
        }
    }

    /** 戻れるページがない時、アクティビティーを終了する */
    override fun cannotGoBackURLOnBackButtonPressed() {
        // Called when the tab has no history left; with no navigator set the back press has no
        // effect.
        navigator?.finishActivity()
    }

    /** E-s t a rタブ の 種別 と View 画面 の タイトルを更新する */
    override fun titleUpdatedTo(fragment: WebViewFragment, title: String?) {
        // Same flow as the back state: the title is stored per tab, then the current tab is
        // re-selected.
        getEstarTabTypeFromFragment(fragment)?.let {
            viewModel.setTitle(it, title)
            updateToolbarInfo()
        }
    }

    override fun shouldOpenEstar(url: String?) {
    }

    override fun shouldCloseWebView(success: Boolean, url: String?) {
    }

    /** E-s t a r の 読み放題チケット購入画面を開く */
    override fun shouldOpenPurchaseReadTickets() {
        navigator?.navigateToPurchaseReadTicket()
    }

    override fun shouldOpenEditor(workID: String, pageNo: Int?) {
        error("必要？")
    }

    /** 全てのフラグメントを再読み込みする */
    override fun reloadAllActiveViews() {
        // Only tabs opened so far (non-null entries) are reloaded; unopened tabs load fresh when
        // first created anyway.
        for (fragment in navigationFragments.values) {
            fragment?.reload()
        }
    }

    /** 全てのフラグメントを再生成する */
    override fun renewViews() {
        // Like reloadAllActiveViews, this skips tabs never created.
        for (fragment in navigationFragments.values) {
            fragment?.renew()
        }
    }

    /** 全てのフラグメントにバックリロードを要求する */
    override fun requestBackreload() {
        // Skips null entries as well, unlike setBackreloadToNavigationFragments, which looks tabs
        // up by tag.
        for (fragment in navigationFragments.values) {
            fragment?.backreload()
        }
    }

    /**
     * These forwards differ only in the ClosableWebMode passed: Normal here, Editor and Viewer
     * below.
     */
    override fun shouldOpenClosableWebView(url: String) {
        navigator?.navigateWithClosableTo(url, ClosableWebMode.Normal)
    }

    override fun shouldOpenEditorInWebView(url: String) {
        navigator?.navigateWithClosableTo(url, ClosableWebMode.Editor)
    }

    override fun shouldOpenViewer(url: String) {
        navigator?.navigateWithClosableTo(url, ClosableWebMode.Viewer)
    }

    /**
     * Forwards the URL unchanged, including null, to the creator tool screen.
     */
    override fun shouldOpenCreatorTool(url: String?) {
        navigator?.navigateToCreatorTool(url)
    }

    /** 引数に応じて指定のタブ または 指定のリンクに遷移する */
    fun showTab(
        estarTabType: EstarTabType? = null,
        url: String? = null
    ) {
        // With no tab, the URL loads in the current tab; with neither a tab nor a URL the call
        // does nothing.
        if (estarTabType == null) {
            url ?: return
            currentFragment?.loadUrl(url)
        } else {
            // Setting selectedItemId fires the item listener set in setupFragments, so the
            // fragment switch happens through that same path.
            binding.bottomNavigation.selectedItemId =
                when (estarTabType) {
                    is EstarTabType.MenuTab -> R.id.menu
                    is EstarTabType.DiscoverTab -> R.id.discover
                    is EstarTabType.HomeTab -> R.id.home
                    is EstarTabType.BookshelfTab -> R.id.bookshelf
                    is EstarTabType.NotificationTab -> R.id.notification
                }
            // Handler() binds to the calling thread's looper; when the delay ends, the URL goes to
            // whatever fragment is current then, normally the one just selected.
            url ?: return
            // タブ切り替え後にリンク先 の URL を読み込む
            Handler().postDelayed({ currentFragment?.loadUrl(url) }, 500)
        }
    }

    override fun reload() {
        currentFragment?.reload()
    }

    /** ベージ未読アイコンを 表示 または 非表示にする */
    override fun notificationBadgeVisibilityUpdated(isVisible: Boolean) {
        // The change is posted to the UI thread; if the activity or badge is null nothing changes.
        // INVISIBLE keeps the badge's layout space.
        activity?.runOnUiThread {
            notificationBadge?.visibility = if (isVisible) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
    }

    /**
     * Only inflates the binding; all wiring is in onViewCreated, which needs binding to be set
     * here first.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // ホームページフッター部のタブ（LayoutID：fragment_estar_bottom_navigation）と
        // データバインディング(FragmentEstarBottomNavigationBinding)を紐づける
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_estar_bottom_navigation, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /** ログイン画面を開く */
    override fun shouldOpenLogin(url: String) {
        navigator?.navigateWithClosableTo(url, ClosableWebMode.Login)
    }

    override fun onCancelToLogin() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Gives the layout's bindings access to this fragment.
        binding.fragment = this
        // the toolbar follows the view model's LiveData only with an owner
        binding.lifecycleOwner = viewLifecycleOwner

        // ホームページフッターのデータバインディング用 ViewModel クラスを生成
        viewModel = EstarBottomNavigationViewModel()
        // ホームページフッターのデータバインディング(FragmentEstarBottomNavigationBinding)に ViewModel クラスのデータをセットする
        binding.viewModel = viewModel

        // ツールバー の バック(戻る)ボタン と 処理を紐づける
        binding.backClickListener = View.OnClickListener {
            // This listener opens the creator tool with a null URL, not a page back.
            navigator?.navigateToCreatorTool(null)
        }

        // リフレッシュ設定
        SessionManager.refreshRegister(tagName)

        // 現在表示するフラグメントのタブ種別を取得する
        val typeNo = savedInstanceState?.getInt(BUNDLE_ESTAR_TAB_TYPE)
        // A fresh start has no bundle, so typeNo is null and Home is used; an unknown saved value
        // also falls back to Home.
        val estarTabType = typeNo?.let { EstarTabType.fromValue(it) } ?: EstarTabType.HomeTab
        // 復旧処理
        savedInstanceState?.getParcelableArray(BUNDLE_ESTAR_TOOL_BAR_INFO)
            ?.toList()?.let {
                // Restores the toolbar data saved in onSaveInstanceState before any tab is
                // created; updateToolbarInfo returns early here because currentFragment is still
                // null.
                viewModel.setTabTypes(it)
                updateToolbarInfo()
            }
        // フラグメントの生成
        setupFragments(estarTabType)
        // 通知アイコンを設定
        setupNotificationBadge()
    }

    override fun onPageFinished(url: String) {
    }

    companion object {
        /**
         * Takes no arguments; all start state comes from saved state or the defaults in
         * onViewCreated.
         */
        fun newInstance(): EstarBottomNavigationFragment {
            return EstarBottomNavigationFragment()
        }
    }

    /** キーボード が 表示している時に呼ばれる処理 */
    override fun onKeyboardShown() {
        // GONE removes the bar from layout at once so the keyboard does not push it up with the
        // page.
        binding.bottomNavigation.visibility = View.GONE
    }

    /** キーボード が 非表示になった時、ページ下端のタブメニューを表示する */
    override fun onKeyboardHidden() {
        // Shown again after a 200 ms delay; if the keyboard reappears first, this still makes the
        // bar visible when the delay ends.
        Handler().postDelayed({ binding.bottomNavigation.visibility = View.VISIBLE }, 200)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // No current fragment, or one not in the map, is saved as HomeTab; onViewCreated reads
        // this int back through fromValue.
        val estarTabType = currentFragment?.let { getEstarTabTypeFromFragment(it)} ?: EstarTabType.HomeTab
        outState.putInt(BUNDLE_ESTAR_TAB_TYPE, estarTabType.value)
        // Saves the view model's per-tab toolbar data for setTabTypes in onViewCreated to restore.
        outState.putParcelableArray(BUNDLE_ESTAR_TOOL_BAR_INFO, viewModel.tabTypes.toTypedArray())
        super.onSaveInstanceState(outState)
    }

    /** ツールバー の バック(戻る)ボタン を クリックした時に呼ばれる処理 */
    override fun onBackPressed() {
        // Passes the system back press to the shown tab, the same as the toolbar back button.
        currentFragment?.onBackPressed()
    }
}
