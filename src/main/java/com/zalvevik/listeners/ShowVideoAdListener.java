/*
 * Handles ListenerType.SHOW_VIDEO_ADMOB by asking the launcher's AdMob helper for a video ad; it
 * is the AdMob counterpart of SHOW_VIDEO_AD, which goes through getAdcolony. Skipped while
 * Constants.isAdsDisabled is true.
 */
package com.zalvevik.listeners;

import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.purge.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager.ListenerType;

public class ShowVideoAdListener implements Listener{
    AndroidLauncher base;
    public ShowVideoAdListener(AndroidLauncher act)
    {
        base = act;
    }
    @Override
    public void call() {
        if(!Constants.isAdsDisabled)
        {
            base.getAdmobAds().showVideoAd();
        }
    }

    @Override
    public ListenerType type() {
        return ListenerType.SHOW_VIDEO_ADMOB;
    }
}
