package com.zalvevik.purge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.Screens.Levels;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.models.LevelData;
import com.zalvevik.models.LevelsList;

import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;

import device.GlThread;

/** The daily pack and its challenge, and test mode. */
public class DailyTest extends GameTest {

    private static FileHandle dailyPack() {
        // The daily pack is a local file, written when the menu makes a new pack.
        return Gdx.files.local("levels/levelsPack_daily.txt");
    }

    private static int status(int level) {
        // A status that was never set reads as 0.
        return PrefsLoader.prefs.getInteger("levelpackage__daily_" + level, 0);
    }

    @Test
    public void theMenuMakesADailyPackOnceADayAndReopensItsLevels() {
        run(2.5f);
        assertTrue(screen() instanceof MainScreen);
        LevelsList daily = Constants.json.fromJson(LevelsList.class, dailyPack());
        assertEquals(5, daily.levels.size());
        for (LevelData level : daily.levels) {
            // Daily boards are square, from 5x5 to 9x9, with 300 s each.
            assertTrue(level.r >= 5 && level.r <= 9);
            assertEquals(level.r, level.c);
            assertEquals(300, level.time);
        }
        // A new pack opens all five levels, each with status 1.
        for (int level = 1; level <= 5; level++) assertEquals(1, status(level));

        // Within the same day, the menu opened again makes none.
        PrefsLoader.prefs.putInteger("levelpackage__daily_1", 3).flush();
        String first = dailyPack().readString();
        dailyPack().delete();
        Constants.goToScreen(new MainScreen());
        assertFalse(dailyPack().exists());
        assertEquals(3, status(1));

        // A day later it makes a new one and opens its levels again.
        PrefsLoader.prefs.putString("lastDate", "01/01/2020 00:00:00").flush();
        Constants.goToScreen(new MainScreen());
        assertNotEquals(first, dailyPack().readString());
        assertEquals(1, status(1));
    }

    @Test
    public void theDailyChallengeIsPlayedAgainstTheClockForTwoHammers() {
        // The daily boards' sizes are drawn from this when the menu makes the pack: seeded, level 1 is 5x5,
        // a board the solver clears at once (for many random 8x8 and 9x9 boards it finds no clearing in time).
        Constants.random = new Random(0);
        run(2.5f);
        tap(button("resume"));
        tap(button("daily"));
        assertTrue(screen() instanceof Levels);
        run(0.5f);
        Levels levels = (Levels) screen();
        tap(all(stage(), Button.class, b -> "1".equals(b.getName())
                && b.getListeners().contains(levels.levelClickListener, true)).get(0));
        GlThread.frames(2);
        assertTrue(screen() instanceof GameScreen);
        // 25 cells means the seeded level 1 is 5x5.
        assertEquals(25, cells().size());
        run(0.3f);
        // The clock counts down from 300 s (05:00), so 0.3 s later it reads 04:5x.
        assertTrue(world().gameTime.startsWith("04:5"));

        int hammers = PrefsLoader.getHammers();
        solve();
        // The daily challenge awards 2 hammers.
        assertEquals(2, world().hammersAwarded);
        assertEquals(hammers + 2, PrefsLoader.getHammers());

        tap(button("menu"));
        assertTrue(screen() instanceof Levels);
        tap(button("back"));
        assertTrue(screen() instanceof MainScreen);
    }

    @Test
    public void testModeOpensARandomBoardThatCanBeClearedAndRestarted() {
        GlThread.whileDrawing(() -> controller.pause());
        controller.stop().destroy();
        // A new activity is built so the flag below is in place before the game starts.
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        // What new MainGame(true) sets before the game's create().
        Constants.isTestingLevels = true;
        GlThread.start();

        assertTrue(screen() instanceof GameScreen);
        int side = (int) Math.sqrt(cells().size());
        // Test boards are square, 3x3 to 5x5, which is 9 to 25 cells.
        assertTrue(side >= 3 && side <= 5 && side * side == cells().size());
        solve();
        assertEquals(1, world().solvedCount);
        // Clearing a test board does not end the game.
        assertTrue(world().isRunning());

        // A new game of a mode with no level data: a new board, counting up from zero.
        tap(button("restart_small"));
        GlThread.frames(2);
        assertTrue(world().isRunning());
        assertEquals(0, world().solvedCount);
        assertEquals("00:00", world().gameTime);
        solve();
        assertEquals(1, world().solvedCount);
    }
}
