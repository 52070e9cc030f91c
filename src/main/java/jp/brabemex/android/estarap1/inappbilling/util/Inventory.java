/*
 * Collects purchases as IabHelper adds them; getAllPurchases returns a copy, so callers cannot
 * change the inventory.
 */
package jp.brabemex.android.estarap1.inappbilling.util;

import java.util.ArrayList;
import java.util.List;

/** The purchases the user owns, as an inventory query found them. */
public class Inventory {
    private final List<Purchase> mPurchases = new ArrayList<Purchase>();

    void addPurchase(Purchase purchase) {
        mPurchases.add(purchase);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(mPurchases);
    }
}
