package jp.brabemex.android.estarap1.ui.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** The app's web view: the site's pages need JavaScript and DOM storage. */
@SuppressLint("SetJavaScriptEnabled")
class ESWebView(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }
}
