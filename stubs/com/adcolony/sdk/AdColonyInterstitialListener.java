// Stand-in for the AdColony SDK: the listener an interstitial request and its ad report to.
package com.adcolony.sdk;

/**
 * The SDK's listener also has onClosed and onClicked, which this stub lacks.
 */
public abstract class AdColonyInterstitialListener {

    public AdColonyInterstitialListener() {
    }

    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    public void onOpened(AdColonyInterstitial ad) {
    }

    public void onExpiring(AdColonyInterstitial ad) {
    }
}
