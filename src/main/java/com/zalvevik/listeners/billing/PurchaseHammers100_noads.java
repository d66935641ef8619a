/*
 * Starts a purchase of the "hammers_100_noads" product through the launcher's billing helper for
 * ListenerType.PURCHASE_HAMMER_100_NOAD, logging to standard output first. The id is a fixed
 * string; the same purchasehammers call serves every hammer pack.
 */
package com.zalvevik.listeners.billing;

import com.zalvevik.purge.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager.ListenerType;

public class PurchaseHammers100_noads implements Listener {
    AndroidLauncher base;
    public PurchaseHammers100_noads(AndroidLauncher act)
    {
        base = act;
    }
    @Override
    public void call() {
        System.out.println("PURCHASING>100 No AD......");
        base.getBilling().purchasehammers("hammers_100_noads");
    }

    @Override
    public ListenerType type() {
        return ListenerType.PURCHASE_HAMMER_100_NOAD;
    }
}
