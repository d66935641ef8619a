/*
 * Builds and runs the scene2d button layer that sits over a game world, and routes each button
 * press to the world, the platform listener or a screen change. The constructor sets the half
 * sizes, creates every button hidden and shows the in-game buttons right away outside level mode.
 * Each button carries its integer ID as its actor name, and one shared listener parses it back to
 * choose an action. Methods such as pause, resume, gameover, levelCleared and screenshotMode each
 * lay out one menu state by hiding, showing and placing buttons. Most of them start from pause()
 * or setAllVisibility(false) and then override visibility. update() runs each frame to advance the
 * stage and to lock or unlock the skip button by a countdown.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalvevik.GameObjects.Cell;
import com.zalvevik.GameObjects.Step;
import com.zalvevik.Screens.Levels;
import com.zalvevik.Screens.MainLeaderboardScreen;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.Screens.TimeTrialScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.dialogs.StoreDialog;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.mapStore.Data;
import com.zalvevik.superclasses.ImageButton;
import com.spells.spellgame.managers.ListenerManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class InputStage {
    /**
     * Owns every button actor, sizes its viewport to the game size in the constructor and receives
     * all touch input after setInputProcessor.
     */
    protected Stage stage;
    protected Button button_menu, button_restart, button_forward, button_backward, button_music, button_sound, button_hint;
    protected Button button_musicOff, button_soundOff, resumeButton, button_pause, button_newRestart;
    protected Button button_undo, hammerButton;
    protected Button button_share_text, shareButton, leaderButton, button_camera, button_playLevel, button_fbconnect;
    private GameWorld gameWorld;

    /**
     * Button IDs. getButton stores one as the button's name, and buttonTouchListener parses it
     * back and switches on it, so each ID must be unique and must stay a plain integer.
     */
    private static final int BUTTON_JUMP = 0, BUTTON_RIGHT = 1, BUTTON_LEFT = 2, BUTTON_PAUSE = 3, BUTTON_RESUME = 4,
            BUTTON_MENU = 5, BUTTON_RESTART = 6, BUTTON_SHARE_MAP = 7, BUTTON_HINT = 8,
            BUTTON_FBCONNECT = 9, BUTTON_CAMERA = 10, BUTTON_FORWARD = 11, BUTTON_BACKWARD = 12,
            BUTTON_PLAY_LEVEL=13, BUTTON_SOUNDOFF=14, BUTTON_MUSICOFF=15, BUTTON_MUSIC=16, BUTTON_SOUND=17,
            BUTTON_SHARE=18, BUTTON_BACK=19;
    /**
     * A second group of IDs that continues the numbering; a new ID must not reuse any value from 0
     * to 32.
     */
    private static final int BUTTON_LIKE = 20, BUTTON_SKIP = 21, BUTTON_UPLOAD = 22, BUTTON_RATE=23,
            BUTTON_DISLIKE=24, BUTTON_LEADER=25, BUTTON_CLOSE=26, BUTTON_ZOOMIN=27, BUTTON_EYE=28,
            BUTTON_VIDEO=29, BUTTON_UNDO=30, BUTTON_RESET=31, BUTTON_HAMMER=32;
    /**
     * Every button made by getButton, so setAllVisibility can hide or show all of them in one
     * pass.
     */
    private List<Button> buttons = new ArrayList<Button>();
    private Button videoButton, closeButton, zoominButton, eyeButton, backButton, dislikeButton, rateButton;
    private Button likeButton, skipButton, uploadButton;

    public void reset(GameWorld gameWorld) {
    }

    /**
     * Java runs the field initializers (dialog, skin, buttonTouchListener) before this body, so
     * getButton can already use skin and the listener. halfWidth and halfHeight must be set before
     * createButtons, because some buttons are placed there.
     */
    public InputStage(GameWorld gameWorld, int gameWidth, int gameHeight) {
        this.gameWorld = gameWorld;
        this.gameWidth = gameWidth;
        this.gameHeight = gameHeight;
        halfWidth = gameWidth / 2.0f;
        halfHeight = gameHeight / 2.0f;
        // StretchViewport maps the fixed gameWidth by gameHeight coordinates onto any window, so
        // every hard-coded position in this class is in game units.
        stage = new Stage(new StretchViewport(gameWidth, gameHeight));
        Gdx.input.setInputProcessor(stage);
        createButtons();
        if (!this.gameWorld.isLevelMode())
            resume();
    }

    /**
     * The panel and its caption are drawn first, inside their own begin/end pair, and stage.draw()
     * comes after, so the buttons appear on top of the panel. The batch must be ended before
     * stage.draw(), which begins the same batch itself.
     */
    public void draw(SpriteBatch batch, ShapeRenderer shapeRenderer) {
        if (gameWorld.isLevelCleared() || gameWorld.isGameOver()) {
            stage.getBatch().begin();
            // The nine-patch panel is placed relative to rateButton, which levelCleared and
            // gameover show, so moving rateButton moves the panel and its caption with it.
            dialog.draw(stage.getBatch(), rateButton.getX() - 50, rateButton.getY() - 40, rateButton.getWidth() / 4 + 200, rateButton.getHeight() / 4 + 160);
            AssetLoader.font28.setColor(Color.DARK_GRAY);
            AssetLoader.font28.draw(stage.getBatch(), "Love Purge?", rateButton.getX() - 30, rateButton.getY() + 92, 200, Align.center, true);
            stage.getBatch().end();
        }
        stage.draw();
    }

    /**
     * Nine-patch background for the cleared or game-over panel that draw() renders. It is created
     * once, when the object is built.
     */
    NinePatch dialog = AssetLoader.menu_atlas.createPatch("dialog");

    private Skin skin = AssetLoader.skin;

    /**
     * Called each frame. stage.act advances button actions before the skip lock is worked out
     * again from the current time.
     */
    public void update(float delta) {
        stage.act(delta);
        if (PrefsLoader.isLoggedIn)
            button_fbconnect.setVisible(false);
        // Skipping is locked for five days after the last skip
        seconds = 432000 - (System.currentTimeMillis() - PrefsLoader.skipTime) / 1000;
        // Integer division truncates, so once the lock has run out (seconds zero or negative)
        // minutes, hours and days are zero or negative too, and the final else applies.
        minutes = seconds / 60;
        hours = minutes / 60;
        days = hours / 24;
        if (days > 0) {
            remainingSkipTime = days + "d:" + hours % 24 + "h";
        } else if (hours > 0) {
            remainingSkipTime = hours % 24 + "h:" + minutes % 60 + "m:";
        } else if (minutes > 0) {
            remainingSkipTime = minutes % 60 + "m:" + seconds % 60 + "s";
        } else if (seconds > 0) {
            remainingSkipTime = seconds % 60 + "s";
        } else {
            remainingSkipTime = null;
        }
        // While any time is left, the skip button is dimmed to 40% alpha and stops taking touches.
        // When time runs out, full opacity and touch are restored.
        if (seconds > 0) {
            skipButton.setColor(1, 1, 1, 0.4f);
            skipButton.setTouchable(Touchable.disabled);
        } else {
            skipButton.setColor(1, 1, 1, 1);
            skipButton.setTouchable(Touchable.enabled);
        }
    }

    /**
     * Countdown parts worked out again on every update(); they are not carried over between
     * frames.
     */
    long seconds, minutes, hours, days;
    private String remainingSkipTime;

    private int gameWidth, gameHeight;
    private float halfWidth, halfHeight;

    /**
     * Makes one hidden button from a background style and an image name. It tags the button with
     * its ID, attaches the shared listener, and registers it on the stage and in the buttons list.
     * setTransform(true) lets scale or rotation applied to the button affect its children.
     */
    private Button getButton(String bg, String btn, int name) {
        Button bt = new com.zalvevik.superclasses.ImageButton(bg, skin, btn);
        bt.setName(Integer.toString(name));
        bt.setTransform(true);
        bt.addListener(buttonTouchListener);
        bt.setVisible(false);
        // Actors are drawn in the order they are added, so buttons created later in createButtons
        // are drawn over earlier ones.
        stage.addActor(bt);
        this.buttons.add(bt);
        return bt;
    }

    /**
     * Creates every button once. Most get their positions later, in the layout methods.
     * uploadButton, backButton and rateButton get fixed positions here, from the half sizes.
     */
    private void createButtons() {
        videoButton = getButton("rectangle", "video_play", BUTTON_VIDEO);
        zoominButton = getButton("round40", "zoomIn", BUTTON_ZOOMIN);
        // eyeButton uses the same image as zoominButton. The two share one spot in resume() and
        // setZoom shows only one of them at a time.
        eyeButton = getButton("round40", "zoomIn", BUTTON_EYE);
        leaderButton = getButton("round", "leaderboards", BUTTON_LEADER);
        closeButton = getButton("round40", "close", BUTTON_CLOSE);
        dislikeButton = getButton("round", "play", BUTTON_DISLIKE);
        uploadButton = getButton("round", "share", BUTTON_UPLOAD);
        uploadButton.setVisible(false);
        uploadButton.setPosition(halfWidth - uploadButton.getWidth(), halfHeight - uploadButton.getHeight());
        backButton = getButton("round", "back", BUTTON_BACK);
        backButton.setPosition(40, halfHeight * 2 - backButton.getHeight() - 20);
        rateButton = getButton("rectangle", "rate_text", BUTTON_RATE);
        // Centered horizontally and 120 units below the middle. draw() places its panel and
        // caption from this position.
        rateButton.setPosition(halfWidth - rateButton.getWidth()/2, halfHeight - 120);
        skipButton = getButton("round", "skip_level", BUTTON_SKIP);
        likeButton = getButton("round", "like", BUTTON_LIKE);
        button_pause = getButton("round40", "pause", BUTTON_PAUSE);
        shareButton = getButton("round", "share", BUTTON_SHARE);
        button_playLevel = getButton("round", "play", BUTTON_PLAY_LEVEL);
        button_forward = getButton("round40", "page_right", BUTTON_FORWARD);
        button_backward = getButton("round40", "page_left", BUTTON_BACKWARD);
        button_newRestart = getButton("round40", "restart_small", BUTTON_RESET);
        button_undo = getButton("round40", "undo", BUTTON_UNDO);
        button_camera = getButton("round40", "camera", BUTTON_CAMERA);
        button_hint = getButton("round40", "hint", BUTTON_HINT);
        resumeButton = getButton("round", "resume", BUTTON_RESUME);
        button_menu = getButton("round", "menu", BUTTON_MENU);
        button_restart = getButton("round", "restart", BUTTON_RESTART);
        button_share_text = getButton("rectangle", "share_text", BUTTON_SHARE_MAP);
        button_fbconnect = getButton("round", "fb_connect", BUTTON_FBCONNECT);
        button_sound = getButton("round", "sound_on", BUTTON_SOUND);
        button_music = getButton("round", "music_on", BUTTON_MUSIC);
        button_soundOff = getButton("round", "sound_off", BUTTON_SOUNDOFF);
        button_musicOff = getButton("round", "music_off", BUTTON_MUSICOFF);
        // The hammer button is forced to 40 by 40 after creation, whatever size its style would
        // give.
        hammerButton = getButton("default", "hammer40", BUTTON_HAMMER);
        hammerButton.setWidth(40);
        hammerButton.setHeight(40);
    }

    /**
     * Adds a stage-wide listener, separate from the button listener. While the world is in its
     * coming-soon state and running, any touch on the stage opens the app's store page, chosen by
     * platform.
     */
    public void addListenerstoStage() {
        stage.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (gameWorld.comingSoon && gameWorld.isRunning()) {
                    if (Gdx.app.getType() == Application.ApplicationType.iOS)
                        Gdx.net.openURI("https://userpub.itunes.apple.com/WebObjects/MZUserPublishing.woa/wa/addUserReview?id=APP_ID&type=Purple+Software");
                    else
                        Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.zalvevik.purge");
                }
                // Passing on to ClickListener keeps its press tracking working for the rest of the
                // gesture.
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Shared by every button. The actor's name gives the button ID. Presses start on touchDown,
     * and most actions run on touchUp.
     */
    public InputListener buttonTouchListener = new InputListener() {

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Integer.parseInt throws if an actor with a non-numeric name were given this
            // listener, so only getButton should attach it.
            int button_name = Integer.parseInt(event.getListenerActor().getName());
            // The click sound plays on every press, before any action and whatever the button is.
            Constants.playSound(AssetLoader.click_sound);
            switch (button_name) {
                // The eye button works as press-and-hold: zoom is switched on here and switched
                // off again in touchUp.
                case BUTTON_EYE:
                    Constants.zoom = true;
                    Cell.showZoom();
                    break;
            }
            // Returning true claims the touch; scene2d then sends touchUp for the same pointer to
            // this listener, and touchUp is where most buttons act.
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            int button_name = Integer.parseInt(event.getListenerActor().getName());
            switch (button_name) {
                // Pauses first so the menu state is in place behind the ad. It sets allowedTimer
                // to 10, so the next resume() plays the level-cleared sound.
                case BUTTON_VIDEO:
                    pause();
                    gameWorld.allowedTimer = 10.0f;
                    MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_VIDEO_AD);
                    break;
                case BUTTON_PAUSE:
                    pause();
                    break;
                case BUTTON_RESUME:
                    // After a cleared level, the same button moves on. Example: with 10 entries in
                    // levels and current_levelNo at 10 or more, it goes to the menu; with
                    // current_levelNo 9 it loads the next level. resume() then runs in both
                    // branches.
                    if (gameWorld.isLevelCleared()) {
                        System.out.println("NEXT LEVEL");
                        if (gameWorld.levels.levels.size() <= gameWorld.current_levelNo)
                            menu();
                        else
                            gameWorld.nextLevel();
                    } else {
                        System.out.println("RESUME");
                        gameWorld.setRunning();
                    }
                    resume();
                    break;
                case BUTTON_RESTART:
                    restart();
                    break;
                case BUTTON_MENU:
                    menu();
                    break;
                case BUTTON_FBCONNECT:
                    MainGame.listenerManager.call(ListenerManager.ListenerType.FACEBOOK_LOGIN);
                    break;
                // The sound-off button is the one shown while sound is off, so pressing it turns
                // sound on; the music pair works the same way.
                case BUTTON_SOUNDOFF:
                    setSound(true);
                    break;
                case BUTTON_SOUND:
                    setSound(false);
                    break;
                case BUTTON_MUSICOFF:
                    setMusic(true);
                    break;
                case BUTTON_MUSIC:
                    setMusic(false);
                    break;
                case BUTTON_HINT:
                    gameWorld.showHint();
                    break;
                case BUTTON_CAMERA:
                    screenshotMode();
                    break;
                case BUTTON_UNDO:
                    // After the undo, the physics world's counters are logged so its state can be
                    // checked after the step is undone.
                    Step.undoStep();
                    World world = gameWorld.getWorld();
                    System.out.println("World Properties: bodyCount=" +
                            world.getBodyCount() + ", contactCount=" + world.getContactCount() + ", fixtureCount=" +
                            world.getFixtureCount() + ", jointCount=" + world.getJointCount() + ", proxyCount=" +
                            world.getProxyCount() + ", veloctyThreshold=" + World.getVelocityThreshold() + ", Gravity=" +
                            world.getGravity());
                    break;
                // restart(true) on the world is called directly; unlike BUTTON_RESTART it does not
                // go through setRestart and resume().
                case BUTTON_RESET:
                    gameWorld.restart(true);
                    break;
                // Starts the level that readyLevel prepared and then shows the in-game buttons.
                case BUTTON_PLAY_LEVEL:
                    gameWorld.startLevel(gameWorld.getCurrentLevel());
                    resume();
                    break;
                case BUTTON_HAMMER:
                    new StoreDialog(stage, 350, 500);
                    break;
                case BUTTON_SHARE_MAP:
                    MainGame.listenerManager.call(ListenerManager.ListenerType.SHARE_IMAGE);
                    break;
                case BUTTON_SHARE:
                    MainGame.listenerManager.call(ListenerManager.ListenerType.SHARE);
                    break;
                case BUTTON_EYE:
                    Constants.zoom = false;
                    break;
                case BUTTON_DISLIKE:
                    // The map data is read when the button is pressed, and that object is the one
                    // marked disliked if the player confirms.
                    Data ddata = gameWorld.mapData;

                    Dialog dialog = new Dialog("Dislike Map", skin, "dialog") {
                        @Override
                        protected void result(Object object) {
                            // The dialog passes its result object. Only a value whose text parses
                            // as true (any case) marks the map and sends the request; any other
                            // answer does nothing.
                            if (Boolean.parseBoolean(object.toString())) {
                                ddata.disliked = 1;
                                // The map and the player are sent as query parameters. The dislike
                                // flag is set locally before any reply arrives.
                                Constants.requestURL("http://maps.example/destroyboxes/rest/dislikeMap?map_id=" + ddata.map_id + "&user_id=" + ddata.user_id + "&player_id=" + Constants.user_id, new Net.HttpResponseListener() {
                                    @Override
                                    public void handleHttpResponse(Net.HttpResponse httpResponse) {
                                        // The reply comes on a network thread, so hiding the
                                        // button is posted to the render thread, as scene2d actors
                                        // must only be changed there.
                                        Gdx.app.postRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                dislikeButton.setVisible(false);
                                            }
                                        });
                                    }

                                    @Override
                                    public void failed(Throwable t) {

                                    }

                                    @Override
                                    public void cancelled() {

                                    }
                                });
                            }
                        }
                    };
                    Constants.ShowOptionsDialog(stage, "Are you sure this is a bad map?", dialog);
                    break;
                case BUTTON_UPLOAD:
                    // The map JSON is read now, at press time, and the text-input callback later
                    // sends this captured copy.
                    final String data = gameWorld.getObjectsManager().mapJsonString;
                    Input.TextInputListener listener = new Input.TextInputListener() {
                        @Override
                        public void input(String text) {
                            // Names of fewer than two characters are rejected with a dialog and
                            // nothing is sent.
                            if (text.length() < 2) {
                                Constants.showDialog(skin, stage, "Upload Error\n", "Length of the name must be > 2");
                            } else {
                                String encodedData = data;
                                try {
                                    // The name and the map's JSON are URL-encoded. Java always
                                    // supports UTF-8, so the catch is not expected to run.
                                    text = URLEncoder.encode(text, "UTF-8");
                                    encodedData = URLEncoder.encode(data, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                // Sends the try count, the encoded name, the user and account IDs
                                // and the encoded map JSON as one GET query string.
                                Constants.requestURL("http://maps.example/destroyboxes/rest/saveMap?tries=" + gameWorld.tries + "&map_id=" + text + "&user_id=" + Constants.user_id + "&fbid=" + PrefsLoader.getFBId() + "&data=" + encodedData, new Net.HttpResponseListener() {
                                    @Override
                                    public void handleHttpResponse(Net.HttpResponse httpResponse) {
                                        final String result = httpResponse.getResultAsString();
                                        Gdx.app.postRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Any reply other than "OK" (ignoring case) counts
                                                // as a refused name, and the server's reply text is
                                                // added to the message.
                                                if (!result.equalsIgnoreCase("OK")) {
                                                    Constants.showDialog(skin, stage, "Upload Error\n", "This map name already exists." + result);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void failed(Throwable t) {
                                        // A map that never reached the server is reported, as a refused one is.
                                        Gdx.app.postRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                Constants.showDialog(skin, stage, "Upload Error\n", "The map was not uploaded.");
                                            }
                                        });
                                    }

                                    @Override
                                    public void cancelled() {

                                    }
                                });
                            }
                        }

                        @Override
                        public void canceled() {

                        }
                    };
                    // Opens the platform's text prompt. The upload runs only from the listener's
                    // input callback once a name is entered.
                    Gdx.input.getTextInput(listener, "Upload Map", "", "Name");
                    break;
                case BUTTON_BACK:
                    // In level mode this leaves for the main screen. Other modes do nothing here.
                    if (gameWorld.isLevelMode())
                        Constants.goToScreen(new MainScreen());
                    else if (gameWorld.isMapTestMode()) {

                    }

                    break;
                case BUTTON_LIKE:
                    // In map-play mode the like is recorded for the current map and sent to the
                    // server; in other modes the button opens an external page.
                    if (gameWorld.isMapPlayMode()) {
                        gameWorld.mapData.liked = 1;
                        Constants.requestURL("http://maps.example/destroyboxes/rest/likeMap?map_id=" + gameWorld.mapData.map_id + "&user_id=" + gameWorld.mapData.user_id + "&player_id=" + Constants.user_id, new Net.HttpResponseListener() {
                            @Override
                            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                                // The response arrives off the render thread, so the button change
                                // is posted back to it.
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        likeButton.setVisible(false);
                                    }
                                });
                            }

                            @Override
                            public void failed(Throwable t) {

                            }

                            @Override
                            public void cancelled() {

                            }
                        });
                    } else {
                        Gdx.net.openURI("https://www.facebook.com/examplestudio");
                    }
                    break;
                // Pressing skip only calls resume(); update() keeps it untouchable while the
                // countdown runs.
                case BUTTON_SKIP:
                    resume();
                    break;
                case BUTTON_RATE:
                    if (Gdx.app.getType() == Application.ApplicationType.iOS)
                        Gdx.net.openURI("http://onelink.to/purge");
                    else
                        Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.zalvevik.purge");
                    break;
                case BUTTON_CLOSE:
                    // Closing in the pre-game-over state ends the game; in any other state, such
                    // as the screenshot view, it brings back the in-game buttons and sets the
                    // world running.
                    if (gameWorld.isPreGameOver()) {
                        gameWorld.setGameOver(true);
                    } else {
                        resume();
                        gameWorld.setRunning();
                    }
                    break;
                case BUTTON_LEADER:
                    Constants.goToScreen(new MainLeaderboardScreen());
                    break;
            }
        }

        // Like resume(), but it also hides the small restart button and blocks hint touches while
        // leaving pause usable.
        private void replay() {
            resume();
            button_newRestart.setVisible(false);
            button_hint.setTouchable(Touchable.disabled);
            button_pause.setTouchable(Touchable.enabled);
        }
    };

    /**
     * Zoom on turns scroll view off and the other way round. The choice is saved, the matching
     * button of the zoomin/eye pair is shown, and the banner ad is hidden while zoomed and shown
     * otherwise.
     */
    private void setZoom(boolean on) {
        GameWorld.isSCROLL_VIEW = !on;
        try {
            // Any exception from resetting the camera is swallowed, so the flag, the preference
            // and the buttons are still updated when no renderer is ready.
            gameWorld.getRenderer().resetCamera();
        } catch (Exception ex) {

        }
        PrefsLoader.setZoom(on);
        if (on) {
            zoominButton.setVisible(false);
            eyeButton.setVisible(true);
        } else {
            zoominButton.setVisible(true);
            eyeButton.setVisible(false);
        }
        if (!on) {
            MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
        } else {
            MainGame.listenerManager.call(ListenerManager.ListenerType.HIDE_BANNER_AD);
        }
    }

    /**
     * Checked in resume(): only when true can resuming during a hint switch music on.
     */
    boolean musicEnabled = false;

    /**
     * Sets the global sound flag, saves it, and shows whichever of the on/off pair matches, so
     * exactly one of the two is visible afterwards.
     */
    private void setSound(boolean on) {
        Constants.isSoundOn = on;
        PrefsLoader.setSound(Constants.isSoundOn);
        if (on) {
            button_sound.setVisible(true);
            button_soundOff.setVisible(false);
        } else {
            button_sound.setVisible(false);
            button_soundOff.setVisible(true);
        }
    }

    /**
     * Same pattern as setSound, and it also stops the menu music when turned off (only if it is
     * playing) or starts it when turned on.
     */
    private void setMusic(boolean on) {
        Constants.isMusicOn = on;
        PrefsLoader.setMusic(Constants.isMusicOn);
        if (on) {
            button_music.setVisible(true);
            button_musicOff.setVisible(false);
        } else {
            button_music.setVisible(false);
            button_musicOff.setVisible(true);
        }
        if (!on) {
            if (AssetLoader.menuMusic.isPlaying())
                AssetLoader.menuMusic.stop();
        } else {
            Constants.playMusic(AssetLoader.menuMusic);
        }
    }

    /**
     * Goes back to the screen that fits the mode: timer and board modes go to the time-trial
     * screen, level mode goes to the level list for the current package, and anything else goes to
     * the main screen.
     */
    private void menu() {
        if (gameWorld.isTimerMode() || gameWorld.isBoardMode())
            Constants.goToScreen(new TimeTrialScreen());
        else if (gameWorld.isLevelMode())
            Constants.goToScreen(new Levels(gameWorld.currentPackage));
        else
            Constants.goToScreen(new MainScreen());
    }

    public Stage getStage() {
        return stage;
    }

    /**
     * Disposing the stage frees its batch and actors; the object should not be drawn or updated
     * after this.
     */
    public void dispose() {
        stage.dispose();
    }


    /**
     * Base layout for every menu-style state. It shows the banner ad, pauses the world and lays
     * out resume, sound, menu and music around the center. setPreGameOver, showHint,
     * screenshotMode and levelCleared all call it and then change visibility.
     */
    private void pause() {
        MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
        gameWorld.pause();
        int khushiShift=20;
        // Resume sits above the row of three. Example: with halfHeight 400 its y is 532 - 80 -
        // height + 20, which is 472 minus its height.
        resumeButton.setPosition(halfWidth - (resumeButton.getWidth()/2), (halfHeight * 1.33f)-80 - resumeButton.getHeight()+khushiShift);
        // Sound on the left, menu in the middle and music on the right share one baseline, 40
        // units below the center less their height; each is then raised by the same 20-unit
        // offset.
        button_sound.setPosition(halfWidth-button_sound.getWidth()*2-20, halfHeight - button_sound.getHeight() - 40+khushiShift);
        button_soundOff.setPosition(halfWidth-button_soundOff.getWidth()*2-20, halfHeight - button_soundOff.getHeight() - 40+khushiShift);
        button_menu.setPosition(halfWidth - (button_menu.getWidth() / 2), (halfHeight - button_musicOff.getHeight()) - 40+khushiShift);
        button_musicOff.setPosition(halfWidth + button_musicOff.getWidth()+20, halfHeight - button_musicOff.getHeight() - 40+khushiShift);
        button_music.setPosition(halfWidth + button_musicOff.getWidth()+20, halfHeight - button_musicOff.getHeight() - 40+khushiShift);
        // Loading the saved settings back through setSound and setMusic picks which icon of each
        // on/off pair is visible in the pause menu.
        setSound(PrefsLoader.getSound());
        setMusic(PrefsLoader.getMusic());
        button_undo.setVisible(false);
        closeButton.setVisible(false);
        button_pause.setVisible(false);
        resumeButton.setVisible(true);
        button_menu.setVisible(true);
        button_restart.setVisible(false);
        button_newRestart.setVisible(false);
        videoButton.setVisible(false);
        button_hint.setVisible(false);
        button_share_text.setVisible(false);
        button_camera.setVisible(false);
        eyeButton.setVisible(false);
    }

    private void restart() {
        gameWorld.setRestart();
        resume();
    }

    /**
     * Builds on the pause layout to offer a video for another chance instead of resume, with a
     * close button near the top-right corner (114 units in from the right edge).
     */
    public void setPreGameOver() {
        pause();
        videoButton.setPosition(halfWidth - videoButton.getWidth() / 2, halfHeight - 110);
        videoButton.setVisible(true);
        resumeButton.setVisible(false);
        closeButton.setVisible(true);
        closeButton.setPosition(halfWidth * 2 - 114, halfHeight * 2 - 262);
        button_camera.setVisible(false);
        button_menu.setVisible(false);
        button_pause.setVisible(false);
        skipButton.setVisible(false);
        button_restart.setVisible(false);
        button_newRestart.setVisible(false);
        button_sound.setVisible(false);
        button_music.setVisible(false);
        button_musicOff.setVisible(false);
        button_soundOff.setVisible(false);
    }

    /**
     * Uses the pause layout but moves resume near the center and hides the other menu buttons, so
     * only resume is left to leave the hint view.
     */
    public void showHint() {
        pause();
        resumeButton.setPosition(halfWidth - 30, halfHeight - 130);
        resumeButton.setVisible(true);
        button_menu.setVisible(false);
        button_pause.setVisible(false);
        skipButton.setVisible(false);
        button_restart.setVisible(false);
        button_newRestart.setVisible(false);
        button_sound.setVisible(false);
        button_music.setVisible(false);
        button_musicOff.setVisible(false);
        button_soundOff.setVisible(false);

    }

    /**
     * Starts from every button hidden and shows one row of result buttons 80 units apart. Example:
     * with halfWidth 240 and a 60-unit menu button, x is 20 + 319.2 + 40 - 180 - 100 = 99.2 for
     * menu, then 179.2, 259.2 and 339.2.
     */
    public void gameover() {
        setAllVisibility(false);
        button_camera.setVisible(true);
        button_menu.setVisible(true);
        button_restart.setVisible(true);
        shareButton.setVisible(true);
        leaderButton.setVisible(true);
        rateButton.setVisible(true);
        if (gameWorld.isUnlimitedMode()) {
            button_menu.setPosition(20 + halfWidth * 1.33f + 40 - (button_menu.getWidth()) * 3 - 100, (halfHeight * 1.33f) - (button_menu.getHeight()) - 10);
            button_restart.setPosition(20 + halfWidth * 1.33f + 120 - (button_menu.getWidth()) * 3 - 100, (halfHeight * 1.33f) - (button_menu.getHeight()) - 10);
            shareButton.setPosition(20 + halfWidth * 1.33f + 200 - (button_menu.getWidth()) * 3 - 100, (halfHeight * 1.33f) - (button_menu.getHeight()) - 10);
            leaderButton.setPosition(20 + halfWidth * 1.33f + 280 - (button_menu.getWidth()) * 3 - 100, (halfHeight * 1.33f) - (button_menu.getHeight()) - 10);
        } else {
            leaderButton.setVisible(false);
            button_menu.setPosition(60 + halfWidth * 1.33f + 40 - (button_menu.getWidth()) * 3 - 100, (halfHeight * 1.33f) - (button_menu.getHeight()) - 10);
            button_restart.setPosition(60 + halfWidth * 1.33f + 120 - (button_menu.getWidth()) * 3 - 100, (halfHeight * 1.33f) - (button_menu.getHeight()) - 10);
            shareButton.setPosition(60 + halfWidth * 1.33f + 200 - (button_menu.getWidth()) * 3 - 100, (halfHeight * 1.33f) - (button_menu.getHeight()) - 10);
        }
    }

    /**
     * The screenshot is taken before pause(), so it is captured before the pause menu is laid out
     * over the game.
     */
    public void screenshotMode() {
        gameWorld.getRenderer().takeScreenshot();
        pause();
        button_menu.setVisible(false);
        hammerButton.setVisible(false);
        button_menu.setVisible(false);
        resumeButton.setVisible(false);
        leaderButton.setVisible(false);
        closeButton.setVisible(true);
        button_camera.setVisible(false);
        button_sound.setVisible(false);
        button_soundOff.setVisible(false);
        button_music.setVisible(false);
        button_musicOff.setVisible(false);
        button_newRestart.setVisible(false);
        button_share_text.setVisible(true);
        button_share_text.setPosition(halfWidth - 50, 150);
        closeButton.setPosition(halfWidth * 2 - 90, halfHeight * 2 - 90);
        // The screenshot actor is added last, so it is drawn above the buttons added earlier;
        // resume() takes it off the stage again.
        if (GameWorld.screenShot != null) {
            stage.addActor(GameWorld.screenShot);
        }
        gameWorld.setScreenshotMode();
    }

    /**
     * Starts from the pause layout, hides the in-game and pause-menu buttons, then shows a row of
     * menu, restart, share and resume. The row uses the same x steps as the unlimited gameover
     * row, with resume in the fourth slot.
     */
    public void levelCleared() {
        pause();
        rateButton.setVisible(true);
        hammerButton.setVisible(false);
        button_undo.setVisible(false);
        button_camera.setVisible(true);
        dislikeButton.setVisible(false);
        skipButton.setVisible(false);
        button_newRestart.setVisible(false);
        button_fbconnect.setVisible(false);
        button_sound.setVisible(false);
        button_soundOff.setVisible(false);
        button_music.setVisible(false);
        button_musicOff.setVisible(false);
        button_menu.setVisible(false);
        likeButton.setVisible(false);
        backButton.setVisible(false);

        resumeButton.setVisible(true);
        button_menu.setVisible(true);
        shareButton.setVisible(true);
        button_restart.setVisible(true);
        button_menu.setPosition(20 + halfWidth * 1.33f + 40 - (button_menu.getWidth()) * 3 - 100, (halfHeight * 1.33f) - (button_menu.getHeight()) - 10);
        button_restart.setPosition(20 + halfWidth * 1.33f + 120 - (button_menu.getWidth()) * 3 - 100, (halfHeight * 1.33f) - (button_menu.getHeight()) - 10);
        shareButton.setPosition(20 + halfWidth * 1.33f + 200 - (button_menu.getWidth()) * 3 - 100, (halfHeight * 1.33f) - (button_menu.getHeight()) - 10);
        resumeButton.setPosition(20 + halfWidth * 1.33f + 280 - (button_menu.getWidth()) * 3 - 100, (halfHeight * 1.33f) - (button_menu.getHeight()) - 10);
    }

    /**
     * Affects only buttons made by getButton; the screenshot actor and any dialog are not in the
     * list.
     */
    public void setAllVisibility(boolean b) {
        for (Button btn : buttons) {
            btn.setVisible(b);
        }
    }

    /**
     * Lays out the in-game buttons. It starts from everything hidden, then shows hint, camera,
     * pause, small restart and hammer, and places them from the top-right corner.
     */
    public void resume() {
        setAllVisibility(false);
        button_undo.setVisible(false);
        // The eye button shows in every non-level mode, and in level mode only when the current
        // package has its eye flag set.
        if (!gameWorld.isLevelMode() || (gameWorld.isLevelMode() && gameWorld.currentPackage.eye))
            eyeButton.setVisible(true);
        if (musicEnabled) {
            if (gameWorld.isShowingHint()) {
                setMusic(true);
            }
        }
        // A positive allowedTimer (set to 10 when a video ad is started) makes resuming play the
        // level-cleared sound.
        if (gameWorld.allowedTimer > 0) {
            Constants.playSound(AssetLoader.level_cleared_sound);
        }
        // Removes the screenshot overlay only if it is on this stage.
        if (stage.getActors().contains(GameWorld.screenShot, true)) {
            GameWorld.screenShot.remove();
        }
        Constants.videoAdShown = false;
        button_hint.setVisible(true);
        button_camera.setVisible(true);
        leaderButton.setVisible(false);
        button_pause.setVisible(true);
        button_newRestart.setVisible(true);
        button_restart.setVisible(false);
        backButton.setVisible(false);
        button_hint.setVisible(true);
        button_hint.setTouchable(Touchable.enabled);

        button_pause.setTouchable(Touchable.enabled);
        hammerButton.setVisible(true);
        float shiftX = 20f;
        // The positions are measured from the right edge (halfWidth * 2) plus shiftX, minus the
        // pause button width and a fixed gap, so the buttons stay against the top-right corner
        // whatever the game width.
        button_newRestart.setPosition(halfWidth * 2 + shiftX - (button_pause.getWidth() * 1) - 240, halfHeight * 2 - 6 - (button_pause.getHeight() * 1) - 20);
        button_pause.setPosition(halfWidth * 2 + shiftX - (button_pause.getWidth() * 1) - 40, halfHeight * 2 - 20 - (button_pause.getHeight() * 2) + 10);
        button_camera.setPosition(halfWidth * 2 + shiftX - (button_pause.getWidth() * 1) - 100, halfHeight * 2 - 10 - (button_pause.getHeight() * 1) + 4);
        button_hint.setPosition(halfWidth * 2 + shiftX - (button_pause.getWidth() * 1) - 100, halfHeight * 2 - 20 - (button_pause.getHeight() * 2) + 10);
        zoominButton.setPosition(halfWidth * 2 + shiftX - (button_pause.getWidth() * 1) - 40, halfHeight * 2 - 6 - (button_pause.getHeight() * 1));
        eyeButton.setPosition(halfWidth * 2 + shiftX - (button_pause.getWidth() * 1) - 40, halfHeight * 2 - 6 - (button_pause.getHeight() * 1));
        hammerButton.setPosition(20, 630);
        button_undo.setPosition(420, 630);
        // In the coming-soon state everything set above is hidden again and only pause stays
        // visible.
        if (gameWorld.comingSoon) {
            setAllVisibility(false);
            button_pause.setVisible(true);
        }
    }

    /**
     * Shows only the play and back buttons before a level starts; play then starts the level and
     * calls resume().
     */
    public void readyLevel() {
        setAllVisibility(false);
        button_playLevel.setVisible(true);
        backButton.setVisible(true);
    }
}
