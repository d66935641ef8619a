package com.zalvevik.purge;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.math.Vector2;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.superclasses.ImageButton;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.facebook.Session;
import com.zalvevik.purge.billing.utils.IabHelper;

import device.GlThread;
import server.GameServer;

/** Starts the game as Android does, on the Robolectric host, with the GL thread played by GlThread. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<AndroidLauncher> controller;
    protected AndroidLauncher activity;

    /** The game's servers' stand-in, started once; the JVM's proxy settings send the game's HTTP to it. */
    protected static final GameServer server = GameServer.start();

    static {
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
        }
    }

    @Before
    public void launch() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Session.reset();
        IabHelper.clearPaid();
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        activity = controller.get();
        GlThread.start();
    }

    /** Draws frames for the given seconds of wall-clock time (the game's delta times are wall-clock). */
    protected static void run(float seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) {
            GlThread.frames(1);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static Screen screen() {
        return ((Game) Gdx.app.getApplicationListener()).getScreen();
    }

    /** The stage that takes the input now. */
    protected static Stage stage() {
        return (Stage) Gdx.input.getInputProcessor();
    }

    /** The shown button of the current stage that draws the given atlas region over its background. */
    protected static ImageButton button(String region) {
        Object wanted = AssetLoader.menu_atlas.findRegion(region);
        for (Actor actor : stage().getActors()) {
            ImageButton found = button(actor, wanted);
            if (found != null) return found;
        }
        throw new AssertionError("no shown button " + region);
    }

    private static ImageButton button(Actor actor, Object wanted) {
        if (!actor.isVisible()) return null;
        try {
            if (actor instanceof ImageButton && REGION.get(actor) == wanted) return (ImageButton) actor;
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren()) {
                ImageButton found = button(child, wanted);
                if (found != null) return found;
            }
        return null;
    }

    private static final Field REGION;

    static {
        try {
            REGION = ImageButton.class.getDeclaredField("region");
            REGION.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger's tap on an actor's centre, through the current stage. */
    protected static void tap(Actor actor) {
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        drag(p.x, p.y, p.x, p.y);
    }

    /** A finger put down, moved and lifted, in stage coordinates, through the current stage. */
    protected static void drag(float fromX, float fromY, float toX, float toY) {
        Stage stage = stage();
        Vector2 from = stage.stageToScreenCoordinates(new Vector2(fromX, fromY));
        Vector2 to = stage.stageToScreenCoordinates(new Vector2(toX, toY));
        stage.touchDown((int) from.x, (int) from.y, 0, 0);
        stage.touchDragged((int) to.x, (int) to.y, 0);
        stage.touchUp((int) to.x, (int) to.y, 0, 0);
    }
}
