/*
 * Turns the billing wrapper's ErrorResponseCode into the smaller error set the purchase screens
 * handle, through PlayStoreError.from.
 */
package jp.brabemex.android.estarap1.data.iab

import com.android.billingclient.api.BillingClient

/** Why the Play store refused: the user cancelled, no connection, or another billing response code. */
sealed class PlayStoreError {
    object Cancelled : PlayStoreError()
    object NetworkError : PlayStoreError()
    data class Unexpected(val code: Int) : PlayStoreError()

    companion object {
        /**
         * The when has no else, so a new ErrorResponseCode case stops the build until it is mapped
         * here; ItemAlreadyOwned has no case of its own and becomes Unexpected with the billing
         * library's code.
         */
        fun from(code: BillingClientWrapper.ErrorResponseCode): PlayStoreError = when (code) {
            BillingClientWrapper.ErrorResponseCode.Canceled -> Cancelled
            BillingClientWrapper.ErrorResponseCode.NetworkDisconnected -> NetworkError
            BillingClientWrapper.ErrorResponseCode.ItemAlreadyOwned -> Unexpected(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
            is BillingClientWrapper.ErrorResponseCode.Unexpected -> Unexpected(code.value)
        }
    }
}
