/*
 * Hosts the game inside an Android activity. onCreate builds the game and its ad, analytics,
 * billing and Facebook wrappers, then registers one listener per platform request on the game. It
 * then embeds the game view in a layout that the banner ad also joins. The lifecycle callbacks
 * pass resume, pause, destroy, state saving and activity results on to those wrappers, and the
 * getters let the listeners reach them. Back presses go through a confirmation dialog guarded by
 * the exit flag.
 */
package com.zalvevik.purge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.zalvevik.apis.AdcolonyImp;
import com.zalvevik.apis.AdmobAds;
import com.zalvevik.apis.AnalyticsImp;
import com.zalvevik.apis.Billing;
import com.zalvevik.apis.FacebookImp;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.listeners.AnalyticsListener;
import com.zalvevik.listeners.CheckAvailableRewardedVideoAdListener;
import com.zalvevik.listeners.FacebookLeaderListener;
import com.zalvevik.listeners.FacebookLogOutListener;
import com.zalvevik.listeners.FacebookLoginListener;
import com.zalvevik.listeners.HideAdListener;
import com.zalvevik.listeners.ImageShareListener;
import com.zalvevik.listeners.LoadInterstitialAdListener;
import com.zalvevik.listeners.PostScoreListener;
import com.zalvevik.listeners.ShareListener;
import com.zalvevik.listeners.ShowBannerAdListener;
import com.zalvevik.listeners.ShowInterstitialAdListener;
import com.zalvevik.listeners.ShowRewardedVideoAdListener;
import com.zalvevik.listeners.ShowVideoAdListener;
import com.zalvevik.listeners.billing.BillingSetupListener;
import com.zalvevik.listeners.billing.PurchaseHammers100;
import com.zalvevik.listeners.billing.PurchaseHammers100_noads;
import com.zalvevik.listeners.billing.PurchaseHammers1200_noads;
import com.zalvevik.listeners.billing.PurchaseHammers300_noads;
import com.zalvevik.listeners.billing.PurchaseHammers600_noads;
import com.zalvevik.listeners.billing.PurchaseRemoveAdsListener;

public class AndroidLauncher extends AndroidApplication {
	AdcolonyImp adcolony;
	AnalyticsImp analytics;
	MainGame app;
	private AdmobAds admobAds = new AdmobAds();
	public FacebookImp facebook = new FacebookImp();
	private final String APP_ID = "YOUR_ADCOLONY_APP_ID";
	private final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The game is created first so that every listener below can be added to it before
		// initializeForView starts it.
		app = new MainGame(false);
		adcolony = new AdcolonyImp(this);
		analytics = new AnalyticsImp(this);
		// The billing field is declared lower down but assigned here, so getBilling returns null
		// until onCreate has run.
		billing = new Billing(this);

		admobAds.onCreate(this);
        facebook.onCreate(this);
		RelativeLayout layout = new RelativeLayout(this);
		// Window features must be requested before setContentView, so removing the title and
		// setting the fullscreen flags come well ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		FacebookLeaderListener fleader = new FacebookLeaderListener(this);
		PostScoreListener post_score = new PostScoreListener(this);
		ShareListener share = new ShareListener(this);
		FacebookLoginListener flogin = new FacebookLoginListener(this);

		// Each listener gets this activity so it can reach the wrappers through the getters; all
		// of them are registered before the view is created.
		app.addListener(fleader);
		app.addListener(new ShowBannerAdListener(this));
		app.addListener(new HideAdListener(this));
		app.addListener(new ShowInterstitialAdListener(this));
		app.addListener(new LoadInterstitialAdListener(this));
		app.addListener(new ShowVideoAdListener(this));
		app.addListener(new ShowRewardedVideoAdListener(this));
		app.addListener(new CheckAvailableRewardedVideoAdListener(this));
		app.addListener(new ImageShareListener(this));
		app.addListener(new PurchaseRemoveAdsListener(this));
		app.addListener(new PurchaseHammers100(this));
		app.addListener(new PurchaseHammers100_noads(this));
		app.addListener(new PurchaseHammers300_noads(this));
		app.addListener(new PurchaseHammers600_noads(this));
		app.addListener(new PurchaseHammers1200_noads(this));
		app.addListener(new AnalyticsListener(this));
		app.addListener(new FacebookLogOutListener(this));
		app.addListener(new BillingSetupListener(this));
		app.addListener(post_score);
		app.addListener(share);
		app.addListener(flogin);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// admobAds places the game view into the layout, and the first ad is loaded only after the
		// layout has become the content view.
		View gameView = initializeForView(app, config);
		admobAds.addToView(gameView, layout);
		setContentView(layout);
		admobAds.loadAd();
        // This second call passes the saved state bundle, a different overload from the earlier
        // call that took the activity.
        facebook.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		analytics.onStart();
	}

	public AnalyticsImp getAnalytics()
	{
		return analytics;
	}
    /**
     * Becomes true the first time onResume runs; nothing in this class sets it back.
     */
    public boolean isResumed = false;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        facebook.onSaveInstanceState(outState);
    }
	private Billing billing;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook sees every result, and the superclass handles one only when
        // billing.onActivityResult returns false.
        facebook.onActivityResult(requestCode, resultCode, data);
		if (!billing.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

	@Override
	protected void onResume() {
		// The ad wrappers and Facebook are resumed before the superclass resume runs.
		adcolony. onResume ();
		admobAds. onResume ();
        isResumed = true;
        facebook.onResume();
		super. onResume ();
	}
	@Override protected void onPause () {
		// Only the two ad wrappers are paused; Facebook and analytics get no pause call here.
		adcolony. onPause ();
		admobAds. onPause ();
		super. onPause ();
	}
	@Override
	public void onDestroy () {
		// The wrappers are torn down before the superclass destroy; adcolony and analytics have no
		// destroy call here.
		admobAds. onDestroy ();
        billing.onDestroy();
        facebook.onDestroy();
		super. onDestroy ();
	}

	@Override
	public void onBackPressed() {

		// The first press only shows a dialog. Yes sets exit and calls this method again, which
		// then takes the normal back path and finishes the activity. Since exit is never cleared,
		// any later press skips the dialog.
		if(exit)
			super.onBackPressed();
		else {
			// The dialog is posted to the UI thread so it is built there even when the press is
			// handled on another thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					AlertDialog.Builder bld = new AlertDialog.Builder(AndroidLauncher.this);
					bld.setMessage("Do you really want to Exit?");
					bld.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							exit = true;
							onBackPressed();
						}
					});
					// No has a null listener, so it just closes the dialog and exit stays false.
					bld.setNegativeButton("No", null);
					bld.create().show();
				}
			});

		}

	}

	/**
	 * Static, so listeners holding only the activity can show a short message from any thread; the
	 * toast itself is posted to the UI thread.
	 */
	public static void showToast(final AndroidLauncher base, final String msg)
	{
		base.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(base, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	boolean exit = false;

	public FacebookImp getFacebook() {
		return facebook;
	}
    public AdmobAds getAdmobAds(){return admobAds;}

    public AdcolonyImp getAdcolony() {
        return adcolony;
    }

	public Billing getBilling() {
		return billing;
	}

	/**
	 * Unlike showToast, this builds and shows the dialog at once, so callers must already be on
	 * the UI thread; the message is also written to the debug log.
	 */
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d("GatePuzzle", "Showing alert dialog: " + message);
		bld.create().show();
	}

}
