/*
 * Robolectric tests of the ticket purchase screen against BillingClient's test hooks and the pay
 * server that StandInServer runs. open starts the server, lets the lazy fragment build the
 * activity, and waits until the list has rows. buy clicks a row's button and waits until the view
 * model's purchasing flag is false again. Each test records the server's provisioned count first
 * and arms the hooks before buying. It then checks the dialog or on-screen text, the count and the
 * purchases still owned.
 */
package jp.brabemex.android.estarap1.ui.purchase

import android.content.DialogInterface
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import com.android.billingclient.api.BillingClient
import jp.brabemex.android.estarap1.R
import jp.brabemex.android.estarap1.binding.TicketItemBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.server.PayApiHandler
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class TicketListTest {
    /**
     * Lazy, so the activity is first built when open's waitFor reads fragment, which happens after
     * StandInServer.start.
     */
    private val activity by lazy { Robolectric.buildActivity(TicketListActivity::class.java).setup().get() }
    private val fragment by lazy { activity.supportFragmentManager.findFragmentByTag("TicketListFragment") as TicketListFragment }
    /**
     * Counts the server's provisioned entries. Tests compare it with the count they took at their
     * start, not with a fixed number.
     */
    private val granted get() = PayApiHandler.instance.provisioned.size

    @Before
    fun open() {
        StandInServer.start()
        // Reset here because the retry test sets it to true.
        PayApiHandler.dropProvisioning = false
        waitFor { fragment.adapter.count > 0 }
    }

    private fun waitFor(condition: () -> Boolean) {
        // The limit is ten seconds of real time. idle runs only work already due on the paused
        // looper, without moving its clock, and check fails with "timed out".
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(getMainLooper()).idle()
        }
    }

    /**
     * A null convertView makes the adapter build a fresh row, and its binding is read back from
     * it. The !! fails if the row is not a data-binding root.
     */
    private fun row(position: Int): TicketItemBinding =
        DataBindingUtil.getBinding(fragment.adapter.getView(position, null, fragment.binding.itemList))!!

    private fun buy(position: Int) {
        row(position).button.performClick()
        waitFor { fragment.viewModel.purchasing.value == false }
    }

    private fun dialog(): AlertDialog {
        waitFor { ShadowDialog.getLatestDialog() != null }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun dialogMessage() = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    private fun shows(text: String, view: View = activity.window.decorView): Boolean =
        (view as? TextView)?.text?.toString() == text || (view is ViewGroup && (0 until view.childCount).any { shows(text, view.getChildAt(it)) })

    @Test
    fun listShowsTheProductsOnSaleInBothTheStoreAndThePayServerWithPricesAndBackCloses() {
        val rows = (0 until fragment.adapter.count).map { row(it) }
        assertEquals(listOf("読書チケット 1枚", "読書チケット 5枚", "読書チケット 12枚"), rows.map { it.priceView.text.toString() })
        assertEquals(listOf("¥120", "¥500", "¥1000"), rows.map { it.button.text.toString() })
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun unpaidPurchaseEndsInThePurchasingAlertAndGrantsNothing() {
        val before = granted
        buy(0)
        // With no payment armed, BillingClient answers the flow with BILLING_UNAVAILABLE, and the
        // app shows this alert.
        assertEquals(activity.getString(R.string.purchasing_error_alert_message, "[G3]"), dialogMessage())
        assertEquals(before, granted)
        assertTrue(BillingClient.ownedPurchases().isEmpty())
    }

    @Test
    fun paidPurchaseIsProvisionedOnTheServerAndConsumed() {
        val before = granted
        // This arms only the next flow, so it must come before buy.
        BillingClient.payNextPurchaseForTest()
        buy(1)
        waitFor { shows(activity.getString(R.string.success_to_purchase_ticket)) }
        assertEquals(before + 1, granted)
        assertEquals("read_ticket_5", PayApiHandler.instance.provisioned.values.last())
        assertTrue(BillingClient.ownedPurchases().isEmpty())
    }

    @Test
    fun provisioningErrorOffersRetryWhichProvisionsTheUnconsumedPurchase() {
        val before = granted
        PayApiHandler.dropProvisioning = true
        BillingClient.payNextPurchaseForTest()
        buy(2)
        // The server drops the provisioning, so the app shows the network error and the paid
        // purchase stays owned, not consumed.
        assertEquals(activity.getString(R.string.network_error_alert_message), dialogMessage())
        assertEquals(before, granted)
        assertEquals(1, BillingClient.ownedPurchases().size)

        PayApiHandler.dropProvisioning = false
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button retries. Once nothing is owned, the retry's consume has run, and
        // only then are the count and the last product id checked.
        waitFor { BillingClient.ownedPurchases().isEmpty() }
        assertEquals(before + 1, granted)
        assertEquals("read_ticket_12", PayApiHandler.instance.provisioned.values.last())
    }
}
