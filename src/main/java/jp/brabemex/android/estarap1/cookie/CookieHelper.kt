/*
 * Backs an OkHttp CookieJar with the process-wide WebView CookieManager, so cookies received or
 * set on either side are sent by both. storeCookie flushes the store to persistent storage.
 */
package jp.brabemex.android.estarap1.cookie

import android.webkit.CookieManager
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * CookieHelper.kt
 *
 * WebViewのCookieManagerとOkHttpでcookieを共有する
 */
object CookieHelper {
    fun storeCookie() {
        val mgr = CookieManager.getInstance()
        mgr.flush()
    }

    fun setCookies(url: String, cookies: List<String>) {
        val mgr = CookieManager.getInstance()
        for (cookie in cookies) {
            mgr.setCookie(url, cookie)
        }
    }

    val cookieJar: CookieJar = object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            val urlString: String = url.toString()
            val cookieMgr = CookieManager.getInstance()
            for (cookie in cookies) {
                // toString yields a Set-Cookie style string with its attributes, which is the form
                // setCookie accepts.
                cookieMgr.setCookie(urlString, cookie.toString())
            }
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            val cookieMgr = CookieManager.getInstance()
            val cookies = cookieMgr.getCookie(url.toString())
            return when {
                // getCookie returns one header string, so "a=1; b=2" splits into two entries; a
                // trailing empty piece is dropped, and pieces that Cookie.parse rejects are
                // skipped.
                cookies != null && cookies.isNotEmpty() ->
                    // cookies are separated by ";"
                    cookies.split(";".toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                        .mapNotNull { Cookie.parse(url, it) }
                else -> emptyList()
            }
        }
    }
}
