package com.zalvevik.purge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.zalvevik.GameObjects.Cell;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.Screens.TimeTrialScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import device.GlThread;

/** Time trial from the main menu: the mode picker, and the TIMER and BOARDS games to their end. */
public class TimeTrialTest extends GameTest {

    /** The picker's arrows by the names it gives them; the size and the mode arrows draw the same regions. */
    private static final String NEXT_SIZE = "1", PREV_SIZE = "2", NEXT_MODE = "8", PREV_MODE = "9";
    /**
     * The order matches 30, 60, 120, 240 seconds and 10 to 40 boards, which is the order of the
     * four bests.
     */
    private static final String[] TIMER_BUTTONS = {"30s", "1m", "2m", "4m"}, BOARDS_BUTTONS = {"10b", "20b", "30b", "40b"};

    @Test
    public void pickerStepsSizeAndModeWrappingShowsSavedBestsAndKeepsBothForTheNextVisit() {
        // A best of 7 solved for 1m on 4x4, the second Timer slot at size 4. A best of 75 s for 20
        // boards on 9x9 shows as 01:15 in the second Boards slot at size 9.
        PrefsLoader.setBestTimeTrialTime(60, 4, 7);
        PrefsLoader.setBestTimeTrialBoard(20, 9, 75);
        TimeTrialScreen picker = picker();
        // The picker starts at size 3 in Timer.
        assertEquals("3 Timer: 0 solved, 0 solved, 0 solved, 0 solved", shows(picker));
        assertModeButtons(TIMER_BUTTONS, BOARDS_BUTTONS);

        tap(arrow(NEXT_SIZE));
        assertEquals("4 Timer: 0 solved, 7 solved, 0 solved, 0 solved", shows(picker));
        // Five taps go from 4 to 9.
        for (int size = 5; size <= 9; size++) tap(arrow(NEXT_SIZE));
        assertEquals("9 Timer: 0 solved, 0 solved, 0 solved, 0 solved", shows(picker));
        // Past 9 wraps to 3, and back from 3 wraps to 9.
        tap(arrow(NEXT_SIZE));
        assertEquals("3", shows(picker).split(" ")[0]);
        tap(arrow(PREV_SIZE));
        assertEquals("9", shows(picker).split(" ")[0]);

        tap(arrow(NEXT_MODE));
        assertEquals("9 Boards: 00:00, 01:15, 00:00, 00:00", shows(picker));
        assertModeButtons(BOARDS_BUTTONS, TIMER_BUTTONS);
        // There are two modes, so the next mode after Boards is Timer again.
        tap(arrow(NEXT_MODE));
        assertEquals("9 Timer: 0 solved, 0 solved, 0 solved, 0 solved", shows(picker));
        assertModeButtons(TIMER_BUTTONS, BOARDS_BUTTONS);
        tap(arrow(PREV_MODE));
        assertEquals("9 Boards: 00:00, 01:15, 00:00, 00:00", shows(picker));

        tap(button("back"));
        assertTrue(screen() instanceof MainScreen);
        tap(button("time_trial"));
        // The picker is a new screen, yet size and mode are kept.
        assertNotSame(picker, screen());
        assertEquals("9 Boards: 00:00, 01:15, 00:00, 00:00", shows((TimeTrialScreen) screen()));
        assertModeButtons(BOARDS_BUTTONS, TIMER_BUTTONS);
        tap(button("back"));
        assertTrue(screen() instanceof MainScreen);
    }

    @Test
    public void eachModeButtonStartsItsGameOnRandomBoardsOfThePickedSize() {
        picker();
        // One step from 3 gives 4x4 boards.
        tap(arrow(NEXT_SIZE));
        int[] seconds = {30, 60, 120, 240}, boards = {10, 20, 30, 40};
        Set<String> digits = new HashSet<>();
        for (int mode = 0; mode < 2; mode++) {
            for (int k = 0; k < 4; k++) {
                tap(button(mode == 0 ? TIMER_BUTTONS[k] : BOARDS_BUTTONS[k]));
                GameWorld game = world();
                assertEquals(mode == 0 ? GameWorld.GameMode.TIMER : GameWorld.GameMode.BOARDS, game.getCurrentMode());
                assertEquals(mode == 0 ? seconds[k] + " SECONDS" : boards[k] + " BOARDS", game.getModeType());
                assertTrue(game.isRunning());
                digits.add(Arrays.deepToString(digits(fullBoard(game, 4))));
                tap(button("pause"));
                tap(button("menu"));
                assertTrue(screen() instanceof TimeTrialScreen);
            }
            tap(arrow(NEXT_MODE));
        }
        // Eight starts dealing the same digits every time would mean the boards are not random.
        assertTrue(digits.size() > 1);
    }

    @Test
    public void timerDealsANewBoardPerClearTicksFasterNearTheEndAndKeepsOnlyAHigherCount() {
        // The 30s, 4x4 best of 1 shows as bestScore "1".
        PrefsLoader.setBestTimeTrialTime(30, 4, 1);
        picker();
        tap(arrow(NEXT_SIZE));
        tap(button("30s"));
        GameWorld game = world();
        assertEquals("1", game.bestScore);
        fullBoard(game, 4);
        List<String> ticks = recordTicks(game);

        clearBoard(game);
        clearBoard(game);
        assertEquals(2, game.solvedCount);
        // The clock counts down from 00:30. The fixed "mm:ss" form lets strings compare as times.
        assertTrue(game.gameTime, game.gameTime.compareTo("00:30") < 0);
        playUntilOver(game, 35);
        assertEquals("00:00", game.gameTime);
        // Once a second, then every half second from 10 s left, then every fifth of a second from 5 s left.
        assertTrue(ticks.toString(), between(ticks, 10, 20) >= 8 && between(ticks, 10, 20) <= 11);
        assertTrue(ticks.toString(), between(ticks, 5, 10) >= 7 && between(ticks, 5, 10) <= 11);
        // At five ticks a second, the last 5 s would give about 25. The lower bounds allow for 0.1
        // s frame steps.
        assertTrue(ticks.toString(), between(ticks, 0, 5) >= 14);

        // 2 beats the saved 1, so it is stored.
        assertEquals(2, PrefsLoader.getBestTimeTrialTime(30, 4));
        assertTrue(game.isHighScore);
        assertEquals("2", game.bestScore);
        assertGameOverButtons();

        tap(button("restart"));
        GlThread.frames(2); // the restart, then the first frame of play
        assertTrue(game.isRunning());
        assertEquals(GameWorld.GameMode.TIMER, game.getCurrentMode());
        assertEquals(0, game.solvedCount);
        assertEquals("2", game.bestScore);
        assertFalse(game.isHighScore);
        assertTrue(game.gameTime, game.gameTime.compareTo("00:29") >= 0);
        fullBoard(game, 4);

        clearBoard(game);
        playUntilOver(game, 35);
        // 1 does not beat 2: the best and bestScore stay, and there is no high score.
        assertEquals(1, game.solvedCount);
        assertEquals(2, PrefsLoader.getBestTimeTrialTime(30, 4));
        assertFalse(game.isHighScore);
        assertEquals("2", game.bestScore);

        tap(button("menu"));
        // The best shows in the first slot, for 30s at size 4.
        assertEquals("4 Timer: 2 solved, 0 solved, 0 solved, 0 solved", shows((TimeTrialScreen) screen()));
    }

    @Test
    public void boardsCountsUpEndsAtTheTargetAndKeepsOnlyAShorterTime() {
        // A best of 600 s for 10 boards on 3x3 shows as "10:00". The picker starts at size 3.
        PrefsLoader.setBestTimeTrialBoard(10, 3, 600);
        picker();
        tap(arrow(NEXT_MODE));
        tap(button("10b"));
        GameWorld game = world();
        assertEquals("10:00", game.bestScore);
        // This mode counts up, so 1.5 s shows 00:01.
        run(1.5f);
        assertEquals("00:01", game.gameTime);

        for (int board = 1; board <= 10; board++) {
            assertFalse(game.isGameOver());
            fullBoard(game, 3);
            clearBoard(game);
        }
        assertTrue(game.isGameOver());
        assertEquals(10, game.solvedCount);
        String first = game.gameTime;
        float best = PrefsLoader.getBestRunTimeTrialBoard(10, 3);
        // The best is stored in seconds and formatted with the same getTime the clock uses.
        assertEquals(first, Constants.getTime(best));
        assertEquals(first, game.bestScore);
        assertTrue(game.isHighScore);
        assertGameOverButtons();

        tap(button("restart"));
        GlThread.frames(2); // the restart, then the first frame of play
        assertTrue(game.isRunning());
        assertEquals(GameWorld.GameMode.BOARDS, game.getCurrentMode());
        assertEquals(0, game.solvedCount);
        assertEquals(first, game.bestScore);
        assertEquals("00:00", game.gameTime);
        // Slower this time: the clock passes the best before the first board is cleared.
        for (int wait = 0; wait < 100 && game.gameTime.compareTo(first) <= 0; wait++) run(0.2f);
        for (int board = 1; board <= 10; board++) clearBoard(game);
        assertTrue(game.isGameOver());
        assertTrue(game.gameTime.compareTo(first) > 0);
        assertEquals(best, PrefsLoader.getBestRunTimeTrialBoard(10, 3), 0);
        assertEquals(first, game.bestScore);
        assertFalse(game.isHighScore);

        tap(button("menu"));
        assertEquals("3 Boards: " + first + ", 00:00, 00:00, 00:00", shows((TimeTrialScreen) screen()));
    }

    /** The picker, reached as a player does: past the first start's how-to-play, then the menu's time trial. */
    private static TimeTrialScreen picker() {
        run(2.5f);
        tap(button("resume"));
        tap(button("time_trial"));
        assertTrue(screen() instanceof TimeTrialScreen);
        return (TimeTrialScreen) screen();
    }

    private static Actor arrow(String name) {
        return stage().getRoot().findActor(name);
    }

    /** What the picker draws: the size, the mode's name and the best beside each of the mode's four buttons. */
    private static String shows(TimeTrialScreen picker) {
        Object mode = ((Map<?, ?>) field(picker, "modeNames")).get(field(picker, "currentMode"));
        return field(picker, "currentGrid") + " " + mode + ": " + field(picker, "best1") + ", " + field(picker, "best2")
                + ", " + field(picker, "best3") + ", " + field(picker, "best4");
    }

    private static void assertModeButtons(String[] shown, String[] hidden) {
        for (String region : shown) button(region);
        for (String region : hidden) assertFalse(region, shown(region));
    }

    /** The game-over row: menu (back to the picker), restart, camera, share and rate. */
    private static void assertGameOverButtons() {
        for (String region : new String[] {"menu", "restart", "camera", "share", "rate_text"}) button(region);
    }

    /** The board in play, by column and row, from the cells' bodies in the game's world. */
    private static Cell[][] board(GameWorld game) {
        // Indexed by cell.i as column and cell.j as row. Every body in the world carries its Cell
        // as user data.
        Cell[][] board = new Cell[game.columns][game.rows];
        Array<Body> bodies = new Array<>();
        game.getWorld().getBodies(bodies);
        for (Body body : bodies) {
            Cell cell = (Cell) body.getUserData();
            board[cell.i][cell.j] = cell;
        }
        return board;
    }

    /** The board in play, asserted a whole new one of the size: every cell there and no digit cleared yet. */
    private static Cell[][] fullBoard(GameWorld game, int size) {
        Cell[][] board = board(game);
        assertEquals(size, board.length);
        for (Cell[] column : board) {
            assertEquals(size, column.length);
            // A cell with a digit must not be exploded yet. Cells of value 0 may be.
            for (Cell cell : column) assertTrue(cell.value == 0 || !cell.isExploded());
        }
        return board;
    }

    private static int[][] digits(Cell[][] board) {
        // Expects at least one column.
        int[][] digits = new int[board.length][board[0].length];
        for (int i = 0; i < board.length; i++)
            for (int j = 0; j < board[i].length; j++) digits[i][j] = board[i][j].value;
        return digits;
    }

    /** Clears the board in play as a player does; the game counts it and deals a whole new one at once. */
    private static void clearBoard(GameWorld game) {
        World world = game.getWorld();
        // Boards are square, so columns serve as the size.
        int solved = game.solvedCount, size = game.columns;
        solve();
        assertEquals(solved + 1, game.solvedCount);
        // Each new board comes in a new physics World.
        assertNotSame(world, game.getWorld());
        fullBoard(game, size);
    }

    private static void playUntilOver(GameWorld game, float seconds) {
        // A wall-clock limit, not game time.
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (!game.isGameOver() && System.nanoTime() < end) run(0.1f);
        assertTrue(game.isGameOver());
    }

    /** The game clock (as shown) at each play of the tick sound: the sound the game calls is wrapped to record it, and still plays. */
    private static List<String> recordTicks(GameWorld game) {
        List<String> ticks = new ArrayList<>();
        Sound tick = AssetLoader.tick_sound;
        AssetLoader.tick_sound = (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] {Sound.class},
                (proxy, method, args) -> {
                    // Every call, play included, still goes through to the original sound.
                    if (method.getName().equals("play")) ticks.add(game.gameTime);
                    return method.invoke(tick, args);
                });
        return ticks;
    }

    /** How many ticks came while the clock showed from..to-1 seconds left. */
    private static int between(List<String> ticks, int from, int to) {
        int count = 0;
        for (String time : ticks) {
            // "mm:ss" becomes seconds: "01:15" is 75.
            int left = Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
            // The range is half-open, so a tick at exactly "to" seconds counts in the next range
            // up.
            if (from <= left && left < to) count++;
        }
        return count;
    }
}
