/*
 * Handles ListenerType.SHOW_VIDEO_AD by asking the object from getAdcolony, not the AdMob helper,
 * to show an ad; nothing happens while Constants.isAdsDisabled is true.
 */
package com.zalvevik.listeners;

import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.purge.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager.ListenerType;

public class ShowRewardedVideoAdListener implements Listener {

    AndroidLauncher base;
    public ShowRewardedVideoAdListener(AndroidLauncher act)
    {
        base = act;
    }

    @Override
    public void call() {
        if(!Constants.isAdsDisabled)
        {
            base.getAdcolony().showAd();
        }
    }

    @Override
    public ListenerType type() {
        return ListenerType.SHOW_VIDEO_AD;
    }
}
