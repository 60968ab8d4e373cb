/*
 * Stand-in for the billing client library (the billing service is not rebuilt here): a product
 * the store offers.
 */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
