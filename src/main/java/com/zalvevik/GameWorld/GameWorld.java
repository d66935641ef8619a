/*
 * Runs one puzzle session on a Box2D World whose bodies carry Cell objects as user data. Touch
 * gestures are turned into lines between cells of equal value that lie along one axis. Each
 * running frame advances the clocks, steps the physics and checks for a cleared board or game
 * over. A constructor picks the mode and its targets, then startLevel, restart or newBoard builds
 * a fresh World and calls resetObjects, which has ObjectsManager create the board. setRenderer and
 * setInputStage must be called before startLevel, update or restart, because those use both
 * objects without null checks.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.ScreenUtils;
import com.zalvevik.GameObjects.Cell;
import com.zalvevik.GameObjects.Line;
import com.zalvevik.GameObjects.Step;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.aManagers.ObjectsManager;
import com.zalvevik.aManagers.ParticlesManager;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.mapStore.Data;
import com.zalvevik.models.LevelData;
import com.zalvevik.models.LevelsList;
import com.zalvevik.models.PackageData;
import com.spells.spellgame.managers.ListenerManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class GameWorld {
    public static Image screenShot;
    public static FileHandle screenshot_fh;
    /**
     * Static and replaced on every rebuild, so any code that kept the old reference holds a World
     * that may already be disposed (newBoard and a new-game restart dispose it first; nextLevel
     * does so through dispose()).
     */
    public static World world;
    /**
     * Reset to 0 by every constructor and incremented by each restart, so it counts restarts since
     * the session began.
     */
    private static int restartCount = 0;
    /**
     * Millisecond timestamp of the last board reset, refreshed in resetObjects and stored as a
     * float.
     */
    public static float startTime = System.currentTimeMillis();
    /**
     * While true, updateRunning does nothing, so clocks, physics and clear detection all stop;
     * every constructor sets it back to false.
     */
    public static boolean comingSoon = false;
    public static float BORDER = 630;
    /**
     * Read from preferences once when the class loads; setRunning uses it to choose between
     * showing and hiding the banner ad.
     */
    public static boolean isSCROLL_VIEW = PrefsLoader.getZoom();
    public String boardTime;
    public int columns;
    public Cell endCell;
    public String gameTime;
    public int rows;
    public Cell startCell;
    /**
     * Assigned only by startLevel in level mode; restart checks it for null because the other
     * modes never load level data.
     */
    LevelData currentLevelData;
    public int current_levelNo;
    public boolean isOverlapping = false;

    private String currentLevel = "";
    private GameState currentState;
    private InputStage inputStage;
    private GameRenderer renderer;
    int lives = 1;

    private boolean levelCleared = false;
    public int tries = 1;
    private ParticlesManager particlesManager = new ParticlesManager();

    /**
     * Added to the InputStage's stage by startLevel. Touch coordinates are divided by 100 to turn
     * pixels into world units before each point query.
     */
    private InputListener stageInputListener = new InputListener() {
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Returning false while a dialog is open means the stage does not route touchDragged
            // or touchUp for this pointer to the listener.
            if (Constants.isShowingDialog) return false;

            // In level mode a double tap breaks lines only if the package allows it; other modes
            // always allow it. A break clears solvedPerfectly, which drops the level from 3 stars
            // to 2 in setLevelClearedState.
            if (isLevelMode()) {
                if (currentPackage.breakLines) {
                    if (Line.handleDoubleTap(x, y)) {
                        solvedPerfectly = false;
                    }
                }
            } else {
                if (Line.handleDoubleTap(x, y)) {
                    solvedPerfectly = false;
                }
            }


            // A zero-size box at the touch point, so only fixtures under the finger are reported.
            world.QueryAABB(new QueryCallback() {

                @Override
                public boolean reportFixture(Fixture fixture) {
                    boolean result = true;
                    Cell cell = (Cell) fixture.getBody().getUserData();
                    // An exploded or already selected cell returns false, which ends the query and
                    // leaves the gesture unchanged.
                    if (cell.isExploded() || cell.isSelected()) {
                        result = false;
                    } else {
                        // The first cell touched becomes startCell with a zero-length line; any
                        // later cell may lock the direction through selectRowORColumn.
                        if (!isStartSelected) {
                            isStartSelected = true;
                            startCell = cell;
                            Line.getNewLine(startCell, startCell, selectedCells);
                        } else {
                            selectRowORColumn(cell);
                        }
                        // The start cell itself passes this test for either value of rowSelected,
                        // so endCell is never null after a gesture begins. For example, with start
                        // (i=2, j=3) and a cell at (2, 5), selectRowORColumn sets rowSelected to
                        // false, the test holds, and the selection grows from (2,3) to (2,5).
                        if ((cell.i == startCell.i && rowSelected == false) || (cell.j == startCell.j && rowSelected == true)) {
                            endCell = cell;
                            verifySelection();
                            Line.resizeCurrentLine(startCell, endCell, selectedCells);
                        }
                    }
                    // Returning true lets Box2D go on reporting any other fixtures at the same
                    // point.
                    return result;
                }
            }, x / 100, y / 100, x / 100, y / 100);
            // Claiming the touch is what makes touchDragged and touchUp reach this listener for
            // the rest of the gesture.
            return true;
        }

        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (Constants.isShowingDialog) return;
            if (isLevelMode()) {
                if (currentPackage.breakLines) {
                    if (Line.handleDoubleTap(x, y)) {
                        solvedPerfectly = false;
                    }
                }
            } else {
                if (Line.handleDoubleTap(x, y)) {
                    solvedPerfectly = false;
                }
            }
            // isStartSelected guards this block because endCell may still hold a cell from an
            // earlier gesture.
            if (isStartSelected) {
                // A line is committed only between two different cells of equal value, and it is
                // then recorded through Step.add.
                if (startCell.value == endCell.value && startCell != endCell) {
                    // Line is only kept if it runs along the chosen row or column
                    if ((endCell.i == startCell.i && rowSelected == false) || (endCell.j == startCell.j && rowSelected == true)) {
                        Line.addCurrentLine();
                        Step.add(Line.getLastLineAdded(), true);
                    }
                }
                // This cleanup runs whether or not a line was kept, so the next gesture starts
                // with no selection and no locked direction.
                for (Cell cell : selectedCells) cell.deSelect();
                isStartSelected = false;
                isRowOrColumnChoosen = false;
                Line.currentLine = null;
                selectedCells.clear();
            }
        }

        // Every report returns false, so at most one cell per drag event is handled.
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            if (Constants.isShowingDialog) return;
            world.QueryAABB(new QueryCallback() {
                @Override
                public boolean reportFixture(Fixture fixture) {
                    Cell cell = (Cell) fixture.getBody().getUserData();
                    // Dragging within the current end cell changes nothing, so the selection is
                    // not rebuilt on every small move.
                    if (cell == endCell) return false;
                    if (cell.isExploded()) {
                        return false;
                    } else {
                        if (!isStartSelected) {
                            isStartSelected = true;
                            startCell = cell;
                            Line.getNewLine(startCell, startCell, selectedCells);
                        } else {
                            selectRowORColumn(cell);
                        }
                        // endCell still holds the previous end here. While the line has zero
                        // length the lock is released after each event, so the direction is fixed
                        // only once the end moves off the start.
                        if (startCell == endCell) {
                            isRowOrColumnChoosen = false;
                        }
                        // A cell off the locked axis also releases the lock. Example: start (2,3),
                        // locked with rowSelected false, drag to (3,4): no i or j matches, the
                        // lock is released and the end stays put. A later drag to (3,3) then locks
                        // rowSelected true, and that cell becomes the end.
                        if (!((cell.i == startCell.i && rowSelected == false) || (cell.j == startCell.j && rowSelected == true))) {
                            isRowOrColumnChoosen = false;
                        }
                        if ((cell.i == startCell.i && rowSelected == false) || (cell.j == startCell.j && rowSelected == true)) {
                            endCell = cell;
                            verifySelection();
                            Line.resizeCurrentLine(startCell, endCell, selectedCells);
                        }
                    }
                    return false;
                }
            }, x / 100, y / 100, x / 100, y / 100);
        }
    };
    int xSpace = 0;
    int ySpace = 80;
    public boolean isHighScore = false;
    public int hammersAwarded = 0;
    boolean isCountDown = false;
    /**
     * Seconds spent on the current board; reset by clearAll, newBoard and restart.
     */
    private float boardRunTime = 0;
    /**
     * Session clock in seconds: counts up from 0, or down from the target or level time when
     * isCountDown is set.
     */
    private float gameRunTime = 0;
    public int boardCount = 0;
    /**
     * Set to -1 in timer mode; only board mode compares solvedCount against it.
     */
    public int targetBoardCount = 0;
    public int targetTime = 0;
    public int solvedCount = 0;
    public GameMode currentMode;
    public Data mapData;
    private MyContactListener contactListener;
    public String bestScore = "--";
    public int currentDifficulty = 1;
    private float screenWidth = Constants.WIDTH;
    private float screenHeight = Constants.HEIGHT;
    private String targetTimeString;
    private ObjectsManager objectsManager = new ObjectsManager(this);

    /**
     * Receives the name typed by the player. A name shorter than 2 characters shows an error
     * dialog; otherwise it is URL-encoded as UTF-8, saved and sent to the cloud with the stored id
     * and token.
     */
    Input.TextInputListener listener = new Input.TextInputListener() {
        @Override
        public void input(String text) {
            if (text.length() < 2) {
                Constants.showDialog(AssetLoader.skin, inputStage.getStage(), "Name Error\n", "Length of the name must be > 2");
            } else {
                //Saving user name
                try {
                    PrefsLoader.saveUserName(URLEncoder.encode(text, "UTF-8"));
                    Constants.updateUserOnCloud(PrefsLoader.fbid, PrefsLoader.getUserName(), PrefsLoader.token);
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 must be supported on every Java platform, so this catch is not reached
                    // in practice.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void canceled() {

        }
    };
    /**
     * Seconds since the last tick sound, used to pace the countdown ticks.
     */
    float tick_span = 0;
    /**
     * Lowered by delta each running frame and set back to 0 by clearAll.
     */
    public float allowedTimer = 0;
    /**
     * Set true by each resetObjects and cleared by a double-tap line break; it decides between 3
     * and 2 stars when a level is cleared.
     */
    boolean solvedPerfectly = true;
    PackageData currentPackage;
    LevelsList levels;

    /**
     * Unlike the other constructors, this one builds the World and board at once from the map JSON
     * and enters RUNNING immediately.
     */
    public GameWorld(float gameWidth, float gameHeight, GameMode mode, Data mapData) {
        Constants.initColors();
        restartCount = 0;
        comingSoon = false;
            currentMode = mode;
        this.mapData = mapData;
        contactListener = new MyContactListener(this);
        world = new World(new Vector2(0, Constants.GRAVITY), true);
        world.setContactListener(contactListener);
        objectsManager.mapJsonString = mapData.data;
        resetObjects(true);
        currentState = GameState.RUNNING;
        MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
    }

    //Timed trial mode constructor
    public GameWorld(int gameTarget, GameMode mode, int currentGrid) {
        Constants.initColors();
        Constants.initCellData();
        currentDifficulty = 1;
        currentGridSize = currentGrid;
        currentMode = mode;
        if (isBoardMode()) {
            gameRunTime = 0;
            targetBoardCount = gameTarget;
            bestScore = "" + PrefsLoader.getBestTimeTrialBoard(targetBoardCount, currentGridSize);
        } else if (isTimerMode()) {
            isCountDown = true;
            gameRunTime = gameTarget;
            targetTime = gameTarget;
            targetTimeString = Constants.getTime(gameTarget);
            targetBoardCount = -1;
            bestScore = "" + PrefsLoader.getBestTimeTrialTime(targetTime, currentGridSize);
        }
        restartCount = 0;
        comingSoon = false;
        currentMode = mode;
        currentLevel = null;
        contactListener = new MyContactListener(this);
        MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
    }

    public int currentGridSize;

    //Level Mode constructor
    public GameWorld(PackageData pack, String level, GameMode mode) {
        Constants.initColors();
        Constants.initCellData();
        currentPackage = pack;
        currentDifficulty = 1;
        currentMode = mode;
        restartCount = 0;
        comingSoon = false;
            currentMode = mode;
        currentLevel = null;
        contactListener = new MyContactListener(this);
        if (pack.id.contains("daily")) {
            File imagePath = new File(Gdx.files.getLocalStoragePath(), "levels");
            File newFile = new File(imagePath, "levelsPack" + currentPackage.id + ".txt");
            levels = Constants.json.fromJson(LevelsList.class, Gdx.files.getFileHandle(newFile.getAbsolutePath(), Files.FileType.Absolute));
        } else {
            levels = Constants.json.fromJson(LevelsList.class, Gdx.files.internal("levels/levelsPack" + currentPackage.id + ".txt"));
        }
        MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
    }

    /**
     * Stores the level name, difficulty and grid size only; startLevel builds the World and board.
     */
    public GameWorld(String level, float gameWidth, float gameHeight, GameMode mode, int dif, int gridSize) {
        Constants.initColors();
        Constants.initCellData();
        currentDifficulty = dif;
        currentGridSize = gridSize;
        restartCount = 0;
        comingSoon = false;
            currentMode = mode;
        currentLevel = level;
        contactListener = new MyContactListener(this);
        MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
    }


    /**
     * Level names look like "Level7": that gives current_levelNo 7, which selects
     * levels.levels.get(6), because level numbers start at 1. In other modes only the World, board
     * and input are set up.
     */
    public void startLevel(String level) {
        if (isLevelMode()) {
            Cell.cleared = false;
            boardRunTime = 0;
            solvedCount = 0;
            // Throws NumberFormatException if what remains after removing "Level" is not an
            // integer.
            current_levelNo = Integer.parseInt(level.replace("Level", ""));
            System.out.println("Current Level: " + current_levelNo);
            boardCount = current_levelNo;
            PrefsLoader.setCurrentForPackage(currentPackage.id, current_levelNo);
            currentPackage.current = current_levelNo;
            // The level number must lie between 1 and the list size, or get throws
            // IndexOutOfBoundsException.
            currentLevelData = levels.levels.get(current_levelNo - 1);
            // A positive level time turns on the countdown from that many seconds; otherwise the
            // session clock counts up from 0.
            if (currentLevelData.time > 0) {
                isCountDown = true;
                gameRunTime = currentLevelData.time;
            } else {
                gameRunTime = 0;
            }
            currentLevel = level;
        }

        world = new World(new Vector2(0, Constants.GRAVITY), true);
        world.setContactListener(contactListener);
        resetObjects(true);
        inputStage.getStage().addListener(stageInputListener);
        inputStage.addListenerstoStage();
        setRunning();
        renderer.reset(true);
        inputStage.resume();
    }

    public void showHint() {
        inputStage.showHint();
        currentState = GameState.HINT;
    }

    public void update(float delta) {

        // The input stage is updated in every state; states with no case here, such as PAUSE, HINT
        // and GAMEOVER, freeze the game itself.
        inputStage.update(delta);

        switch (currentState) {
            case READY:
            case MENU:
                updateReady(delta);
                break;

            case RUNNING:
                 // An open dialog freezes the clocks, the physics and clear detection.
                 if(!Constants.isShowingDialog)updateRunning(delta);
                break;

            case RESTART:
                // restart ends by setting RUNNING, so this branch runs only once per restart
                // request.
                restart(true);
                break;
            default:
                break;
        }

    }

    private void updateReady(float delta) {

    }

    public void updateRunning(float delta) {
        // Caps one frame at 0.15 s, so a long stall takes at most 0.15 s off a countdown.
        if (delta > .15f) {
            delta = .15f;
        }
        if (!comingSoon) {
            boardRunTime += delta;
            if (isCountDown) {
                gameRunTime -= delta;
            } else {
                gameRunTime += delta;
            }

            allowedTimer -= delta;
            boardTime = Constants.getTime(boardRunTime);
            gameTime = Constants.getTime(gameRunTime);
            objectsManager.update(delta);
            particlesManager.update(delta);
            // A fixed 0.0167 s step with 20 velocity and 30 position iterations, so physics speed
            // follows the frame rate, not delta.
            world.step(0.0167f, 20, 30);
            // On a cleared board, level mode stops at the cleared screen, while the other modes go
            // straight to a new board and keep the session clock running.
            if (Cell.cleared) {
                Constants.playSound(AssetLoader.level_cleared_sound);
                solvedCount++;
                PrefsLoader.addTotalBoards();
                if (isLevelMode()) {
                    setLevelClearedState();
                } else {
                    newBoard();
                }
            }
            checkGameOver();
            tick_span += delta;
            // The tick quickens as the countdown ends: with 8 s left it plays every 0.5 s, with 3
            // s left every 0.2 s, and above 10 s once a second.
            if (isCountDown) {
                if (gameRunTime <= 5 && tick_span > 0.2f) {
                    Constants.playSound(AssetLoader.tick_sound);
                    tick_span = 0;
                } else if (gameRunTime <= 10 && tick_span > 0.5f) {
                    Constants.playSound(AssetLoader.tick_sound);
                    tick_span = 0;
                } else if (tick_span > 1) {
                    Constants.playSound(AssetLoader.tick_sound);
                    tick_span = 0;
                }
            }
        }
    }

    /**
     * Timer mode ends at zero time, board mode when solvedCount reaches the target exactly, and
     * other modes only when a level countdown runs out. GAMEOVER stops update from calling
     * updateRunning again.
     */
    private void checkGameOver() {
        if (currentMode == GameMode.TIMER) {
            if (gameRunTime <= 0) {
                setGameOver(true);
            }
        } else if (currentMode == GameMode.BOARDS) {
            if (solvedCount == targetBoardCount) {
                setGameOver(true);
            }
        } else {
            if (isCountDown && gameRunTime <= 0) {
                setGameOver(true);
            }
        }
    }

    public int getBodyCount() {
        return objectsManager.bodyCount;
    }

    public void setRunning() {
        if (isSCROLL_VIEW) {
            MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
        } else {
            MainGame.listenerManager.call(ListenerManager.ListenerType.HIDE_BANNER_AD);
        }
        currentState = GameState.RUNNING;
        // Logs the World's body, contact, fixture, joint and proxy counts with its gravity each
        // time play resumes.
        System.out.println("World Properties: " + "bodyCount=" + world.getBodyCount() + ", " + "contactCount="
                + world.getContactCount() + ", " + "fixtureCount=" + world.getFixtureCount() + ", " + "jointCount="
                + world.getJointCount() + ", " + "proxyCount=" + world.getProxyCount() + ", " + "veloctyThreshold="
                + World.getVelocityThreshold() + ", " + "Gravity=" + world.getGravity());

        if (AssetLoader.menuMusic.isPlaying()) {
            AssetLoader.menuMusic.stop();
        }
    }

    public void ready() {
        currentState = GameState.READY;
        renderer.prepareTransition(0, 0, 0, 1);
    }

    public void setRestart() {
        currentState = GameState.RESTART;
    }

    /**
     * Only the board clock is reset; gameRunTime and solvedCount carry over, so a timed session
     * continues across boards. The old World is disposed before the new one is created.
     */
    private void newBoard() {
        isStartSelected = false;
        isRowOrColumnChoosen = false;
        boardRunTime = 0;
        levelCleared = false;
        clearAll(true);
        world.dispose();
        world = new World(new Vector2(0, Constants.GRAVITY), true);
        world.setContactListener(contactListener);
        resetObjects(true);
        renderer.reset(true);
        world.clearForces();
        setRunning();
    }

    /**
     * The best score is recorded first: timer mode stores boards solved, board mode stores elapsed
     * seconds, and isHighScore receives what the preference setter returns.
     */
    public void setGameOver(boolean force) {
        if (isTimerMode()) {
            isHighScore = PrefsLoader.setBestTimeTrialTime(targetTime, currentGridSize, solvedCount);
            bestScore = "" + PrefsLoader.getBestTimeTrialTime(targetTime, currentGridSize);
        } else if (isBoardMode()) {
            isHighScore = PrefsLoader.setBestTimeTrialBoard(targetBoardCount, currentGridSize, gameRunTime);
            bestScore = "" + PrefsLoader.getBestTimeTrialBoard(targetBoardCount, currentGridSize);
        }
        if (force) {
            if (force == false) {
                MainGame.listenerManager.call(ListenerManager.ListenerType.IS_VIDEO_AD_AVAILABLE);
                if (Constants.isVideoAdAvailable) {
                    setPreGameOver();
                    return;
                }
            }
            // With force set, the game enters GAMEOVER, uploads the total boards solved and posts
            // the score.
            renderer.showFullScreen();
            currentState = GameState.GAMEOVER;
            inputStage.gameover();
            Constants.playSound(AssetLoader.level_lost_sound);
            Constants.uploadScore(PrefsLoader.getFBId(), PrefsLoader.getUserName(), PrefsLoader.getAccessToken(), PrefsLoader.getTotalBoardsSolved(), 0);
            MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
            // Interstitials appear only after more than 4 boards have been solved in total, the
            // same threshold setLevelClearedState uses and resetObjects uses for preloading.
            if (PrefsLoader.getTotalBoardsSolved() > 4) {
                MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_INTERSTITIAL_AD);
            }
            MainGame.listenerManager.call(ListenerManager.ListenerType.GAMECENTER_POST_SCORE);
        }
        Constants.playMusic(AssetLoader.menuMusic);
    }

    public boolean isGameOver() {
        return (currentState == GameState.GAMEOVER);
    }

    /**
     * A stored status of 1 or less means the level was never cleared, since clearing writes 2 or
     * 3; so the solved count, and 2 hammers on daily packs, are awarded only on the first clear.
     * The next level is then set to 1.
     */
    private void setLevelClearedState() {
        levelCleared = true;
        inputStage.levelCleared();
        MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
        currentState = GameState.LEVEL_CLEARED;
        if (PrefsLoader.getLevelStatusForPackage(currentPackage, "" + current_levelNo) <= 1) {
            PrefsLoader.incrementSolvedForPackage(currentPackage.id);
            if (currentPackage.id.contains("daily")) {
                hammersAwarded = 2;
                PrefsLoader.addHammers(2);
            }
        }
        if (solvedPerfectly) {
            PrefsLoader.setLevelStatusForPackage(currentPackage, "" + current_levelNo, 3);
        } else {
            PrefsLoader.setLevelStatusForPackage(currentPackage, "" + current_levelNo, 2);
        }
        PrefsLoader.setLevelStatusForPackage(currentPackage, "" + (current_levelNo + 1), 1);
        if (PrefsLoader.getTotalBoardsSolved() > 4) {
            MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_INTERSTITIAL_AD);
        }
        Constants.playMusic(AssetLoader.menuMusic);
    }

    public boolean isShowingHint() {
        return currentState == GameState.HINT;
    }

    public void setHintMode() {
        currentState = GameState.HINT;
    }

    public void dispose() {
        world.dispose();
        particlesManager.dispose();
    }

    /**
     * A new game has ObjectsManager clear everything; otherwise Cell.resetAll resets the cells and
     * keeps the current board.
     */
    public void clearAll(boolean isNewGame) {
        if (isNewGame) {
            isHighScore = false;
            objectsManager.clearAll();
        } else {
            Cell.resetAll();
        }
        boardRunTime = 0;
        boardTime = "00:00";
        allowedTimer = 0;
        tick_span = 0;
        levelCleared = false;
    }

    /**
     * Only a new game rebuilds the World and reloads the clocks from the mode's target or the
     * level's time. A plain restart keeps the board and the game clock.
     */
    public void restart(boolean isNewGame) {
        isStartSelected = false;
        isRowOrColumnChoosen = false;
        levelCleared = false;
        clearAll(isNewGame);
        if (isNewGame) {
            Cell.cleared = false;
            boardCount = 0;
            if (isTimerMode()) {
                bestScore = "" + PrefsLoader.getBestTimeTrialTime(targetTime, currentGridSize);
                gameRunTime = targetTime;
            } else if (isBoardMode()) {
                bestScore = "" + PrefsLoader.getBestTimeTrialBoard(targetBoardCount, currentGridSize);
                gameRunTime = 0;
            } else {
                // A level restart shows the level number again as the board count.
                boardCount = current_levelNo;
                // Practice, unlimited and map games load no level data, so they get no countdown.
                if (currentLevelData != null && currentLevelData.time > 0) {
                    isCountDown = true;
                    gameRunTime = currentLevelData.time;
                } else {
                    isCountDown = false;
                    gameRunTime = 0;
                }
            }
            boardRunTime = 0;
            solvedCount = 0;
            // The old World is disposed before it is replaced.
            world.dispose();
            world = new World(new Vector2(0, Constants.GRAVITY), true);
            world.setContactListener(contactListener);
        }
        resetObjects(isNewGame);
        renderer.reset(true);
        restartCount++;
        if (restartCount % 4 == 0) {

        }
        // Clears any forces left on bodies before play resumes in RUNNING.
        world.clearForces();
        setRunning();
    }

    /**
     * solvedPerfectly is reset on every call, so a restart also restores the chance of 3 stars.
     * Level boards take their rows and columns from the level data and use the package difficulty;
     * other modes build a square grid of currentGridSize at difficulty 1. The Step history is
     * cleared each time.
     */
    private void resetObjects(boolean isNewGame) {
        solvedPerfectly = true;
        objectsManager.reset(this);
        if (isNewGame) {
            hammersAwarded = 0;
            if (PrefsLoader.getTotalBoardsSolved() > 4) {
                MainGame.listenerManager.call(ListenerManager.ListenerType.LOAD_INTERSTITIAL_AD);
            }
            if (isLevelMode()) {
                rows = currentLevelData.r;
                columns = currentLevelData.c;
                objectsManager.createObjects(currentPackage.difficulty, currentLevelData);
            } else {
                rows = currentGridSize;
                columns = currentGridSize;
                objectsManager.createObjects(1, currentGridSize);
            }
        }
        startTime = System.currentTimeMillis();
        particlesManager.reset();
        Step.clearAll();
    }

    /**
     * "Level7" becomes "7" and then "8"; startLevel accepts "8" because there is nothing left to
     * remove. The World and particles are disposed before startLevel creates new ones.
     */
    public void nextLevel() {
        System.out.println("Next Level");
        clearAll(true);
        dispose();
        String next_level = currentLevel.replace("Level", "");
        currentLevel = "" + (Integer.parseInt(next_level) + 1);
        startLevel(currentLevel);
        renderer.reset(false);
    }

    public boolean isReady() {
        return currentState == GameState.READY;
    }

    public boolean isLevelClearedState() {
        return currentState == GameState.LEVEL_CLEARED;
    }

    /**
     * Tests for the HIGHSCORE state; it is separate from the isHighScore field that setGameOver
     * sets.
     */
    public boolean isHighScore() {
        return currentState == GameState.HIGHSCORE;
    }

    public boolean isMenu() {
        return currentState == GameState.MENU;
    }

    public boolean isRunning() {
        return currentState == GameState.RUNNING;
    }

    public boolean isPaused() {
        return currentState == GameState.PAUSE;
    }

    public void setRenderer(GameRenderer renderer) {
        this.renderer = renderer;
    }

    public World getWorld() {
        return world;
    }

    public InputStage getInputStage() {
        return inputStage;
    }

    public void setInputStage(InputStage inputStage) {
        this.inputStage = inputStage;
    }

    public void pause() {
        currentState = GameState.PAUSE;
        Constants.playMusic(AssetLoader.menuMusic);
    }

    public GameRenderer getRenderer() {
        return renderer;
    }

    public String getHint() {
        return "Solve the board without breaking lines/undo for 3 stars.";
    }

    public int getLives() {
        return lives;
    }

    public ObjectsManager getObjectsManager() {
        return objectsManager;
    }

    public GameState getCurrentState() {
        return currentState;
    }

    /**
     * Timer mode shows boards solved, board mode shows elapsed time, and other modes show nothing.
     */
    public String getScore() {
        return currentMode == GameMode.TIMER ? (solvedCount + " boards") : currentMode == GameMode.BOARDS ? gameTime : "";
    }

    public String getTarget() {
        return currentMode == GameMode.TIMER ? targetTimeString : currentMode == GameMode.BOARDS ? ("" + targetBoardCount) : "";
    }

    public ParticlesManager getParticlesManager() {
        return particlesManager;
    }

    public String getCurrentLevel() {
        return currentLevel;
    }

    public GameMode getCurrentMode() {
        return currentMode;
    }

    public void setLevelMode() {
        currentMode = GameMode.LEVEL;
    }

    public void setMapTestMode() {
        currentMode = GameMode.MAP_TEST;
    }

    public boolean isMapTestMode() {
        return currentMode == GameMode.MAP_TEST;
    }

    public boolean isLevelMode() {
        return currentMode == GameMode.LEVEL;
    }

    public void setMapPlayMode() {
        currentMode = GameMode.MAP_PLAY;
    }

    public void setMapLevelMode() {
        currentMode = GameMode.MAP_LEVEL;
    }

    public boolean isMapPlayMode() {
        return currentMode == GameMode.MAP_PLAY;
    }

    public void setPracticeMode() {
        currentMode = GameMode.PRACTICE;
    }

    public boolean isPracticeMode() {
        return currentMode == GameMode.PRACTICE;
    }

    public void setUnlimitedMode() {
        currentMode = GameMode.UNLIMITED;
    }

    /**
     * Practice counts as unlimited as well.
     */
    public boolean isUnlimitedMode() {
        return currentMode == GameMode.UNLIMITED || currentMode == GameMode.PRACTICE;
    }



    public enum GameState {
        MENU, READY, RUNNING, HINT, GAMEOVER, LEVEL_CLEARED, HIGHSCORE, PAUSE, RESTART, SCREENSHOT, PRE_GAMEOVER
    }

    public enum GameMode {
        MAP_TEST, LEVEL, MAP_LEVEL, UNLIMITED, MAP_PLAY,PRACTICE,TIMER,BOARDS
    }

    void saveScreenshot() {
        // run() is called directly, so this work happens on the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Captures the current frame buffer as an image of 250 by 416, centred and lifted
                // 25 units.
                screenShot = new Image(ScreenUtils.getFrameBufferTexture());
                screenShot.setSize(250, 416);
                screenShot.setPosition(screenWidth / 2 - screenShot.getWidth() / 2, screenHeight / 2 - screenShot.getHeight() / 2 + 25);

                // Writes a PNG to screenshots/screenshot.png under local storage, then disposes
                // the Pixmap once it is written.
                File imagePath = new File(Gdx.files.getLocalStoragePath(), "screenshots");
                File newFile = new File(imagePath, "screenshot.png");
                screenshot_fh = Gdx.files.getFileHandle(newFile.getAbsolutePath(), Files.FileType.Absolute);
                Pixmap pix = Constants.getScreenshot();
                PixmapIO.writePNG(screenshot_fh, pix);
                pix.dispose();
            }
        }).run();
    }

    private boolean isStartSelected = false;

    /**
     * Rebuilds the selection from scratch: it deselects the old cells, selects every cell
     * Cell.getCellsBetween returns for start and end, and keeps that returned list as
     * selectedCells, which touchUp later clears.
     */
    private void verifySelection() {
        for (int i = 0; i < selectedCells.size(); i++) {
            selectedCells.get(i).deSelect();
        }
        selectedCells.clear();
        List<Cell> cells = Cell.getCellsBetween(startCell, endCell);
        for (Cell cell : cells) {
            cell.setSelected();
        }
        selectedCells = cells;
    }

    Vector3 tempVector = new Vector3();

    /**
     * True when the line is locked to cells sharing j with the start, false when locked to cells
     * sharing i.
     */
    public boolean rowSelected = false;

    List<Cell> selectedCells = new ArrayList<Cell>();
    private boolean isRowOrColumnChoosen = false;

    /**
     * Locks the axis only once per gesture. A cell that shares neither i nor j with the start
     * leaves the lock unset, and since i is tested first, a cell matching both locks to i.
     */
    private void selectRowORColumn(Cell cell) {
        if (isRowOrColumnChoosen == false) {
            if (cell.i == startCell.i) {
                rowSelected = false;
                isRowOrColumnChoosen = true;
            } else if (cell.j == startCell.j) {
                rowSelected = true;
                isRowOrColumnChoosen = true;
            }
        }
    }

    public void setLevelCleared() {
        levelCleared = true;
    }

    public boolean isPreGameOver() {
        return (currentState == GameState.PRE_GAMEOVER);
    }

    /**
     * Tells the input stage first, then enters PRE_GAMEOVER, which update does not handle, so play
     * stays frozen.
     */
    public void setPreGameOver() {
        inputStage.setPreGameOver();
        currentState = GameState.PRE_GAMEOVER;
    }

    public boolean isLevelCleared() {
        return levelCleared;
    }

    public void setScreenshotMode() {
        MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
        currentState = GameState.SCREENSHOT;
    }

    public boolean isScreenshotState() {
        return currentState == GameState.SCREENSHOT;
    }

    public boolean isTimerMode() {
        return currentMode == GameMode.TIMER;
    }

    public boolean isBoardMode() {
        return currentMode == GameMode.BOARDS;
    }

    /**
     * For example, TIMER with a target of 60 gives "60 SECONDS", and BOARDS with 10 gives "10
     * BOARDS".
     */
    public String getModeType(){
        return isTimerMode() ? (targetTime+" SECONDS") : isBoardMode() ? (targetBoardCount+" BOARDS") : "FREE PLAY" ;
    }
}
