/*
 * Groups Listener objects into one list per ListenerType and runs a type's list on request. add
 * files each listener under the type it reports and creates that type's list on first use. call
 * walks the list in the order the listeners were added. The EnumMap is the only state, and both
 * methods share it; a listener added twice runs twice.
 */
package com.spells.spellgame.managers;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * Keeps the registered listeners by type; call(type) runs them in the order they were added.
 */
public class ListenerManager {

    public enum ListenerType {
        ANALYTICS_TRACK,
        BILLING_SETUP,
        FACEBOOK_LOGIN,
        FACEBOOK_LOGOUT,
        GAMECENTER_LEADERBOARDS,
        GAMECENTER_LOGIN,
        GAMECENTER_POST_SCORE,
        HIDE_BANNER_AD,
        IS_VIDEO_AD_AVAILABLE,
        LOAD_INTERSTITIAL_AD,
        PURCHASE_HAMMER_100,
        PURCHASE_HAMMER_100_NOAD,
        PURCHASE_HAMMER_300_NOAD,
        PURCHASE_HAMMER_600_NOAD,
        PURCHASE_HAMMER_1200_NOAD,
        PURCHASE_REMOVE_ADS,
        SHARE,
        SHARE_IMAGE,
        SHOW_BANNER_AD,
        SHOW_INTERSTITIAL_AD,
        SHOW_VIDEO_AD,
        SHOW_VIDEO_ADMOB
    }

    private EnumMap<ListenerType, List<Listener>> listeners = new EnumMap<ListenerType, List<Listener>>(ListenerType.class);

    public ListenerManager() {
    }

    public void add(Listener listener) {
        // The list is created lazily, so a type nobody registers for never gets an entry and call
        // returns at once for it.
        List<Listener> list = listeners.get(listener.type());
        if (list == null) {
            list = new ArrayList<Listener>();
            listeners.put(listener.type(), list);
        }
        list.add(listener);
    }

    /**
     * Runs every listener added for the type; a type with none does nothing.
     */
    public void call(ListenerType type) {
        List<Listener> list = listeners.get(type);
        if (list == null)
            return;
        for (Listener listener : list)
            listener.call();
    }
}
