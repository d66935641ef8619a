package com.zalvevik.purge;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.math.Vector2;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import device.GlThread;

/** Starts the game as Android does, on the Robolectric host, with the GL thread played by GlThread. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<AndroidLauncher> controller;
    protected AndroidLauncher activity;

    @Before
    public void launch() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        activity = controller.get();
        GlThread.start();
    }

    /** A finger's tap on an actor's centre, through the stage. */
    protected static void tap(Stage stage, Actor actor) {
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        Vector2 screen = stage.stageToScreenCoordinates(p);
        stage.touchDown((int) screen.x, (int) screen.y, 0, 0);
        stage.touchUp((int) screen.x, (int) screen.y, 0, 0);
    }
}
