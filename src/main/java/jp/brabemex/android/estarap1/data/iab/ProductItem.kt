/*
 * Wraps billing library objects for the purchase service.
 */
package jp.brabemex.android.estarap1.data.iab

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

/** A product on sale, from its billing details: the price in whole yen, the label its title. */
class ProductItem(val value: SkuDetails) {
    /**
     * The micros are divided with truncation: 1_500_000 gives 1, and 120_000_000 gives 120.
     */
    val price: Int get() = (value.priceAmountMicros / 1_000_000).toInt()
    val label: String get() = value.title
}

/** A purchase the billing client holds. */
class PurchaseItem(val value: Purchase)
