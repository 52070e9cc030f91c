package jp.brabemex.android.estarap1.session

import jp.brabemex.android.estarap1.App
import jp.brabemex.android.estarap1.R

/** The web site and API: the host setting web_domain (the local stand-in server speaks plain HTTP). */
object ApiConfig {
    fun baseUrl() = "http://" + App.context.getString(R.string.web_domain)

    fun baseURL() = baseUrl()
}
