/*
 * Handles ListenerType.FACEBOOK_LOGIN by starting a Facebook login through the launcher's helper
 * when no usable Facebook id is held.
 */
package com.zalvevik.listeners;

import com.zalvevik.purge.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager.ListenerType;

public class FacebookLoginListener implements Listener{

    AndroidLauncher base;
    public FacebookLoginListener(AndroidLauncher act)
    {
        this.base = act;
    }

    @Override
    public void call() {
        // Ids shorter than two characters, such as "" or "0", trigger login; any longer id skips
        // it.
        if(base.getFacebook().fbid.length()<2)
            base.getFacebook().loginToFacebook();
    }

    @Override
    public ListenerType type() {
        return ListenerType.FACEBOOK_LOGIN;
    }
}
