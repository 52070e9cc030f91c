package jp.brabemex.android.estarap1.ui.webview

/**
 * The reader tabs: [path] is the tab's page on the web site, [value] its saved form and its place in
 * the bottom navigation menu (res/menu/estar_bottom_navigation.xml).
 */
sealed class EstarTabType(val path: String, val value: Int) {
    object HomeTab : EstarTabType("/", 0)
    object DiscoverTab : EstarTabType("/discover", 1)
    object BookshelfTab : EstarTabType("/bookshelf", 2)
    object NotificationTab : EstarTabType("/notifications", 3)
    object MenuTab : EstarTabType("/menu", 4)

    companion object {
        fun fromValue(value: Int): EstarTabType? =
            listOf(HomeTab, DiscoverTab, BookshelfTab, NotificationTab, MenuTab).firstOrNull { it.value == value }
    }
}
