/*
 * Menu screen for choosing a time-trial run: the player picks a grid size from 3 to 9 and one of
 * two modes, then taps one of four length buttons to open a GameScreen with that length, mode and
 * grid. Every button sends its touches to one shared listener, which tells the buttons apart by
 * parsing each actor's name as one of the BUTTON_ ids. currentGrid and currentMode are read from
 * PrefsLoader when the screen is built and saved back whenever the arrows change them. Each change
 * also reloads the four best-result strings that render draws beside the visible buttons. Timer
 * and board buttons sit at the same spots, and showModeButtons keeps only the current mode's four
 * visible.
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.superclasses.MyScreen;
import com.spells.spellgame.managers.ListenerManager;

import java.util.HashMap;
import java.util.Map;

public class TimeTrialScreen extends MyScreen {
    String text;
    float backgroundY = 0;
    float time = 0;

    /**
     * Mode ids run consecutively from TIMER_MODE to BOARD_MODE, and the mode arrows wrap between
     * these two ends. A new mode therefore needs an id after BOARD_MODE, a modeNames entry, and
     * cases in getBestData and showModeButtons.
     */
    public final static int TIMER_MODE = 1;
    public final static int BOARD_MODE = 2;

    int currentGrid = 3;
    int currentMode = TIMER_MODE;

    /**
     * Placeholder text for the four best-result lines, which getBestData replaces in the
     * constructor. Each value is drawn at the height of its matching button: best1 pairs with the
     * 30s or 10b button, and so on through best4 with the 4m or 40b button.
     */
    String best1 = "----";
    String best2 = "----";
    String best3 = "----";
    String best4 = "----";

    private Button s30Button;
    private Button m1Button;
    private Button m2Button;
    private Button m4Button;

    private Button b10Button;
    private Button b20Button;
    private Button b30Button;
    private Button b40Button;

    /**
     * Labels drawn above the buttons for the current mode. render looks up currentMode here, so
     * every mode id needs an entry.
     */
    Map<Integer, String> modeNames = new HashMap<Integer, String>();

    /**
     * Ids for the touch listener's switch. Each is passed to createButton and must come back as
     * that button's name in decimal text, because touchDown reads the name with Integer.parseInt.
     */
    private final static int BUTTON_BACK = 0;
    private final static int BUTTON_NEXT = 1;
    private final static int BUTTON_PREV = 2;
    private final static int BUTTON_30S = 3;
    private final static int BUTTON_1M = 5;
    private final static int BUTTON_2M = 6;
    private final static int BUTTON_4M = 7;
    private final static int BUTTON_NEXT_MODE = 8;
    private final static int BUTTON_PREV_MODE = 9;

    private final static int BUTTON_10B = 10;
    private final static int BUTTON_20B = 11;
    private final static int BUTTON_30B = 12;
    private final static int BUTTON_40B = 13;

    private Texture title;

    private Button backButton;
    private Button prevButton;
    private Button prevModeButton;

    private Button nextButton;
    private Button nextModeButton;

    /**
     * Single handler shared by all buttons; each tap plays the click sound before the switch acts
     * on it.
     */
    private InputListener touchListener = new InputListener () {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            Constants.playSound(AssetLoader.click_sound);
            // A name that is not a decimal integer makes parseInt throw NumberFormatException. A
            // number with no matching case only plays the click.
            int button_name = Integer.parseInt(
                    event.getListenerActor().getName());
            switch (button_name) {
                case BUTTON_BACK: {
                    Constants.goToScreen(new MainScreen());
                    break;
                }
                case BUTTON_NEXT: {
                    // Grid sizes wrap over 3 to 9: from 9 the next arrow gives 10, which resets to
                    // 3.
                    currentGrid++;
                    if (currentGrid > 9) {
                        currentGrid = 3;
                    }
                    PrefsLoader.saveLastGridTimeTrial(currentGrid);
                    getBestData();
                    break;
                }
                case BUTTON_PREV: {
                    // From 3 the previous arrow gives 2, which wraps to 9. getBestData reads the
                    // field, so it may run before or after the save.
                    currentGrid--;
                    if (currentGrid < 3) {
                        currentGrid = 9;
                    }
                    getBestData();
                    PrefsLoader.saveLastGridTimeTrial(currentGrid);
                    break;
                }
                case BUTTON_NEXT_MODE: {
                    // With only two modes the arrow toggles between them: from BOARD_MODE (2) it
                    // reaches 3 and wraps to TIMER_MODE.
                    currentMode++;
                    if (currentMode > BOARD_MODE) {
                        currentMode = TIMER_MODE;
                    }
                    // Visibility changes with the mode so that only the four buttons matching
                    // best1 to best4 can be seen and tapped.
                    showModeButtons();
                    getBestData();
                    PrefsLoader.saveLastModeTimeTrial(currentMode);
                    break;
                }
                case BUTTON_PREV_MODE: {
                    currentMode--;
                    if (currentMode < TIMER_MODE) {
                        currentMode = BOARD_MODE;
                    }
                    showModeButtons();
                    getBestData();
                    PrefsLoader.saveLastModeTimeTrial(currentMode);
                    break;
                }
                // Timer buttons pass the run length in seconds: 30, 60, 120 and 240. These must
                // match the keys read in getBestData's TIMER_MODE case.
                case BUTTON_30S: {
                    Constants.goToScreen(
                            new GameScreen(30, GameWorld.GameMode.TIMER, currentGrid));
                    break;
                }
                case BUTTON_1M: {
                    Constants.goToScreen(
                            new GameScreen(60, GameWorld.GameMode.TIMER, currentGrid));
                    break;
                }
                case BUTTON_2M: {
                    Constants.goToScreen(
                            new GameScreen(120, GameWorld.GameMode.TIMER, currentGrid));
                    break;
                }
                case BUTTON_4M: {
                    Constants.goToScreen(
                            new GameScreen(240, GameWorld.GameMode.TIMER, currentGrid));
                    break;
                }
                // Board buttons pass the number of boards to solve. These must match the keys read
                // in getBestData's BOARD_MODE case.
                case BUTTON_10B: {
                    Constants.goToScreen(
                            new GameScreen(10, GameWorld.GameMode.BOARDS, currentGrid));
                    break;
                }
                case BUTTON_20B: {
                    Constants.goToScreen(
                            new GameScreen(20, GameWorld.GameMode.BOARDS, currentGrid));
                    break;
                }
                case BUTTON_30B: {
                    Constants.goToScreen(
                            new GameScreen(30, GameWorld.GameMode.BOARDS, currentGrid));
                    break;
                }
                case BUTTON_40B: {
                    Constants.goToScreen(
                            new GameScreen(40, GameWorld.GameMode.BOARDS, currentGrid));
                    break;
                }
            }
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            int button_name = Integer.parseInt(
                    event.getListenerActor().getName());
        }
    };

    /**
     * Holds one region per grid size, looked up in render by the size's decimal text. This screen
     * owns it and releases it in dispose.
     */
    TextureAtlas grid_atlas;

    /**
     * The order matters here. createButtons must run before showModeButtons, because that method
     * dereferences the mode buttons. modeNames must be filled before the first render.
     */
    public TimeTrialScreen() {
        super(null, null);

        // Requests the banner ad through the shared listener manager each time this screen is
        // built.
        MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);

        grid_atlas = new TextureAtlas(Gdx.files.internal("ui/grid/grid.atlas"));

        title = new Texture(Gdx.files.internal("ui/titles/time_trial.png"));
        title.setFilter(
                Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        title.setFilter(
                Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // The saved choices must be in place before showModeButtons and getBestData run below,
        // since both switch on these fields.
        currentGrid = PrefsLoader.getLastGridTimeTrial();
        currentMode = PrefsLoader.getLastModeTimeTrial();

        createButtons();

        modeNames.put(TIMER_MODE, "Timer");
        modeNames.put(BOARD_MODE, "Boards");
        showModeButtons();
        getBestData();
    }

    /**
     * Fills best1 to best4 for currentGrid from PrefsLoader, using the same keys the length
     * buttons launch games with: 30, 60, 120 and 240 seconds in TIMER_MODE, and 10 to 40 boards in
     * BOARD_MODE. Timer results get " solved" appended, while board results are shown exactly as
     * PrefsLoader returns them. A currentMode outside both cases leaves the previous strings in
     * place.
     */
    private void getBestData() {
        switch (currentMode) {
            case TIMER_MODE: {
                best1 = PrefsLoader.getBestTimeTrialTime(30, currentGrid) + " solved";
                best2 = PrefsLoader.getBestTimeTrialTime(60, currentGrid) + " solved";
                best3 = PrefsLoader.getBestTimeTrialTime(120, currentGrid) + " solved";
                best4 = PrefsLoader.getBestTimeTrialTime(240, currentGrid) + " solved";
                break;
            }
            case BOARD_MODE: {
                best1 = PrefsLoader.getBestTimeTrialBoard(10, currentGrid);
                best2 = PrefsLoader.getBestTimeTrialBoard(20, currentGrid);
                best3 = PrefsLoader.getBestTimeTrialBoard(30, currentGrid);
                best4 = PrefsLoader.getBestTimeTrialBoard(40, currentGrid);
                break;
            }
        }
    }

    private void createButtons() {
        // touchListener is stored in the inherited buttonTouchListener field ahead of every
        // createButton call below.
        buttonTouchListener = touchListener;
        backButton = createButton(
                "round40", "back", BUTTON_BACK);
        // halfHeight * 2 is the full height, so the back button sits 20 units in from the top-left
        // corner.
        backButton.setPosition(20, halfHeight * 2 - backButton.getHeight() - 20);

        nextButton = createButton(
                "round40", "page_right40", BUTTON_NEXT);
        nextButton.setPosition(334, 580);
        nextButton.setWidth(35);
        nextButton.setHeight(35);

        prevButton = createButton(
                "round40", "page_left40", BUTTON_PREV);
        prevButton.setPosition(100, 580);
        prevButton.setWidth(35);
        prevButton.setHeight(35);

        nextModeButton = createButton(
                "round40", "page_right40", BUTTON_NEXT_MODE);
        // The mode arrows span y 390 to 425 and bracket the mode label that render draws at y 415.
        nextModeButton.setPosition(286, 390);
        nextModeButton.setWidth(35);
        nextModeButton.setHeight(35);

        prevModeButton = createButton(
                "round40", "page_left40", BUTTON_PREV_MODE);
        prevModeButton.setPosition(140, 390);
        prevModeButton.setWidth(35);
        prevModeButton.setHeight(35);

        // Both sets of buttons share x 160 and the same four heights (310, 250, 190 and 130), so
        // each timer button overlaps a board button. showModeButtons hides one set. render places
        // best1 to best4 using the timer buttons' y values, which also fit the board buttons.
        // yShift is 0 and would move the whole column if changed.
        float xShift = 160;
        float yShift = 0;
        s30Button = createButton("rectangle", "30s", BUTTON_30S);
        s30Button.setPosition(xShift, 310 + yShift);

        m1Button = createButton("rectangle", "1m", BUTTON_1M);
        m1Button.setPosition(xShift, 250 + yShift);

        m2Button = createButton("rectangle", "2m", BUTTON_2M);
        m2Button.setPosition(xShift, 190 + yShift);

        m4Button = createButton("rectangle", "4m", BUTTON_4M);
        m4Button.setPosition(xShift, 130 + yShift);

        b10Button = createButton("rectangle", "10b", BUTTON_10B);
        b10Button.setPosition(xShift, 310 + yShift);

        b20Button = createButton("rectangle", "20b", BUTTON_20B);
        b20Button.setPosition(xShift, 250 + yShift);

        b30Button = createButton("rectangle", "30b", BUTTON_30B);
        b30Button.setPosition(xShift, 190 + yShift);

        b40Button = createButton("rectangle", "40b", BUTTON_40B);
        b40Button.setPosition(xShift, 130 + yShift);
    }

    /**
     * Shows the four length buttons of currentMode and hides the other four. It must run after
     * createButtons, and a mode without a case leaves visibility unchanged.
     */
    private void showModeButtons() {
        switch (currentMode) {
            case TIMER_MODE: {
                s30Button.setVisible(true);
                m1Button.setVisible(true);
                m2Button.setVisible(true);
                m4Button.setVisible(true);

                b10Button.setVisible(false);
                b20Button.setVisible(false);
                b30Button.setVisible(false);
                b40Button.setVisible(false);
                break;
            }
            case BOARD_MODE: {
                s30Button.setVisible(false);
                m1Button.setVisible(false);
                m2Button.setVisible(false);
                m4Button.setVisible(false);

                b10Button.setVisible(true);
                b20Button.setVisible(true);
                b30Button.setVisible(true);
                b40Button.setVisible(true);
                break;
            }
        }
    }

    @Override
    public void render(float delta) {
        time += delta;

        // Clears to white, then draws the background, grid image, title and text in one batch. The
        // stage is drawn afterwards so the buttons appear on top.
        Gdx.gl.glClearColor(1, 1, 1, 1);

        Gdx.gl.glBlendFunc(
                GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batcher.begin();

        batcher.draw(
                AssetLoader.background, 0, 0);

        // The region name is the grid size as text, for example "5" for a 5 grid; x works out to
        // 70 + 70 - 17 = 123.
        batcher.draw(
                grid_atlas.findRegion(currentGrid + ""),
                70 + 70 - 17,
                420);

        batcher.draw(
                title,
                70, 730);

        // font_black is a shared static font, so its scale and colour are set here every frame
        // rather than relying on whatever other screens left.
        AssetLoader.font_black.getData().setScale(1);
        AssetLoader.font_black.setColor(Color.DARK_GRAY);
        AssetLoader.font_black.draw(
                batcher, "BEST", 200 + 150, 370);
        AssetLoader.font_black.draw(
                batcher, modeNames.get(currentMode), 200, 370 + 45);
        AssetLoader.font_black.setColor(Color.GRAY);

        // Each best line sits 28 units above the bottom of its timer button, at x 350 under the
        // "BEST" heading.
        AssetLoader.font_black.draw(
                batcher, best1, 350, s30Button.getY() + 28);
        AssetLoader.font_black.draw(
                batcher, best2, 350, m1Button.getY() + 28);
        AssetLoader.font_black.draw(
                batcher, best3, 350, m2Button.getY() + 28);
        AssetLoader.font_black.draw(
                batcher, best4, 350, m4Button.getY() + 28);

        batcher.end();

        stage.draw();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        // Only the atlas and title belong to this screen. AssetLoader's shared textures and fonts
        // are left for AssetLoader.dispose.
        super.dispose();
        grid_atlas.dispose();
        title.dispose();
    }

    @Override
    public Stage getStage() {
        return stage;
    }
}
