/* STAND-IN for Google Play Billing's Kotlin extensions: queryPurchasesAsync as a suspend call. */
package com.android.billingclient.api

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

data class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams): PurchasesResult = suspendCoroutine { cont ->
    queryPurchasesAsync(params) { result, purchases -> cont.resume(PurchasesResult(result, purchases)) }
}
