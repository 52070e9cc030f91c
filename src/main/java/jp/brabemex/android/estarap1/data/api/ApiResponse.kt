/*
 * Sealed result types for the API, BOX and pay calls. Each is either a success holding the value
 * or a failure holding the matching ESError subtype. Failures extend the Nothing variant, so one
 * failure instance fits any T.
 */
package jp.brabemex.android.estarap1.data.api

import jp.brabemex.android.estarap1.data.error.ESError

/** What an API call gave: the (converted) reply, or the error. */
sealed class ApiResponse<out T> {
    class ResponseBody<out T>(val value: T) : ApiResponse<T>() {
        val data get() = value
    }

    class ApiResponseBody(val error: ESError.APIError) : ApiResponse<Nothing>() {
        val apiError get() = error
    }

    /**
     * Computed once at construction by casting this. The cast to ResponseBody<T> is unchecked
     * because T is erased, and each property is null for the other case.
     */
    @Suppress("LeakingThis", "UNCHECKED_CAST")
    val successBody: ResponseBody<T>? = this as? ResponseBody<T>

    @Suppress("LeakingThis")
    val errorBody: ApiResponseBody? = this as? ApiResponseBody

    // other callers' names for the two
    val success get() = successBody
    val failure get() = errorBody
    val body get() = errorBody
}

/** What a BOX call gave. */
sealed class BoxResponse<out T> {
    class Success<out T>(val result: T) : BoxResponse<T>()
    class Error(val boxError: ESError.BoxError) : BoxResponse<Nothing>()
}

/** What a pay call gave. */
sealed class PayResponse<out T> {
    class Success<out T>(val value: T) : PayResponse<T>()
    class Failure(val error: ESError.PayError) : PayResponse<Nothing>()
}

/** A GraphQL operation by name, with its variables. */
class GraphQLRequest<V>(val operation: String, val variables: V)
