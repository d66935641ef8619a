// Stand-in for the Google Play services ads SDK: the listener an InterstitialAd reports to.
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists here; the SDK's listener also has onAdLoaded, onAdFailedToLoad and
 * onAdOpened.
 */
public abstract class AdListener {

    public AdListener() {
    }

    /** Called when a shown ad has been closed. Does nothing by default. */
    public void onAdClosed() {
    }
}
