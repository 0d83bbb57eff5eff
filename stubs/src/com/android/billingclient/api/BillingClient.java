// Stand-in for Google Play Billing's BillingClient (com.android.billingclient.api); no Play Store here.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class BillingClient {
    // The one store of the device, shared by every client.
    private static final Object STORE = new Object();
    private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static int purchaseCount;
    private static boolean payNextFlow;
    private static boolean failNextSetup;
    private static boolean failNextProductQuery;

    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Setup answers synchronously on the caller's thread, with OK unless failNextSetup was armed,
     * whereas the library connects to the Play Store and answers later.
     */
    public void startConnection(BillingClientStateListener listener) {
        boolean fail;
        synchronized (STORE) {
            fail = failNextSetup;
            failNextSetup = false;
        }
        if (fail) {
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE,
                    "Billing service unavailable."));
        } else {
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        }
    }

    public void endConnection() {
        // Nothing to release: the store lives in this process.
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        boolean fail;
        synchronized (STORE) {
            fail = failNextProductQuery;
            failNextProductQuery = false;
            // Unknown ids and ids asked for under another product type are dropped silently, and
            // the listener runs before the method returns, not later as in the library.
            for (QueryProductDetailsParams.Product product : params.productList) {
                ProductDetails details = catalogue.get(product.productId);
                if (details != null && details.getProductType().equals(product.productType)) {
                    found.add(details);
                }
            }
        }
        if (fail) {
            listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE,
                    "Billing service unavailable."), new ArrayList<>());
        } else {
            listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
        }
    }

    /**
     * No purchase screen is shown. The flow cancels unless payNextFlow was armed, and the outcome
     * is posted to the main looper, so onPurchasesUpdated runs after this returns OK.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        final BillingResult outcome;
        final List<Purchase> purchases;
        synchronized (STORE) {
            if (!catalogue.containsKey(productId)) {
                return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE,
                        "Product " + productId + " is not available for purchase.");
            }
            if (payNextFlow) {
                payNextFlow = false;
                Purchase purchase = newOwnedPurchase(productId, false);
                outcome = new BillingResult(BillingResponseCode.OK, "");
                purchases = new ArrayList<>(Collections.singletonList(purchase));
            } else {
                outcome = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled the purchase.");
                purchases = null;
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> purchasesUpdatedListener.onPurchasesUpdated(outcome, purchases));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (STORE) {
            // Only in-app purchases are stored, so a query for any other type answers OK with an
            // empty list.
            if (ProductType.INAPP.equals(params.productType)) {
                purchases.addAll(owned.values());
            }
        }
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase removed;
        synchronized (STORE) {
            removed = owned.remove(params.purchaseToken);
        }
        listener.onConsumeResponse(resultForToken(removed, params.purchaseToken), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase purchase;
        synchronized (STORE) {
            purchase = owned.get(params.purchaseToken);
            if (purchase != null) {
                purchase.acknowledge();
            }
        }
        listener.onAcknowledgePurchaseResponse(resultForToken(purchase, params.purchaseToken));
    }

    private static BillingResult resultForToken(Purchase purchase, String purchaseToken) {
        if (purchase == null) {
            return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED,
                    "No owned purchase has token " + purchaseToken + ".");
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static Purchase newOwnedPurchase(String productId, boolean acknowledged) {
        purchaseCount++;
        Purchase purchase = new Purchase(String.format(Locale.US, "GPA.0000-0000-0000-%05d", purchaseCount),
                productId, "token-" + purchaseCount, acknowledged);
        owned.put(purchase.getPurchaseToken(), purchase);
        return purchase;
    }

    // Test hook: puts a one-time product in the store's catalogue.
    public static void addProduct(String productId, String title, long priceAmountMicros) {
        synchronized (STORE) {
            catalogue.put(productId, new ProductDetails(productId, ProductType.INAPP, title, priceAmountMicros));
        }
    }

    // Test hook: the store owns a PURCHASED purchase of the product.
    public static Purchase addPurchase(String productId, boolean acknowledged) {
        synchronized (STORE) {
            return newOwnedPurchase(productId, acknowledged);
        }
    }

    // Test hook: the user pays in the next billing flow instead of cancelling.
    public static void payNextFlow() {
        synchronized (STORE) {
            payNextFlow = true;
        }
    }

    // Test hook: the next startConnection answers SERVICE_UNAVAILABLE.
    public static void failNextSetup() {
        synchronized (STORE) {
            failNextSetup = true;
        }
    }

    // Test hook: the next queryProductDetailsAsync answers SERVICE_UNAVAILABLE.
    public static void failNextProductQuery() {
        synchronized (STORE) {
            failNextProductQuery = true;
        }
    }

    // Test hook: empties the catalogue and the purchases and clears every pending flag.
    public static void reset() {
        synchronized (STORE) {
            catalogue.clear();
            owned.clear();
            purchaseCount = 0;
            payNextFlow = false;
            failNextSetup = false;
            failNextProductQuery = false;
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * This build accepts a null listener and ignores enablePendingPurchases, where the
         * library's build throws if either is missing.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }
}
