/*
 * Feeds the Play Billing connection outcome into the continuation awaited by
 * startConnectionIfNeeded.
 */
package jp.brabemex.android.estarap1.data.iab

import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class BillingStateListener(
    private val cont: CancellableContinuation<Int>
) : BillingClientStateListener {

    override fun onBillingSetupFinished(result: BillingResult) {
        // isActive lets only the first callback resume; a disconnect after setup or a callback
        // after cancellation is dropped instead of resuming twice.
        if (cont.isActive) cont.resume(result.responseCode)
    }

    override fun onBillingServiceDisconnected() {
        if (cont.isActive) cont.resume(-1)
    }
}
