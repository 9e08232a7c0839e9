// Stand-in for the anjlab in-app billing library (not rebuilt): nothing is bought unless a test says so.
package com.anjlab.android.iab.v3;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class BillingProcessor {
    private static final Set<String> purchasedForTest = new HashSet<>();

    private final IBillingHandler handler;

    /**
     * Unlike the library, this never binds to billing or calls the handler.
     */
    public BillingProcessor(Context context, String licenseKey, String merchantId, IBillingHandler handler) {
        this.handler = handler;
    }

    public boolean isPurchased(String productId) {
        return purchasedForTest.contains(productId);
    }

    /**
     * Test-only, never called by the app: makes isPurchased answer the given value for this
     * product. Static, so a test that sets true must set it back to false.
     */
    public static void setPurchasedForTest(String productId, boolean purchased) {
        if (purchased) {
            purchasedForTest.add(productId);
        } else {
            purchasedForTest.remove(productId);
        }
    }

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }
}
