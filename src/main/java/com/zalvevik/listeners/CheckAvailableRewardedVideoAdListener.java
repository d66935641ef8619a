/*
 * Reports ListenerType.IS_VIDEO_AD_AVAILABLE from type and keeps the launcher passed to its
 * constructor in base.
 */
package com.zalvevik.listeners;

import com.zalvevik.purge.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager.ListenerType;

public class CheckAvailableRewardedVideoAdListener implements Listener {

    AndroidLauncher base;
    public CheckAvailableRewardedVideoAdListener(AndroidLauncher act)
    {
        base = act;
    }
    @Override
    public void call() {

    }

    @Override
    public ListenerType type() {
        // This value is what ties the listener to the video-ad availability event.
        return ListenerType.IS_VIDEO_AD_AVAILABLE;
    }
}
