// Stand-in for the in-app billing v3 helper classes: one purchase of a SKU, carrying the developer
// payload its purchase flow was given.
package com.zalvevik.purge.billing.utils;

/**
 * It carries no purchase token.
 */
public class Purchase {

    private final String orderId;
    private final String sku;
    private final String developerPayload;

    Purchase(String orderId, String sku, String developerPayload) {
        this.orderId = orderId;
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase{orderId=" + orderId + ", sku=" + sku + ", developerPayload=" + developerPayload + "}";
    }
}
