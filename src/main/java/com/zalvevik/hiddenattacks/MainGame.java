/*
 * Starts the game. The constructor records test mode and creates the listener manager. create()
 * then loads assets, settles the stored user id, fires the analytics, billing and banner-hiding
 * calls, and opens the first screen. dispose() releases the game and then the assets.
 */
package com.zalvevik.hiddenattacks;

import com.badlogic.gdx.Game;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.Screens.SplashScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

import java.util.Random;

public class MainGame extends Game {


    public static ListenerManager listenerManager;
    public static String email_id = null;

    /**
     * Needs the constructor to have run first, because the manager is created there and kept in a
     * static field.
     */
    public void addListener(Listener l) {
        listenerManager.add(l);
    }

    public MainGame(boolean isTesting) {
        Constants.isTestingLevels = isTesting;
        listenerManager=new ListenerManager();
    }

    @Override
    public void create() {
        AssetLoader.load();

        // An id set in email_id before create() replaces the stored one. Otherwise a random id
        // such as user48213 is saved, but only if none is stored yet.
        if (email_id != null) {
            PrefsLoader.saveEmail(email_id);
        } else if (PrefsLoader.getEmail() == null) {
            PrefsLoader.saveEmail("user" + (new Random().nextInt(1000000)));
        }

        // Read back from preferences so Constants holds whichever id was saved.
        Constants.user_id = PrefsLoader.getEmail();
        listenerManager.call(ListenerManager.ListenerType.ANALYTICS_TRACK);
        listenerManager.call(ListenerManager.ListenerType.BILLING_SETUP);
        listenerManager.call(ListenerManager.ListenerType.HIDE_BANNER_AD);


        // Test mode skips the splash screen and opens a random board straight away.
        if (!Constants.isTestingLevels)
            setScreen(new SplashScreen(MainGame.this));
        else
            setScreen(new GameScreen("Level0", GameWorld.GameMode.PRACTICE, 1, 0));


    }

    @Override
    public void dispose() {
        super.dispose();
        try {
            // Any exception thrown while releasing assets is swallowed, so shutdown carries on.
            AssetLoader.dispose();
        } catch (Exception e) {
        }
    }
}
