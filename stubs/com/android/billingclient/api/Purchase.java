package com.android.billingclient.api;

/** Stand-in for the billing library's purchase. */
public class Purchase {

    private final String sku;

    /**
     * Built from a sku alone, unlike the library's Purchase, which parses purchase JSON and a
     * signature.
     */
    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
