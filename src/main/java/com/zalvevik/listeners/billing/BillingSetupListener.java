/*
 * Handles ListenerType.BILLING_SETUP by running the launcher's billing helper's onCreate and then,
 * when preferences say ads are off, telling it to remove ads.
 */
package com.zalvevik.listeners.billing;

import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.purge.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager.ListenerType;

public class BillingSetupListener implements Listener{

    AndroidLauncher base;
    public BillingSetupListener(AndroidLauncher act) {
        base = act;
    }

    @Override
    public void call() {
        // Runs first on every call, so removeAds is only issued after onCreate in the same call.
        base.getBilling().onCreate();
        if(!PrefsLoader.isAdsEnabled())
        {
            base.getBilling().removeAds();
         }
    }

    @Override
    public ListenerType type() {
        return ListenerType.BILLING_SETUP;
    }
}
