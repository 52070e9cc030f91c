/*
 * Shared outcome type of the billing calls, which callers split with when.
 */
package jp.brabemex.android.estarap1.data.sealed

/** A success value, or an error. */
sealed class Result<out S, out E> {
    class Success<out S>(val value: S) : Result<S, Nothing>()
    class ApiResponseBody<out E>(val error: E) : Result<Nothing, E>()

    /**
     * Null for Success, letting callers act on errors alone through ?.let.
     */
    fun getAsApiResponseBody() = this as? ApiResponseBody<E>
}
