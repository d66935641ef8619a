// Stand-in for the AdColony SDK: a filled interstitial ad. show() opens it once (the listener's
// onOpened); the test hooks expire() and notifyExpiring() stand for the ad's time running out.
package com.adcolony.sdk;

public class AdColonyInterstitial {

    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean expired;
    private boolean shown;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    /** Opens the ad; an expired ad, or one already shown, is not opened and false is returned. */
    public boolean show() {
        if (expired || shown) {
            return false;
        }
        shown = true;
        if (listener != null) {
            listener.onOpened(this);
        }
        return true;
    }

    public boolean isExpired() {
        return expired;
    }

    // Test hooks

    /** Marks the ad expired: isExpired() answers true and show() opens nothing. */
    public void expire() {
        expired = true;
    }

    /** Tells the listener the ad is about to expire (its onExpiring). */
    public void notifyExpiring() {
        if (listener != null) {
            listener.onExpiring(this);
        }
    }

    /** True once show() has opened the ad. */
    public boolean isShown() {
        return shown;
    }
}
