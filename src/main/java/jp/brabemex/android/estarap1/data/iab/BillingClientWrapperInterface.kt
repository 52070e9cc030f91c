/*
 * Declares the suspend billing calls that PurchaseTicketService awaits, each answering with a
 * Result whose error side is an ErrorResponseCode; endConnection is the one plain call.
 */
package jp.brabemex.android.estarap1.data.iab

import android.app.Activity
import jp.brabemex.android.estarap1.data.sealed.Result

/** The billing client's calls the purchase service makes. */
interface BillingClientWrapperInterface {
    /**
     * PurchaseTicketService treats Success as only meaning the flow started; the purchase outcome
     * reaches the listener later.
     */
    suspend fun launchBillingFlow(
        productItem: ProductItem,
        activity: Activity,
        listener: BillingClientWrapper.PurchaseListener
    ): Result<Unit, BillingClientWrapper.ErrorResponseCode>

    suspend fun consume(purchaseToken: String): Result<Unit, BillingClientWrapper.ErrorResponseCode>

    suspend fun fetchUnConsumedItems(): Result<List<PurchaseItem>, BillingClientWrapper.ErrorResponseCode>

    suspend fun fetchSkuDetailsList(skuList: ArrayList<String>): Result<List<ProductItem>, BillingClientWrapper.ErrorResponseCode>

    fun endConnection()
}
