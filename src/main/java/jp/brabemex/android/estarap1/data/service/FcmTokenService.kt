/*
 * Registers and unregisters the device's push token with the notification API. It keeps a local
 * record of each token and whether the server accepted it. register checks that record and the
 * user-config migration flag to skip a call that is already done; on success it marks the token
 * registered and sets the flag. unRegister marks the stored token unregistered whatever the server
 * answers.
 */
package jp.brabemex.android.estarap1.data.service

import jp.brabemex.android.estarap1.data.api.NetworkModule
import jp.brabemex.android.estarap1.dao.FcmTokenDao
import jp.brabemex.android.estarap1.dao.UserConfigDao
import jp.brabemex.android.estarap1.data.error.ESError
import jp.brabemex.android.estarap1.repository.NotificationApiRepository
import jp.brabemex.android.estarap1.ui.Logger

class FcmTokenService {
    private val notificationApiRepository =
        NotificationApiRepository(NetworkModule.notificationApi())

    private val fcmTokenDao = FcmTokenDao()
    private val userConfigDao = UserConfigDao()

    /**
     * FcmToken を登録します。
     * register は以下のどれかが true の場合に行います。
     * 1. Local storage 上にトークンが存在しない
     * 2. Local storage 上にトークンが存在する場合は以下のどちらかが false のとき(registered, isPushMigrationDone)
     * 3. forceRefresh が true の場合
     */
    suspend fun register(token: String, forceRefresh: Boolean = false) {
        val isMigrated = userConfigDao.isPushMigrationDone
        val fcmToken = fcmTokenDao.find(token)

        Logger.debug("${fcmToken?.registered} ${fcmToken?.token}")

        // Only a token already marked registered, with migration done and no forceRefresh, skips
        // the call. A new token is first saved as unregistered, so a failed call still leaves it
        // on record to be sent again by a later register.
        when {
            fcmToken == null -> fcmTokenDao.save(token, false)
            forceRefresh -> {}
            fcmToken.registered && isMigrated -> return
            else -> {}
        }

        val error = notificationApiRepository.register(token).failure
        if (error != null) {
            Logger.debug("RegisterDeviceToken Failed: ${error.apiError}")
        } else {
            fcmTokenDao.save(token, true)
            // The flag is set only after a success, so until some call succeeds every register
            // reaches the server.
            if (!isMigrated) userConfigDao.setIsPushMigrationDone()
            Logger.debug("RegisterDeviceToken Succeeded!")
        }
    }

    /**
     * FcmToken を登録します。
     * Local storage から Token を取得し register を実行します。
     */
    suspend fun register(forceRefresh: Boolean = false) {
        // With no stored token there is nothing to register, so this returns without any network
        // call.
        val fcmToken = fcmTokenDao.getLatestToken() ?: return
        register(fcmToken, forceRefresh)
    }

    /**
     * 現在 Local storage に保持している FcmToken の登録を解除します。
     * 問題があれば reason をアプリケーションログに乗せておきます。
     */
    suspend fun unRegister(): ESError.APIError? {
        val fcmToken = fcmTokenDao.getLatestToken() ?: return null
        val response = notificationApiRepository.unRegister(fcmToken)
        val error = response.failure

        if (error != null) {
            Logger.error("Failed to un-regsiter device token(reason: ${error.apiError})")
        } else {
            Logger.info("Succeeded to un-register device token!")
        }

        // The local record is marked unregistered even when the server call failed, so a later
        // register sends the token again.
        fcmTokenDao.save(fcmToken, false)

        return response.failure?.apiError
    }
}
