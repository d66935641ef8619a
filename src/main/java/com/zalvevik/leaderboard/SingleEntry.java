package com.zalvevik.leaderboard;

/**
 * One entry of a ranks page as the scores server sends it.
 */
public class SingleEntry {
	public String fbid;
	public String name;
	public int score;

	/**
	 * The Json reader needs this no-argument constructor and fills the fields by name.
	 */
	public SingleEntry() {

	}
}
