/*
 * Singleton states, so a when over them can be exhaustive.
 */
package jp.brabemex.android.estarap1.ui.dto

/** Where a save of the editor stands; its save button follows it. */
sealed class LoadingStatus {
    object Saving : LoadingStatus()
    object Saved : LoadingStatus()
    object Failed : LoadingStatus()
}
