/*
 * Runs the ticket purchase: purchase first clears leftover purchases through
 * provisionUnConsumedItems, then stores the caller's listener and launches the billing flow. The
 * billing wrapper answers through the two PurchaseListener overrides, which read that stored
 * listener, so purchase must have run before any outcome can be reported. Every purchase passes
 * through provision, which grants it on the pay server before consuming it, so a purchase is never
 * consumed ungranted. Billing errors become PlayStoreError, while pay server errors stay
 * ESError.PayError.
 */
package jp.brabemex.android.estarap1.data.iab

import android.app.Activity
import android.content.Context
import jp.brabemex.android.estarap1.api.response.handler.PayResponseHandler
import jp.brabemex.android.estarap1.data.api.NetworkModule
import jp.brabemex.android.estarap1.data.api.PayResponse
import jp.brabemex.android.estarap1.data.api.model.ProvisionRequest
import jp.brabemex.android.estarap1.data.error.ESError
import jp.brabemex.android.estarap1.data.sealed.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Read tickets: the products on sale are the pay server's list joined with the billing client's
 * details. A purchase runs the billing flow; each paid purchase is then provisioned on the pay
 * server and consumed. Purchases left unconsumed (provisioning or consuming failed) are provisioned
 * again before the next purchase, or by provisionUnConsumedItems.
 */
class PurchaseTicketService(context: Context) : BillingClientWrapper.PurchaseListener {
    private val billingClient: BillingClientWrapperInterface = BillingClientWrapper(context)
    private val payApi = NetworkModule.payApi()
    /**
     * Set by purchase just before the flow launches, and read by the callbacks; while it is null
     * both callbacks do nothing, and the items are not provisioned.
     */
    private var resultListener: PurchaseResultListener? = null

    sealed class PurchaseResult {
        object Success : PurchaseResult()
        class Failure(val error: PlayStoreError) : PurchaseResult()
    }

    sealed class FetchItemListResult {
        class Success(val items: List<ProductItem>) : FetchItemListResult()
        class ApiFailure(val error: ESError.PayError) : FetchItemListResult()
        class PlayStoreFailure(val error: PlayStoreError) : FetchItemListResult()
    }

    sealed class HandlePurchaseError {
        class ProvisioningFailed(val error: ESError.PayError) : HandlePurchaseError()
        class ConsumingFailed(val error: PlayStoreError) : HandlePurchaseError()
    }

    /** The unconsumed purchases handled (with the errors of those that failed), or why they could not be listed. */
    sealed class ProvisionResult {
        class Success(val body: List<HandlePurchaseError>) : ProvisionResult()
        class Failure(val error: PlayStoreError) : ProvisionResult()

        /**
         * Cast helpers: each is null when this is the other case.
         */
        val success get() = this as? Success
        val failure get() = this as? Failure
    }

    interface PurchaseResultListener {
        fun onSucceeded()
        fun onPurchasingFailed(error: PlayStoreError)
        fun onHandlingFailedBeforePurchasing(errors: List<HandlePurchaseError>)
        fun onRetryableErrorOccured()
        fun onProvisioningFailed(error: ESError.PayError)
    }

    suspend fun fetchItemList(): FetchItemListResult {
        // A pay server failure returns before the billing client is asked.
        val productIds = when (val response = PayResponseHandler.exec(payApi.products()).await()) {
            is PayResponse.Success -> response.value.productIds
            is PayResponse.Failure -> return FetchItemListResult.ApiFailure(response.error)
        }
        // Details are put in the server's id order: ids [b, a] with details [a, b] give [b, a]; a
        // sku missing from the ids has index -1 and sorts first.
        return when (val result = billingClient.fetchSkuDetailsList(ArrayList(productIds))) {
            is Result.Success -> FetchItemListResult.Success(result.value.sortedBy { productIds.indexOf(it.value.sku) })
            is Result.ApiResponseBody -> FetchItemListResult.PlayStoreFailure(PlayStoreError.from(result.error))
        }
    }

    /** Success: the flow is under way, its outcome goes to resultListener. */
    suspend fun purchase(item: ProductItem, activity: Activity, resultListener: PurchaseResultListener): PurchaseResult {
        // Leftovers go first; if any of them still fails, the errors go to the listener, no flow
        // is launched and the caller gets Success.
        when (val handled = provisionUnConsumedItems()) {
            is ProvisionResult.Failure -> return PurchaseResult.Failure(handled.error)
            is ProvisionResult.Success -> if (handled.body.isNotEmpty()) {
                resultListener.onHandlingFailedBeforePurchasing(handled.body)
                return PurchaseResult.Success
            }
        }
        // Stored before the launch so that the callbacks, which read this field, reach this
        // caller's listener.
        this.resultListener = resultListener
        return when (val result = billingClient.launchBillingFlow(item, activity, this)) {
            is Result.Success -> PurchaseResult.Success
            is Result.ApiResponseBody -> PurchaseResult.Failure(PlayStoreError.from(result.error))
        }
    }

    /**
     * Items run one at a time, and one failure does not stop the rest; mapNotNull keeps only the
     * failures, so an empty body means everything went through or nothing was left.
     */
    suspend fun provisionUnConsumedItems(): ProvisionResult =
        when (val result = billingClient.fetchUnConsumedItems()) {
            is Result.Success -> ProvisionResult.Success(result.value.mapNotNull { provision(it) })
            is Result.ApiResponseBody -> ProvisionResult.Failure(PlayStoreError.from(result.error))
        }

    /** Grants a paid purchase on the pay server, then consumes it; null when both went through. */
    private suspend fun provision(item: PurchaseItem): HandlePurchaseError? {
        val request = ProvisionRequest(item.value.originalJson, item.value.signature)
        val response = PayResponseHandler.exec(payApi.provision(request)).await()
        // Without a grant the purchase is not consumed, so it stays unconsumed for
        // provisionUnConsumedItems to try again.
        if (response is PayResponse.Failure) return HandlePurchaseError.ProvisioningFailed(response.error)
        // getAsApiResponseBody is null on success, so let is skipped and provision returns null.
        return billingClient.consume(item.value.purchaseToken).getAsApiResponseBody()?.let {
            HandlePurchaseError.ConsumingFailed(PlayStoreError.from(it.error))
        }
    }

    // BillingClientWrapper.PurchaseListener
    override fun onPurchasingFailed(code: BillingClientWrapper.ErrorResponseCode) {
        resultListener?.onPurchasingFailed(PlayStoreError.from(code))
    }

    // BillingClientWrapper.PurchaseListener
    override fun onSuccessToPurchase(items: List<PurchaseItem>?) {
        // Copied to a local so that the launched coroutine uses the listener that was current when
        // the callback arrived.
        val listener = resultListener ?: return
        CoroutineScope(Dispatchers.Main).launch {
            // A null list counts as empty and reports success; every item is provisioned, but only
            // the first error is reported, so [ok, consume failed, grant failed] calls
            // onRetryableErrorOccured.
            when (val error = items.orEmpty().mapNotNull { provision(it) }.firstOrNull()) {
                null -> listener.onSucceeded()
                is HandlePurchaseError.ProvisioningFailed -> listener.onProvisioningFailed(error.error)
                is HandlePurchaseError.ConsumingFailed -> listener.onRetryableErrorOccured()
            }
        }
    }
}
