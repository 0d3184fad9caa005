// Stand-in for Google Play Billing's SkuDetailsParams (store service, not rebuilt): SKUs and type.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsParams {
    private final List<String> skus;
    private final String skuType;

    private SkuDetailsParams(List<String> skus, String skuType) {
        this.skus = skus;
        this.skuType = skuType;
    }

    List<String> getSkusList() {
        return skus;
    }

    String getSkuType() {
        return skuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<String> skus = new ArrayList<>();
        private String skuType;

        private Builder() {
        }

        public Builder setSkusList(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        public Builder setType(String skuType) {
            this.skuType = skuType;
            return this;
        }

        /**
         * Builds without checks, so a missing type finds nothing; Play Billing's build() throws
         * IllegalArgumentException for a missing type or list.
         */
        public SkuDetailsParams build() {
            return new SkuDetailsParams(skus, skuType);
        }
    }
}
