/*
 * Forwards baseUrl to the session package's ApiConfig, so both return one value.
 */
package jp.brabemex.android.estarap1.common.config

/** The same base URL, under the package the web view models import. */
object ApiConfig {
    fun baseUrl() = jp.brabemex.android.estarap1.session.ApiConfig.baseUrl()
}
