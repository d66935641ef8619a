/*
 * Starts a purchase of the "hammers_1200_noads" product for
 * ListenerType.PURCHASE_HAMMER_1200_NOAD, logging first and then passing that fixed id to the
 * launcher billing helper's purchasehammers, shared by all hammer packs.
 */
package com.zalvevik.listeners.billing;

import com.zalvevik.purge.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager.ListenerType;

public class PurchaseHammers1200_noads implements Listener{
    AndroidLauncher base;
    public PurchaseHammers1200_noads(AndroidLauncher act)
    {
        base = act;
    }
    @Override
    public void call() {
        System.out.println("PURCHASE_HAMMER_1200_NOAD>......");
        base.getBilling().purchasehammers("hammers_1200_noads");
    }

    @Override
    public ListenerType type() {
        return ListenerType.PURCHASE_HAMMER_1200_NOAD;
    }
}
