/*
 * Plays free-play levels through the real input path: play opens a pack and a level from the
 * package list and the level select, lines are drags between cell centres, and GameTest's plan and
 * solve give moves that clear the present board. Checks read back the saved level status, the
 * solved and current counters and the hammer count from PrefsLoader, along with the GameWorld
 * state flags. Line.lines and GameWorld.world are static, so each step draws frames before it
 * looks at them.
 */
package com.zalvevik.purge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.zalvevik.GameObjects.Cell;
import com.zalvevik.GameObjects.Line;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.Screens.Levels;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.dialogs.StoreDialog;

import java.io.File;
import java.util.List;

import org.junit.Test;

import device.GlThread;

/** Playing a free-play level in GameScreen: lines, clearing, the next level, the clock and the in-game buttons. */
public class LevelPlayTest extends GameTest {

    @Test
    public void equalEndsClearTheirCellsAndAClearedLevelSavesItsStatusAndOpensTheNext() {
        // Finds two live cells in one column with different values, keeping the last pair found; a
        // product above zero means both values are non-zero and share a sign.
        play(0, "1");
        Cell a = null, b = null;
        for (Cell x : cells())
            for (Cell y : cells())
                if (x.i == y.i && x.value != y.value && x.value * y.value > 0) { a = x; b = y; }
        assertNotNull(a);
        // Both lines must be refused, one joining unequal ends and one from a cell to itself: no
        // line is left and no live cell explodes.
        line(a, b);
        line(a, a);
        GlThread.frames(2);
        assertTrue(Line.lines.isEmpty());
        for (Cell cell : cells()) assertFalse(cell.value > 0 && cell.isExploded());

        // plan starts from the current board, so its first move always joins two equal ends.
        int[] first = plan().get(0);
        line(cell(first[0], first[1]), cell(first[2], first[3]));
        GlThread.frames(1);
        assertEquals(1, Line.lines.size());
        for (Cell cell : Line.lines.get(0).cells) assertTrue(cell.isExploded());
        // solve draws the remaining lines, one frame each, then waits 15 frames for the cleared
        // cells to go.
        solve();
        assertTrue(world().isLevelClearedState());
        assertEquals(1, PrefsLoader.getSolvedForPackage("1"));
        // Status as these tests read it: 3 for a level cleared with no hammer spent, 1 for a level
        // that is open but not yet cleared.
        assertEquals(3, status(1));
        assertEquals(1, status(2));

        // On the cleared screen, resume opens the next level and makes it the pack's current one.
        tap(button("resume"));
        assertEquals(2, PrefsLoader.getCurrentForPackage("1"));
        assertTrue(world().isRunning());
        int[] move = plan().get(0);
        line(cell(move[0], move[1]), cell(move[2], move[3]));
        GlThread.frames(12);
        Line drawn = Line.lines.get(0);
        // Removing a line takes two taps on its middle: one tap leaves it, and after the second
        // the line is gone, its cells are back to normal and one hammer is spent, 15 down to 14.
        tapLine(drawn);
        assertEquals("one tap is not enough", 1, Line.lines.size());
        tapLine(drawn);
        assertTrue(Line.lines.isEmpty());
        for (Cell cell : drawn.cells) assertFalse(cell.isExploded() || cell.isDestroyed());
        assertEquals(14, PrefsLoader.getHammers());

        // With no hammers left, the same two taps must leave the line in place.
        PrefsLoader.setHammers(0);
        line(cell(move[0], move[1]), cell(move[2], move[3]));
        GlThread.frames(1);
        tapLine(Line.lines.get(0));
        tapLine(Line.lines.get(0));
        assertEquals("no hammer left: the line stays", 1, Line.lines.size());
        solve();
        assertTrue(world().isLevelClearedState());
        // Level 2 was cleared after a hammer was spent, so it keeps status 2, not 3.
        assertEquals(2, status(2));
        assertEquals(2, PrefsLoader.getSolvedForPackage("1"));
    }

    @Test
    public void clearingThePacksLastLevelAgainKeepsTheSolvedCountAndReturnsToTheLevelSelect() {
        // Sets pack 7 up as if all of its 150 levels were open and 149 solved, with level 150
        // current and already solved once with status 2.
        PrefsLoader.setLockedForPackage("7", false);
        for (int level = 2; level <= 150; level++) PrefsLoader.prefs.putInteger("levelpackage_7_" + level, 1);
        PrefsLoader.prefs.putInteger("levelpackage_7_150", 2); // solved before, not perfectly
        PrefsLoader.setSolvedForPackage("7", 149);
        PrefsLoader.setCurrentForPackage("7", 150);
        play(6, "150");
        solve();
        // Clearing an already solved level must not count it twice: the solved count stays at 149
        // while the level's status rises from 2 to 3.
        assertEquals(149, PrefsLoader.getSolvedForPackage("7"));
        assertEquals(3, PrefsLoader.prefs.getInteger("levelpackage_7_150", 0));
        tap(button("resume"));
        // There is no level after 150, so resume leads back to the level select.
        assertTrue(screen() instanceof Levels);
    }

    @Test
    public void aTimedLevelCountsDownToGameOver() throws InterruptedException {
        PrefsLoader.setLockedForPackage("3", false);
        // Pack index 2 is package "3", unlocked above; its first level has a clock.
        play(2, "1"); // 60 s
        long start = System.nanoTime();
        // Polls every 100 ms for up to 70 seconds of wall-clock time, because the game clock runs
        // on frame delta times; the loop stops as soon as the game is over.
        while (!world().isGameOver() && System.nanoTime() - start < 70e9) {
            GlThread.frames(1);
            Thread.sleep(100);
        }
        float seconds = (System.nanoTime() - start) / 1e9f;
        // The game must be over, and not before 59 seconds, which leaves slack for timing under
        // the 60 s limit.
        assertTrue("game over after " + seconds + " s", world().isGameOver() && seconds > 59);
        assertTrue(button("restart").isVisible());
    }

    @Test
    public void inGameButtons() {
        play(0, "1");
        tap(button("pause"));
        assertTrue(world().isPaused());
        // Each toggle swaps its button for the opposite region, so the next tap looks the button
        // up under the other name.
        tap(button("sound_on"));
        assertFalse(PrefsLoader.getSound());
        tap(button("sound_off"));
        assertTrue(PrefsLoader.getSound());
        tap(button("music_on"));
        assertFalse(PrefsLoader.getMusic());
        tap(button("music_off"));
        assertTrue(PrefsLoader.getMusic());
        tap(button("resume"));
        assertTrue(world().isRunning());

        tap(button("hint"));
        assertTrue(world().isShowingHint());
        tap(button("resume"));
        assertTrue(world().isRunning());

        // Zoom works while held, not on a tap: touchDown alone must set Constants.zoom and touchUp
        // must clear it, so the press is split here instead of going through tap; (20, 20) is a
        // point inside the button in its own coordinates.
        Button eye = button("zoomIn");
        Vector2 at = eye.localToStageCoordinates(new Vector2(20, 20));
        Vector2 screen = stage().stageToScreenCoordinates(at);
        stage().touchDown((int) screen.x, (int) screen.y, 0, 0);
        assertTrue("lines see-through while held", Constants.zoom);
        stage().touchUp((int) screen.x, (int) screen.y, 0, 0);
        assertFalse(Constants.zoom);

        int[] move = plan().get(0);
        line(cell(move[0], move[1]), cell(move[2], move[3]));
        GlThread.frames(2);
        // The world is kept to show that restarting builds a new one and does not reuse the old
        // one.
        World before = GameWorld.world;
        tap(button("restart_small"));
        GlThread.frames(2);
        assertNotSame(before, GameWorld.world);
        assertTrue(Line.lines.isEmpty());
        for (Cell cell : cells()) assertFalse(cell.value > 0 && cell.isExploded());

        // The hammer button opens exactly one StoreDialog on the game's input stage.
        tap(button("hammer40"));
        assertEquals(1, all(world().getInputStage().getStage(), StoreDialog.class, d -> true).size());
        tap(button("close"));

        // The camera button writes the screenshot under the activity's files directory and then
        // offers the share text.
        tap(button("camera"));
        assertTrue(new File(activity.getFilesDir(), "screenshots/screenshot.png").isFile());
        assertTrue(button("share_text").isVisible());
        tap(button("close"));
        assertTrue(world().isRunning());

        tap(button("pause"));
        tap(button("menu"));
        assertTrue(screen() instanceof Levels);
    }

    /**
     * Taps the package row at index pack, waits half a second for the level select, and taps the
     * first button named after the level that carries the level-select click listener, since other
     * actors may have the same name; two frames then let GameScreen take over.
     */
    private void play(int pack, String level) {
        FreePlayTest.openPackages();
        tap(FreePlayTest.row(pack));
        run(0.5f);
        Levels levels = (Levels) screen();
        tap(all(stage(), Button.class, b -> level.equals(b.getName())
                && b.getListeners().contains(levels.levelClickListener, true)).get(0));
        GlThread.frames(2);
        assertTrue(screen() instanceof GameScreen);
    }

    private static int status(int level) {
        // Saved status of a level of package "1", or 0 when none is stored.
        return PrefsLoader.prefs.getInteger("levelpackage_1_" + level, 0);
    }

    private static void tapLine(Line line) {
        Vector2 a = line.cells.get(0).getBody().getWorldCenter();
        Vector2 b = line.cells.get(line.cells.size() - 1).getBody().getWorldCenter();
        // Both start and end are the midpoint of the line's end cells: the sum of the two centres
        // times 50 is their mean times 100, the world-to-stage scale that line uses.
        drag((a.x + b.x) * 50, (a.y + b.y) * 50, (a.x + b.x) * 50, (a.y + b.y) * 50);
    }
}
