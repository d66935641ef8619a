/*
 * Starts a purchase of the "hammers_100" product through the launcher's billing helper when
 * ListenerType.PURCHASE_HAMMER_100 fires; unlike the other hammer packs, its product id has no
 * _noads suffix.
 */
package com.zalvevik.listeners.billing;

import com.zalvevik.purge.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager.ListenerType;

public class PurchaseHammers100 implements Listener{

    AndroidLauncher base;
    public PurchaseHammers100(AndroidLauncher act)
    {
        base = act;
    }
    @Override
    public void call() {

        System.out.println("PURCHASE_HAMMER_100>......");
        base.getBilling().purchasehammers("hammers_100");



    }

    @Override
    public ListenerType type() {
        return ListenerType.PURCHASE_HAMMER_100;
    }
}
