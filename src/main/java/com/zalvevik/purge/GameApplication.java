package com.zalvevik.purge;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application class: it hands out the Google Analytics trackers, each made once on first use.
 */
public class GameApplication extends Application {

	// Placeholder tracking id of the app tracker.
	private static final String PROPERTY_ID = "UA-XXXXXXXX-1";

	public enum TrackerName {
		APP_TRACKER
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * This is synchronized so that two threads asking at once share one tracker instead of
	 * creating two.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			// Every TrackerName gets a tracker on the same property id.
			Tracker t = GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID);
			mTrackers.put(trackerId, t);
		}
		return mTrackers.get(trackerId);
	}
}
