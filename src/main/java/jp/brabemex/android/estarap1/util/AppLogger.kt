package jp.brabemex.android.estarap1.util

import jp.brabemex.android.estarap1.ui.Logger

/** The app's log under the name util.AppLogger (Java reaches it through INSTANCE or Companion). */
class AppLogger {
    companion object {
        @JvmField val INSTANCE = this

        fun log(message: String?) = Logger.log(message)
        fun debug(message: String?) = Logger.debug(message)
        fun error(message: String?) = Logger.error(message)
    }
}
