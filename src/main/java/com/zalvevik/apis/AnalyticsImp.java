/*
 * Sends Google Analytics app-view hits for the launcher. track fetches the application's tracker,
 * names the screen and sends one hit, and onStart pushes queued hits out with dispatchLocalHits.
 */
package com.zalvevik.apis;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zalvevik.purge.AndroidLauncher;
import com.zalvevik.purge.GameApplication;

public class AnalyticsImp {

	private Tracker mTracker;

	private GoogleAnalytics mInstance;

	AndroidLauncher base;

	public AnalyticsImp(AndroidLauncher act) {
		base = act;

		mInstance = GoogleAnalytics.getInstance(act);

	}

	public void onCreate() {
		
	
	}

	public void track() {

		
		// The tracker is fetched on every call, and this cast requires the activity's application
		// to be a GameApplication.
		mTracker = ((GameApplication) base.getApplication())
				.getTracker(GameApplication.TrackerName.APP_TRACKER);

		mTracker.setScreenName("Purge  Android");

		mTracker.send(new HitBuilders.AppViewBuilder().build());
		
		System.out.println("sending tracer hits to Google Analytics");
		
	}

	public void codeForAplication() {
	}

	
	public void onStart() {
		  mInstance.dispatchLocalHits();
	}

}
