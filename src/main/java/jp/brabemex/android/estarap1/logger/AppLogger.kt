/*
 * Forwards to ui.Logger.log, which writes at info level under the tag Estar.
 */
package jp.brabemex.android.estarap1.logger

/** The app's log under the name logger.AppLogger. */
object AppLogger {
    fun log(message: String?) = jp.brabemex.android.estarap1.ui.Logger.log(message)
}
