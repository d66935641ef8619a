/*
 * Handles ListenerType.SHOW_BANNER_AD by showing the launcher's AdMob banner, reading
 * Constants.isAdsDisabled on every call so the flag's value at that moment decides, not its value
 * at construction.
 */
package com.zalvevik.listeners;

import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.purge.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager.ListenerType;

public class ShowBannerAdListener implements Listener{

    AndroidLauncher base;
    public ShowBannerAdListener(AndroidLauncher act)
    {
        base = act;
    }
    @Override
    public void call() {

        if(!Constants.isAdsDisabled) {
            base.getAdmobAds().showBanner();
        }

    }

    @Override
    public ListenerType type() {
        return ListenerType.SHOW_BANNER_AD;
    }
}
