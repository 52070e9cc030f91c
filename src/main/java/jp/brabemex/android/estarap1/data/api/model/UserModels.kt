/*
 * Gson shapes for the token calls and the self-user query; SelfUser holds only a user id.
 */
package jp.brabemex.android.estarap1.data.api.model

// Variables and replies of the push-token and user operations.

class DeviceTokenRequest(val token: String)
class DeviceTokenResponse(val token: String, val registered: Boolean)
class SelfUserResponse(val selfUser: SelfUser) {
    class SelfUser(val userId: String)
}
