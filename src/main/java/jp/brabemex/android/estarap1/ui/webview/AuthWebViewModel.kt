/*
 * Drives an authentication web view by filtering URLs before they load and reacting to finished
 * page loads, publishing events inherited from WebViewModel. A logout URL first unregisters the
 * device token in a coroutine. On success it sets a flag and republishes the same URL, so the
 * second pass loads it and emits the logout navigation. Auth URLs are rebuilt on ApiConfig.baseUrl
 * and sent through openUrlEvent instead of loading here. The login-completed page triggers the
 * auth events and token registration.
 */
package jp.brabemex.android.estarap1.ui.webview

import android.net.Uri
import java.net.URLEncoder
import jp.brabemex.android.estarap1.common.config.ApiConfig
import jp.brabemex.android.estarap1.data.service.FcmTokenService
import jp.brabemex.android.estarap1.event.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AuthWebViewModel: WebViewModel() {
    // UnRegister完了フラグ
    private var isUnRegisterCompleted = false
    // 認証完了処理中フラグ
    private var isHandlingAuthCompleted = false
    // ViewModelスコープ
    private val viewModelJob = Job()
    /**
     * Coroutines run on the main dispatcher, so the flags below are only written from the main
     * thread.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Main + viewModelJob)
    // デバイストークンを管理するサービス
    private val fcmTokenService = FcmTokenService()

    override var skipSessionHook: Boolean = true
    override var skipSubDomainHook: Boolean = true

    override fun shouldLoadURL(uri: Uri): Boolean {
        // ログアウト処理
        if (!isUnRegisterCompleted && urlMatcher.isLogoutUrl(uri)) {
            unRegisterToken(uri.toString())
            return false
        }
        // ログアウト完了の通知
        if (isUnRegisterCompleted) {
            // The flag is never reset, so every later load publishes this.
            navigationEvent.publish("logout")
        }
        // 外部ブラウザ認証
        if (urlMatcher.isAuthUrl(uri)) {
            val authUrl = extractAuthURL(uri)
                ?: return true
            openUrlEvent.publish(authUrl)
            return false
        }
        // Permit loading by wv
        return true
    }

    override fun onPageLoaded(uri: Uri) {
        // ログイン完了時の処理
        if (urlMatcher.isLoginCompletedUrl(uri) && !isHandlingAuthCompleted) {
            // Set before launching so repeated loads of the completed page are ignored until the
            // coroutine finishes.
            isHandlingAuthCompleted = true
            viewModelScope.launch {
                authStartedEvent.publish(Unit)
                navigationEvent.publish("login")
                // ログイン完了後のdevice token登録
                fcmTokenService.register(true)
                authResultEvent.publish(Event(null))
                isHandlingAuthCompleted = false
            }
        }
    }

    // PathのparamsからURLを組み立てる
    private fun extractAuthURL(uri: Uri): Uri? {
        val path = uri.getQueryParameter("path")
            ?: return null
        val urlString = ApiConfig.baseUrl() + path
        val param = uri.getQueryParameter("params")
        val authUrl = param?.let {
            val encodedParam = URLEncoder.encode(it, "UTF-8")
            // The value is encoded twice, so "a b" becomes "a+b" and then "a%2Bb".
            val encodedParam2 = URLEncoder.encode(encodedParam, "UTF-8")
            "$urlString?params=$encodedParam2"
        } ?: urlString
        return Uri.parse(authUrl)
    }

    // token登録解除
    private fun unRegisterToken(url: String) {
        viewModelScope.launch {
            // UnRegisterサービス呼び出し（エラーがあれば通知して終了）
            if (fcmTokenService.unRegister() != null) {
                unRegisterErrorEvent.publish(Unit)
                return@launch
            }
            isUnRegisterCompleted = true
            // ログアウトページを再読み込み
            loadUrlEvent.publish(url)
        }
    }
}
