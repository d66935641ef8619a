// Stand-in for the in-app billing v3 helper classes: the purchases the user owns (bought and not yet
// consumed), by SKU.
package com.zalvevik.purge.billing.utils;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchases;

    Inventory(Map<String, Purchase> purchases) {
        this.purchases = new HashMap<String, Purchase>(purchases);
    }

    /** The owned purchase of the SKU, or null when it is not owned. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
