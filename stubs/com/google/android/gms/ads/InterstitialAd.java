// Stand-in for the Google Play services ads SDK: a full-screen interstitial ad. loadAd loads it,
// show() shows a loaded ad (which then is no longer loaded), and closing the shown ad (test hook
// close()) tells the listener's onAdClosed. Test hook forUnit(id): the last ad made for that unit id.
package com.google.android.gms.ads;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAd {

    private static final Map<String, InterstitialAd> byUnitId = new HashMap<String, InterstitialAd>();

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private boolean showing;
    private int loadCount;
    private int showCount;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        // The unit id can be set again here; the SDK throws when it is set a second time.
        this.adUnitId = adUnitId;
        synchronized (byUnitId) {
            byUnitId.put(adUnitId, this);
        }
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Loads an ad for the request; the unit id must be set first. */
    public void loadAd(AdRequest request) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit id must be set before loadAd is called.");
        }
        loadCount++;
        // Loaded at once; the SDK loads over the network.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad; without a loaded ad, or while one is showing, it does nothing. */
    public void show() {
        if (!loaded || showing) {
            return;
        }
        loaded = false;
        showing = true;
        showCount++;
    }

    // Test hooks

    /** The last ad given this ad unit id, or null. */
    public static InterstitialAd forUnit(String adUnitId) {
        synchronized (byUnitId) {
            return byUnitId.get(adUnitId);
        }
    }

    /** True while a shown ad has not been closed. */
    public boolean isShowing() {
        return showing;
    }

    /** Closes the shown ad, as the user would, and calls the listener's onAdClosed. */
    public void close() {
        if (!showing) {
            return;
        }
        showing = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }

    /** How many requests this ad has loaded. */
    public int getLoadCount() {
        return loadCount;
    }

    /** How many times an ad has been shown. */
    public int getShowCount() {
        return showCount;
    }
}
