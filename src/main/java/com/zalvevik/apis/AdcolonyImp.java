/*
 * Wraps the AdColony SDK for one interstitial zone. The constructor that takes the launcher
 * configures the SDK, builds a listener and requests an ad. The listener keeps the filled ad and
 * mirrors its readiness in Constants.isVideoAdAvailable, setting it true on fill and false on open
 * or expiry. showAd plays the stored ad on the UI thread, while onResume and onExpiring ask for a
 * replacement.
 */
package com.zalvevik.apis;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.purge.AndroidLauncher;

public class AdcolonyImp {

	private final String APP_ID = "YOUR_ADCOLONY_APP_ID";
	private final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";

	private AdColonyInterstitial ad;
	private AdColonyInterstitialListener listener;
	AndroidLauncher base;
	
	
	/**
	 * Sets no fields, so base and the listener stay null.
	 */
	public AdcolonyImp(){
		
	}

	public AdcolonyImp(final AndroidLauncher act) {

		base = act;

		AdColonyAppOptions app_options = new AdColonyAppOptions().setUserID("Constants.user_id");
		AdColony.configure(act, app_options, APP_ID, ZONE_ID);

		listener = new AdColonyInterstitialListener() {

			@Override
			public void onRequestFilled(AdColonyInterstitial ad) {

				AdcolonyImp.this.ad = ad;

				Constants.isVideoAdAvailable = true;

				System.out.println("RequestFilled");
			}

			@Override
			public void onRequestNotFilled(AdColonyZone zone) {
				super.onRequestNotFilled(zone);

				System.out.println("NOT RequestFilled");
			}

			@Override
			public void onOpened(AdColonyInterstitial ad) {

				Constants.isVideoAdAvailable = false;

				System.out.println("OPENED");
			}

			@Override
			public void onExpiring(AdColonyInterstitial ad) {

				Constants.isVideoAdAvailable = false;

				System.out.println("EXPIRING");

				// Request a fresh ad to replace the expiring one
				AdColony.requestInterstitial(ZONE_ID, this);
			}

 			
		};

		// ad is still null at this point, so this first request is always sent.
		if (ad == null || ad.isExpired()) {
			AdColony.requestInterstitial(ZONE_ID, listener);
		}

	}

	public void showAd() {
		
		
		base.runOnUiThread(new Runnable() {
			
		
			@Override
			public void run() {
			
				ad.show();
			
			}
		});
		
		
	}

	public void onResume() {

		// Requests again only when no ad is held or the held one has expired, so a ready ad is not
		// replaced.
		if (ad == null || ad.isExpired()) {
			AdColony.requestInterstitial(ZONE_ID, listener);
		}

	}

	public void onPause() {

	}

	

}
