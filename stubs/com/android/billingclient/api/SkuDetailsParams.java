package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing (billing is not rebuilt): a product query. */
public class SkuDetailsParams {
    final String type;
    final List<String> skus;

    private SkuDetailsParams(String type, List<String> skus) {
        this.type = type;
        this.skus = skus;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String mType;
        private List<String> mSkus;

        public Builder setType(String type) {
            mType = type;
            return this;
        }

        public Builder setSkusList(List<String> skus) {
            mSkus = skus;
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(mType, mSkus);
        }
    }
}
