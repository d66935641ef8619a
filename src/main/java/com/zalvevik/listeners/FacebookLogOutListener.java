/*
 * Handles ListenerType.FACEBOOK_LOGOUT by logging out of Facebook through the launcher, but only
 * when no user name is saved in preferences.
 */
package com.zalvevik.listeners;

import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.purge.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager.ListenerType;

public class FacebookLogOutListener implements Listener {

    AndroidLauncher base;
    public FacebookLogOutListener(AndroidLauncher act)
    {
        this.base = act;
    }

    @Override
    public void call() {
        // An empty saved name (length 0) is the only case that logs out; any stored name keeps the
        // session.
        if(PrefsLoader.getUserName().length()<1)
            base.getFacebook().logout();
    }

    @Override
    public ListenerType type() {
        return ListenerType.FACEBOOK_LOGOUT;
    }
}
