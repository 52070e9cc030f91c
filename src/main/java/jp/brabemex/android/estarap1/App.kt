/*
 * Runs once per process before any other component. It stores itself as the shared context,
 * initialises Realm and the session manager, and on API 26 and later registers one high-importance
 * notification channel.
 */
package jp.brabemex.android.estarap1

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import io.realm.Realm
import jp.brabemex.android.estarap1.session.SessionManager

/**
 * The application: holds its context for the code that has none, sets up the local store, the
 * session (login/logout broadcasts) and the channel push notifications are posted in.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // Assigned before the setup calls below; reading App.context before this line has run
        // throws UninitializedPropertyAccessException.
        context = this
        Realm.init(this)
        SessionManager.setup(this)
        // NotificationChannel exists only from API 26 (O); on older versions this block is skipped
        // and no channel is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(getString(R.string.default_notification_channel_id),
                getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_HIGH)
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
    }

    companion object {
        lateinit var context: Context
    }
}
