/*
 * Adapts the game's ListenerType.ANALYTICS_TRACK event to the Android launcher, so each call asks
 * the launcher's analytics object to track.
 */
package com.zalvevik.listeners;

import com.zalvevik.purge.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager.ListenerType;

public class AnalyticsListener implements Listener {
    /**
     * Launcher given at construction; call reaches the analytics object through it.
     */
    AndroidLauncher base;
    public AnalyticsListener(AndroidLauncher act)
    {
        base = act;
    }
    @Override
    public void call() {
        base.getAnalytics().track();
    }

    @Override
    public ListenerType type() {
        return ListenerType.ANALYTICS_TRACK;
    }
}
