// Stand-in for the Google Play services analytics SDK: a tracker keeps every hit it is sent, each
// with the screen name current at send time ("&cd") and its tracking id ("&tid").
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private int dispatched;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        if (trackingId != null) {
            hit.put("&tid", trackingId);
        }
        hits.add(hit);
    }

    /** The hits not yet dispatched; they count as dispatched from now on. */
    synchronized List<Map<String, String>> takeUndispatchedHits() {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>(hits.subList(dispatched, hits.size()));
        dispatched = hits.size();
        return out;
    }

    // Test hook

    /** Every hit this tracker has been sent, in order. */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<Map<String, String>>(hits);
    }
}
