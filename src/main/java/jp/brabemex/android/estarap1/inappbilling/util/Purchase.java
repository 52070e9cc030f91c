/*
 * Copies the JSON, signature and token out of a billing client purchase once, at construction; the
 * token stays package-private and is read by IabHelper.consumeAsync.
 */
package jp.brabemex.android.estarap1.inappbilling.util;

/** An owned purchase as the store reports it: its JSON and the store's signature of it. */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final String mToken;

    Purchase(com.android.billingclient.api.Purchase purchase) {
        mOriginalJson = purchase.getOriginalJson();
        mSignature = purchase.getSignature();
        mToken = purchase.getPurchaseToken();
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    /** What the store consumes the purchase by. */
    String getToken() {
        return mToken;
    }
}
