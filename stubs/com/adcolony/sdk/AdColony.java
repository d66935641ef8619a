// Stand-in for the AdColony SDK: configure keeps the app id and zones; requestInterstitial fills a
// request for a configured zone at once, through the listener (onRequestFilled), and answers a zone
// that was not configured with onRequestNotFilled.
package com.adcolony.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdColony {

    private static String appId;
    private static AdColonyAppOptions appOptions;
    private static final List<String> zoneIds = new ArrayList<String>();
    private static int requestCount;
    private static AdColonyInterstitial lastInterstitial;

    private AdColony() {
    }

    /** Keeps the app id and zone ids; false (nothing kept) without an activity or an app id. */
    public static synchronized boolean configure(Activity activity, AdColonyAppOptions options, String appId,
            String... zoneIds) {
        if (activity == null || appId == null || appId.isEmpty()) {
            return false;
        }
        AdColony.appId = appId;
        AdColony.appOptions = options;
        AdColony.zoneIds.clear();
        if (zoneIds != null) {
            AdColony.zoneIds.addAll(Arrays.asList(zoneIds));
        }
        return true;
    }

    /**
     * Requests an ad for the zone. Before configure it returns false and reports nothing. Otherwise a
     * configured zone is filled at once (listener.onRequestFilled, on the calling thread) and any
     * other zone gets listener.onRequestNotFilled.
     */
    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        AdColonyInterstitial filled = null;
        synchronized (AdColony.class) {
            if (appId == null || listener == null) {
                return false;
            }
            requestCount++;
            if (zoneIds.contains(zoneId)) {
                filled = new AdColonyInterstitial(zoneId, listener);
                lastInterstitial = filled;
            }
        }
        // Listeners run outside the lock, so one may request again from its callback.
        if (filled != null) {
            // Here the listener runs before requestInterstitial returns, whereas the AdColony SDK
            // reports the fill later, asynchronously.
            listener.onRequestFilled(filled);
        } else {
            listener.onRequestNotFilled(new AdColonyZone(zoneId));
        }
        return true;
    }

    // Test hooks

    /** How many requests requestInterstitial has taken (after configure). */
    public static synchronized int getRequestCount() {
        return requestCount;
    }

    /** The ad the last filled request handed to its listener, or null. */
    public static synchronized AdColonyInterstitial getLastInterstitial() {
        return lastInterstitial;
    }
}
