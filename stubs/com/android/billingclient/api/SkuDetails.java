package com.android.billingclient.api;

/** Stand-in for the billing library's sku details. */
public class SkuDetails {

    private final String sku;

    /**
     * Keeps only the sku; the library's SkuDetails is built from JSON that carries price and
     * title.
     */
    public SkuDetails(String sku) {
        this.sku = sku;
    }
}
