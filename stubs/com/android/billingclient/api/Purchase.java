/*
 * Stand-in for the billing client library (the billing service is not rebuilt here): a purchase
 * of one or more product ids.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final List<String> skus;
    private final boolean autoRenewing;

    public Purchase(List<String> skus, boolean autoRenewing) {
        this.skus = new ArrayList<>(skus);
        this.autoRenewing = autoRenewing;
    }

    public List<String> getSkus() {
        return skus;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }
}
