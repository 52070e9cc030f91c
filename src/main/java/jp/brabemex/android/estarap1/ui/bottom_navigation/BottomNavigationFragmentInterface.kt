package jp.brabemex.android.estarap1.ui.bottom_navigation

/** What the host asks of either bottom-navigation fragment (the reader tabs or the creator tool tab). */
interface BottomNavigationFragmentInterface {
    /** Loads [url] in the shown web view. */
    fun load(url: String)
    /** Reloads the shown web view. */
    fun reload()
    /** Reloads every web view opened so far. */
    fun reloadAllActiveViews()
    /** Starts every web view again from its first page. */
    fun renewViews()
    /** Asks the web views to reload when they are shown next. */
    fun requestBackreload()
    /** The back key: goes back in the shown web view, or lets the host finish. */
    fun onBackPressed()
}
