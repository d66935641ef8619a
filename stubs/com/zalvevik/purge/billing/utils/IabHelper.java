// Stand-in for the in-app billing v3 helper (IabHelper): a store that answers at once, on the
// calling thread. Setup succeeds; nothing is owned at first; a purchase flow is paid only for a SKU a
// test has marked with IabHelper.markPaid(sku), and answers unpaid otherwise. A paid purchase is owned
// until consumed; consuming it also uses up the paid mark. As the real helper does, an activity result
// with the request code of the last purchase flow is taken (handleActivityResult answers true). No key
// is needed or checked.
package com.zalvevik.purge.billing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class IabHelper {

    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_ITEM_ALREADY_OWNED = 7;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final String TAG = "IabHelper";

    // The store's side, shared by every helper: SKUs paid for, and purchases owned (not consumed).
    private static final Set<String> paidSkus = new HashSet<String>();
    // A SKU paid under another developer payload (bought elsewhere): its purchase carries that one.
    private static final Map<String, String> foreignPayloads = new HashMap<String, String>();
    private static final Map<String, Purchase> ownedPurchases = new LinkedHashMap<String, Purchase>();
    private static int orderCount;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private boolean debugLogging;
    private boolean setupDone;
    private boolean disposed;
    private int flowRequestCode = -1;

    /** The key is accepted and ignored. */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /** Sets up at once and tells the listener: always a success. */
    public void startSetup(OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        setupDone = true;
        log("Setup successful.");
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful."));
        }
    }

    /** Answers the purchases owned now (none until a paid purchase that is not consumed yet). */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        Inventory inventory;
        synchronized (IabHelper.class) {
            inventory = new Inventory(ownedPurchases);
        }
        log("Inventory queried.");
        if (listener != null) {
            listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory refresh successful."), inventory);
        }
    }

    /**
     * Buys the SKU at once. Paid (marked with markPaid) and not owned: success with a Purchase of the
     * SKU carrying the payload. Already owned: failure. Not paid: failure, null purchase.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        // No check for another operation in progress; the real helper throws when an async
        // operation is already running.
        flowRequestCode = requestCode;
        IabResult result;
        Purchase purchase = null;
        synchronized (IabHelper.class) {
            if (ownedPurchases.containsKey(sku)) {
                result = new IabResult(RESULT_ITEM_ALREADY_OWNED, "Item already owned: " + sku);
            } else if (paidSkus.contains(sku)) {
                orderCount++;
                String payload = foreignPayloads.containsKey(sku) ? foreignPayloads.get(sku) : extraData;
                purchase = new Purchase("order-" + orderCount, sku, payload == null ? "" : payload);
                ownedPurchases.put(sku, purchase);
                result = new IabResult(RESULT_OK, "Purchase successful.");
            } else {
                // The real helper reports a user's cancel from handleActivityResult with its own
                // negative code, not 1.
                result = new IabResult(RESULT_USER_CANCELED, "Purchase not paid: " + sku);
            }
        }
        log("Purchase flow for " + sku + ": " + result);
        if (listener != null) {
            // Called before launchPurchaseFlow returns; the real helper calls it later, from
            // handleActivityResult.
            listener.onIabPurchaseFinished(result, purchase);
        }
    }

    /**
     * Takes a result with the request code of the last purchase flow (true), as the real helper does;
     * the flow has already answered, so nothing more happens. Any other result: false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == flowRequestCode;
    }

    /** Consumes an owned purchase: it is no longer owned and its SKU must be paid again. */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        IabResult result;
        synchronized (IabHelper.class) {
            String sku = purchase == null ? null : purchase.getSku();
            // Matched by the Purchase object itself; the real helper consumes by the purchase
            // token.
            if (sku != null && ownedPurchases.get(sku) == purchase) {
                ownedPurchases.remove(sku);
                paidSkus.remove(sku);
                foreignPayloads.remove(sku);
                result = new IabResult(RESULT_OK, "Successful consume of sku " + sku);
            } else {
                result = new IabResult(RESULT_ITEM_NOT_OWNED, "Item not owned: " + sku);
            }
        }
        log("Consume: " + result);
        if (listener != null) {
            listener.onConsumeFinished(purchase, result);
        }
    }

    public void dispose() {
        disposed = true;
        setupDone = false;
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of.");
        }
    }

    private void checkSetupDone(String operation) {
        checkNotDisposed();
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void log(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }

    // Test hooks

    /** Marks the SKU paid: the next purchase flow for it succeeds (until the purchase is consumed). */
    public static synchronized void markPaid(String sku) {
        paidSkus.add(sku);
        foreignPayloads.remove(sku);
    }

    /** Marks the SKU paid under another developer payload: its purchase carries that payload. */
    public static synchronized void markPaid(String sku, String payload) {
        paidSkus.add(sku);
        foreignPayloads.put(sku, payload);
    }

    /** True while a purchase of the SKU is owned (bought and not consumed). */
    public static synchronized boolean isOwned(String sku) {
        return ownedPurchases.containsKey(sku);
    }

    /** Forgets every paid mark and every owned purchase. */
    public static synchronized void clearPaid() {
        paidSkus.clear();
        foreignPayloads.clear();
        ownedPurchases.clear();
    }
}
