/*
 * Wraps the Play Billing client in suspend functions that return Result values, with raw response
 * codes decoded into ErrorResponseCode. Each operation first awaits startConnectionIfNeeded and
 * returns early with the decoded connection code if that fails. It then either awaits a suspending
 * query or bridges a callback into a continuation through ConsumeListener or SkuDetailsListener.
 * Purchases work differently: launchBillingFlow only stores the PurchaseListener and opens the
 * flow, and the outcome arrives later in onPurchasesUpdated, which forwards it to that stored
 * listener.
 */
package jp.brabemex.android.estarap1.data.iab

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.queryPurchasesAsync
import jp.brabemex.android.estarap1.data.sealed.Result
import jp.brabemex.android.estarap1.ui.Logger
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.suspendCoroutine

class BillingClientWrapper(
    context: Context
) : BillingClientWrapperInterface, PurchasesUpdatedListener {

    /**
     * Registering this object as the listener routes every purchase update to onPurchasesUpdated
     * below.
     */
    private val billingClient = BillingClient
        .newBuilder(context)
        .enablePendingPurchases()
        .setListener(this)
        .build()

    /**
     * Returns Success at once while the client is ready; otherwise suspends until
     * BillingStateListener resumes with a code, and any code other than OK, including the -1 sent
     * on disconnect, comes back as ApiResponseBody holding that raw code for callers to decode.
     */
    private suspend fun startConnectionIfNeeded(): Result<Unit, Int> {
        if (billingClient.isReady) return Result.Success(Unit)

        val responseCode = suspendCancellableCoroutine<Int> { continuation ->
            billingClient.startConnection(BillingStateListener(continuation))
        }
        return if (responseCode == BillingClient.BillingResponseCode.OK) Result.Success(Unit)
        else Result.ApiResponseBody(responseCode)
    }

    // 購入処理が成功したときなどに呼ばれるリスナ
    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // A failed result is logged and reported as a decoded code; on OK, a null purchases list
        // is passed on as null rather than as an empty list. Both branches do nothing while no
        // launch has set purchaseListener.
        val responseCode = result.responseCode
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Logger.AppLogger.log("onPurchasesUpdated: Failed $responseCode $purchases")
            purchaseListener?.onPurchasingFailed(ErrorResponseCode.decode(responseCode))
            return
        }
        purchaseListener?.onSuccessToPurchase(purchases?.map { PurchaseItem(it) })
    }

    /**
     * Holds the listener from the latest launchBillingFlow call; each launch replaces it, so only
     * the most recent caller hears about later purchase updates.
     */
    private var purchaseListener: PurchaseListener? = null
    override suspend fun launchBillingFlow(
        productItem: ProductItem,
        activity: Activity,
        listener: PurchaseListener
    ): Result<Unit, ErrorResponseCode> {
        val result = startConnectionIfNeeded()
        result.getAsApiResponseBody()?.let {
            return Result.ApiResponseBody(ErrorResponseCode.decode(it.error))
        }

        val params = BillingFlowParams.newBuilder()
            .setSkuDetails(productItem.value)
            .build()
        // Set before launching so onPurchasesUpdated has a listener to send the outcome to.
        purchaseListener = listener
        billingClient.launchBillingFlow(activity, params)
        // Success here only covers reaching the launch; the purchase outcome itself reaches the
        // listener through onPurchasesUpdated.
        return Result.Success(Unit)
    }

    interface PurchaseListener {
        fun onPurchasingFailed(code: ErrorResponseCode)
        fun onSuccessToPurchase(items: List<PurchaseItem>?)
    }

    override suspend fun consume(purchaseToken: String): Result<Unit, ErrorResponseCode> {
        val result = startConnectionIfNeeded()
        result.getAsApiResponseBody()?.let {
            return Result.ApiResponseBody(ErrorResponseCode.decode(it.error))
        }

        val params = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        return suspendCoroutine { continuation ->
            billingClient.consumeAsync(params, ConsumeListener(purchaseToken, continuation))
        }
    }

    override suspend fun fetchUnConsumedItems(): Result<List<PurchaseItem>, ErrorResponseCode> {
        val result = startConnectionIfNeeded()
        result.getAsApiResponseBody()?.let {
            return Result.ApiResponseBody(ErrorResponseCode.decode(it.error))
        }

        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        // Suspending extension from the billing ktx library, so no listener class is needed; only
        // in-app products are queried, not subscriptions.
        val purchasesResult = billingClient.queryPurchasesAsync(params)
        val responseCode = purchasesResult.billingResult.responseCode
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            return Result.ApiResponseBody(ErrorResponseCode.decode(responseCode))
        }

        // A null list counts as no purchases, giving Success with an empty list.
        val list : List<Purchase> = purchasesResult.purchasesList ?: emptyList()
        return Result.Success(list.map { PurchaseItem(it) })
    }

    override suspend fun fetchSkuDetailsList(skuList: ArrayList<String>): Result<List<ProductItem>, ErrorResponseCode> {
        val result = startConnectionIfNeeded()

        result.getAsApiResponseBody()?.let {
            return Result.ApiResponseBody(ErrorResponseCode.decode(it.error))
        }

        val builder = SkuDetailsParams.newBuilder().apply {
            setSkusList(skuList)
            setType(BillingClient.SkuType.INAPP)
        }


        // Resumed by SkuDetailsListener with either the product list or a decoded error.
        return suspendCoroutine { continuation ->
            billingClient.querySkuDetailsAsync(builder.build(), SkuDetailsListener(continuation))
        }
    }

    override fun endConnection() {
        billingClient.endConnection()
    }

    sealed class ErrorResponseCode {
        companion object {
            /**
             * Only three codes get their own case; every other code, including the four listed
             * explicitly, becomes Unexpected carrying the raw value, e.g. ITEM_NOT_OWNED maps to
             * Unexpected(ITEM_NOT_OWNED).
             */
            fun decode(responseCode: Int): ErrorResponseCode {
                return when (responseCode) {
                    BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> NetworkDisconnected
                    BillingClient.BillingResponseCode.USER_CANCELED -> Canceled
                    BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> ItemAlreadyOwned
                    BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
                    BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
                    BillingClient.BillingResponseCode.DEVELOPER_ERROR,
                    BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> Unexpected(responseCode)
                    else -> Unexpected(responseCode)
                }
            }
        }
        object NetworkDisconnected : ErrorResponseCode()
        object Canceled : ErrorResponseCode()
        object ItemAlreadyOwned : ErrorResponseCode()
        data class Unexpected(val value: Int) : ErrorResponseCode()
    }
}
