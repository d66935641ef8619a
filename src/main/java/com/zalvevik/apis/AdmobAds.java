/*
 * Drives three AdMob units for the launcher activity: a bottom banner, an interstitial and a
 * second interstitial used for video. onCreate must run first, since it builds all three units and
 * sets base. Each interstitial listener reloads its unit when the ad is closed, so a new one is
 * requested after every showing. The banner is attached by addToView, loaded lazily by showBanner,
 * and follows the activity lifecycle through onResume, onPause and onDestroy.
 */
package com.zalvevik.apis;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zalvevik.purge.AndroidLauncher;

public class AdmobAds {

	private InterstitialAd videoAd;
	
	private InterstitialAd interstitial;
	AndroidLauncher base;

	public AdView bannerView;

	/**
	 * Set after the first banner request so that showBanner loads the banner only once; hideBanner
	 * does not reset it.
	 */
	boolean adLoaded = false;

	public void onCreate(AndroidLauncher act) {

		base = act;

		bannerView = new AdView(act);
		base = act;

		bannerView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");

		bannerView.setAdSize(AdSize.BANNER);
		
		
		interstitial = new InterstitialAd(act);
		interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();

				// Preload the next interstitial
				loadInterstitial();

			}
		});
		

		
		videoAd = new InterstitialAd(act);
		videoAd.setAdUnitId("YOUR_ADMOB_VIDEO_UNIT_ID");

		loadInterstitial();
		videoAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();

				// Preload the next video
				videoAd.loadAd(new AdRequest.Builder().build());
			}
		});
		videoAd.loadAd(new AdRequest.Builder().build());

	}

	public void showVideoAd() {
		
		
	
		
		// Does nothing when the video has not finished loading, so an early call shows nothing;
		// the closed listener reloads the unit after each showing.
		if (videoAd.isLoaded()) {

			
			videoAd.show();
			
			
		}
		
	}
	
	
	public void loadInterstitial() {

		// Skips the request when an ad is already loaded, so repeated calls from onAdClosed or
		// elsewhere do not replace a ready ad.
		if (!interstitial.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.addTestDevice("F4179A74915423AB4E4505E1669DE3D5")
					.addTestDevice("AABBB0E184AB9BF94E9D9CD36DB1EB2C")
					.addTestDevice("4E58325F7666F0503B0EDFFCB38F6D27")
					.addTestDevice("30C52AEB277C54B0EC965EB7113D968A")
					.addTestDevice("156D5309E9452DF27F28296B70F29415")
					.addTestDevice("56B8EB36BC688805A06C16298FE8C466").build();

			// Load ads into Interstitial Ads
			interstitial.loadAd(adRequest);
		}

	}

	public void showInterstitial() {
		// Show ads only when the ad is loaded and ready to be displayed
		base.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				{

					// The check runs on the UI thread, so an interstitial that is still loading is
					// simply not shown.
					if (interstitial.isLoaded()) {
						interstitial.show();

					}
				}
			}
		});

	}

	public void addToView(View appView, RelativeLayout layout) {

		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
		android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
		android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// The game view is added first so that the banner, added second, is drawn over it and
		// pinned to the parent's bottom edge.
		layout.addView(appView);

		layout.addView(bannerView, adParams);

	}

	public void loadAd() {
		AdRequest adRequest = new AdRequest.Builder()
		
		.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
		.addTestDevice("F4179A74915423AB4E4505E1669DE3D5")
		.addTestDevice("AABBB0E184AB9BF94E9D9CD36DB1EB2C")
		.addTestDevice("4E58325F7666F0503B0EDFFCB38F6D27")
		.addTestDevice("30C52AEB277C54B0EC965EB7113D968A")
		.addTestDevice("156D5309E9452DF27F28296B70F29415")
		.addTestDevice("56B8EB36BC688805A06C16298FE8C466").build();
		
		bannerView.loadAd(adRequest);

	}


	public void showBanner() {

		base.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Runs on the UI thread, so the flag is read and written only there.
				if (!adLoaded) {
					loadAd();
					adLoaded = true;
				}
				bannerView.setVisibility(View.VISIBLE);
			}
		});

	}

	public void hideBanner() {
		base.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// GONE also frees the banner's space in the layout; adLoaded stays true, so the
				// next showBanner only makes it visible again.
				bannerView.setVisibility(View.GONE);
			}
		});

	}

	
	public void onDestroy() {
		bannerView.destroy();
	}

	
	public void onResume() {
		bannerView.resume();
	}

	
	public void onPause() {
		bannerView.pause();
	}

}
