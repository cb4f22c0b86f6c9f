/*
 * Process-wide wrapper around one BillingClient: callers register listeners, then call build,
 * which creates the client and connects; once connected it reports setup and queries details for
 * the in-app and subscription sku lists set earlier with setSkus. Purchase results from the client
 * reach the purchase listener as success with the purchases or as failure with the response code.
 * Listeners and sku lists are static, shared by every caller until cleanListener or the next
 * setter, and build must run before queryPurchasesInApp or purchaseInApp, which use the client it
 * creates.
 */
package com.galrivia.translatecnen.tools;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.Arrays;
import java.util.List;

public class GoogleBillingUtil {

    /**
     * Empty by default, so details are queried with an empty list unless setSkus ran before the
     * connection callback.
     */
    private static String[] inAppSKUS = {};
    private static String[] subsSKUS = {};
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static final GoogleBillingUtil mGoogleBillingUtil = new GoogleBillingUtil();
    private static OnPurchaseFinishedListener mOnPurchaseFinishedListener;
    private static OnQueryFinishedListener mOnQueryFinishedListener;
    private static OnStartSetupFinishedListener mOnStartSetupFinishedListener;
    /**
     * Null until build runs; each build replaces it with a new client.
     */
    private BillingClient mBillingClient;

    /**
     * Stores the arrays as given; they are read only in the connection callback, so calling this
     * after build but before that callback still takes effect.
     */
    public static void setSkus(String[] inAppSKUS, String[] subsSKUS) {
        GoogleBillingUtil.inAppSKUS = inAppSKUS;
        GoogleBillingUtil.subsSKUS = subsSKUS;
    }

    public static GoogleBillingUtil getInstance() {
        return mGoogleBillingUtil;
    }

    /**
     * Setters return this so calls can chain into build, but they write static fields, so a later
     * caller's listener replaces an earlier one for everyone.
     */
    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        mOnPurchaseFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        mOnQueryFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        mOnStartSetupFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil build(Activity activity) {
        mBillingClient = new BillingClient((responseCode, purchases) -> {
            // The listener is read when the result arrives, not when build runs, so one set or
            // cleared afterwards still applies; with none set the result is dropped.
            if (mOnPurchaseFinishedListener == null) {
                return;
            }
            // Any other code, for example USER_CANCELED (1), goes to onPurchaseFail with that
            // code, and the purchases list is not passed on, so it may be null there.
            if (responseCode == BillingClient.OK) {
                mOnPurchaseFinishedListener.onPurchaseSuccess(purchases);
            } else {
                mOnPurchaseFinishedListener.onPurchaseFail(responseCode);
            }
        });
        // Setup success is reported before the sku queries start, so the setup listener runs ahead
        // of any onQuerySuccess.
        mBillingClient.startConnection(() -> {
            if (mOnStartSetupFinishedListener != null) {
                mOnStartSetupFinishedListener.onSetupSuccess();
            }
            // Two separate queries, one per type; each reports on its own with its skuType, in no
            // order this code fixes.
            querySkuDetails("inapp", inAppSKUS);
            querySkuDetails("subs", subsSKUS);
        });
        return this;
    }

    private void querySkuDetails(String skuType, String[] skus) {
        // skuType is captured so the query listener can tell the in-app answer from the
        // subscription answer.
        mBillingClient.querySkuDetailsAsync(Arrays.asList(skus), skuDetailsList -> {
            if (mOnQueryFinishedListener != null) {
                mOnQueryFinishedListener.onQuerySuccess(skuType, skuDetailsList);
            }
        });
    }

    /**
     * Reads the client's purchase list at call time, so build must have run first.
     */
    public List<Purchase> queryPurchasesInApp() {
        return mBillingClient.queryPurchases();
    }

    /**
     * Only starts the flow; the outcome comes back later through the purchase listener that was
     * set before the result arrives.
     */
    public void purchaseInApp(Activity activity, String sku) {
        mBillingClient.launchBillingFlow(activity, sku);
    }

    /**
     * Static, so it clears the listeners for every user of the shared instance; results arriving
     * afterwards are dropped by the null checks.
     */
    public static void cleanListener() {
        mOnPurchaseFinishedListener = null;
        mOnQueryFinishedListener = null;
        mOnStartSetupFinishedListener = null;
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseSuccess(List<Purchase> list);
        void onPurchaseFail(int code);
        void onPurchaseError();
    }

    public interface OnQueryFinishedListener {
        void onQuerySuccess(String skuType, List<SkuDetails> list);
        void onQueryFail(int code);
        void onQueryError();
    }

    public interface OnStartSetupFinishedListener {
        void onSetupSuccess();
        void onSetupFail(int code);
        void onSetupError();
    }
}
