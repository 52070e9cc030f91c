/*
 * Completes the continuation suspended in fetchSkuDetailsList, wrapping each returned SkuDetails
 * in a ProductItem on success and otherwise handing back the decoded response code.
 */
package jp.brabemex.android.estarap1.data.iab

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import jp.brabemex.android.estarap1.data.sealed.Result
import jp.brabemex.android.estarap1.ui.Logger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class SkuDetailsListener(
    private val cont: Continuation<Result<List<ProductItem>, BillingClientWrapper.ErrorResponseCode>>
) : SkuDetailsResponseListener {

    override fun onSkuDetailsResponse(
        result: BillingResult,
        skuDetailsList: MutableList<SkuDetails>?
    ) {
        // Success needs both OK and a non-null list, and an OK code with an empty list gives
        // Success with no items; an OK code with a null list falls to the else branch, where
        // decoding OK yields Unexpected carrying that value.
        if (result.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
            cont.resume(Result.Success(skuDetailsList.map { ProductItem(it) }))
        } else {
            Logger.AppLogger.log("querySkuDetailsAsync: ${result.responseCode}")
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
