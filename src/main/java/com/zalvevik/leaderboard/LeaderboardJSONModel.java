package com.zalvevik.leaderboard;

import java.util.ArrayList;

/**
 * A ranks page from the scores server, parsed by libGDX Json:
 * {"scores":[{"fbid":..,"name":..,"score":..}, ...]}.
 */
public class LeaderboardJSONModel {
	/**
	 * The field name must match the "scores" key. getScores hands out this list itself, not a
	 * copy.
	 */
	ArrayList<SingleEntry> scores;

	public ArrayList<SingleEntry> getScores() {
		return scores;
	}
}
