/*
 * Wraps the Play Billing client in callback interfaces: startSetup connects, queryInventoryAsync
 * lists owned in-app purchases, consumeAsync consumes one, and launchPurchaseFlow looks up a
 * product and opens the store's purchase screen. Each answer becomes an IabResult through
 * result(), which logs the code when debug logging is on. Only one purchase flow is tracked: its
 * listener stays in mPurchaseListener until onPurchasesUpdated, or a failed lookup, hands it the
 * outcome.
 */
package jp.brabemex.android.estarap1.inappbilling.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;
import java.util.List;

/**
 * In-app billing helper for HomeActivity, over the Play Billing client. The client answers on the
 * main thread; a purchase flow's answer comes to the client's purchase listener (not to
 * onActivityResult), and is handed to the listener the flow was launched with.
 */
public class IabHelper implements PurchasesUpdatedListener {
    private static final String TAG = "estarap1.IabHelper";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    /**
     * Indexed by response code: getResponseDesc(4) gives "Item is not available".
     */
    private static final String[] RESPONSE_DESC = {
        "OK", "User canceled", "Network connection is down", "Billing service unavailable on device",
        "Item is not available", "Developer error", "Error", "Item already owned", "Item not owned",
    };

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private boolean mDebugLog = false;
    private final BillingClient mClient;
    /**
     * Replaced by each launch, so if a second flow starts before the first answers, only the
     * second listener hears back.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context) {
        mClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * A code of 7 labelled "Purchase" becomes the message "Purchase (response: Item already
     * owned)".
     */
    private IabResult result(BillingResult billing, String what) {
        if (mDebugLog) Log.d(TAG, what + ": " + billing.getResponseCode());
        return new IabResult(billing.getResponseCode(), what);
    }

    /**
     * The listener gets the setup result; the other calls need the connection this opens.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billing) {
                listener.onIabSetupFinished(result(billing, "Setup"));
            }

            @Override
            public void onBillingServiceDisconnected() {
                // isBillingSupported() is false from now on, and calls answer SERVICE_DISCONNECTED
            }
        });
    }

    /**
     * True only while the client is connected.
     */
    public boolean isBillingSupported() {
        return mClient.isReady();
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        mClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billing, List<com.android.billingclient.api.Purchase> owned) {
                        Inventory inventory = new Inventory();
                        // Each library purchase is copied into this package's Purchase; the
                        // listener gets the inventory even when the result is a failure, so check
                        // the result first.
                        for (com.android.billingclient.api.Purchase p : owned) inventory.addPurchase(new Purchase(p));
                        listener.onQueryInventoryFinished(result(billing, "Inventory"), inventory);
                    }
                });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getToken()).build(),
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billing, String purchaseToken) {
                        // The listener gets back the Purchase it was given, not the token the
                        // client returns.
                        listener.onConsumeFinished(purchase, result(billing, "Consume"));
                    }
                });
    }

    /** Looks the product up, then opens the store's purchase flow; extraData goes with the purchase. */
    public void launchPurchaseFlow(final Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, final String extraData) {
        // Stored before the lookup so that both a lookup failure and the later flow outcome reach
        // it.
        mPurchaseListener = listener;
        mClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(sku))
                .setType(BillingClient.SkuType.INAPP).build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billing, List<SkuDetails> found) {
                if (found == null || found.isEmpty()) {
                    // A lookup that succeeded but found nothing means an unknown product, reported
                    // as code 4; a failed lookup passes its own code on.
                    boolean asked = billing.getResponseCode() == BILLING_RESPONSE_RESULT_OK;
                    finishPurchase(asked ? new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Purchase")
                            : result(billing, "Purchase"), null);
                    return;
                }
                // The first match is used; the outcome arrives later in onPurchasesUpdated, and
                // extraData travels as the flow's profile id.
                mClient.launchBillingFlow(act, BillingFlowParams.newBuilder().setSkuDetails(found.get(0))
                        .setObfuscatedProfileId(extraData).build());
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billing, List<com.android.billingclient.api.Purchase> purchases) {
        // Only the first purchase is passed on, and null when the list is null or empty.
        finishPurchase(result(billing, "Purchase"),
                purchases == null || purchases.isEmpty() ? null : new Purchase(purchases.get(0)));
    }

    private void finishPurchase(IabResult result, Purchase purchase) {
        // Cleared before the call, so a flow the listener launches from its callback keeps its new
        // listener, and an update with no flow pending goes nowhere.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (listener != null) listener.onIabPurchaseFinished(result, purchase);
    }

    /** The billing client answers purchase flows through onPurchasesUpdated: no activity result is ours. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static String getResponseDesc(int code) {
        // Codes outside 0 to 8 give the code followed by ":Unknown", as in "-1:Unknown".
        return code >= 0 && code < RESPONSE_DESC.length ? RESPONSE_DESC[code] : code + ":Unknown";
    }
}
