/*
 * STAND-IN for Google Play Billing's BillingClient (a Play store service that can't run here), shared
 * by the ticket screen and the portal's in-app billing helper. It lists the products asked for from
 * catalogue.json beside this file, owns nothing, and answers every purchase flow unpaid
 * (BILLING_UNAVAILABLE). Only a test's own call (payNextPurchaseForTest) makes the next flow complete
 * a purchase, which is then owned until consumed. Answers come on the main thread, as the real
 * client's do. Only the members the app calls.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;

public final class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    /** Purchases paid and not yet consumed, for the whole process. */
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static boolean payNext;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even with no listener set, whereas the real builder throws
         * IllegalArgumentException in that case.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** Test hook (only tests call it): the next purchase flow is paid. */
    public static synchronized void payNextPurchaseForTest() {
        payNext = true;
    }

    /** The purchases owned now (paid, not consumed). */
    public static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(OWNED);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // The client is ready at once, the answer is always OK, and onBillingServiceDisconnected
        // is never called. The real client connects to the Play Store asynchronously and can fail
        // or lose the connection.
        ready = true;
        post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    /** The flow's answer goes to the PurchasesUpdatedListener; the returned result only says it started. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        int code = code();
        List<Purchase> bought = null;
        if (code == BillingResponseCode.OK) {
            synchronized (BillingClient.class) {
                if (OWNED.stream().anyMatch(p -> p.getProductId().equals(sku))) {
                    code = BillingResponseCode.ITEM_ALREADY_OWNED;
                } else if (payNext) {
                    payNext = false;
                    bought = new ArrayList<>();
                    bought.add(Purchase.paid(sku, params.profileId));
                    OWNED.addAll(bought);
                } else {
                    code = BillingResponseCode.BILLING_UNAVAILABLE;
                }
            }
        }
        BillingResult result = new BillingResult(code);
        List<Purchase> purchases = bought;
        post(() -> listener.onPurchasesUpdated(result, purchases));
        return new BillingResult(code());
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        int code = code();
        if (code == BillingResponseCode.OK) {
            synchronized (BillingClient.class) {
                if (!OWNED.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken))) code = BillingResponseCode.ITEM_NOT_OWNED;
            }
        }
        BillingResult result = new BillingResult(code);
        post(() -> consumeListener.onConsumeResponse(result, params.purchaseToken));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : catalogue()) {
            if (params.skus.contains(details.getSku()) && details.getType().equals(params.type)) found.add(details);
        }
        BillingResult result = new BillingResult(code());
        post(() -> detailsListener.onSkuDetailsResponse(result, result.getResponseCode() == BillingResponseCode.OK ? found : null));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        // The product type in params is ignored, so every owned purchase is returned. The real
        // query returns only purchases of that type.
        List<Purchase> owned = ownedPurchases();
        BillingResult result = new BillingResult(code());
        post(() -> purchasesListener.onQueryPurchasesResponse(result, owned));
    }

    private int code() {
        return ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
    }

    /** The products of catalogue.json (none where the file isn't at hand). */
    private static List<SkuDetails> catalogue() {
        List<SkuDetails> list = new ArrayList<>();
        try {
            JSONArray items = new JSONArray(new String(Files.readAllBytes(
                    Paths.get("stubs/com/android/billingclient/api/catalogue.json")), StandardCharsets.UTF_8));
            for (int i = 0; i < items.length(); i++) list.add(new SkuDetails(items.getJSONObject(i).toString()));
        } catch (Exception e) {
            // no catalogue: no products
        }
        return list;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
