/*
 * Handles ListenerType.SHOW_INTERSTITIAL_AD by showing the launcher's AdMob interstitial unless
 * Constants.isAdsDisabled is set.
 */
package com.zalvevik.listeners;

import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.purge.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager.ListenerType;

public class ShowInterstitialAdListener implements Listener
{

    AndroidLauncher base;
    public ShowInterstitialAdListener(AndroidLauncher act)
    {
        base = act;
    }
    private static boolean odd = true;
    @Override
    public void call() {
        if(!Constants.isAdsDisabled) {
            // Runs on whatever thread invokes call, unlike LoadInterstitialAdListener, which posts
            // its load to the UI thread.
            base.getAdmobAds().showInterstitial();
            System.out.println("SHOW_INTERSTITIAL_AD Shown");
        }
    }

    @Override
    public ListenerType type() {
        return ListenerType.SHOW_INTERSTITIAL_AD;
    }
}
