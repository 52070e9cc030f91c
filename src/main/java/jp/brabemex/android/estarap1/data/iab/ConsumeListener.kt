/*
 * Completes the continuation suspended in BillingClientWrapper.consume with Success when the
 * consume call returns OK, or with the decoded error otherwise, logging either outcome.
 */
package jp.brabemex.android.estarap1.data.iab

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import jp.brabemex.android.estarap1.data.sealed.Result
import jp.brabemex.android.estarap1.ui.Logger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ConsumeListener(
    private val purchaseToken: String,
    private val cont: Continuation<Result<Unit, BillingClientWrapper.ErrorResponseCode>>
) : ConsumeResponseListener {
    override fun onConsumeResponse(result: BillingResult, token: String) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            // Logs the token given at construction, not the token parameter the callback receives.
            Logger.AppLogger.log("Consume: $purchaseToken")
            cont.resume(Result.Success(Unit))
        } else {
            Logger.AppLogger.log("Consume: Failed ${result.responseCode}")
            // A failure becomes ApiResponseBody with the decoded code, e.g. ITEM_NOT_OWNED yields
            // Unexpected(ITEM_NOT_OWNED).
            cont.resume(
                Result.ApiResponseBody(
                    BillingClientWrapper.ErrorResponseCode.decode(
                        result.responseCode
                    )
                )
            )
        }
    }
}
