/*
 * Turns a failed call's exception into a typed error. APIError and BoxError each have a
 * fromException that passes the exception to the shared classify with their own factories. An HTTP
 * error is mapped by the type in its JSON error body when one parses, and by its status code
 * otherwise. Timeouts, other I/O failures, bad JSON and NullPointerException (which
 * NetworkModule's adapter throws on an empty body) get fixed classes, and anything else is wrapped
 * as Thrown. PayError skips classify, maps by exception class alone and keeps the HTTP status as
 * its code.
 */
package jp.brabemex.android.estarap1.data.error

import com.google.gson.Gson
import com.google.gson.JsonParseException
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Errors of the app's servers. Each error class of a response handler also carries the kind the
 * message builders name (the nested interfaces), so both see every error.
 */
sealed class ESError {
    object UnexpectedError : ESError()

    /** The error body the servers send: a type name and a detail with a code. */
    class Detail(val code: Int = 0)
    /**
     * Gson fills these by key, so a body without type leaves it null and classify falls back to
     * the status. A missing detail becomes a Detail of the status code.
     */
    class ErrorBody(val type: String?, val detail: Detail?)

    /**
     * A class can carry several markers, as Auth is both LoginRequired and Ignored, or none, as
     * with Timeout, BadRequest, Unknown and the Forbidden family.
     */
    sealed class APIError : ESError() {
        interface Ignored
        interface SystemError
        interface NetworkUnavailable
        interface LoginRequired
        interface ResponseDecodeError
        interface NotPublished
        interface OperationNotPermitted
        interface UnknownError
        /**
         * This is not the same type as the top-level ESError.UnexpectedError object.
         */
        interface UnexpectedError

        class Server : APIError(), SystemError
        class Maintenance : APIError(), SystemError
        class Timeout : APIError()
        class Network : APIError(), NetworkUnavailable
        class Auth : APIError(), LoginRequired, Ignored
        class Parse : APIError(), ResponseDecodeError
        class Empty : APIError(), ResponseDecodeError
        /**
         * Open so the body types can give its subclasses. Status 403 alone gives a plain
         * Forbidden, and an is Forbidden check matches all four.
         */
        open class Forbidden : APIError()
        class PermissionDenied : Forbidden()
        class UserBlocked : Forbidden()
        class GettingPenalty : Forbidden()
        class AgeLimit : Forbidden()
        class NotFound : APIError(), NotPublished
        class Gone : APIError(), NotPublished
        class Conflict : APIError(), OperationNotPermitted
        class Unprocessable : APIError(), OperationNotPermitted
        class BadRequest(val type: BadRequestType) : APIError()
        class Unknown(val type: String, val detail: Detail) : APIError()
        class Thrown(val cause: Throwable) : APIError(), UnknownError

        sealed class BadRequestType {
            object InvalidInput : BadRequestType()
            object ReachMaxCount : BadRequestType()
            object ArraySizeLimitExceeded : BadRequestType()
            object Duplicated : BadRequestType()
            object InvalidRequest : BadRequestType()
            object NgWordsIncluded : BadRequestType()
        }

        companion object {
            /**
             * Each entry is matched through snake, so ReachMaxCount matches the type
             * REACH_MAX_COUNT. A BadRequestType left out of this list never matches.
             */
            private val badRequestTypes = listOf(
                BadRequestType.InvalidInput, BadRequestType.ReachMaxCount, BadRequestType.ArraySizeLimitExceeded,
                BadRequestType.Duplicated, BadRequestType.InvalidRequest, BadRequestType.NgWordsIncluded,
            )

            /**
             * Body types are tried first, bad-request names before the others. For example,
             * NG_WORDS_INCLUDED gives BadRequest(NgWordsIncluded), NOT_PUBLISHED gives NotFound
             * like status 404, and an unlisted type keeps its name in Unknown.
             */
            fun fromException(e: Exception): APIError = classify(e, { type, detail ->
                val badRequest = badRequestTypes.find { snake(it) == type }
                when {
                    badRequest != null -> BadRequest(badRequest)
                    type == "LOGIN_REQUIRED" -> Auth()
                    type == "PERMISSION_DENIED" -> PermissionDenied()
                    type == "USER_BLOCKED" -> UserBlocked()
                    type == "GETTING_PENALTY" -> GettingPenalty()
                    type == "AGE_LIMIT" -> AgeLimit()
                    type == "NOT_PUBLISHED" -> NotFound()
                    type == "OPERATION_NOT_PERMITTED" -> Conflict()
                    else -> Unknown(type, detail)
                }
            }, { code ->
                when (code) {
                    400 -> BadRequest(BadRequestType.InvalidRequest)
                    401 -> Auth()
                    403 -> Forbidden()
                    404 -> NotFound()
                    409 -> Conflict()
                    410 -> Gone()
                    422 -> Unprocessable()
                    // Listed before the 500 to 599 range because when takes the first match. So
                    // 503 gives Maintenance, 502 gives Server, and 429 gives Unknown with type
                    // HTTP and code 429.
                    503 -> Maintenance()
                    in 500..599 -> Server()
                    else -> Unknown("HTTP", Detail(code))
                }
            }, { Timeout() }, { Network() }, { Parse() }, { Empty() }, { Thrown(it) })
        }
    }

    sealed class BoxError : ESError() {
        interface Ignored
        interface SystemError
        interface NetworkUnavailable
        interface LoginRequired
        interface ResponseDecodeError
        interface UnknownError
        interface SizeExceeded
        interface InvalidColor
        interface InvalidFormat

        class Server : BoxError(), SystemError
        class Maintenance : BoxError(), SystemError
        class Timeout : BoxError()
        class Network : BoxError(), NetworkUnavailable
        class Auth : BoxError(), LoginRequired, Ignored
        class Parse : BoxError(), ResponseDecodeError
        class Empty : BoxError(), ResponseDecodeError
        open class Forbidden : BoxError()
        class RequestForbidden : Forbidden()
        class NotFound : BoxError(), UnknownError
        class Unknown(val type: String, val detail: Detail) : BoxError()
        class Thrown(val cause: Throwable) : BoxError(), UnknownError

        companion object {
            /**
             * Only REQUEST_FORBIDDEN is known by type. Statuses 400, 409 and 410 fall to Unknown,
             * unlike in APIError's mapping.
             */
            fun fromException(e: Exception): BoxError = classify(e, { type, detail ->
                if (type == "REQUEST_FORBIDDEN") RequestForbidden() else Unknown(type, detail)
            }, { code ->
                when (code) {
                    401 -> Auth()
                    403 -> Forbidden()
                    404 -> NotFound()
                    503 -> Maintenance()
                    in 500..599 -> Server()
                    else -> Unknown("HTTP", Detail(code))
                }
            }, { Timeout() }, { Network() }, { Parse() }, { Empty() }, { Thrown(it) })
        }
    }

    sealed class PayError(val code: Int) : ESError() {
        class NetworkError : PayError(1)
        class TimeoutError : PayError(2)
        class ParseError : PayError(3)
        class ServerError(code: Int) : PayError(code)
        class UnknownError(val detail: String?) : PayError(0)

        companion object {
            /**
             * Maps by exception class alone and never reads an error body. SocketTimeoutException
             * must stay above IOException, its superclass. An empty body's NullPointerException
             * lands in UnknownError with its message.
             */
            fun fromException(e: Exception): PayError = when (e) {
                is HttpException -> ServerError(e.code())
                is SocketTimeoutException -> TimeoutError()
                is IOException -> NetworkError()
                is JsonParseException -> ParseError()
                else -> UnknownError(e.message)
            }
        }
    }

    companion object {
        /**
         * Puts an underscore before each capital except the first, then uppercases; for example,
         * ArraySizeLimitExceeded becomes ARRAY_SIZE_LIMIT_EXCEEDED.
         */
        private fun snake(o: Any) = o.javaClass.simpleName.replace(Regex("(?<=.)([A-Z])"), "_$1").uppercase()

        /**
         * Sorts an exception: an HTTP error by the type its body names, else by its status; a
         * timeout, another I/O failure, unreadable JSON, an empty body (null), or anything else.
         */
        private fun <E> classify(
            e: Exception, byType: (String, Detail) -> E, byStatus: (Int) -> E, timeout: () -> E, network: () -> E,
            parse: () -> E, empty: () -> E, thrown: (Exception) -> E,
        ): E = when (e) {
            is HttpException -> {
                // Reading errorBody consumes it, so this is its only read. Malformed JSON becomes
                // null here, and an absent body gives a null string, which Gson also turns into
                // null.
                val body = try {
                    Gson().fromJson(e.response()?.errorBody()?.string(), ErrorBody::class.java)
                } catch (_: JsonParseException) {
                    null
                }
                // With a type present, the body's detail, or a Detail of the status, goes to
                // byType; otherwise the status decides. For example, 400 with type DUPLICATED
                // gives BadRequest(Duplicated), while 400 without a readable body gives
                // BadRequest(InvalidRequest). The timeout branch below must stay above
                // IOException, its superclass.
                body?.type?.let { byType(it, body.detail ?: Detail(e.code())) } ?: byStatus(e.code())
            }
            is SocketTimeoutException -> timeout()
            is IOException -> network()
            is JsonParseException -> parse()
            is NullPointerException -> empty()
            else -> thrown(e)
        }
    }
}
