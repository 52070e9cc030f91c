/*
 * Runs a deferred request on the IO dispatcher and turns its outcome into a PayResponse, Success
 * with the awaited value or Failure with an error mapped by ESError.PayError.fromException. The
 * converter overload reuses the plain exec and transforms only successful values.
 */
package jp.brabemex.android.estarap1.api.response.handler

import jp.brabemex.android.estarap1.data.api.PayResponse
import jp.brabemex.android.estarap1.data.error.ESError
import jp.brabemex.android.estarap1.logger.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * レスポンスを処理するハンドラ
 */
object PayResponseHandler {
    private fun handleLogging(payError: ESError.PayError, exception: Exception) {
        // Only UnknownError variants are logged; the others pass silently.
        when (payError) {
            is ESError.PayError.NetworkError -> {}
            is ESError.PayError.TimeoutError -> {}
            is ESError.PayError.ServerError -> {}
            is ESError.PayError.ParseError  -> {
            }
            is ESError.PayError.UnknownError -> {
                AppLogger.log("Unknown error ${payError.detail}")
            }
        }
    }

    fun <T> exec(request: Deferred<T>): Deferred<PayResponse<T>> {
        return CoroutineScope(Dispatchers.IO).async {
            try {
                val innerResult = request.await()
                PayResponse.Success(innerResult)
            } catch (e: Exception) {
                val error = ESError.PayError.fromException(e)
                handleLogging(error, e)
                PayResponse.Failure(error)
            }
        }
    }

    /**
     * コンバーターで変換したPayResponseを返す
     */
    fun <ResType, ResultType> exec(request: Deferred<ResType>, converter: (ResType) -> ResultType): Deferred<PayResponse<ResultType>> {
        return CoroutineScope(Dispatchers.IO).async {
            val inner = exec(request).await()
            // Failure is rebuilt so its type parameter matches ResultType; an exception thrown by
            // converter is not caught here and surfaces when the result is awaited.
            when (inner) {
                is PayResponse.Success -> PayResponse.Success(converter(inner.value))
                is PayResponse.Failure -> PayResponse.Failure(inner.error)
            }
        }
    }
}
