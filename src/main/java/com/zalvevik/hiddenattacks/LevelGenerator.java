/*
 * Builds number-pair puzzle boards and writes packs of them as JSON. Each pack method clears the
 * shared static pack, sets the sequential flag and calls generateLevelsPage, which adds 30 boards
 * per call from generateGrid. The daily pack is built the same way, but only when preferences say
 * one is due. generateGrid fills the board: createCell gives an empty cell a digit,
 * createDuplicateCell puts the same digit in a later empty cell along one index, and
 * fillTheGapBetween fills the cells in between by recursing through createCell. grid, rows,
 * columns, difficulty and lastValue are static state shared by these calls, so only one board can
 * be built at a time.
 */
package com.zalvevik.hiddenattacks;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.models.LevelData;
import com.zalvevik.models.LevelsList;

import java.io.File;
import java.util.Random;

public class LevelGenerator {
    /**
     * Set by generateGrid. At 3 or more, gap cells start their own pairs, and the empty-cell
     * finders skip their random first guess.
     */
    static int difficulty = 1;

    /**
     * Laid out as grid[c][r]; -1 marks an empty cell, and 0 marks a cell that found no partner.
     */
    public static int grid[][];
    static int rows;
    static int columns;

    static Random rand = new Random();
    /**
     * When true, digits rise by one from lastValue and wrap to 1 past the maximum, instead of
     * being random.
     */
    static boolean isSequencial = false;
    static LevelsList pack = new LevelsList();
    /**
     * Kept across boards and across levels, so a sequential run continues from the previous
     * board's last digit.
     */
    static int lastValue = 1;

    private static void generateLevelsPage(int row, int column, int dificulty, int timer, int max, boolean isTimer) {

        // Thirty boards per call; the timer value is stored only when isTimer is true and is
        // otherwise ignored.
        for (int i = 1; i <= 30; i++) {
            LevelData data = new LevelData();
            data.r = row;
            data.c = column;
            if (isTimer)
                data.time = timer;
            // The argument order (c, r) matches the grid's [c][r] layout.
            data.d = generateGrid(data.c, data.r, max, dificulty);
            pack.levels.add(data);
        }

    }

    /**
     * Makes a new daily pack only when the preferences say one is due, then resets the daily
     * levels' progress once the file is written.
     */
    public static void getDailyPack() {

        if (PrefsLoader.isNewDailyPackNeeded()) {

            // The shared pack may still hold an earlier pack's levels, so it is cleared first.
            pack.levels.clear();

            int max = 11;
            int dificulty = 3;
            boolean isTimer = true;
            isSequencial = false;

            for (int i = 1; i <= 5; i++) {
                LevelData data = new LevelData();
                // nextInt(5) gives 0 to 4, so each daily board is square with sides from 5 to 9,
                // and all five boards get a time of 300.
                int value = (Constants.random.nextInt(5)) + 5;
                data.r = value;
                data.c = value;

                if (isTimer)
                    data.time = 300;
                data.d = generateGrid(data.c, data.r, max, dificulty);
                pack.levels.add(data);
            }

            // The file is written before the daily progress is reset.
            writeJsontoExternalFile(pack, LevelsList.class, "levelsPack_daily.txt");
            PrefsLoader.resetDailyPackage();
        }
    }

    public static void main(String[] args) {
        // Run on its own, the game's files and preferences come from libGDX's headless backend.
        Gdx.files = new HeadlessFiles();
        PrefsLoader.prefs = new HeadlessPreferences("Purge121", ".prefs/");
        // Runs after both assignments because it reads preferences and builds its output path from
        // Gdx.files.getLocalStoragePath().
        getDailyPack();
    }

    private static void regularPack() {
        // Five pages of 30 make 150 boards, growing from 4x4 to 8x8; no timers are stored because
        // isTimer is false.
        pack.levels.clear();
        int max = 11;
        int dificulty = 3;
        boolean isTimer = false;
        isSequencial = false;
        generateLevelsPage(4, 4, dificulty, 60, max, isTimer);
        generateLevelsPage(5, 5, dificulty, 60, max, isTimer);
        generateLevelsPage(6, 6, dificulty, 60, max, isTimer);
        generateLevelsPage(7, 7, dificulty, 90, max, isTimer);
        generateLevelsPage(8, 8, dificulty, 90, max, isTimer);
        writeJsontoFile(pack, LevelsList.class, "levels/levelsPack1.txt");

    }

    private static void bonusPack() {
        pack.levels.clear();
        int max = 9;
        int dificulty = 3;
        boolean isTimer = false;
        // Sequential digits with a maximum of 9 cycle from 1 to 9 across the whole pack, since
        // lastValue carries over between boards.
        isSequencial = true;
        generateLevelsPage(5, 5, dificulty, 60, max, isTimer);
        generateLevelsPage(6, 6, dificulty, 60, max, isTimer);
        generateLevelsPage(7, 7, dificulty, 90, max, isTimer);
        generateLevelsPage(8, 8, dificulty, 90, max, isTimer);
        generateLevelsPage(9, 9, dificulty, 120, max, isTimer);
        writeJsontoFile(pack, LevelsList.class, "levels/levelsPack2.txt");
    }

    private static void timerPack() {

        pack.levels.clear();
        int max = 11;
        int dificulty = 3;
        boolean isTimer = true;
        isSequencial = false;
        generateLevelsPage(5, 5, dificulty, 60, max, isTimer);
        generateLevelsPage(6, 6, dificulty, 60, max, isTimer);
        generateLevelsPage(7, 7, dificulty, 90, max, isTimer);
        generateLevelsPage(8, 8, dificulty, 90, max, isTimer);
        generateLevelsPage(9, 9, dificulty, 120, max, isTimer);
        writeJsontoFile(pack, LevelsList.class, "levels/levelsPack3.txt");
    }

    private static void challengingPack() {
        pack.levels.clear();
        int max = 9;
        int dificulty = 3;
        boolean isTimer = false;
        isSequencial = true;
        generateLevelsPage(5, 5, dificulty, 60, max, isTimer);
        generateLevelsPage(6, 6, dificulty, 60, max, isTimer);
        generateLevelsPage(7, 7, dificulty, 90, max, isTimer);
        generateLevelsPage(8, 8, dificulty, 90, max, isTimer);
        generateLevelsPage(9, 9, dificulty, 120, max, isTimer);
        writeJsontoFile(pack, LevelsList.class, "levels/levelsPack4.txt");
    }

    private static void blindPack() {
        pack.levels.clear();
        int max = 11;
        int dificulty = 3;
        boolean isTimer = false;
        isSequencial = false;
        generateLevelsPage(5, 5, dificulty, 60, max, isTimer);
        generateLevelsPage(6, 6, dificulty, 60, max, isTimer);
        generateLevelsPage(7, 7, dificulty, 90, max, isTimer);
        generateLevelsPage(8, 8, dificulty, 90, max, isTimer);
        generateLevelsPage(9, 9, dificulty, 120, max, isTimer);
        writeJsontoFile(pack, LevelsList.class, "levels/levelsPack5.txt");
    }

    private static void premiumPack() {
        pack.levels.clear();
        int max = 11;
        int dificulty = 3;
        boolean isTimer = true;
        isSequencial = false;
        generateLevelsPage(6, 6, dificulty, 60, max, isTimer);
        generateLevelsPage(7, 7, dificulty, 90, max, isTimer);
        generateLevelsPage(8, 8, dificulty, 90, max, isTimer);
        generateLevelsPage(9, 9, dificulty, 200, max, isTimer);
        // Passes 9 rows and 11 columns, so the grid for these boards is 11 along the first index
        // and 9 along the second.
        generateLevelsPage(9, 11, dificulty, 300, max, isTimer);
        writeJsontoFile(pack, LevelsList.class, "levels/levelsPack6.txt");
    }

    private static void kidsPack() {
        pack.levels.clear();
        int max = 11;
        int dificulty = 3;
        boolean isTimer = false;
        isSequencial = true;
        // Two pages of 3x3 boards, then three pages of 4x4; the timer values differ but are not
        // stored.
        generateLevelsPage(3, 3, dificulty, 60, max, isTimer);
        generateLevelsPage(3, 3, dificulty, 90, max, isTimer);
        generateLevelsPage(4, 4, dificulty, 90, max, isTimer);
        generateLevelsPage(4, 4, dificulty, 200, max, isTimer);
        generateLevelsPage(4, 4, dificulty, 300, max, isTimer);
        writeJsontoFile(pack, LevelsList.class, "levels/levelsPack7.txt");
    }

    private static void writeJsontoExternalFile(LevelsList pack, Class<LevelsList> aClass, String path) {
        Json json = new Json();
        // The target is <local storage>/levels/<path>; writeString with false overwrites any
        // earlier file.
        File target = new File(Gdx.files.getLocalStoragePath(), "levels");
        File dest = new File(target, path);
        FileHandle file = Gdx.files.getFileHandle(dest.getAbsolutePath(), Files.FileType.Absolute);
        System.out.println(json.toJson(pack));
        file.writeString(json.toJson(pack, aClass), false);
    }

    private static void writeJsontoFile(LevelsList pack, Class<LevelsList> aClass, String path) {
        Json json = new Json();
        // A FileHandle made from a bare relative path resolves against the process's working
        // directory, so the pack lands under levels/ there.
        FileHandle file = new FileHandle(path);
        System.out.println(json.toJson(pack));
        file.writeString(json.toJson(pack, aClass), false);
    }

    public static int[][] generateGrid(int c, int r, int maximumNumber, int dif) {
        // A new array is made on each call, so boards returned earlier are not overwritten.
        grid = new int[c][r];
        // Kept in statics because fillTheGapBetween passes them back into createCell.
        rows = r;
        columns = c;
        System.out.println("generating objects");
        difficulty = dif;
        // -1 marks a cell that has not been filled yet
        for (int i = 0; i < c; i++)
            for (int j = 0; j < r; j++)
                grid[i][j] = -1;

        // Cells are visited in index order; a cell already filled as a partner or a gap cell is
        // left alone by createCell.
        for (int i = 0; i < c; i++) {
            for (int j = 0; j < r; j++)
                createCell(i, j, r, c, maximumNumber);

        }

        return grid;
    }

    private static void createCell(int i, int j, int r, int c, int maximumNumber) {

        // true pairs along the second index, keeping the first index i; false pairs along the
        // first index.
        boolean isColumnSelected = false;
        // A cell in the last row or column index has no room after it that way, so the other
        // direction is tried first.
        if (j == r - 1)
            isColumnSelected = false;
        else if (i == c - 1)
            isColumnSelected = true;
        else if (rand.nextInt() % 2 == 0)
            isColumnSelected = true;


        int digitValue;
        if (grid[i][j] == -1) {
            // Example: sequential, with lastValue 9 and a maximum of 9, gives 10, which wraps to
            // 1.
            if (isSequencial) {
                digitValue = lastValue + 1;
                if (digitValue > maximumNumber)
                    digitValue = 1;
            } else
                digitValue = rand.nextInt(maximumNumber) + 1;

            // Recorded before the partner is placed, so digits chosen during the gap fill continue
            // on from this one.
            lastValue = digitValue;
            // This cell gets its digit only after the partner and gap are done. If no empty cell
            // lies later along either index, it becomes 0; the grid's last cell always ends this
            // way if still empty.
            if (createDuplicateCell(i, j, r, c, maximumNumber, digitValue, isColumnSelected, false))
                grid[i][j] = digitValue;
            else
                grid[i][j] = 0;
        }


    }

    private static void fillTheGapBetween(int fi, int fj, int si, int sj, int maxDigit) {
        // With the same first index, the loop walks the second index strictly between the two
        // ends; otherwise it walks the first index. Only empty cells are filled.
        if (fi == si) {
            for (int i = fj + 1; i < sj; i++) {
                if (grid[fi][i] == -1) {

                    // At difficulty 3 or more, each gap cell starts its own pair, so pairs nest
                    // inside pairs; below that, gap cells get a lone digit.
                    if (difficulty >= 3)
                        createCell(fi, i, rows, columns, maxDigit);
                    else {
                        if (isSequencial) {
                            // The increment comes first, so with lastValue 9 and a maximum of 9
                            // the cell briefly holds 10, then both it and lastValue become 1.
                            grid[fi][i] = ++lastValue;
                            if (lastValue > maxDigit) {
                                grid[fi][i] = 1;
                                lastValue = 1;
                            }

                        } else {
                            grid[fi][i] = rand.nextInt(maxDigit) + 1;
                        }
                    }
                }
            }
        } else {
            for (int i = fi + 1; i < si; i++) {
                if (grid[i][fj] == -1) {

                    if (difficulty >= 3)
                        createCell(i, fj, rows, columns, maxDigit);
                    else {
                        if (isSequencial) {
                            grid[i][fj] = ++lastValue;
                            if (lastValue > maxDigit) {
                                grid[i][fj] = 1;
                                lastValue = 1;
                            }

                        } else {
                            grid[i][fj] = rand.nextInt(maxDigit) + 1;
                        }
                    }
                }
            }
        }

    }


    /**
     * Returns true when a partner was placed. alreadyTried allows one retry in the other
     * direction; a second miss returns false.
     */
    public static boolean createDuplicateCell(int i, int j, int r, int c, int maximumNumber, int digit, boolean isColumnSelected, boolean alreadyTried) {
        int duplicateIndex;

        if (isColumnSelected) {//choose the row for same number
            duplicateIndex = getEmptyCellFromRow(i, j, r);
            if (duplicateIndex == -1 && !alreadyTried)
                return createDuplicateCell(i, j, r, c, maximumNumber, digit, !isColumnSelected, true);
            else if (duplicateIndex == -1 && alreadyTried)
                return false;
            else if (grid[i][duplicateIndex] == -1) {
                // Example on a 4x4 grid at difficulty 3: from (0,0) the backward scan finds (0,3),
                // which gets the digit, and (0,1) and (0,2) are then filled through createCell.
                grid[i][duplicateIndex] = digit;

                fillTheGapBetween(i, j, i, duplicateIndex, maximumNumber);
                return true;
            }

        } else {
            // Mirrors the branch above, searching along the first index instead.
            duplicateIndex = getEmptyCellFromColumn(i, j, c);
            if (duplicateIndex == -1 && !alreadyTried)
                return createDuplicateCell(i, j, r, c, maximumNumber, digit, !isColumnSelected, true);
            else if (duplicateIndex == -1 && alreadyTried)
                return false;
            else if (grid[duplicateIndex][j] == -1) {
                grid[duplicateIndex][j] = digit;
                fillTheGapBetween(i, j, duplicateIndex, j, maximumNumber);
                return true;
            }
        }

        return false;
    }

    /**
     * Finds an empty cell after j along the second index; returns -1 when j is already the last
     * index or no later cell is empty.
     */
    private static int getEmptyCellFromRow(int i, int j, int r) {
        if (j == r - 1)
            return -1;
        int index;

        // Below difficulty 3, one random candidate is tried first. With difficulty 2, r = 6 and j
        // = 1, half is 3, so index is 2 to 4; otherwise the range is j+1 to r-1.
        if (difficulty < 3) {
            if (difficulty > 1 && r != 3) {
                int half = r / 2;
                index = j + 1 + rand.nextInt(half);
                // The half-width jump can pass the end: with r = 6 and j = 4, index can reach 7,
                // which is clamped to 5.
                if (index >= r)
                    index = r - 1;
            } else {
                index = j + 1 + rand.nextInt(r - j - 1);
            }


            if (grid[i][index] == -1) {

                return index;
            }
        }


        // The fallback scans from the far end, so at difficulty 3 or more the farthest empty cell
        // is always chosen.
        for (index = r - 1; index > j; index--) {

            if (grid[i][index] == -1) {

                return index;
            }
        }

        return -1;
    }

    /**
     * The same search as the second-index version, along the first index and bounded by c.
     */
    private static int getEmptyCellFromColumn(int i, int j, int c) {
        if (i == c - 1)
            return -1;
        int index;

        if (difficulty < 3) {

            if (difficulty > 1 && c != 3) {
                int half = c / 2;
                index = i + 1 + rand.nextInt(half);
                // Clamped in the same way: with c = 6 and i = 4, index can reach 7, which becomes
                // 5.
                if (index >= c)
                    index = c - 1;
            } else {
                index = i + 1 + rand.nextInt(c - i - 1);
            }
            if (grid[index][j] == -1) {

                return index;
            }
        }


        for (index = c - 1; index > i; index--) {

            if (grid[index][j] == -1) {

                return index;
            }
        }

        return -1;
    }

}
