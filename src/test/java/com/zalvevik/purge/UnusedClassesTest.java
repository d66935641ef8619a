/*
 * Drives screens, sprites, dialogs, physics bodies, saved replays, a drop-down item and score
 * encoding that nothing in the game opens, each the way a caller would, and checks what a user or
 * caller would see. Most tests begin with menu(), so each starts from MainScreen. Screens are
 * shown through open(); rows() and texts() then read a scroll pane's rows back, and the non-empty
 * label texts under an actor. Where a test leaves a screen or dialog, it compares the gpu() string
 * read before with the one read after.
 */
package com.zalvevik.purge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.SnapshotArray;
import com.zalvevik.GameObjects.Ground;
import com.zalvevik.GameObjects.Hammers;
import com.zalvevik.GameObjects.Pin;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.GameWorld.MyContactListener;
import com.zalvevik.Screens.ImageLeaderboard;
import com.zalvevik.Screens.Levels;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.Screens.StoreScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.mapStore.MapItem;
import com.zalvevik.models.PackageData;
import com.zalvevik.models.Packages;
import com.zalvevik.superclasses.DialogGeneral;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import device.GlThread;

/** Public classes nothing in the game opens work when a caller uses them. */
public class UnusedClassesTest extends GameTest {

    /**
     * Gets to MainScreen by tapping the resume button after run(2.5f), and fails at once if any
     * other screen ends up shown.
     */
    private static void menu() {
        run(2.5f);
        tap(button("resume"));
        assertTrue(screen() instanceof MainScreen);
    }

    /** Opens a screen as a caller would, and draws a frame of it. */
    private static void open(com.badlogic.gdx.Screen screen) {
        Constants.goToScreen(screen);
        // One drawn frame lays the new stage out, so sizes and positions read afterwards are set.
        GlThread.frames(1);
    }

    /** The rows of the shown stage's scroll pane. */
    private static SnapshotArray<Actor> rows() {
        // Only the first ScrollPane among the stage's top-level actors is read, and its widget is
        // cast to a Group whose children are the rows; a stage with no pane fails the test instead
        // of giving an empty list.
        for (Actor actor : stage().getActors())
            if (actor instanceof ScrollPane) return ((Group) ((ScrollPane) actor).getActor()).getChildren();
        throw new AssertionError("no list");
    }

    private static List<String> texts(Actor actor) {
        List<String> texts = new ArrayList<>();
        // Empty labels are skipped, and texts come depth first in child order, so a row's list
        // follows the order its labels sit in.
        if (actor instanceof Label && ((Label) actor).getText().length > 0) texts.add(((Label) actor).getText().toString());
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren()) texts.addAll(texts(child));
        return texts;
    }

    @Test
    public void storeScreenListsPacksScrollsARowOpensItsLevelsAndBackReturnsToMenuFreeingWhatItMade() {
        menu();
        open(new StoreScreen());
        tap(button("back")); // a menu past the how-to-play, which kept its own atlas
        // The baseline is read after one store visit has already come back, so whatever that first
        // trip keeps is inside it and only the second visit is measured.
        String held = gpu();
        open(new StoreScreen());
        // The expected rows come from the same packages/level.txt file, so adding a pack there
        // needs no change here.
        List<PackageData> packs = Constants.json.fromJson(Packages.class,
                Gdx.files.internal("packages/level.txt")).packages;
        SnapshotArray<Actor> rows = rows();
        assertEquals(packs.size(), rows.size);
        for (int i = 0; i < packs.size(); i++) {
            PackageData pack = packs.get(i);
            // For a pack with id 1 and total 20 the row must read "1) " plus the name, then the
            // details, then "(0/20)", in that order and with no other non-empty label.
            assertEquals(List.of(pack.id + ") " + pack.name, pack.details, "(0/" + pack.total + ")"),
                    texts(rows.get(i)));
        }
        // Two getParent steps lead from a row through the list group to the pane itself.
        ScrollPane pane = (ScrollPane) rows().get(0).getParent().getParent();
        pane.setHeight(200); // a list longer than its pane: the shipped packs fit the pane as it is
        GlThread.frames(1);
        // The drag starts at the pane's centre in stage coordinates and moves 100 units up, which
        // scrolls the list so its scroll Y grows.
        Vector2 at = pane.localToStageCoordinates(new Vector2(pane.getWidth() / 2, pane.getHeight() / 2));
        drag(at.x, at.y, at.x, at.y + 100);
        // Half a second of game time lets the pane's visual scroll ease toward where the drag left
        // it.
        run(0.5f);
        assertTrue("the list is shown scrolled", pane.getVisualScrollY() > 0);
        tap(button("back"));
        assertTrue(screen() instanceof MainScreen);
        assertEquals(held, gpu());

        open(new StoreScreen());
        // Tapping the second row (index 1) must open Levels holding that same pack, read from its
        // private pack field.
        tap(rows().get(1));
        assertTrue(screen() instanceof Levels);
        assertEquals(packs.get(1).id, ((PackageData) field(screen(), "pack")).id);
    }

    @Test
    public void imageLeaderboardShowsItsRowsAndBackReturnsToMenu() {
        menu();
        open(new ImageLeaderboard());
        SnapshotArray<Actor> rows = rows();
        // Twenty rows are expected, each an Image first and the same sample name and score.
        assertEquals(20, rows.size);
        for (Actor row : rows) {
            assertTrue(((Group) row).getChildren().first() instanceof Image);
            assertEquals(List.of("Sample Player", "1234432"), texts(row));
        }
        // Buttons are found by type, not by name; every Button on the stage is tapped.
        for (Actor actor : stage().getActors())
            if (actor instanceof Button) tap(actor);
        assertTrue(screen() instanceof MainScreen);
    }

    @Test
    public void hammersSpriteDrawsAndItsPurchaseDialogShowsOnTheStage() {
        menu();
        Hammers hammers = new Hammers();
        // The sprite's width is the hammer40 region's width, read from the same atlas.
        assertEquals(AssetLoader.menu_atlas.findRegion("hammer40").getRegionWidth(), (int) hammers.getWidth());
        SpriteBatch batch = new SpriteBatch();
        batch.begin();
        hammers.draw(batch);
        batch.end();
        // A single render call shows the sprite went out in one draw when the batch ended.
        assertEquals(1, batch.renderCalls);
        batch.dispose();

        hammers.showPurchaseDialog(stage());
        // The dialog is taken as the stage's last top-level actor, where showing it puts it.
        Dialog dialog = (Dialog) stage().getActors().peek();
        assertEquals("Hammers", dialog.getTitleLabel().getText().toString());
        assertTrue(texts(dialog.getContentTable()).contains("hammer"));
        TextButton ok = (TextButton) dialog.getButtonTable().getChildren().first();
        assertEquals("OK", ok.getText().toString());
        GlThread.frames(1);
        Vector2 centre = dialog.localToStageCoordinates(new Vector2(dialog.getWidth() / 2, dialog.getHeight() / 2));
        // A hit at the dialog's centre must land on the dialog or one of its children, so the
        // dialog is what takes touches there.
        assertTrue(dialog.isAscendantOf(stage().hit(centre.x, centre.y, true)));
    }

    /** A map object as libGDX's TmxMapLoader gives it: its bounds also as properties. */
    private static MapObject object(MapLayer layer, String type, float x, float y, float width, float height) {
        RectangleMapObject object = new RectangleMapObject(x, y, width, height);
        object.getProperties().put("type", type);
        object.getProperties().put("x", x);
        object.getProperties().put("y", y);
        object.getProperties().put("width", width);
        object.getProperties().put("height", height);
        layer.getObjects().add(object);
        return object;
    }

    @Test
    public void groundAndPinMakeBodiesFromATiledMapAndAnActivatedPinTurnsRedAndIsPushedDown() {
        menu();
        TiledMap map = new TiledMap();
        MapLayer layer = new MapLayer();
        layer.setName("objects");
        map.getLayers().add(layer);
        object(layer, "ground", 0, 0, 480, 20);
        object(layer, "pin", 100, 200, 10, 40).getProperties().put("degree", "30");
        // An object with no type makes no body, which is why the world holds 2 bodies and not 3.
        object(layer, null, 300, 200, 10, 40);
        World world = new World(new Vector2(0, -8.8f), true); // as GameWorld makes it
        MapBodyManager manager = new MapBodyManager();

        List<Ground> grounds = Ground.generateObjects(world, map, manager);
        List<Pin> pins = Pin.generateObjects(world, map, manager);
        assertEquals(2, world.getBodyCount());
        assertEquals(1, grounds.size());
        assertSame(grounds.get(0), grounds.get(0).getBody().getUserData());
        // Bodies sit at the rectangle's centre over 100: the ground's centre (240, 10) becomes
        // (2.4, 0.1).
        assertEquals(new Vector2(2.4f, 0.1f), grounds.get(0).getBody().getPosition());
        assertEquals(1, pins.size());
        Pin pin = pins.get(0);
        assertSame(pin, pin.getBody().getUserData());
        // The pin's centre (105, 220) becomes (1.05, 2.2), and its "30" degree property becomes a
        // rotation of 30.
        assertEquals(new Vector2(1.05f, 2.2f), pin.getBody().getPosition());
        assertEquals(30, pin.getRotation(), 0);

        pin.update(world, 1 / 60f);
        world.step(1 / 60f, 6, 2);
        float falling = pin.getBody().getLinearVelocity().y; // gravity alone: -8.8 / 60
        pin.setAction();
        pin.update(world, 1 / 60f);
        TextureRegion red = AssetLoader.menu_atlas.findRegion("red_pin");
        // An activated pin draws from the red_pin region, so its texture coordinates match that
        // region's.
        assertEquals(red.getU(), pin.getU(), 0);
        assertEquals(red.getV(), pin.getV(), 0);
        assertEquals(30, pin.getRotation(), 0);
        world.step(1 / 60f, 6, 2);
        // After setAction the next step must lower the y velocity by more than 1 below the plain
        // fall of about 0.15, far more than gravity gives in one step.
        assertTrue(pin.getBody().getLinearVelocity().y - falling < -1);
        // The ground does not move when the pin is pushed.
        assertEquals(new Vector2(2.4f, 0.1f), grounds.get(0).getBody().getPosition());

        // Released, the pin lands on the ground (made first, so Box2D gives the ground as fixture A).
        world.setContactListener(new MyContactListener(null));
        pin.isReleased = true;
        // At most 120 steps of 1/60 s, two seconds of world time, stopping as soon as the pin
        // reports a touch.
        for (int i = 0; i < 120 && !pin.isTouched(); i++) world.step(1 / 60f, 6, 2);
        assertTrue(pin.isTouched());
        world.dispose();
    }

    @Test
    public void generalDialogClosedFadesOffTheStageAndFreesItsRenderer() {
        menu();
        String held = gpu();
        DialogGeneral dialog = new DialogGeneral(stage(), "Title", 300, 200);
        dialog.show();
        // Two frames let the dialog appear on the stage before it is closed.
        GlThread.frames(2);
        dialog.close();
        GlThread.frames(2); // still fading out
        // Four acts of half a second, two seconds in all, carry the fade out to its end so the
        // dialog leaves the stage.
        for (int i = 0; i < 4; i++) stage().act(0.5f);
        assertFalse(dialog.hasParent());
        assertEquals(held, gpu());
    }

    @Test
    public void aLevelWithNoSavedReplayReadsAsEmptyAndASavedReplayComesBack() {
        // Level7 has no replay saved yet, so its read must give an empty map rather than fail.
        assertTrue(PrefsLoader.getReplay("Level7").isEmpty());
        HashMap<Float, Integer> replay = new HashMap<>();
        replay.put(1.5f, 3);
        replay.put(4f, 8);
        // The replay is saved as HashMap.toString, a string such as {1.5=3, 4.0=8}, and must read
        // back as an equal map.
        PrefsLoader.saveReplay("Level7", replay.toString());
        assertEquals(replay, PrefsLoader.getReplay("Level7"));
    }

    @Test
    public void mapItemDropDownTogglesItsChildrenLaidOut25Apart() {
        MapItem item = new MapItem("store", 0);
        MapItem[] children = {new MapItem("store", 1), new MapItem("store", 2), new MapItem("store", 3)};
        for (MapItem child : children) {
            item.addDropItem(child);
            assertFalse(child.isVisible());
        }
        // Toggling at (100, 300) shows the children 25 apart below 300: y is 275, 250 and 225, all
        // at x 100.
        item.toggleDropDown(100, 300);
        for (int i = 0; i < children.length; i++) {
            assertTrue(children[i].isVisible());
            assertEquals(100, children[i].getX(), 0);
            assertEquals(275 - 25 * i, children[i].getY(), 0);
        }
        // A second toggle at the same point hides every child again.
        item.toggleDropDown(100, 300);
        for (MapItem child : children) assertFalse(child.isVisible());
    }

    @Test
    public void everyScoreBelow1147ComesBackFromEncryptAndDecrypt() {
        AssetLoader loader = new AssetLoader();
        // encrypt must change a score, so 2 must not come back as 2.
        assertNotEquals(2, AssetLoader.encrypt(2));
        // Every score from 0 to 1146 must come back unchanged from the static encrypt and an
        // instance's decrypt.
        for (long score = 0; score < 1147; score++)
            assertEquals(score, loader.decrypt(AssetLoader.encrypt(score)));
    }
}
