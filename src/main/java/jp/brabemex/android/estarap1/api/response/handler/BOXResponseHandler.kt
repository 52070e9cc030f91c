/*
 * Wraps a Deferred BOX request so that the caller receives a BoxResponse instead of a thrown
 * Exception. exec awaits the request in a new scope on Dispatchers.Default and returns Success
 * with the result. On an Exception, it maps it by ESError.BoxError.fromException, logs it
 * according to its kind and returns Error.
 */
package jp.brabemex.android.estarap1.api.response.handler

import jp.brabemex.android.estarap1.data.api.BoxResponse
import jp.brabemex.android.estarap1.data.error.ESError
import jp.brabemex.android.estarap1.ui.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * BOXのレスポンス処理クラス
 */
object BOXResponseHandler {
    /**
     * エラー発生時ログ出力
     *
     * @param boxError エラー
     * @param exception 例外
     */
    private fun handleLogging(boxError: ESError.BoxError, exception: Exception) { when (boxError) {
        is ESError.BoxError.Server,
        is ESError.BoxError.Timeout,
        is ESError.BoxError.Network,
        is ESError.BoxError.Auth,
        is ESError.BoxError.Parse,
        is ESError.BoxError.Maintenance,
        is ESError.BoxError.Forbidden,
        is ESError.BoxError.NotFound,
        is ESError.BoxError.Empty -> {
            // BoxError kinds that are also Ignored are skipped; the rest log only the exception's
            // message.
            if (boxError !is ESError.BoxError.Ignored) {
                Logger.logMessage(exception.message)
            }
        }
        is ESError.BoxError.Unknown -> {
            // Unknown errors are warned with their type and detail code.
            Logger.warn("Unknown error type(${boxError.type}): ${boxError.detail.code}")
        }
        is ESError.BoxError.Thrown -> {
            // Thrown errors log their wrapped cause, not the caught exception.
            Logger.logException(boxError.cause)
        }
    } }

    /**
     * リクエスト処理実行メソッド
     *
     * @param request コルーチンの非同期処理
     *
     * @return コルーチンの非同期処理結果
     */
    fun <T> exec(request: Deferred<T>): Deferred<BoxResponse<T>> =
        CoroutineScope(Dispatchers.Default).async {
            try {
                val result = request.await()

                // Unlike APIResponseHandler, a successful result is returned without being logged.
                BoxResponse.Success(result)
            } catch (e: Exception) {
                // Any Exception from await becomes a BoxError value here instead of propagating to
                // whoever awaits the returned Deferred.
                val boxError = ESError.BoxError.fromException(e)

                // ログ出力
                handleLogging(boxError, e)

                BoxResponse.Error(boxError)
            }
        }
}
