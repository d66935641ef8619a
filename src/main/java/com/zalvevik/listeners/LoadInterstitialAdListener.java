/*
 * Handles ListenerType.LOAD_INTERSTITIAL_AD by asking the launcher's AdMob helper to load an
 * interstitial on the Android UI thread, unless ads are disabled in Constants.
 */
package com.zalvevik.listeners;

import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.purge.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager.ListenerType;

public class LoadInterstitialAdListener implements Listener {

    AndroidLauncher base;
    public LoadInterstitialAdListener(AndroidLauncher act)
    {
        base = act;
    }
    private static boolean odd = true;
    @Override
    public void call() {

        if(!Constants.isAdsDisabled)
        {
            base.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadInterstitialAdListener.this.base.getAdmobAds().loadInterstitial();
                }
            });
            // Printed right after the load is posted, so it marks the request as queued, not the
            // ad as loaded.
            System.out.println("LOAD_INTERSTITIAL_AD LOADED");
        }
    }

    @Override
    public ListenerType type() {
        return ListenerType.LOAD_INTERSTITIAL_AD;
    }
}
