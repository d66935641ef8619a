package com.zalvevik.leaderboard;

/**
 * One row of the leaderboard: the player's Facebook id, display name and score.
 */
public class ScoreboardEntry {
	private String id;
	private String name;
	private int score;

	public ScoreboardEntry(String fbid, String name, int score) {
		// The fbid argument is kept as id and returned by getId.
		this.id = fbid;
		this.name = name;
		this.score = score;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getScore() {
		return score;
	}
}
