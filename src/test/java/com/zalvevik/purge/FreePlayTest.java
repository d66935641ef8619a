/*
 * Tests free play from the main menu under Robolectric, driven by taps on named actors: the
 * package list, unlocking a pack with hammers, and the paged level select. openPackages waits out
 * the splash and walks from the menu to the package screen. row, has and stars search the current
 * stage by exact class, by type or by drawable. Preferences are written before a screen opens, so
 * its labels, locks and stars reflect them.
 */
package com.zalvevik.purge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.zalvevik.Screens.Levels;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.Screens.PackagesScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.dialogs.StoreDialog;
import com.zalvevik.dialogs.UnlockLevelDialog;
import com.zalvevik.superclasses.MyScreen;
import com.zalvevik.superclasses.PagedScrollPane;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Free play from the main menu: the package list, unlocking a pack and the level select. */
public class FreePlayTest extends GameTest {

    @Test
    public void packageListShowsEveryPackInOrderWithSolvedOfTotalAndBackReturnsToMenu() {
        // Pack "2" is the second row, so the expected "(7/150)" belongs to i == 1.
        PrefsLoader.setSolvedForPackage("2", 7);
        openPackages();
        List<String> texts = new ArrayList<>();
        for (Label label : all(stage(), Label.class, l -> true)) texts.add(label.getText().toString());
        String[] names = {"Regular", "Bonus", "Timer", "Challenging", "Blind", "Premium", "Kids"};
        for (int i = 0; i < names.length; i++) {
            int at = texts.indexOf((i + 1) + ") " + names[i] + " Package");
            // at == 4 * i means every row has exactly four labels, in pack order, with the
            // solved/total count three labels after the title.
            assertTrue(names[i], at >= 0 && at == 4 * i);
            assertEquals(i == 1 ? "(7/150)" : "(0/150)", texts.get(at + 3));
        }
        tap(button("back"));
        assertTrue(screen() instanceof MainScreen);
    }

    @Test
    public void unlockTakesThePriceForGoodOrSendsToTheStoreWhenHammersAreShort() {
        openPackages();
        tap(row(1)); // Bonus, 10 hammers of the 15 a player starts with
        assertTrue(has(UnlockLevelDialog.class));
        tap(button("ok"));
        assertTrue(screen() instanceof Levels);
        // 15 - 10 leaves 5 hammers, and the pack stays unlocked, so the next tap on it opens the
        // levels without the dialog.
        assertEquals(5, PrefsLoader.getHammers());
        assertFalse(PrefsLoader.getLockedForPackage("2"));
        tap(button("back"));
        run(0.2f);
        tap(row(1));
        assertTrue("opens without asking again", screen() instanceof Levels);
        tap(button("back"));
        run(0.2f);
        tap(row(2)); // Timer, 15 hammers
        tap(button("ok"));
        // 5 hammers are short of 15, so ok keeps the package screen, opens the store, takes
        // nothing and leaves pack 3 locked.
        assertTrue(screen() instanceof PackagesScreen);
        assertTrue(has(StoreDialog.class));
        assertEquals(5, PrefsLoader.getHammers());
        assertTrue(PrefsLoader.getLockedForPackage("3"));
        tap(button("close"));
        assertFalse(has(StoreDialog.class));
    }

    @Test
    public void levelSelectShowsPagesStarsAndLocksOpensOnTheCurrentPageAndPagesWithArrows() {
        PrefsLoader.prefs.putInteger("levelpackage_1_1", 3);
        PrefsLoader.prefs.putInteger("levelpackage_1_2", 2);
        PrefsLoader.prefs.putInteger("levelpackage_1_3", 1);
        // Levels 1 to 3 get statuses 3, 2 and 1; current level 60 decides which page the select
        // opens on.
        PrefsLoader.setCurrentForPackage("1", 60);
        openPackages();
        tap(row(0));
        run(1);
        Levels levels = (Levels) screen();
        List<Button> open = all(stage(), Button.class, b -> b.getListeners().contains(levels.levelClickListener, true));
        // Only the three levels given a status carry levelClickListener; 147 more buttons of exact
        // class Button make 150 in all.
        assertEquals(3, open.size());
        assertEquals(147, all(stage(), Button.class, b -> b.getClass() == Button.class).size());
        // Level 1 (status 3) has three star_on images, level 2 (status 2) has three star_off
        // images, and level 3 (status 1) has no star image.
        assertEquals(3, stars(open.get(0), "star_on"));
        assertEquals(3, stars(open.get(1), "star_off"));
        assertEquals(0, stars(open.get(2), "star_on") + stars(open.get(2), "star_off"));
        List<String> titles = new ArrayList<>();
        for (Label label : all(stage(), Label.class, l -> l.getText().indexOf("x") > 0)) titles.add(label.getText().toString());
        assertEquals("[4x4, 5x5, 6x6, 7x7, 8x8]", titles.toString());

        PagedScrollPane pages = all(stage(), PagedScrollPane.class, p -> true).get(0);
        // Pages are 480 wide, so level 60 on the second page opens at scrollX 480; three taps
        // right reach 1920, the last page, where the right arrow is hidden.
        assertEquals("level 60 is on the second page", 480, pages.getScrollX(), 0);
        for (int page = 2; page <= 4; page++) tap(button("page_right"));
        assertEquals(4 * 480, pages.getScrollX(), 0);
        assertFalse(shown("page_right"));
        for (int page = 3; page >= 0; page--) tap(button("page_left"));
        assertEquals(0, pages.getScrollX(), 0);
        assertFalse(shown("page_left"));
        assertTrue(shown("page_right"));

        tap(button("back"));
        assertTrue(screen() instanceof PackagesScreen);
    }

    static void openPackages() {
        run(2.5f);
        tap(button("resume"));
        tap(button("free_play"));
        run(0.2f);
        assertTrue(screen() instanceof PackagesScreen);
    }

    static Table row(int index) {
        // Only Tables of exact class Table whose name is the index in decimal match, so subclasses
        // with the same name are skipped.
        return all(((MyScreen) screen()).getStage(), Table.class,
                t -> t.getClass() == Table.class && String.valueOf(index).equals(t.getName())).get(0);
    }

    private static boolean has(Class<?> type) {
        return !all(((MyScreen) screen()).getStage(), Actor.class, type::isInstance).isEmpty();
    }

    private static int stars(Button level, String region) {
        // Counts Image descendants of the level button whose drawable is the skin's drawable for
        // the region, compared by identity.
        return all(level.getStage(), Image.class,
                i -> i.isDescendantOf(level) && i.getDrawable() == AssetLoader.skin.getDrawable(region)).size();
    }
}
