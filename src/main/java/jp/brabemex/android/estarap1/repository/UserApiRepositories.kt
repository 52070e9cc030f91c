/*
 * Holds thin API wrappers for device push tokens and the signed-in user, plus the local session
 * reset; each API call goes through APIResponseHandler.exec without a mapper and suspends on
 * await.
 */
package jp.brabemex.android.estarap1.repository

import jp.brabemex.android.estarap1.api.response.handler.APIResponseHandler
import jp.brabemex.android.estarap1.data.api.GraphQLRequest
import jp.brabemex.android.estarap1.data.api.interfaces.NotificationApi
import jp.brabemex.android.estarap1.data.api.interfaces.UserApi
import jp.brabemex.android.estarap1.data.api.model.DeviceTokenRequest
import jp.brabemex.android.estarap1.session.SessionManager

/** Registers and unregisters this device's push token with the server. */
class NotificationApiRepository(private val api: NotificationApi) {
    suspend fun register(token: String) =
        APIResponseHandler.exec(api.register(GraphQLRequest("native/registerDeviceToken", DeviceTokenRequest(token)))).await()

    /**
     * Sends the same token request as register, under the unregister operation.
     */
    suspend fun unRegister(token: String) =
        APIResponseHandler.exec(api.unRegister(GraphQLRequest("native/unregisterDeviceToken", DeviceTokenRequest(token)))).await()
}

/** The signed-in user. */
class UserApiRepository(private val api: UserApi) {
    /**
     * Sends an empty variables map.
     */
    suspend fun fetchSelfUser() = APIResponseHandler.exec(api.selfUser(GraphQLRequest("native/selfUser", mapOf()))).await()
}

/** What the app keeps of the current session: reset when the user logs in or out. */
object LocalSessionStore {
    fun reset() {
        // Clears only the user id held in SessionManager.
        SessionManager.userId = null
    }
}
