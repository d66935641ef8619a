package com.spells.spellgame.managers;

/**
 * A platform hook the game triggers by type through ListenerManager.
 */
public interface Listener {

    void call();

    /**
     * ListenerManager files the listener under this type each time it is added.
     */
    ListenerManager.ListenerType type();
}
