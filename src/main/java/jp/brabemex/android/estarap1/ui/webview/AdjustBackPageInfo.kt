package jp.brabemex.android.estarap1.ui.webview

/** Where the back key goes instead of the previous page: [backStep] entries (negative) from [curUrl] to [targetUrl]. */
data class AdjustBackPageInfo(val backStep: Int, val curUrl: String, val targetUrl: String)
