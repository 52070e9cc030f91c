package jp.brabemex.android.estarap1.ui.webview

/** The navigation rules under the name the editor uses (navigationDecision = findNavigationDecision). */
typealias WebNavigationHandler = WebNavigationRules
