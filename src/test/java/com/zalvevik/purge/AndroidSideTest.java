/*
 * Tests the Android launcher's platform hooks under Robolectric by firing ListenerType values
 * through MainGame's static ListenerManager, as game code would. Each test then asserts on the
 * banner and interstitial ads, video ads, billing, the Facebook session, share intents or
 * analytics hits. The activity and controller come from GameTest. Lifecycle steps pause only
 * inside GlThread.whileDrawing, then resume, stop, restart or destroy through the controller.
 * Static state outlives a test, so it is cleared after each one or set by hand where a test models
 * a new process.
 */
package com.zalvevik.purge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.badlogic.gdx.backends.android.AndroidEventListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.facebook.Session;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.spells.spellgame.managers.ListenerManager.ListenerType;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.purge.billing.utils.IabHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import device.GlThread;

/** The Android side (ads, billing, Facebook, sharing, analytics, lifecycle) as the game starts it. */
public class AndroidSideTest extends GameTest {

    /** The game keeps these in statics; a new process starts without them. */
    @After
    public void forgetProcessState() {
        // Both are static fields, so without clearing them a logged-in user or a screenshot from
        // one test would still be there for the next test in the same JVM.
        activity.getFacebook().setCurrentFBUser(null);
        GameWorld.screenshot_fh = null;
    }

    /**
     * Goes through the shared static manager, so a type with no registered listener would do
     * nothing and the assertions after it would fail, not the call.
     */
    private static void call(ListenerType type) {
        MainGame.listenerManager.call(type);
    }

    private void toMenu() {
        // 2.5 s of frames is longer than the splash's 1.5 s, so the menu is up before resume is
        // tapped.
        run(2.5f);
        tap(button("resume"));
    }

    @Test
    public void bannerShowsLoadingOnceAndHides() {
        AdView banner = activity.getAdmobAds().bannerView;
        // Loads are compared as a difference from here, because the banner may already have loaded
        // during start-up.
        int loads = banner.getLoadCount();
        call(ListenerType.SHOW_BANNER_AD);
        assertEquals(View.VISIBLE, banner.getVisibility());
        call(ListenerType.HIDE_BANNER_AD);
        call(ListenerType.SHOW_BANNER_AD);
        // Two shows with a hide between them add only one load in total, so showing does not
        // request a new ad every time.
        assertEquals(loads + 1, banner.getLoadCount());
        call(ListenerType.HIDE_BANNER_AD);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void interstitialLoadsOnUiThreadShowsAndReloadsOnClose() throws Exception {
        InterstitialAd ad = InterstitialAd.forUnit("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        int loads = ad.getLoadCount();
        call(ListenerType.LOAD_INTERSTITIAL_AD); // one is loaded already
        // The load count is unchanged because an ad is already held.
        assertEquals(loads, ad.getLoadCount());
        call(ListenerType.SHOW_INTERSTITIAL_AD);
        assertTrue(ad.isShowing());
        // Closing the shown ad starts the next load: the count rises by one and isLoaded turns
        // true.
        ad.close();
        assertEquals(loads + 1, ad.getLoadCount());
        assertTrue(ad.isLoaded());

        call(ListenerType.SHOW_INTERSTITIAL_AD);
        assertFalse(ad.isLoaded());
        // A load fired from a non-UI thread does not touch the ad directly: right after join
        // nothing is loaded, and the ad is loaded only once the main looper runs its queue, so the
        // load is posted to the UI thread.
        Thread gl = new Thread(() -> call(ListenerType.LOAD_INTERSTITIAL_AD));
        gl.start();
        gl.join();
        assertFalse(ad.isLoaded());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isLoaded());
    }

    @Test
    public void videoAdsShowWhenFilledOrLoadedAndResumeRequestsAfterExpiry() {
        AdColonyInterstitial filled = AdColony.getLastInterstitial();
        assertTrue(Constants.isVideoAdAvailable);
        call(ListenerType.SHOW_VIDEO_AD);
        assertTrue(filled.isShown());
        assertFalse(Constants.isVideoAdAvailable);

        int requests = AdColony.getRequestCount();
        GlThread.whileDrawing(() -> controller.pause());
        // Resuming while the held video ad is unexpired makes no new request.
        controller.resume(); // the held ad has not expired
        assertEquals(requests, AdColony.getRequestCount());
        // Once the held ad expires, the next resume requests a new one, which replaces the last
        // interstitial and sets isVideoAdAvailable again.
        filled.expire();
        GlThread.whileDrawing(() -> controller.pause());
        controller.resume();
        assertEquals(requests + 1, AdColony.getRequestCount());
        assertNotSame(filled, AdColony.getLastInterstitial());
        assertTrue(Constants.isVideoAdAvailable);

        InterstitialAd video = InterstitialAd.forUnit("YOUR_ADMOB_VIDEO_UNIT_ID");
        call(ListenerType.SHOW_VIDEO_ADMOB); // loaded as the game started
        assertTrue(video.isShowing());
        video.close();
        call(ListenerType.SHOW_VIDEO_ADMOB); // the next one was loaded as this one closed
        // A count of two shows that the ad closed after the first show was replaced by a loaded
        // one.
        assertEquals(2, video.getShowCount());
    }

    /** The store dialog's item named for its id; the dialog's own stage takes the input. */
    private static Actor storeItem(int id) {
        // Matches the actor's name against the id in decimal, so id 3 matches the name "3"; an id
        // with no actor fails the test instead of returning null.
        for (Actor actor : stage().getActors())
            if (String.valueOf(id).equals(actor.getName())) return actor;
        throw new AssertionError("no store item " + id);
    }

    @Test
    public void storePurchasesGrantOnlyWhatWasPaidAndNoadsTurnAdsOff() {
        toMenu();
        tap(button("store"));
        AdView banner = activity.getAdmobAds().bannerView;
        int hammers = PrefsLoader.getHammers();

        // A tap with no matching paid purchase leaves the hammers unchanged.
        tap(storeItem(2)); // unpaid
        assertEquals(hammers, PrefsLoader.getHammers());
        IabHelper.markPaid("hammers_100");
        tap(storeItem(2));
        // hammers is updated inside the assert so later checks compare against the running total;
        // isOwned being false afterwards means the purchase was consumed and can be bought again.
        assertEquals(hammers += 100, PrefsLoader.getHammers());
        assertFalse(IabHelper.isOwned("hammers_100"));
        // A purchase recorded under another payload grants nothing, and this plain pack leaves ads
        // on, as the banner check below shows.
        IabHelper.markPaid("hammers_100", "bought-under-another-payload");
        tap(storeItem(2));
        assertEquals(hammers, PrefsLoader.getHammers());
        call(ListenerType.SHOW_BANNER_AD);
        assertEquals(View.VISIBLE, banner.getVisibility());

        String[] skus = { "hammers_100_noads", "hammers_300_noads", "hammers_600_noads", "hammers_1200_noads" };
        // Grants line up with skus by index; the 1200 pack is expected to grant 1400.
        int[] grants = { 100, 300, 600, 1400 };
        for (int i = 0; i < skus.length; i++) {
            // The banner is made visible again before each purchase, so every pass checks its own
            // pack's noads effect.
            banner.setVisibility(View.VISIBLE);
            IabHelper.markPaid(skus[i]);
            tap(storeItem(3 + i));
            assertEquals(skus[i], hammers += grants[i], PrefsLoader.getHammers());
            assertFalse(skus[i], IabHelper.isOwned(skus[i]));
            assertEquals(skus[i], View.GONE, banner.getVisibility());
        }
        assertTrue(Constants.isAdsDisabled);
        assertFalse(PrefsLoader.isAdsEnabled());

        // With ads off no ad shows or loads.
        InterstitialAd interstitial = InterstitialAd.forUnit("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        call(ListenerType.SHOW_BANNER_AD);
        call(ListenerType.SHOW_INTERSTITIAL_AD);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, interstitial.getShowCount());
        call(ListenerType.SHOW_VIDEO_AD);
        assertFalse(AdColony.getLastInterstitial().isShown());
    }

    @Test
    public void removeAdsPurchaseIsAppliedAgainAtNextStart() {
        toMenu();
        tap(button("store"));
        tap(storeItem(7)); // unpaid
        assertFalse(Constants.isAdsDisabled);
        IabHelper.markPaid("remove_ads");
        tap(storeItem(7));
        assertTrue(Constants.isAdsDisabled);
        assertFalse(IabHelper.isOwned("remove_ads"));

        // Only the static flag is reset, so isAdsDisabled turning true again can come only from
        // the new launcher's start-up, and the banner stays gone.
        Constants.isAdsDisabled = false; // a new process
        AndroidLauncher next = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        GlThread.start();
        call(ListenerType.SHOW_BANNER_AD);
        assertTrue(Constants.isAdsDisabled);
        assertEquals(View.GONE, next.getAdmobAds().bannerView.getVisibility());
    }

    @Test
    public void facebookLoginSavesUserOnceAndLeaderboardSavesId() {
        // With test user id 1234, the saved access token is expected to be "token-1234".
        Session.setTestUser("1234", "Ann Example", "Ann");
        call(ListenerType.FACEBOOK_LOGIN);
        Session session = Session.getActiveSession();
        assertTrue(session.isOpened());
        assertEquals("Ann Example", PrefsLoader.getUserName());
        assertEquals("1234", PrefsLoader.getFBId());
        assertEquals("token-1234", PrefsLoader.getAccessToken());
        assertTrue(PrefsLoader.isLoggedIn);
        assertTrue(activity.getFacebook().isLoggedIn());

        Session.setTestUser("99", "Bob", "Bob");
        call(ListenerType.FACEBOOK_LOGIN); // signed in already
        assertSame(session, Session.getActiveSession());
        call(ListenerType.FACEBOOK_LOGOUT); // a name is saved
        assertTrue(session.isOpened());

        // The leaderboard hook saves the Facebook id under "fbid" and starts the scoreboard
        // activity by its action.
        call(ListenerType.GAMECENTER_LEADERBOARDS);
        assertEquals("1234", PrefsLoader.prefs.getString("fbid"));
        assertEquals("com.zalvevik.drivesafe.SCOREBOARD", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void facebookLogoutWithoutSavedNameClosesSessionAndLogsOut() {
        // Empty names mean no name is saved, so logout closes the session, unlike the logout in
        // the test above.
        Session.setTestUser("77", "", "");
        call(ListenerType.FACEBOOK_LOGIN);
        assertTrue(PrefsLoader.isLoggedIn);
        call(ListenerType.FACEBOOK_LOGOUT);
        assertTrue(Session.getActiveSession().isClosed());
        assertFalse(PrefsLoader.isLoggedIn);
        assertFalse(activity.getFacebook().isLoggedIn());
    }

    @Test
    public void savedInstanceStateKeepsFacebookUserForTheNextActivity() throws Exception {
        Session.setTestUser("1234", "Ann Example", "Ann");
        call(ListenerType.FACEBOOK_LOGIN);
        Bundle saved = new Bundle();
        // The bundle holds a login flag and the user as a JSON string, which is parsed back here
        // to check the id.
        controller.saveInstanceState(saved);
        assertTrue(saved.getBoolean("logged_in"));
        JSONObject user = new JSONObject(saved.getString("current_fb_user"));
        assertEquals("1234", user.getString("id"));

        activity.getFacebook().setCurrentFBUser(null); // a new process
        Session.reset();
        // The new launcher is set up only from the bundle, so its login and user name can come
        // only from the saved state.
        AndroidLauncher next = Robolectric.buildActivity(AndroidLauncher.class).setup(saved).get();
        assertTrue(next.getFacebook().isLoggedIn());
        assertEquals("Ann Example", next.getFacebook().getCurrentFBUser().getName());
    }

    @Test
    public void shareImageSendsCameraScreenshotThroughFileProvider() {
        GameWorld.screenshot_fh = null; // no screenshot taken in this process
        // With no screenshot taken, sharing an image shows this toast.
        call(ListenerType.SHARE_IMAGE);
        assertEquals("Unable to take screenshot at this time.", ShadowToast.getTextOfLatestToast());

        toMenu();
        tap(button("time_trial"));
        tap(button("30s"));
        assertTrue(screen() instanceof GameScreen);
        tap(button("camera"));
        // The camera button writes a non-empty screenshot under the app's files directory.
        File shot = new File(activity.getFilesDir(), "screenshots/screenshot.png");
        assertTrue(shot.length() > 0);
        tap(button("share_text"));

        // Sharing wraps a SEND intent in a chooser and passes the screenshot as a fileprovider
        // content URI with read permission granted, not as a file path.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.zalvevik.purge.fileprovider/screenshots/screenshot.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void analyticsTrackSendsAppViewAndStartDispatches() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
        Tracker tracker = ((GameApplication) activity.getApplication()).getTracker(GameApplication.TrackerName.APP_TRACKER);
        int sent = tracker.getHits().size();
        // Each ANALYTICS_TRACK adds exactly one screen-view hit, identified by &t, with the screen
        // name in &cd.
        call(ListenerType.ANALYTICS_TRACK);
        List<Map<String, String>> now = tracker.getHits();
        assertEquals(sent + 1, now.size());
        assertEquals("screenview", now.get(now.size() - 1).get("&t"));
        assertEquals("Purge  Android", now.get(now.size() - 1).get("&cd"));

        assertTrue(analytics.getDispatchedHits().isEmpty());
        // Hits stay undispatched until the activity is paused, stopped and restarted; after that
        // the dispatched hits equal the tracked ones.
        GlThread.whileDrawing(() -> controller.pause());
        controller.stop().restart();
        assertEquals(now, analytics.getDispatchedHits());
    }

    @Test
    public void lifecycleReachesAdsAndBillingAndActivityResultsGoPastBillingOnlyWhenNotItsOwn() {
        // Records the request codes that reach the other Android event listeners.
        List<Integer> defaultHandled = new ArrayList<Integer>();
        activity.addAndroidEventListener(new AndroidEventListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                defaultHandled.add(requestCode);
            }
        });
        call(ListenerType.PURCHASE_HAMMER_100); // a purchase flow, request code 10201
        activity.onActivityResult(10201, Activity.RESULT_OK, new Intent());
        // Billing consumes 10201, which belongs to the purchase flow started above; code 7 is not
        // billing's, so only 7 gets through.
        activity.onActivityResult(7, Activity.RESULT_OK, new Intent());
        assertEquals(List.of(7), defaultHandled);

        AdView banner = activity.getAdmobAds().bannerView;
        GlThread.whileDrawing(() -> controller.pause());
        // The banner follows the activity's pause and resume.
        assertTrue(banner.isPaused());
        Session.setActiveSession(null);
        controller.resume();
        assertFalse(banner.isPaused());
        assertNotNull(Session.getActiveSession()); // Facebook's helper keeps one
        GlThread.whileDrawing(() -> controller.pause());
        controller.stop().destroy();
        // After destroy the banner is unloaded, and billing is disposed of, so code 8 reaches no
        // listener and the list stays [7].
        assertFalse(banner.isLoaded());
        activity.onActivityResult(8, Activity.RESULT_OK, new Intent()); // billing is disposed of
        assertEquals(List.of(7), defaultHandled);
    }
}
