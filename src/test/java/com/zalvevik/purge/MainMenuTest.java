/*
 * Follows the game from launch to the main menu and through what the menu offers: start-up state,
 * the how-to-play overlay, the sound and music toggles, outside links, the store dialog, GPU
 * resources after leaving screens, and the exit dialog on the back key. restart ends the activity
 * and calls launch again, which resets the game's static flags, so tests can show what is kept in
 * preferences from one start to the next. menu waits out the splash, and menuPastHowToPlay also
 * closes the overlay that a first start shows. Buttons are found by the atlas region they draw, so
 * a toggle's button is looked up under its present state's name.
 */
package com.zalvevik.purge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.Screens.SplashScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.dialogs.StoreDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import device.GlThread;

/** Start-up to the main menu, and what the menu does there. */
public class MainMenuTest extends GameTest {

    /**
     * Region names of the menu buttons that the how-to-play overlay hides and that show once it is
     * closed; the sound and music toggles are checked on their own, because only one button of
     * each pair is shown at a time.
     */
    private static final String[] MENU = {"hint", "free_play", "time_trial", "daily", "store", "news", "like",
            "rate", "share"};

    /** The next start: the activity goes away as Android ends it, and a new one starts. */
    private void restart() {
        // pause goes through GlThread.whileDrawing, while stop and destroy do not; launch then
        // builds a new activity and starts GlThread again.
        GlThread.whileDrawing(() -> controller.pause());
        controller.stop().destroy();
        launch();
    }

    private static MainScreen menu() {
        // The same 2.5 seconds of wall-clock frames the launch check uses to get past the splash.
        run(2.5f);
        assertTrue(screen() instanceof MainScreen);
        return (MainScreen) screen();
    }

    /** The menu after a first start, past the how-to-play overlay. */
    private static MainScreen menuPastHowToPlay() {
        MainScreen menu = menu();
        tap(button("resume"));
        return menu;
    }

    @Test
    public void startUpLoadsAssetsKeepsUserIdTracksSetsUpBillingHidesBannerAndOpensMenu() {
        // Start-up has loaded the menu atlas, skin, music, click sound and fonts; the logo region
        // is 512 pixels wide.
        assertNotNull(AssetLoader.menu_atlas);
        assertNotNull(AssetLoader.skin);
        assertNotNull(AssetLoader.menuMusic);
        assertNotNull(AssetLoader.click_sound);
        assertNotNull(AssetLoader.font20);
        assertNotNull(AssetLoader.font_white);
        assertEquals(512, AssetLoader.logo.getRegionWidth());

        String id = PrefsLoader.getEmail();
        // The user id is "user" followed by one to six digits, and Constants.user_id holds the
        // same value; after the restart both must still hold that id, not a new one.
        assertTrue(id, id.matches("user\\d{1,6}"));
        assertEquals(id, Constants.user_id);

        Tracker tracker = ((GameApplication) activity.getApplication())
                .getTracker(GameApplication.TrackerName.APP_TRACKER);
        List<Map<String, String>> hits = tracker.getHits();
        // The first start records exactly one hit, a screenview with the app's screen name.
        assertEquals(1, hits.size());
        assertEquals("screenview", hits.get(0).get("&t"));
        assertEquals("Purge  Android", hits.get(0).get("&cd"));

        // Billing is set up and its inventory answers: nothing owned, so ads stay on.
        List<String> billing = new ArrayList<>();
        // Billing progress is read from the log tag "Purge": setup, the inventory query and the
        // result that ads were not removed must all appear, in any order.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Purge"))
            billing.add(log.msg);
        assertTrue(billing.toString(), billing.containsAll(List.of("Setup successful. Querying inventory.",
                "Query inventory was successful.", "User has NOT REMOVED ADS")));
        assertFalse(Constants.isAdsDisabled);
        assertTrue(PrefsLoader.isAdsEnabled());
        // A new player starts with 15 hammers.
        assertEquals(15, PrefsLoader.getHammers());

        // The banner is already hidden while the splash is showing.
        assertEquals(View.GONE, activity.getAdmobAds().bannerView.getVisibility());
        assertTrue(screen() instanceof SplashScreen);
        menu();

        restart();
        assertEquals(id, PrefsLoader.getEmail());
        assertEquals(id, Constants.user_id);
        // The next start's onStart dispatched the first start's hit; this start tracked its own.
        assertEquals(hits, GoogleAnalytics.getInstance(activity).getDispatchedHits());
        // The tracker fetched during the first start now counts two hits, one for each start.
        assertEquals(2, tracker.getHits().size());
        assertEquals(View.GONE, activity.getAdmobAds().bannerView.getVisibility());
        // The menu comes back after the restart as well.
        menu();
    }

    @Test
    public void firstStartShowsHowToPlayUntilResumeAndHintShowsItAgain() {
        MainScreen menu = menu();
        Animation<?> animation = (Animation<?>) field(menu, "animation");
        Object[] frames = animation.getKeyFrames();
        // The overlay animation has 22 frames, named play1 to play22 in order.
        assertEquals(22, frames.length);
        for (int i = 0; i < frames.length; i++)
            assertEquals("play" + (i + 1), ((AtlasRegion) frames[i]).name);
        run(0.2f);
        assertTrue((Boolean) field(menu, "isShowingHowToPlay"));
        assertTrue(shown("resume"));
        for (String region : MENU)
            assertFalse(region, shown(region));
        assertFalse(shown("sound_on") || shown("sound_off") || shown("music_on") || shown("music_off"));

        tap(button("resume"));
        // Closing the overlay saves that it was shown, which is why the start after restart opens
        // straight on the menu buttons.
        assertTrue(PrefsLoader.isHowToPlayShown());
        assertFalse((Boolean) field(menu, "isShowingHowToPlay"));
        assertFalse(shown("resume"));
        for (String region : MENU)
            assertTrue(region, shown(region));

        // hint brings the overlay back and hides the menu buttons again until resume.
        tap(button("hint"));
        assertTrue((Boolean) field(menu, "isShowingHowToPlay"));
        assertTrue(shown("resume"));
        assertFalse(shown("store"));
        run(0.2f);
        tap(button("resume"));
        assertTrue(shown("store"));

        restart();
        menu = menu();
        assertFalse((Boolean) field(menu, "isShowingHowToPlay"));
        assertFalse(shown("resume"));
        for (String region : MENU)
            assertTrue(region, shown(region));
    }

    @Test
    public void soundAndMusicTogglesFlipSaveAndApplyOnNextStart() {
        menuPastHowToPlay();
        assertTrue(AssetLoader.menuMusic.isPlaying());
        assertTrue(shown("sound_on") && !shown("sound_off"));

        tap(button("sound_on"));
        assertTrue(shown("sound_off") && !shown("sound_on"));
        assertFalse(PrefsLoader.getSound());
        // Constants.isSoundOn follows the saved setting at once, not just on the next start.
        assertFalse(Constants.isSoundOn);

        tap(button("music_on"));
        assertTrue(shown("music_off") && !shown("music_on"));
        assertFalse(PrefsLoader.getMusic());
        // Turning music off stops the menu music that was playing.
        assertFalse(AssetLoader.menuMusic.isPlaying());

        restart();
        // menu, not menuPastHowToPlay: the overlay was closed on the first start and is not shown
        // again.
        menu();
        assertTrue(shown("sound_off") && !shown("sound_on"));
        assertTrue(shown("music_off") && !shown("music_on"));
        assertFalse(Constants.isSoundOn);
        // After the restart both off settings still apply: the sound flag is off and the music
        // does not start.
        assertFalse(AssetLoader.menuMusic.isPlaying());

        tap(button("music_off"));
        assertTrue(shown("music_on") && !shown("music_off"));
        assertTrue(PrefsLoader.getMusic());
        // Turning music back on starts the menu music again.
        assertTrue(AssetLoader.menuMusic.isPlaying());
        tap(button("sound_off"));
        assertTrue(shown("sound_on") && !shown("sound_off"));
        assertTrue(PrefsLoader.getSound());
        assertTrue(Constants.isSoundOn);
    }

    @Test
    public void rateAndLikeOpenTheirPagesAndShareOpensAChooser() {
        menuPastHowToPlay();

        tap(button("rate"));
        // getNextStartedActivity takes each started intent in turn, so every tap is checked
        // against its own intent.
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.zalvevik.purge"), rate.getData());

        tap(button("like"));
        Intent like = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, like.getAction());
        assertEquals(Uri.parse("https://www.facebook.com/example.page"), like.getData());

        tap(button("share"));
        // share starts a chooser that wraps a plain-text send intent with the game's message.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Challenge yourself at this quick puzzle board game called Purge!\nhttp://game-link.example",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A store item's texts, top to bottom. */
    private static List<String> texts(Button item) {
        List<String> texts = new ArrayList<>();
        // Only Label children count, in the item's child order.
        for (Actor actor : item.getChildren())
            if (actor instanceof Label)
                texts.add(((Label) actor).getText().toString());
        return texts;
    }

    /** A store item's pictures, top to bottom, by atlas region name. */
    private static List<String> pictures(Button item) {
        List<String> names = new ArrayList<>();
        // Each Image must draw a TextureRegionDrawable whose region is an AtlasRegion; any other
        // drawable would fail these casts.
        for (Actor actor : item.getChildren())
            if (actor instanceof Image)
                names.add(((AtlasRegion) ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion()).name);
        return names;
    }

    @Test
    public void storeShowsItsItemsUnpaidPurchasesChangeNothingAndCloseCloses() {
        MainScreen menu = menuPastHowToPlay();
        Stage menuStage = stage();
        tap(button("store"));
        Stage store = stage();
        // The store opens on a stage of its own, which takes input, while the StoreDialog actor is
        // added to the menu's stage.
        assertNotSame(menuStage, store);
        StoreDialog dialog = null;
        for (Actor actor : menuStage.getActors())
            if (actor instanceof StoreDialog)
                dialog = (StoreDialog) actor;
        assertNotNull(dialog);
        run(0.2f);

        // Item name = purchase id; its pictures, texts and the store's product id.
        Object[][] items = {
                {"7", List.of("no_ads", "ad_block"), List.of("1 USD"), "remove_ads"},
                {"2", List.of("hammer40"), List.of("100", "1 USD"), "hammers_100"},
                {"3", List.of("no_ads", "hammer40"), List.of("150", "2 USD"), "hammers_100_noads"},
                {"4", List.of("no_ads", "hammer40"), List.of("300", "3 USD"), "hammers_300_noads"},
                {"5", List.of("no_ads", "hammer40"), List.of("600", "5 USD"), "hammers_600_noads"},
                {"6", List.of("no_ads", "hammer40"), List.of("1400", "10 USD"), "hammers_1200_noads"},
        };
        // The store stage holds one actor per item plus one more.
        assertEquals(items.length + 1, store.getActors().size);
        // The log is cleared so that each item's message is looked for only among lines logged
        // after this point.
        ShadowLog.clear();
        for (Object[] item : items) {
            Button button = store.getRoot().findActor((String) item[0]);
            assertEquals(item[1], pictures(button));
            assertEquals(item[2], texts(button));
            tap(button);
            // Nothing is paid in this host, so each tap must log "Purchase not paid" with the
            // item's product id, and the hammers and the ads setting stay as they were.
            assertTrue(item[3] + " not asked of the store", ShadowLog.getLogsForTag("Purge").stream()
                    .anyMatch(log -> log.msg.contains("Purchase not paid: " + item[3] + " ")));
            assertEquals(15, PrefsLoader.getHammers());
            assertTrue(PrefsLoader.isAdsEnabled());
            assertFalse(Constants.isAdsDisabled);
        }

        // The actor named "-1" closes the store: input returns to the menu stage, the dialog
        // leaves it and isShowingDialog is cleared.
        tap(store.getRoot().findActor("-1"));
        assertSame(menuStage, stage());
        assertFalse(dialog.hasParent());
        assertFalse(Constants.isShowingDialog);
        run(0.2f);
        assertSame(menu, screen());
        assertTrue(shown("store"));
    }

    @Test
    public void leavingTheMenuItsScreensAndTheStoreDialogFreesWhatTheyMade() {
        menuPastHowToPlay();
        tap(button("time_trial"));
        tap(button("back")); // a menu past the how-to-play, which kept its own atlas
        // held is read after one round trip; each later trip must bring the shader and texture
        // counts back to exactly these numbers, so anything a screen or the store makes and keeps
        // shows up as a difference.
        String held = gpu();
        tap(button("time_trial"));
        tap(button("back"));
        assertEquals("after time trial", held, gpu());
        tap(button("free_play"));
        tap(button("back"));
        assertEquals("after free play", held, gpu());
        tap(button("store"));
        tap(stage().getRoot().findActor("-1"));
        assertEquals("after the store", held, gpu());
    }

    /** A finger on a dialog button; the dialog hands the click on through the main looper. */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Without idling the main looper the click is not handled yet, and the dialog would still
        // be showing when checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backKeyAsksBeforeExitNoKeepsTheGameYesFinishes() {
        menuPastHowToPlay();

        // The back key shows an exit question instead of finishing at once.
        activity.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertEquals("Do you really want to Exit?", shadowOf(ask).getMessage().toString());
        // "No" closes the dialog; the activity keeps running and the menu stays the current
        // screen.
        press(ask, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());
        run(0.2f);
        assertTrue(screen() instanceof MainScreen);

        activity.onBackPressed();
        // A new dialog is built each time back is pressed.
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(ask, again);
        assertEquals("Do you really want to Exit?", shadowOf(again).getMessage().toString());
        press(again, AlertDialog.BUTTON_POSITIVE);
        // "Yes" finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
