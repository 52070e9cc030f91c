/*
 * Tracks login state and the current user ID, and passes refresh requests to screens that register
 * a tag. setup registers this receiver with the local broadcast manager for the "Session Updated"
 * action. A broadcast whose ARG_KIND extra is login or logout then resets the local session store,
 * queues a refresh type for every registered tag and refetches the self user. Each screen later
 * reads its pending type with refreshTypeGetAndReset, which clears it.
 */
package jp.brabemex.android.estarap1.session

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import jp.brabemex.android.estarap1.data.api.NetworkModule
import jp.brabemex.android.estarap1.repository.LocalSessionStore
import jp.brabemex.android.estarap1.repository.UserApiRepository
import jp.brabemex.android.estarap1.data.service.AnalyticsService
import jp.brabemex.android.estarap1.ui.Logger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object SessionManager : BroadcastReceiver() {

    enum class RefreshType {
        None,
        Backreload,
        Refresh;
        /**
         * A pending Refresh is never downgraded by a Backreload, because
         * Refresh.isOverride(Backreload) is false. Every other pair returns true and is replaced,
         * for example Backreload then Refresh, or Refresh then None.
         */
        fun isOverride(type: RefreshType): Boolean {
            return this != Refresh || type != Backreload
        }
    }

    enum class LoginState {
        NONE,
        NOT_LOGIN,
        LOGIN
    }

    // todo: DI する
    val userRepository = UserApiRepository(NetworkModule.userApi())
    val analyticsService = AnalyticsService()

    var userId: String? = null

    /** This object, for the callers that ask for an instance. */
    val instance get() = this

    var loginState = LoginState.NONE
    private var localBroadcastManager: LocalBroadcastManager? = null

    private val refreshNotifications = HashMap<String, RefreshType>()

    /**
     * setup
     */
    fun setup(context: Context) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context)
        // Until setup runs the manager is null, so unsetup does nothing and no session broadcast
        // reaches onReceive.
        localBroadcastManager?.registerReceiver(this, IntentFilter("Session Updated"))
    }

    /**
     * unsetup
     */
    fun unsetup() {
        localBroadcastManager?.unregisterReceiver(this)
    }

    /**
     * 自ユーザー情報を取得し userId を更新する
     */
    fun didUpdateSession() = GlobalScope.launch {
        // Runs on GlobalScope, so the fetch is not tied to any screen's lifetime; on failure
        // userId keeps its previous value.
        val response = userRepository.fetchSelfUser()
        val error = response.failure
        if (error != null) {
            Logger.warn("Failed to fetch selfUser: ${error.apiError}")
        } else {
            val fetchedUserId = response.success!!.data.selfUser.userId
            userId = fetchedUserId
            Logger.debug("Fetched userID: $fetchedUserId")
            analyticsService.setUserID(fetchedUserId)
        }
    }

    /**
     * [登録側] セッション更新通知
     */
    fun refreshCancel() {
        SessionManager.updateRefreshNotifications(SessionManager.RefreshType.None)
    }

    fun refreshRegister(tag: String) {
        // Registering a tag twice keeps whatever type is already pending for it.
        if(!refreshNotifications.containsKey(tag))
        {
            refreshNotifications[tag] = SessionManager.RefreshType.None
        }
    }
    fun refreshRequest() {
        SessionManager.updateRefreshNotifications(SessionManager.RefreshType.Refresh)
    }

    fun refreshTypeGetAndReset(tag: String): SessionManager.RefreshType {
        if(!refreshNotifications.containsKey(tag))
        {
            // Only tags passed to refreshRegister have an entry; any other tag throws instead of
            // returning None.
            throw NoSuchElementException("not found tag: ${tag}")
        }
        else
        {
            var result = refreshNotifications[tag] ?: SessionManager.RefreshType.None
            refreshNotifications[tag] = SessionManager.RefreshType.None
            return result
        }
    }

    private fun updateRefreshNotifications(type: SessionManager.RefreshType)
    {
        // Entries are updated in place through setValue, so only tags registered before the
        // request receive it.
        for(item in refreshNotifications)
        {
            if(item.value.isOverride(type))
            {
                item.setValue(type)
            }
        }
    }

    /**
     * [登録側] 背景更新通知
     */
    fun backreloadRequest() {
        SessionManager.updateRefreshNotifications(SessionManager.RefreshType.Backreload)
    }

    /**
     * [動作側] セッション更新：動作
     */
    override fun onReceive(context: Context?, intent: Intent?) {

        // A missing intent or extra becomes none, which returns early without resetting the store
        // or fetching the user.
        val kind = intent?.getStringExtra("ARG_KIND") ?: "none"

        when(kind)
        {
            "login" -> {
                loginState = LoginState.LOGIN
                LocalSessionStore.reset()

                // Login queues a Backreload and logout a Refresh. Because a pending Refresh
                // outlives a later Backreload, a logout followed by a login leaves each unread tag
                // at Refresh.
                SessionManager.backreloadRequest()
            }
            "logout" -> {
                loginState = LoginState.NOT_LOGIN
                LocalSessionStore.reset()

                SessionManager.refreshRequest()
            }
            else -> return
        }

        SessionManager.didUpdateSession()
    }
}
