/*
 * Drives the game end to end against the shared scripted server: each test seeds it with scores,
 * ads or level records, opens a screen through the menu, then advances frames with await until the
 * interface or the server's request log shows the expected result. Two recorders back the checks:
 * asked searches the logged request URLs, and drawsNext empties the shared drawn list, runs one
 * frame and inspects what the wrapped fonts or batch added. fresh runs before every launch and
 * after every test, so server contents and AdsManager statics do not leak from one test into the
 * next.
 */
package com.zalvevik.purge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvevik.GameObjects.Cell;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.Screens.MainLeaderboardScreen;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.aManagers.AdsManager;
import com.zalvevik.aManagers.TextureDownload;
import com.zalvevik.dialogs.AdsDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import device.GlThread;

/** The game's servers (their stand-in) and the leaderboard, news ads and sync that use them. */
public class ServerTest extends GameTest {

    /**
     * Each start is a new process: the server holds nothing and AdsManager's statics are at their defaults
     * (Robolectric keeps a class's statics from test to test; AdsManager's are private).
     */
    @Before
    @Override
    public void launch() {
        // Resetting before the launch matters because the menu fetches ads as soon as it opens and
        // would otherwise read the previous test's list.
        fresh();
        super.launch();
    }

    @After
    public void fresh() {
        server.reset();
        // adsList is assigned directly; the other three statics are private, so they are replaced
        // through reflection with set, and a new TextureDownload keeps an earlier image from
        // carrying over.
        AdsManager.adsList = null;
        set(AdsManager.class, null, "isAdRequested", false);
        set(AdsManager.class, null, "isAdLoaded", false);
        set(AdsManager.class, null, "ad_image", new TextureDownload());
    }

    @Test
    public void leaderboardRanksSavedScoresPagesOnScrollRefreshesKeepsTabAndGoesBack() {
        // Scores are i*10, so p25 has the highest score (250) and ranks 1, the 20th row is p6 with
        // 60, and the five rows left for page 2 end with p1 at 10.
        for (int i = 1; i <= 25; i++) server.saveScore("id" + i, "p" + i, i * 10);
        menu();
        recordFonts();
        Constants.goToScreen(new MainLeaderboardScreen());
        // The loading text can only be seen because recordFonts wrapped the fonts before the
        // screen was made.
        await("first page shown", () -> !drawsNext("LOADING HIGHSCORES"));
        // backgroundY is read reflectively; a negative value means the background has already
        // moved.
        assertTrue("the background scrolls", (float) field(screen(), "backgroundY") < 0);

        tap(button("global"));
        await("global page 1", () -> rows().size() == 20);
        assertEquals("1 p25 250", rows().get(0));
        assertEquals("20 p6 60", rows().get(19));
        assertTrue(asked("fetchGlobalRanks?player_id=" + Constants.user_id + "&page_no=1"));

        // Dragging 600 units up from near the list's lower left pulls it toward its end, which
        // makes the screen request page 2 and append its five rows to the same table.
        swipe(pane().getX() + 40, pane().getY() + 20, 600);
        await("page 2 appended", () -> rows().size() == 25);
        assertEquals("25 p1 10", rows().get(24));
        assertTrue(asked("&page_no=2"));

        // Restart replaces the rows instead of appending, so the count drops back to 20.
        tap(button("restart"));
        await("page 1 reloaded", () -> rows().size() == 20);
        assertEquals("1 p25 250", rows().get(0));

        tap(button("back"));
        assertTrue(screen() instanceof MainScreen);
        // Emptying the request log leaves only the new screen's requests, which shows that it
        // reopens on the last tab used and never asks for friends.
        server.reset();
        Constants.goToScreen(new MainLeaderboardScreen());
        await("global tab restored", () -> asked("fetchGlobalRanks"));
        assertFalse(asked("fetchFriendsRanks"));
    }

    @Test
    public void leaderboardFriendsTabWithoutFacebookAsksNothingAndServerDownSaysNoInternet() {
        menu();
        recordFonts();
        // With the server refusing requests, the first fetch fails and the no-connection text is
        // drawn.
        server.down(true);
        Constants.goToScreen(new MainLeaderboardScreen());
        await("no internet", () -> drawsNext("NO INTERNET CONNECTION..."));
        server.down(false);

        // The log is emptied so the zero-request check counts only what the friends tab does, and
        // 0.3 s of frames gives any request time to go out.
        server.reset();
        tap(button("friends"));
        run(0.3f);
        assertTrue(drawsNext("NOT CONNECTED TO FACEBOOK..."));
        assertEquals(0, server.requests().size());
    }

    @Test
    public void newsShowsServedAdsStepsStopsAtEndsOpensAddressClosesAndBadgesNewCount() {
        // The two images differ in width (100 and 120), which is how awaitAd tells which ad is on
        // screen.
        server.ad("one", "http://shop.example/one", png(100, 60));
        server.ad("two", "http://shop.example/two", png(120, 80));
        // Three new ads make the menu badge draw the atlas region named "three", which the
        // replaced batch records.
        server.newAds(3);
        MainScreen menu = menu();
        // The menu fetched the list as it opened; its badge is drawn by the menu's batch.
        assertTrue(asked("ads-server.example/Advertisements/rest/ads_data?platform=android&orientation=portrait&game=purge"));
        set(MainScreen.class, menu, "batcher", new SpriteBatch() {
            @Override
            public void draw(TextureRegion region, float x, float y) {
                // counted only where it shows: inside the 480x800 view
                if (x >= 0 && y >= 0 && x + region.getRegionWidth() <= 480 && y + region.getRegionHeight() <= 800)
                    drawn.add(region);
                // The region is still drawn, so recording does not change the frame.
                super.draw(region, x, y);
            }
        });
        await("badge", () -> drawsNext(AssetLoader.menu_atlas.findRegion("three")));

        tap(button("news"));
        awaitAd(100);
        // While the news viewer is open, the menu's news button is hidden.
        assertFalse(isShown("news"));
        // Left on the first ad stays on it; right moves to the 120-wide ad; right again stays on
        // the last; left returns to the first.
        tap(adButton("ad_left"));
        awaitAd(100);
        tap(adButton("ad_right"));
        awaitAd(120);
        tap(adButton("ad_right"));
        awaitAd(120);
        tap(adButton("ad_left"));
        awaitAd(100);

        // Tapping the image starts an activity carrying the ad's address, which Robolectric's
        // shadow activity records.
        tap(ad());
        assertEquals("http://shop.example/one", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(adButton("close"));
        assertTrue(isShown("news"));
    }

    @Test
    public void signInSendsUserWritesServedLevelsAndWithAdsOffSendsPayload() {
        // Player 42 gets two level records: level 1 in 35.5 s with 3 stars and level 2 in 61 s
        // with 2 stars.
        server.level("42", 1, 35.5f, 3);
        server.level("42", 2, 61f, 2);
        menu();
        // Signing in sends addUser and writes the served levels into prefs; the wait ends on
        // Level2's stars.
        PrefsLoader.setLoggedIn("42", "Ann Lee", "tok");
        await("levels written", () -> PrefsLoader.getLevelStars("Level2") == 2);
        assertEquals(35.5f, PrefsLoader.getRunTime("Level1"), 0);
        assertEquals(3, PrefsLoader.getLevelStars("Level1"));
        assertEquals(61f, PrefsLoader.getRunTime("Level2"), 0);
        // Spaces in the name become underscores, and current_level is 0 on a new profile.
        assertTrue(asked("addUser?name=Ann_Lee&fbid=42&fb_token=tok&current_level=0&user_id=" + Constants.user_id));
        assertFalse(asked("removeAds"));
        PrefsLoader.setLoggedIn("43", "Tom & Jerry", "a+b/c=");
        // A second sign-in checks encoding: underscores replace the spaces, '&' becomes %26, and
        // every reserved character of the token is percent-encoded.
        await("whole name and token", () -> asked("addUser?name=Tom_%26_Jerry&fbid=43&fb_token=a%2Bb%2Fc%3D&current_level=0"));

        // With ads disabled, signing in also sends removeAds with the stored payload.
        Constants.isAdsDisabled = true;
        PrefsLoader.setLoggedIn("42", "Ann Lee", "tok");
        await("payload sent", () -> asked("game-server.example/stonepillar/rest/removeAds?fbid=42&payload="
                + PrefsLoader.getPayLoad()));
    }

    @Test
    public void timeTrialGameOverSavesBoardsSolvedAndNextLeaderboardShowsIt() {
        menu();
        PrefsLoader.setLoggedIn("42", "Ann Lee", "tok");
        tap(button("time_trial"));
        tap(button("30s"));
        // One board solved as the world counts it (its cells all cleared), then the world's own game over.
        GameWorld world = (GameWorld) field(screen(), "gameWorld");
        // Setting the static Cell.cleared flag makes the world count one board solved on the next
        // frame; only then is game over set.
        Cell.cleared = true;
        GlThread.frames(1);
        world.setGameOver(true);
        // The saved score is the solved count, 1, and this request encodes the name's space as
        // %20.
        await("score saved", () -> asked("saveScore?highscore=1&fbid=42&name=Ann%20Lee&level=0"));

        Constants.goToScreen(new MainLeaderboardScreen());
        await("ranked", () -> rows().size() == 1);
        // The single leaderboard row shows the name with an underscore in place of the space.
        assertEquals("1 Ann_Lee 1", rows().get(0));
    }

    @Test
    public void requestedAdDialogShowsFirstAdAndOpensItsAddress() {
        server.ad("one", "http://shop.example/one", png(100, 60));
        server.ad("two", "http://shop.example/two", png(120, 80));
        menu();
        // The ad dialog is requested at stage point (300, 400) and shows the first served ad,
        // which is 100 wide.
        AdsDialog.requestAd(stage(), 300, 400);
        await("ad dialog", () -> ad() != null);
        assertTrue(asked("ads.example/Advertisements/rest/ads_data?platform=android&orientation=portrait&game=purge"));
        assertEquals(100, ((TextureRegionDrawable) ad().getDrawable()).getRegion().getRegionWidth());
        tap(ad());
        assertEquals("http://shop.example/one", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void anAdImageLargerThanTheDownloadBufferIsDroppedNotReadForever() {
        // Seeded random noise barely compresses, so the encoded PNG is larger than 200 KiB, as the
        // next assertion checks.
        Pixmap noise = new Pixmap(300, 300, Pixmap.Format.RGBA8888);
        java.util.Random random = new java.util.Random(1);
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 300; y++) noise.drawPixel(x, y, random.nextInt());
        byte[] big = png(noise);
        assertTrue(big.length > 200 * 1024);
        server.ad("big", "http://shop.example/big", big);
        menu();
        await("image asked", () -> asked("Advertisements/images/0.png"));
        // After a second of frames, no thread may still have a frame from TextureDownload or its
        // nested classes (matched by name prefix), so the oversized download has ended.
        run(1f);
        for (Thread thread : Thread.getAllStackTraces().keySet())
            for (StackTraceElement frame : thread.getStackTrace())
                assertFalse("still downloading", frame.getClassName().startsWith(TextureDownload.class.getName()));
        // The news then has no ad image to show.
        tap(button("news"));
        run(0.3f);
        assertEquals(null, ad());
    }

    // ---- helpers

    private static final List<Object> drawn = new ArrayList<Object>();

    /**
     * Frames for 2.5 s followed by a tap on resume get past the first start's opening screen to
     * the menu.
     */
    private static MainScreen menu() {
        run(2.5f);
        tap(button("resume"));
        return (MainScreen) screen();
    }

    private static void await(String what, BooleanSupplier done) {
        // The timeout is 10 s of wall-clock time; each check that fails advances 0.02 s of game
        // time, and a condition already true returns without running any frame.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out: " + what);
            run(0.02f);
        }
    }

    /**
     * Any logged request containing the fragment counts, so a fragment such as "&page_no=2"
     * matches whatever request carries it.
     */
    private static boolean asked(String part) {
        for (String request : server.requests())
            if (request.contains(part)) return true;
        return false;
    }

    /** A finger moved up over frames (the stage tells what it leaves as the frames go). */
    private static void swipe(float x, float y, float up) {
        Stage stage = stage();
        // Stage touch methods take screen coordinates, so both points are converted first; the
        // frame between each step lets the scroll pane see the drag as movement over time.
        Vector2 from = stage.stageToScreenCoordinates(new Vector2(x, y));
        Vector2 to = stage.stageToScreenCoordinates(new Vector2(x, y + up));
        stage.touchDown((int) from.x, (int) from.y, 0, 0);
        GlThread.frames(1);
        stage.touchDragged((int) to.x, (int) to.y, 0);
        GlThread.frames(1);
        stage.touchUp((int) to.x, (int) to.y, 0, 0);
    }

    /**
     * Only the stage root's direct actors are searched, and the first ScrollPane found is
     * returned.
     */
    private static ScrollPane pane() {
        for (Actor actor : stage().getActors())
            if (actor instanceof ScrollPane) return (ScrollPane) actor;
        throw new AssertionError("no list");
    }

    /** The leaderboard's rows as "rank name score". */
    private static List<String> rows() {
        // Each child of the list's table is a row table; the texts of its labels are joined, so
        // cells "1", "p25", "250" give "1 p25 250", while non-label cells are skipped and runs of
        // spaces collapse.
        List<String> list = new ArrayList<String>();
        for (Actor row : ((Table) pane().getActor()).getChildren()) {
            StringBuilder text = new StringBuilder();
            for (Actor cell : ((Table) row).getChildren())
                if (cell instanceof Label) text.append(((Label) cell).getText()).append(' ');
            list.add(text.toString().trim().replaceAll(" +", " "));
        }
        return list;
    }

    /** The texts drawn with the game's message fonts go to drawn. */
    private static void recordFonts() {
        // The static font fields are swapped, so only screens drawing from these fields after the
        // swap are recorded.
        AssetLoader.font_white = recording(AssetLoader.font_white);
        AssetLoader.font_black = recording(AssetLoader.font_black);
    }

    private static BitmapFont recording(BitmapFont font) {
        // The copy shares the original's data, regions and integer-position setting so it renders
        // the same; only this draw overload is recorded.
        return new BitmapFont(font.getData(), font.getRegions(), font.usesIntegerPositions()) {
            @Override
            public GlyphLayout draw(Batch batch, CharSequence text, float x, float y) {
                drawn.add(text.toString());
                return super.draw(batch, text, x, y);
            }
        };
    }

    /** Whether the next frame draws this text or region. */
    private static boolean drawsNext(Object what) {
        // Clearing first and running exactly one frame means the result reflects only that frame;
        // contains compares by equals, so strings match by text.
        drawn.clear();
        GlThread.frames(1);
        return drawn.contains(what);
    }

    /** The shown ad image (the actor named "1" that the news and the ad dialog tap open). */
    private static Image ad() {
        // Only a visible Image named "1" counts; null means no ad is shown.
        for (Actor actor : stage().getActors())
            if (actor instanceof Image && "1".equals(actor.getName()) && actor.isVisible()) return (Image) actor;
        return null;
    }

    private static void awaitAd(int width) {
        await("ad " + width, () -> ad() != null
                && ((TextureRegionDrawable) ad().getDrawable()).getRegion().getRegionWidth() == width);
    }

    /** The news' own buttons, skin buttons of that style. */
    private static Button adButton(String style) {
        // Styles are compared by identity with the skin's style of that name, and hidden buttons
        // are ignored.
        Object wanted = AssetLoader.skin.get(style, Button.ButtonStyle.class);
        for (Actor actor : stage().getActors())
            if (actor instanceof Button && ((Button) actor).getStyle() == wanted && actor.isVisible()) return (Button) actor;
        throw new AssertionError("no shown " + style);
    }

    private static boolean isShown(String region) {
        try {
            // button fails with an AssertionError when no such button is shown, which is turned
            // into false here.
            return button(region) != null;
        } catch (AssertionError e) {
            return false;
        }
    }

    private static byte[] png(int width, int height) {
        return png(new Pixmap(width, height, Pixmap.Format.RGBA8888));
    }

    private static byte[] png(Pixmap pixmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            new PixmapIO.PNG().write(out, pixmap);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // The pixmap is disposed once encoded, so both png overloads consume the pixmap they are
        // given.
        pixmap.dispose();
        return out.toByteArray();
    }

    private static void set(Class<?> type, Object owner, String name, Object value) {
        // A null owner sets a static field; reflection errors become AssertionError so the test
        // fails at once.
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
