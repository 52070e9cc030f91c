/*
 * Writes every level under the tag Estar; a null message is logged as the text null.
 */
package jp.brabemex.android.estarap1.ui

import android.util.Log

/** The app's log. */
object Logger {
    private const val TAG = "Estar"

    fun debug(message: String?) { Log.d(TAG, message.toString()) }
    fun log(message: String?) { Log.i(TAG, message.toString()) }
    fun info(message: String?) { Log.i(TAG, message.toString()) }
    fun warn(message: String?) { Log.w(TAG, message.toString()) }
    fun error(message: String?) { Log.e(TAG, message.toString()) }
    /**
     * Logs at warn level, the same as warn.
     */
    fun logMessage(message: String?) { Log.w(TAG, message.toString()) }
    /**
     * Logs the exception's message with its stack trace.
     */
    fun logException(e: Throwable) { Log.e(TAG, e.message, e) }

    object AppLogger {
        fun log(message: String?) = Logger.log(message)
    }
}
