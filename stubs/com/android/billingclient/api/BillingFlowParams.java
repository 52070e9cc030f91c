/* STAND-IN for Google Play Billing's BillingFlowParams, built as the app builds it. */
package com.android.billingclient.api;

public final class BillingFlowParams {
    final SkuDetails skuDetails;
    final String profileId;

    private BillingFlowParams(SkuDetails skuDetails, String profileId) {
        this.skuDetails = skuDetails;
        this.profileId = profileId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private SkuDetails skuDetails;
        private String profileId;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        /** The app's own id for the purchase, kept in the purchase's JSON. */
        public Builder setObfuscatedProfileId(String profileId) {
            this.profileId = profileId;
            return this;
        }

        /**
         * Builds with no SkuDetails, whereas the real builder throws IllegalArgumentException.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails, profileId);
        }
    }
}
