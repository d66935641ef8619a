// Stand-in for the Google Play services analytics SDK: one GoogleAnalytics per application. It makes
// Trackers, and dispatchLocalHits() sends the hits they hold (kept in memory: getDispatchedHits()).
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context appContext;
    private final List<Tracker> trackers = new ArrayList<Tracker>();
    private final List<Map<String, String>> dispatchedHits = new ArrayList<Map<String, String>>();
    private int dispatchCount;

    private GoogleAnalytics(Context appContext) {
        this.appContext = appContext;
    }

    /** The instance of the application the context belongs to; a new application gets a new one. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        // A different application context gets a new instance here; the SDK keeps its first one.
        if (instance == null || instance.appContext != appContext) {
            instance = new GoogleAnalytics(appContext);
        }
        return instance;
    }

    public synchronized Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(trackingId);
        trackers.add(tracker);
        return tracker;
    }

    /** Sends every hit the trackers hold that has not been sent yet. */
    public synchronized void dispatchLocalHits() {
        dispatchCount++;
        for (Tracker tracker : trackers) {
            dispatchedHits.addAll(tracker.takeUndispatchedHits());
        }
    }

    // Test hooks

    /** How many times dispatchLocalHits() has been called. */
    public synchronized int getDispatchCount() {
        return dispatchCount;
    }

    /** Every hit sent so far by dispatchLocalHits(), in order. */
    public synchronized List<Map<String, String>> getDispatchedHits() {
        return new ArrayList<Map<String, String>>(dispatchedHits);
    }
}
