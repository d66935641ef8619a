/*
 * Reports ListenerType.GAMECENTER_POST_SCORE from type and keeps the launcher passed at
 * construction in base.
 */
package com.zalvevik.listeners;

import com.zalvevik.purge.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager.ListenerType;

public class PostScoreListener implements Listener {

    AndroidLauncher base;
    public PostScoreListener(AndroidLauncher act) {
        this.base = act;

    }

    @Override
    public void call() {
    }

    @Override
    public ListenerType type() {
        // This value links the listener to the score-posting event.
        return ListenerType.GAMECENTER_POST_SCORE;
    }
}
