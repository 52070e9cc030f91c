/*
 * Drives a ticket purchase screen: it loads the product list, starts purchases and provisions
 * items that were bought but not yet consumed, then turns each outcome into LiveData loading state
 * and one-shot RxEvent messages for the view. Each public action launches a coroutine on the main
 * dispatcher, sets isLoading to true and calls PurchaseTicketService. Then it either clears
 * loading itself or leaves that to one of the PurchaseResultListener callbacks that this class
 * implements. purchase passes this view model as the listener, and provisionUnConsumedItems calls
 * the same callbacks directly. All coroutines share one Job, which is cancelled in onCleared.
 */
package jp.brabemex.android.estarap1.ui.purchase

import android.app.Activity
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import jp.brabemex.android.estarap1.App
import jp.brabemex.android.estarap1.R
import jp.brabemex.android.estarap1.arch.lifecycle.MutableListLiveData
import jp.brabemex.android.estarap1.data.error.ESError
import jp.brabemex.android.estarap1.data.iab.PlayStoreError
import jp.brabemex.android.estarap1.data.iab.ProductItem
import jp.brabemex.android.estarap1.data.iab.PurchaseTicketService
import jp.brabemex.android.estarap1.data.iab.PurchaseTicketService.HandlePurchaseError
import jp.brabemex.android.estarap1.ui.dto.ShowSimpleAlertDto
import jp.brabemex.android.estarap1.ui.dto.ShowSimpleCloseAlertDto
import jp.brabemex.android.estarap1.event.RxEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TicketListViewModel(
    val purchaseTicketService: PurchaseTicketService
) : ViewModel(), PurchaseTicketService.PurchaseResultListener {
    /**
     * Parent of every coroutine launched here; cancelling it in onCleared stops work still running
     * when the view model is destroyed.
     */
    private val viewModelJob = Job()
    /**
     * Main dispatcher, so the LiveData value assignments inside coroutine bodies happen on the
     * main thread as LiveData requires.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    /**
     * Starts false; set true at the start of every fetch, purchase or provisioning run.
     */
    var isLoading: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply {
        value = false
    }

    // 商品一覧
    var productItems: MutableListLiveData<ProductItem> = MutableListLiveData<ProductItem>().apply {
        // Starts as an empty list, so observers never see null before the first fetch.
        value = mutableListOf()
    }

    // 購入完了のメッセージ
    val showSnackbar: RxEvent<String> = RxEvent<String>()

    // エラー
    val showAlert: RxEvent<ShowSimpleCloseAlertDto> = RxEvent<ShowSimpleCloseAlertDto>()
    /**
     * Published for an ApiFailure from the item fetch and for a Play Store NetworkError during
     * that fetch.
     */
    val showFetchItemListRetryableAlert: RxEvent<ShowSimpleAlertDto> = RxEvent<ShowSimpleAlertDto>()
    /**
     * Published only by onProvisioningFailed, for NetworkError and TimeoutError.
     */
    val showProvisioningRetryableAlert: RxEvent<ShowSimpleAlertDto> = RxEvent<ShowSimpleAlertDto>()

    // the names the fragment calls
    val snackbarMessage get() = showSnackbar
    /**
     * Each alias returns the same underlying object, so anything published on the original reaches
     * observers of the alias; purchasing exposes the writable isLoading itself.
     */
    val simpleAlert get() = showAlert
    val refetchAlert get() = showFetchItemListRetryableAlert
    val retryAlert get() = showProvisioningRetryableAlert
    val purchasing get() = isLoading
    fun fetchProducts() = fetchItemList()
    /**
     * Re-runs provisioning, the action that showProvisioningRetryableAlert relates to.
     */
    fun retry() = provisionUnConsumedItems()

    /**
     * Example: an Unexpected error with code 3 gives "[G3]", which fills the format parameter of
     * the purchasing error message.
     */
    private fun generateErrorCodeString(error: PlayStoreError.Unexpected): String {
        return "[G${error.code}]"
    }

    /**
     * Example: code 500 gives "[E500]"; fetchItemList also uses it for PlayStoreError.Unexpected
     * codes.
     */
    private fun generateEstarErrorCodeString(code: Int): String {
        return "[E${code}]"
    }

    private fun publishNetworkErrorAlert() {
        showAlert.publish(
            ShowSimpleCloseAlertDto(
                title = getString(R.string.network_error_alert_title),
                message = getString(R.string.network_error_alert_message),
                positiveText = getString(R.string.label_close)
            )
        )
    }

    /**
     * Resolves strings through the application-wide App.context, so no Activity reference is held
     * here.
     */
    private fun getString(@StringRes resId: Int): String {
        return App.context.getString(resId)
    }

    /**
     * params fills the format placeholder of resId.
     */
    private fun getString(@StringRes resId: Int, params: String): String {
        return App.context.getString(resId, params)
    }

    fun provisionUnConsumedItems() = viewModelScope.launch {
        isLoading.value = true

        // When failure is null, success is assumed present; the !! throws if both are null.
        val result = purchaseTicketService.provisionUnConsumedItems()
        if (result.failure == null) {
            // Other HandlePurchaseError kinds in the body are ignored, so a body with no
            // ProvisioningFailed entry counts as success. Example: [ProvisioningFailed(e1),
            // ProvisioningFailed(e2)] reports only e1.
            when (val error = result.success!!.body.filterIsInstance<HandlePurchaseError.ProvisioningFailed>().firstOrNull()) {
                null -> {
                    // Also runs for an empty body, showing the purchase-complete snackbar.
                    onSucceeded()
                }
                else -> {
                    onProvisioningFailed(error.error)
                }
            }
        } else {
            // A service-level failure reuses the purchase error handling, which clears loading.
            onPurchasingFailed(result.failure!!.error)
        }
    }

    fun purchase(item: ProductItem, activity: Activity) = viewModelScope.launch {
        isLoading.value = true

        // This view model is passed as resultListener, so later outcomes arrive through the
        // override callbacks below.
        when (val result = purchaseTicketService.purchase(item = item, activity = activity, resultListener = this@TicketListViewModel)) {
            is PurchaseTicketService.PurchaseResult.Success -> {
                // do nothing
            }
            is PurchaseTicketService.PurchaseResult.Failure -> {
                // Only the Failure branch clears loading here; the Success branch leaves isLoading
                // true until a listener callback resets it.
                isLoading.value = false

                val handled = when (val error = result.error) {
                    is PlayStoreError.Cancelled -> {
                        // do nothing.
                    }
                    is PlayStoreError.NetworkError -> {
                        // A Play Store network error gives a close-only alert, not a retry event;
                        // Cancelled publishes nothing and only clears loading.
                        publishNetworkErrorAlert()
                    }
                    is PlayStoreError.Unexpected -> {
                        showAlert.publish(
                            ShowSimpleCloseAlertDto(
                                title = getString(R.string.purchasing_error_alert_title),
                                message = getString(R.string.purchasing_error_alert_message, generateErrorCodeString(error)),
                                positiveText = getString(R.string.label_close)
                            )
                        )
                    }
                }
            }
        }
    }

    // PurchaseTicketService.PurchaseResultListener
    override fun onSucceeded() {
        isLoading.value = false
        // Published after loading is cleared, so the snackbar appears with the progress state
        // already off.
        showSnackbar.publish(getString(R.string.success_to_purchase_ticket))
    }

    // PurchaseTicketService.PurchaseResultListener
    override fun onPurchasingFailed(error: PlayStoreError) {
        isLoading.value = false

        // Using when as an expression makes it exhaustive, so a new PlayStoreError subtype has to
        // be handled here before the code compiles.
        val handled = when (error) {
            is PlayStoreError.Cancelled -> {
                // do nothing.
            }
            is PlayStoreError.NetworkError -> {
                publishNetworkErrorAlert()
            }
            is PlayStoreError.Unexpected -> {
                showAlert.publish(
                    ShowSimpleCloseAlertDto(
                        title = getString(R.string.purchasing_error_alert_title),
                        message = getString(R.string.purchasing_error_alert_message, generateErrorCodeString(error)),
                        positiveText = getString(R.string.label_close)
                    )
                )
            }
        }
    }

    // PurchaseTicketService.PurchaseResultListener
    override fun onHandlingFailedBeforePurchasing(errors: List<HandlePurchaseError>) {
        // The errors list is not inspected; every failure gets the same close-only retryable
        // message.
        isLoading.value = false

        showAlert.publish(
            ShowSimpleCloseAlertDto(
                title = getString(R.string.purchasing_retryable_alert_title),
                message = getString(R.string.purchasing_retryable_alert_message),
                positiveText = getString(R.string.label_close)
            )
        )
    }

    // PurchaseTicketService.PurchaseResultListener
    override fun onRetryableErrorOccured() {
        isLoading.value = false

        // Same alert as onHandlingFailedBeforePurchasing, published on showAlert rather than on a
        // retry event.
        showAlert.publish(
            ShowSimpleCloseAlertDto(
                title = getString(R.string.purchasing_retryable_alert_title),
                message = getString(R.string.purchasing_retryable_alert_message),
                positiveText = getString(R.string.label_close)
            )
        )
    }

    // PurchaseTicketService.PurchaseResultListener
    override fun onProvisioningFailed(error: ESError.PayError) {
        isLoading.value = false

        // Exhaustive over PayError subtypes. Server, unknown and parse errors get a close-only
        // alert with the code, for example "[E500]"; network and timeout errors get the retry
        // event without a code.
        val handled = when (error) {
            is ESError.PayError.ServerError, is ESError.PayError.UnknownError, is ESError.PayError.ParseError -> {
                showAlert.publish(
                    ShowSimpleCloseAlertDto(
                        title = getString(R.string.provisioning_error_alert_title),
                        message = getString(R.string.provisioning_error_alert_message, generateEstarErrorCodeString(error.code)),
                        positiveText = getString(R.string.label_close)
                    )
                )
            }
            is ESError.PayError.NetworkError, is ESError.PayError.TimeoutError -> {
                showProvisioningRetryableAlert.publish(
                    ShowSimpleAlertDto(
                        title = getString(R.string.network_error_alert_title),
                        message = getString(R.string.network_error_alert_message)
                    )
                )
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels every coroutine from viewModelScope, including a fetch or provisioning still in
        // progress.
        viewModelJob.cancel()
    }

    fun fetchItemList() = viewModelScope.launch {
        isLoading.value = true
        val result = purchaseTicketService.fetchItemList()
        // Cleared before the result is inspected, so loading is off for every outcome, including
        // ones that publish nothing.
        isLoading.value = false

        val handled = when (result) {
            is PurchaseTicketService.FetchItemListResult.Success -> {
                // Replaces the whole list with a fresh mutable copy rather than appending.
                productItems.value = result.items.toMutableList()
            }
            is PurchaseTicketService.FetchItemListResult.ApiFailure -> {
                showFetchItemListRetryableAlert.publish(
                    ShowSimpleAlertDto(
                        title = getString(R.string.fetching_purchase_items_alert_title),
                        message = getString(R.string.fetching_purchase_items_alert_message, generateEstarErrorCodeString(result.error.code))
                    )
                )
            }
            is PurchaseTicketService.FetchItemListResult.PlayStoreFailure -> {
                val handledError = when (val error = result.error) {
                    is PlayStoreError.Unexpected -> {
                        // A Play Store Unexpected code is formatted with the E prefix here, for
                        // example code 7 gives "[E7]".
                        showAlert.publish(
                            ShowSimpleCloseAlertDto(
                                title = getString(R.string.fetching_purchase_items_alert_title),
                                message = getString(R.string.fetching_purchase_items_alert_message, generateEstarErrorCodeString(error.code)),
                                positiveText = getString(R.string.label_close)
                            )
                        )
                    }
                    is PlayStoreError.NetworkError -> {
                        showFetchItemListRetryableAlert.publish(
                            ShowSimpleAlertDto(
                                title = getString(R.string.network_error_alert_title),
                                message = getString(R.string.network_error_alert_message)
                            )
                        )
                    }
                    is PlayStoreError.Cancelled -> {
                        // do nothing
                    }
                }
            }
        }
    }
}
