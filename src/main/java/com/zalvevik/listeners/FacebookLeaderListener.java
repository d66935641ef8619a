/*
 * Ties ListenerType.GAMECENTER_LEADERBOARDS to the launcher's Facebook helper, so a leaderboard
 * request from the game is served by showfleader rather than by a game-center service.
 */
package com.zalvevik.listeners;

import com.zalvevik.purge.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager.ListenerType;

public class FacebookLeaderListener implements Listener{

    AndroidLauncher base;
    public FacebookLeaderListener(AndroidLauncher act)
    {
        this.base = act;
    }

    @Override
    public void call() {
        base.getFacebook().showfleader();
    }

    @Override
    public ListenerType type() {
        return ListenerType.GAMECENTER_LEADERBOARDS;
    }
}
