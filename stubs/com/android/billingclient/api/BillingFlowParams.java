// Stand-in for Google Play Billing (not served here): the product and obfuscated ids of a purchase flow.
package com.android.billingclient.api;

public class BillingFlowParams {
    private SkuDetails mSkuDetails;
    private String mObfuscatedAccountId;
    private String mObfuscatedProfileId;

    public SkuDetails getSkuDetails() {
        return mSkuDetails;
    }

    public String getObfuscatedAccountId() {
        return mObfuscatedAccountId;
    }

    public String getObfuscatedProfileId() {
        return mObfuscatedProfileId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mParams.mSkuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            mParams.mObfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public Builder setObfuscatedProfileId(String obfuscatedProfileId) {
            mParams.mObfuscatedProfileId = obfuscatedProfileId;
            return this;
        }

        /**
         * Returns the builder's own object without checks in this stub; Play Billing builds a new
         * one and requires a product.
         */
        public BillingFlowParams build() {
            return mParams;
        }
    }
}
