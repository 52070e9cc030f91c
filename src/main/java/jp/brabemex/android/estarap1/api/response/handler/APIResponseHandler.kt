/*
 * Wraps a Deferred API call so that callers receive an ApiResponse value instead of a thrown
 * Exception. The first exec awaits the request in a new scope on Dispatchers.Default. A result is
 * logged at debug level and wrapped in ResponseBody; an Exception is mapped by
 * ESError.APIError.fromException, logged according to its error kind and returned as
 * ApiResponseBody. The converter overload awaits the first exec, applies the converter only to a
 * success and passes errors through unchanged.
 */
package jp.brabemex.android.estarap1.api.response.handler

import jp.brabemex.android.estarap1.data.api.ApiResponse
import jp.brabemex.android.estarap1.data.error.ESError
import jp.brabemex.android.estarap1.ui.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * APIのレスポンス処理クラス
 */
object APIResponseHandler {
    /**
     * エラー発生時ログ出力
     *
     * @param apiError エラー
     * @param exception 例外
     */
    private fun handleLogging(apiError: ESError.APIError, exception: Exception) { when (apiError) {
        is ESError.APIError.Server,
        is ESError.APIError.Timeout,
        is ESError.APIError.Network,
        is ESError.APIError.Auth,
        is ESError.APIError.Parse,
        is ESError.APIError.Maintenance,
        is ESError.APIError.Forbidden,
        is ESError.APIError.NotFound,
        is ESError.APIError.BadRequest,
        is ESError.APIError.Conflict,
        is ESError.APIError.Gone,
        is ESError.APIError.Unprocessable,
        is ESError.APIError.Empty -> {
            // Error kinds that are also Ignored are not logged; the others log only the
            // exception's message.
            if (apiError !is ESError.APIError.Ignored) {
                Logger.logMessage(exception.message)
            }
        }
        is ESError.APIError.Unknown -> {
            // Unknown errors are warned with their type and detail code instead of the exception
            // message.
            Logger.warn("Unknown error type(${apiError.type}): ${apiError.detail.code}")
        }
        is ESError.APIError.Thrown -> {
            // Thrown errors log their wrapped cause rather than the caught exception.
            Logger.logException(apiError.cause)
        }
    } }

    /**
     * リクエスト処理実行メソッド
     *
     * @param request コルーチンの非同期処理
     *
     * @return コルーチンの非同期処理結果
     */
    fun <T> exec(request: Deferred<T>): Deferred<ApiResponse<T>> =
        CoroutineScope(Dispatchers.Default).async {
            // Each call builds its own scope with its own Job, so cancelling the calling coroutine
            // is not passed on to this one.
            try {
                val result = request.await()

                Logger.debug("Response: ${result}")

                ApiResponse.ResponseBody(result)
            } catch (e: Exception) {
                // Any Exception from await, including the request's own failure, becomes an error
                // value here instead of reaching the caller.
                val apiError = ESError.APIError.fromException(e)

                // ログ出力
                handleLogging(apiError, e)

                ApiResponse.ApiResponseBody(apiError)
            }
        }

    /**
     * リクエスト処理実行メソッド
     *
     * @param request コルーチンの非同期処理
     * @param converter 戻り値の変換処理
     *
     * @return コルーチンの非同期処理結果
     */
    fun <ResType, ResultType> exec(
        request: Deferred<ResType>,
        converter: (ResType) -> ResultType,
    ): Deferred<ApiResponse<ResultType>> =
        CoroutineScope(Dispatchers.Default).async {
            when (val response = exec(request).await()) {
                is ApiResponse.ResponseBody -> {
                    Logger.debug("Response: ${response.value}")

                    // The converter runs outside any try, so an exception it throws fails the
                    // returned Deferred rather than becoming ApiResponseBody.
                    ApiResponse.ResponseBody(converter(response.value))
                }
                is ApiResponse.ApiResponseBody -> ApiResponse.ApiResponseBody(response.error)
            }
        }
}
