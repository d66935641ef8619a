package com.zalvevik.purge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.zalvevik.hiddenattacks.LevelGenerator;
import com.zalvevik.models.LevelData;
import com.zalvevik.models.LevelsList;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** LevelGenerator run on its own, as a user runs a main class (README), outside the game. */
public class LevelGeneratorMainTest {

    @Test
    public void mainMakesTheDailyPackOnceADay() throws Exception {
        String home = System.getProperty("user.home");
        // The headless preferences live under the user's home: a fresh one, as on a first run.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        // This path is relative to the working directory the tests run in.
        File pack = new File("levels/levelsPack_daily.txt");
        try {
            LevelGenerator.main(new String[0]);
            LevelsList daily = new Json().fromJson(LevelsList.class, new FileHandle(pack));
            assertEquals(5, daily.levels.size());
            for (LevelData level : daily.levels) {
                // Each level is square, with a side from 5 to 9, one row of d for each side, and
                // 300 for time.
                assertTrue(level.r >= 5 && level.r <= 9);
                assertEquals(level.r, level.c);
                assertEquals(level.r, level.d.length);
                assertEquals(300, level.time);
            }

            // A second run on the same day must not write the pack again.
            assertTrue(pack.delete());
            LevelGenerator.main(new String[0]);
            assertFalse(pack.exists());
        } finally {
            System.setProperty("user.home", home);
            pack.delete();
            // This deletes the levels directory only when it is empty, so a directory that already
            // held other files stays.
            pack.getParentFile().delete();
        }
    }
}
