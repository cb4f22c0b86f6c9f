package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/** Stand-in for the Play billing client: it connects, and is unpaid but for skus that tests add to paid. */
public class BillingClient {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final Set<String> paid = new HashSet<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BiConsumer<Integer, List<Purchase>> purchasesUpdatedListener;

    public BillingClient(BiConsumer<Integer, List<Purchase>> purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public void startConnection(Runnable setupFinishedListener) {
        mainHandler.post(setupFinishedListener);
    }

    public List<Purchase> queryPurchases() {
        return paid.stream().map(Purchase::new).collect(Collectors.toList());
    }

    public void querySkuDetailsAsync(List<String> skus, Consumer<List<SkuDetails>> listener) {
        List<SkuDetails> details = skus.stream().map(SkuDetails::new).collect(Collectors.toList());
        mainHandler.post(() -> listener.accept(details));
    }

    /**
     * Answers at once with no purchase screen: OK for skus in paid, else USER_CANCELED with null;
     * the Play library shows its purchase flow first.
     */
    public void launchBillingFlow(Activity activity, String sku) {
        mainHandler.post(() -> {
            if (paid.contains(sku)) {
                purchasesUpdatedListener.accept(OK, Collections.singletonList(new Purchase(sku)));
            } else {
                purchasesUpdatedListener.accept(USER_CANCELED, null);
            }
        });
    }
}
