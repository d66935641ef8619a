// Stand-in for the Google Play services ads SDK: a banner ad view. It is a real android.view.View
// (it can be added to a layout and shown or hidden); loadAd marks it loaded and counts the request.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private String adUnitId;
    private AdSize adSize;
    private boolean loaded;
    private boolean paused;
    private boolean destroyed;
    private int loadCount;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** Loads the request into the banner; the unit id and size must be set first. */
    public void loadAd(AdRequest request) {
        if (adUnitId == null || adSize == null) {
            throw new IllegalStateException("The ad unit id and ad size must be set before loadAd is called.");
        }
        if (destroyed) {
            return;
        }
        // Loads at once; the SDK loads over the network and reports to its listener later.
        loadCount++;
        loaded = true;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** After destroy the banner holds no ad and loads no more. */
    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    // Test hooks

    /** True once a request has been loaded (and the view not destroyed since). */
    public boolean isLoaded() {
        return loaded;
    }

    /** How many requests this banner has loaded. */
    public int getLoadCount() {
        return loadCount;
    }

    /** True between pause() and resume(). */
    public boolean isPaused() {
        return paused;
    }
}
