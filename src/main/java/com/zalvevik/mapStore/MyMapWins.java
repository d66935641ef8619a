/*
 * Pairs a player_id with that player's win count.
 */
package com.zalvevik.mapStore;

public class MyMapWins {
    public String player_id;
    public int wins;
}
