package com.zalvevik.purge;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.zalvevik.GameObjects.Cell;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.superclasses.ImageButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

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
        // Both schemes are set because the JVM reads the http.* and https.* proxy properties
        // separately. Doing it in a static block makes them hold before any test opens a
        // connection.
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
        }
    }

    @Before
    public void launch() {
        // Every media source reports a length of 1000 ms and prepares with no delay, so the game's
        // music and sounds can load on the host.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Session.reset();
        IabHelper.clearPaid();
        // Each start is a new process: the game's static flags are back at their defaults.
        Constants.isSoundOn = Constants.isMusicOn = true;
        Constants.isAdsDisabled = Constants.isShowingDialog = PrefsLoader.isLoggedIn = false;
        PrefsLoader.fbid = PrefsLoader.token = null;
        // setup() takes the activity through create, start and resume, so the game's view exists
        // before GlThread.start() runs.
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        activity = controller.get();
        GlThread.start();
    }

    /** Draws frames for the given seconds of wall-clock time (the game's delta times are wall-clock). */
    protected static void run(float seconds) {
        // The deadline is in nanoseconds: run(2.5f) draws until 2,500,000,000 ns have passed. The
        // number of frames depends on the host's speed.
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) {
            GlThread.frames(1);
            try {
                // The 10 ms pause keeps each frame's delta time near 10 ms rather than zero.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test instead of silently ending the run early.
                throw new AssertionError(e);
            }
        }
    }

    protected static Screen screen() {
        // This assumes the application listener is a Game; anything else throws
        // ClassCastException.
        return ((Game) Gdx.app.getApplicationListener()).getScreen();
    }

    /** The stage that takes the input now. */
    protected static Stage stage() {
        // The input processor must be the Stage itself; a multiplexer or null here fails the cast
        // or the caller.
        return (Stage) Gdx.input.getInputProcessor();
    }

    /** The shown button of the current stage that draws the given atlas region over its background. */
    protected static ImageButton button(String region) {
        // Regions are compared by identity, so this must be the atlas's own region object, not a
        // copy.
        Object wanted = AssetLoader.menu_atlas.findRegion(region);
        // The search is depth-first over the top-level actors in order, and the first match wins.
        for (Actor actor : stage().getActors()) {
            ImageButton found = button(actor, wanted);
            if (found != null) return found;
        }
        throw new AssertionError("no shown button " + region);
    }

    /** Whether the current stage shows a button drawing the given region. */
    protected static boolean shown(String region) {
        // A missing button shows up as the AssertionError from button(String), which is turned
        // into false here.
        try {
            button(region);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    private static ImageButton button(Actor actor, Object wanted) {
        // A hidden actor hides its whole subtree, so none of its children are searched.
        if (!actor.isVisible()) return null;
        try {
            // The region is read from ImageButton's private field, because the button offers no
            // getter for it.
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
            // The field is looked up once, in class initialisation. If "region" is renamed, every
            // test of this class fails to start.
            REGION = ImageButton.class.getDeclaredField("region");
            REGION.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger's tap on an actor's centre, through the current stage. */
    protected static void tap(Actor actor) {
        // The actor's centre is taken in its own coordinates and mapped to the stage. A tap is a
        // drag of zero length.
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        drag(p.x, p.y, p.x, p.y);
    }

    /** A finger put down, moved and lifted, in stage coordinates, through the current stage. */
    protected static void drag(float fromX, float fromY, float toX, float toY) {
        Stage stage = stage();
        // stageToScreenCoordinates flips y, because screen y grows downward. The results are cut
        // to ints for the Stage's touch methods.
        Vector2 from = stage.stageToScreenCoordinates(new Vector2(fromX, fromY));
        Vector2 to = stage.stageToScreenCoordinates(new Vector2(toX, toY));
        // Pointer 0 and button 0 are used throughout, so down, drag and up belong to one finger.
        stage.touchDown((int) from.x, (int) from.y, 0, 0);
        // touchDragged is sent even for a tap, at the lift point.
        stage.touchDragged((int) to.x, (int) to.y, 0);
        stage.touchUp((int) to.x, (int) to.y, 0, 0);
    }

    /** Every actor of the stage, shown or not, of a type and passing a test, in drawing order. */
    protected static <T extends Actor> List<T> all(Stage stage, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        // The search starts at the root, so the root itself is tested too. The order is
        // depth-first, parents before their children.
        collect(stage.getRoot(), type, test, found);
        return found;
    }

    private static <T extends Actor> void collect(Actor actor, Class<T> type, Predicate<T> test, List<T> found) {
        if (type.isInstance(actor) && test.test(type.cast(actor))) found.add(type.cast(actor));
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren()) collect(child, type, test, found);
    }

    /** What the GPU holds for the game: shader programs (each batch and shape renderer has one) and file textures. */
    protected static String gpu() {
        // Only managed shaders and textures are counted; two equal strings mean the count of each
        // is back where it was.
        return ShaderProgram.getNumManagedShaderPrograms() + " shaders, " + Texture.getNumManagedTextures() + " textures";
    }

    /** The game of the current GameScreen, which keeps it in a field of its own. */
    protected static GameWorld world() {
        return (GameWorld) field(screen(), "gameWorld");
    }

    /** A field of the game's own, read where it offers no getter. */
    protected static Object field(Object owner, String name) {
        try {
            // getDeclaredField sees only the runtime class's own fields. An inherited field, or a
            // wrong name, becomes an AssertionError.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The board's cells, from the bodies of the game's world. */
    protected static List<Cell> cells() {
        Array<Body> bodies = new Array<>();
        // Every body in the static world must carry a Cell as user data, or the cast below throws.
        GameWorld.world.getBodies(bodies);
        List<Cell> cells = new ArrayList<>();
        for (Body body : bodies) cells.add((Cell) body.getUserData());
        return cells;
    }

    protected static Cell cell(int i, int j) {
        for (Cell cell : cells()) if (cell.i == i && cell.j == j) return cell;
        throw new AssertionError("no cell " + i + "," + j);
    }

    /** A finger drawn from one cell's centre to another's (cells are bodies, not actors: centre in world units times 100). */
    protected static void line(Cell from, Cell to) {
        Vector2 a = from.getBody().getWorldCenter(), b = to.getBody().getWorldCenter();
        // Stage units are world units times 100: a centre of (2.4, 3.1) becomes (240, 310).
        drag(a.x * 100, a.y * 100, b.x * 100, b.y * 100);
    }

    /** Draws the lines that clear what is left of the board, then lets the cleared cells go. */
    protected static void solve() {
        for (int[] m : plan()) {
            line(cell(m[0], m[1]), cell(m[2], m[3]));
            // One frame after each line lets the game take it in before the next line is drawn.
            // The 15 frames at the end let the cleared cells go.
            GlThread.frames(1);
        }
        GlThread.frames(15);
    }

    /** Lines (i, j to i, j) that clear the board from its present state: a depth-first search over its cells. */
    protected static List<int[]> plan() {
        int columns = 0, rows = 0;
        // The board's size comes from the largest indices: cells with i from 0 to 4 give 5
        // columns.
        for (Cell cell : cells()) { columns = Math.max(columns, cell.i + 1); rows = Math.max(rows, cell.j + 1); }
        int[][] value = new int[columns][rows];
        boolean[][] gone = new boolean[columns][rows];
        for (Cell cell : cells()) {
            value[cell.i][cell.j] = cell.value;
            // A cell with value 0, or one already exploded, counts as cleared.
            gone[cell.i][cell.j] = cell.value == 0 || cell.isExploded();
        }
        List<int[]> moves = new ArrayList<>();
        // A board the search cannot clear fails the test here rather than in solve().
        if (!search(value, gone, moves, new HashSet<>())) throw new AssertionError("board has no solution");
        return moves;
    }

    /** Lines that clear the board, the ones clearing most first; states already tried are not tried again. */
    private static boolean search(int[][] value, boolean[][] gone, List<int[]> moves, Set<String> tried) {
        // Only the gone grid is keyed, since value never changes. A success returns at once, so a
        // repeated state is always one that already failed.
        if (!tried.add(Arrays.deepToString(gone))) return false;
        int columns = value.length, rows = value[0].length;
        List<int[]> lines = new ArrayList<>();
        boolean done = true;
        for (int i = 0; i < columns; i++)
            for (int j = 0; j < rows; j++) {
                if (gone[i][j]) continue;
                done = false;
                // Ends pair only forward: further down the same column, or at the same j in a
                // later column. For i2 > i, the step of rows ends the inner loop after that one j.
                for (int i2 = i; i2 < columns; i2++)
                    for (int j2 = i2 == i ? j + 1 : j; j2 < rows; j2 += i2 == i ? 1 : rows)
                        if (!gone[i2][j2] && value[i2][j2] == value[i][j]) lines.add(new int[] {i, j, i2, j2, i2 - i + Math.abs(j2 - j)});
            }
        // Longest lines are tried first.
        lines.sort((x, y) -> y[4] - x[4]);
        for (int[] line : lines) {
            // Each branch gets its own copy, so backtracking needs no undo of gone.
            boolean[][] next = new boolean[columns][];
            for (int k = 0; k < columns; k++) next[k] = gone[k].clone();
            // Everything from one end to the other is marked gone, including cells that were
            // already gone.
            for (int x = line[0]; x <= line[2]; x++) for (int y = Math.min(line[1], line[3]); y <= Math.max(line[1], line[3]); y++) next[x][y] = true;
            moves.add(line);
            if (search(value, next, moves, tried)) return true;
            // The move is dropped again when its branch fails.
            moves.remove(moves.size() - 1);
        }
        // This is true only when no cell was left. A board with cells left and no line that helps
        // returns false.
        return done;
    }
}
