/*
 * Maps ListenerType.HIDE_BANNER_AD to hiding the launcher's AdMob banner; unlike the show path it
 * does not check Constants.isAdsDisabled, so every call hides the banner.
 */
package com.zalvevik.listeners;

import com.zalvevik.purge.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager.ListenerType;

public class HideAdListener implements Listener{

    AndroidLauncher base;
    public HideAdListener(AndroidLauncher act)
    {
        this.base = act;
    }

    @Override
    public void call() {
        base.getAdmobAds().hideBanner();
    }

    @Override
    public ListenerType type() {
        return ListenerType.HIDE_BANNER_AD;
    }
}
