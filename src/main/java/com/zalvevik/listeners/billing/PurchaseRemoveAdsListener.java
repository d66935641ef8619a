/*
 * Handles ListenerType.PURCHASE_REMOVE_ADS by logging to standard output and then asking the
 * launcher's billing helper to start the remove-ads purchase through purchaseRemoveAds, which
 * takes no product id argument here, unlike purchasehammers.
 */
package com.zalvevik.listeners.billing;

import com.zalvevik.purge.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager.ListenerType;

public class PurchaseRemoveAdsListener implements Listener {
    AndroidLauncher base;
    public PurchaseRemoveAdsListener(AndroidLauncher act)
    {
        base = act;
    }
    @Override
    public void call() {

        System.out.println("PURCHASING PURCHASE_REMOVE_ADS>......");
        base.getBilling().purchaseRemoveAds();

    }

    @Override
    public ListenerType type() {
        return ListenerType.PURCHASE_REMOVE_ADS;
    }
}
