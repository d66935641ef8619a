/*
 * Builds and runs the game's main menu screen: its constructor loads saved settings and maps,
 * starts server syncing, builds the camera, sprite batch, shape renderer and a scene2d Stage, then
 * creates every menu button on that stage. Each button carries its numeric ID as its actor name,
 * and one shared touch listener parses that name to choose an action: switch screens, open a
 * dialog, call a platform listener or toggle sound and music. Each frame, render draws the
 * background and the counters with the batch, then an optional dimmed how-to-play overlay, the ads
 * manager's output, the stage and finally a badge over the news button. The how-to-play overlay is
 * a mode kept in isShowingHowToPlay, which showHowToPlay and showOnlyMenuButtons switch on and off
 * together with the button visibility.
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.aManagers.AdsManager;
import com.zalvevik.dialogs.StoreDialog;
import com.zalvevik.hiddenattacks.LevelGenerator;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.mapStore.SavedMaps;
import com.zalvevik.models.PackageData;
import com.zalvevik.superclasses.ImageButton;
import com.spells.spellgame.managers.ListenerManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen whose resources are owned by this instance and freed in dispose, which hide calls, so a
 * hidden instance can't be shown again and a new MainScreen has to be built.
 */
public class MainScreen implements Screen
{
    /**
     * Set once to the fixed virtual size and never moved, so its combined matrix is copied into
     * both renderers only once, in the constructor.
     */
    private OrthographicCamera camera;
    ShapeRenderer shapeRenderer;
    SpriteBatch batcher;

    private Stage stage;
    /**
     * Read when the object is created, like the dialog patch further down, so AssetLoader must
     * have its skin and menu atlas loaded before any MainScreen is constructed.
     */
    private Skin skin = AssetLoader.skin;

    //Constants

    private static final int BUTTON_FREEPLAY = 7;
    /**
     * Button IDs, stored as the decimal string in each button's name and parsed back in the touch
     * listener; they only need to be distinct, and the switch there won't compile if two cases
     * share a value.
     */
    private static final int BUTTON_STORE = 10;
    private static final int BUTTON_RESUME = 8;
    private static final int BUTTON_LEADER = 11;
    private static final int BUTTON_HINT = 16;
    private static final int BUTTON_SOUND = 1;
    private static final int BUTTON_SOUNDOFF = 2;
    private static final int BUTTON_MUSIC = 6;
    private static final int BUTTON_MUSICOFF = 3;
    private static final int BUTTON_REMOVE_ADS = 5;
    private static final int BUTTON_RATE = 0;
    private static final int BUTTON_SHARE = 4;
    private static final int BUTTON_LIKE = 9;
    private static final int BUTTON_GAME_CENTER = 14;
    private static final int BUTTON_FACEBOOK = 15;
    private static final int BUTTON_DAILY = 17;





    private static final int BUTTON_NEWS = 12;
    private static final int BUTTON_TIME_TRIAL = 13;
    /**
     * Sound and music each have an on and an off button at the same spot, and setSound and
     * setMusic keep exactly one of each pair visible.
     */
    Button rateButton;
    Button removeAdsButton;
    Button gameCenterButton;
    Button soundButton;
    Button soundOffButton;
    Button musicButton;
    Button musicOffButton;
    Button likeButton;
    private Button hintButton;
    Button shareButton;
    Button newsButton;
    Button leaderButton;
    Button timeTrialButton;
    Button storeButton;
    private Button resumeButton;
    private Button freePlayButton;
    private Button facebookButton;
    Button dailyButton;
    /**
     * Static, so it is set once when the class is loaded and is not renewed by later MainScreen
     * instances.
     */
    public static Date todayDate = new Date();
    /**
     * Every button that setAllButtonsVisibility hides or shows; a button left out of this list
     * keeps its own visibility.
     */
    List<Button> buttons = new ArrayList<Button>();
    float backgroundY=0;

    /**
     * Cleared on the first news tap and never set again on this instance, which hides the
     * new-items badge until a new MainScreen is built.
     */
    private boolean isNewsUnClicked = true;
    private Animation<TextureRegion> animation;

    /**
     * Static flag that other code can read to tell whether a main screen is currently shown; show
     * sets it and hide clears it.
     */
    public static boolean isVisible = true;

    float gameWidth, gameHeight;
    private float halfWidth, halfHeight;

    /**
     * Loaded on the first showHowToPlay only and then reused; dispose frees it if it was loaded.
     */
    TextureAtlas howtoplay_atlas;
    private boolean isShowingHowToPlay;
    /**
     * Seconds since the overlay animation started; render adds delta every frame and resets it to
     * zero when the animation ends.
     */
    float time=0;

    /**
     * Solved-board count turned into text once here, so render does no string conversion for it
     * and shows the value from construction time.
     */
    String boards;


    /**
     * The order matters: the stage must exist before createButtons, the buttons before setSound
     * and setMusic, which toggle their visibility, and those before showHowToPlay.
     */
    public MainScreen()
    {
        // The overlay opens on its own only until the resume button has stored that it was shown.
        isShowingHowToPlay = !PrefsLoader.isHowToPlayShown();
        boards = "" + PrefsLoader.getTotalBoardsSolved();

        LevelGenerator.getDailyPack();
        // Fire-and-forget requests to the platform layer through the shared listener manager;
        // nothing here waits for their results.
        MainGame.listenerManager.call(ListenerManager.ListenerType.HIDE_BANNER_AD);
        MainGame.listenerManager.call(ListenerManager.ListenerType.FACEBOOK_LOGOUT);
        MainGame.listenerManager.call(ListenerManager.ListenerType.GAMECENTER_LOGIN);
        // The saved maps are parsed only when a stored list exists; otherwise Constants.savedMaps
        // keeps whatever value it already had.
        if(PrefsLoader.getMapsList()!=null)
        {
            Constants.savedMaps = Constants.json.fromJson(SavedMaps.class, PrefsLoader.getMapsList());
            System.out.println("INIT MapsList:"+Constants.savedMaps.levels);
        }

        // A logged-in user is synced under the social id and has their profile pushed; otherwise
        // the current level is synced under the local user_id.
        if(PrefsLoader.isLoggedIn)
        {
            Constants.updateUserOnCloud(PrefsLoader.fbid, PrefsLoader.getUserName(), PrefsLoader.token);
            Constants.syncCurrentLevel(PrefsLoader.fbid);
            if(Constants.isAdsDisabled)
            {
                Constants.requestURL("http://backend.example/rest/removeAds?fbid="+PrefsLoader.getFBId()+"&payload="+PrefsLoader.getPayLoad(),null);
            }
        }
        else
        {
            Constants.syncCurrentLevel(Constants.user_id);
        }
        float screenWidth = Gdx.graphics.getWidth();
        float screenHeight = Gdx.graphics.getHeight();
        gameWidth = Constants.WIDTH;
        gameHeight = Constants.HEIGHT;
        halfWidth = gameWidth / 2;
        halfHeight = gameHeight / 2;
        // Integer division by truncation, so an odd height drops the half; the buttons and text in
        // the middle are placed from this value.
        midPointY = (int) (gameHeight / 2);

        camera = new OrthographicCamera();
        // False puts the y axis pointing up with the origin at bottom-left, which all the
        // hard-coded positions below assume.
        camera.setToOrtho(false, gameWidth, gameHeight);
        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setProjectionMatrix(camera.combined);

        batcher = new SpriteBatch();
        batcher.setProjectionMatrix(camera.combined);


        // The stretch viewport uses the same virtual size as the camera, so stage buttons and
        // batch drawing share one coordinate space at any screen size.
        stage = new Stage(new StretchViewport(gameWidth, gameHeight));
        Gdx.input.setInputProcessor(stage); //start taking input from the keyboard, mouse, dpad etc..

        createButtons();
        Constants.playMusic(AssetLoader.menuMusic,1f);

        // The manager gets this screen so it can work with it; render calls it every frame to load
        // and draw ads.
        adsManager = new AdsManager(this);
        AdsManager.requestAd();

        setSound(PrefsLoader.getSound());
        setMusic(PrefsLoader.getMusic());

        // After the toggles, which show their buttons: the overlay leaves only resume shown.
        if(isShowingHowToPlay)
            showHowToPlay();

        if(!Constants.isNativeAdShown)
        {
        }
    }


    /**
     * Builds an image button, tags it with its ID, wires the shared listener and adds it to both
     * the stage and the visibility list, so the caller only has to reposition it.
     */
    public Button createButton(String buttonBg,String buttonString, int buttonName)
    {
        Button button = new ImageButton(buttonBg, skin, buttonString);

        button.setName(Integer.toString(buttonName));

        // The default spot is the top-left corner with a 20-unit margin, since halfHeight * 2
        // equals gameHeight.
        button.setPosition(20, halfHeight * 2 - button.getHeight() - 20);

        button.addListener(buttonTouchListener);
        stage.addActor(button);
        buttons.add(button);

        return button;
    }

    /**
     * Buttons are tagged with IDs, positioned, given the listener, added to the stage and put in
     * the visibility list; only the buttons that are added to the stage are drawn or get touches.
     */
    private void createButtons() {

        hintButton = new ImageButton("round40", skin, "hint"); //set the button.
        hintButton.setName(Integer.toString(BUTTON_HINT));
        hintButton.setTransform(true);
        hintButton.setScale(1f);      //this is the scale of the button.
        hintButton.addListener(buttonTouchListener); //add listener to the button.
        hintButton.setPosition(gameWidth - hintButton.getWidth() - 40, gameHeight - 80 - hintButton.getHeight() * 2 + 30);
        stage.addActor(hintButton);
        buttons.add(hintButton);

        resumeButton = new ImageButton("round", skin, "resume"); //set the button.
        resumeButton.setName(Integer.toString(BUTTON_RESUME));
        resumeButton.setTransform(true);
        resumeButton.setScale(1f);      //this is the scale of the button.
        resumeButton.addListener(buttonTouchListener); //add listener to the button.
        // Resume starts hidden because it is only used to close the how-to-play overlay, which
        // moves it 50 units lower.
        resumeButton.setPosition((gameWidth / 2) - 30, (gameHeight / 2) - 130);
        stage.addActor(resumeButton);
        buttons.add(resumeButton);
        resumeButton.setVisible(false);


        facebookButton = new ImageButton("round", skin, "facebook"); //set the button.
        facebookButton.setName(Integer.toString(BUTTON_FACEBOOK));
        facebookButton.setTransform(true);
        facebookButton.setScale(1f);      //this is the scale of the button.
        facebookButton.addListener(buttonTouchListener); //add listener to the button.

        storeButton = new ImageButton("rectangle", skin, "store");
        likeButton = new ImageButton("round", skin, "like");
        leaderButton = new ImageButton("round", skin, "leaderboards");
        newsButton = new ImageButton("round", skin, "news");

        soundButton = new ImageButton("round", skin, "sound_on");
        musicButton = new ImageButton("round", skin, "music_on");

        soundOffButton = new ImageButton("round", skin, "sound_off");
        musicOffButton = new ImageButton("round", skin, "music_off");

        shareButton = new ImageButton("round", skin, "share");
        rateButton = new ImageButton("round", skin, "rate");
        removeAdsButton = new ImageButton("round", skin, "remove_ads");
        gameCenterButton = new ImageButton("round", skin, "game_center");
        freePlayButton = new ImageButton("rectangle", skin, "free_play");
        timeTrialButton = new ImageButton("rectangle", skin, "time_trial");

        // With this shift the free play and daily buttons sit at x = 0.75 * gameWidth + 40 - 223,
        // and the store and time trial buttons are measured from the right using the time trial
        // width.
        float xShift =  - gameWidth/4 + 40;

        storeButton.setPosition(gameWidth + xShift -
                timeTrialButton.getWidth() ,
                midPointY - timeTrialButton.getHeight()/2 - 30);

        freePlayButton.setPosition(gameWidth + xShift - 223, midPointY - 27 + 60);
        dailyButton = createButton("rectangle","daily",BUTTON_DAILY);
        // The daily button shares the free play x, and its y is 170 lower: 60 above midPointY - 27
        // for free play, 110 below it for daily.
        dailyButton.setPosition(gameWidth + xShift - 223, midPointY - 27 -110);

        timeTrialButton.setPosition(gameWidth + xShift - (timeTrialButton.getWidth() + 170),
                midPointY - timeTrialButton.getHeight()/2 - 30);


        freePlayButton.setName(Integer.toString(BUTTON_FREEPLAY));
        storeButton.setName(Integer.toString(BUTTON_STORE));
        newsButton.setName(Integer.toString(BUTTON_NEWS));
        leaderButton.setName(Integer.toString(BUTTON_LEADER));
        timeTrialButton.setName(Integer.toString(BUTTON_TIME_TRIAL));
        soundButton.setName(Integer.toString(BUTTON_SOUND));
        soundOffButton.setName(Integer.toString(BUTTON_SOUNDOFF));
        musicButton.setName(Integer.toString(BUTTON_MUSIC));
        likeButton.setName(Integer.toString(BUTTON_LIKE));
        musicOffButton.setName(Integer.toString(BUTTON_MUSICOFF));
        gameCenterButton.setName(Integer.toString(BUTTON_GAME_CENTER));

        rateButton.setName(Integer.toString(BUTTON_RATE));
        removeAdsButton.setName(Integer.toString(BUTTON_REMOVE_ADS));
        shareButton.setName(Integer.toString(BUTTON_SHARE));

        float roundYShift = 20;
        // Bottom row x values with the -116 shift: like 389, sound 299, music 209, share 119, rate
        // 34 and remove-ads -56, all at y 20.
        float roundXShift =  -116;

        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            likeButton.setPosition(440+roundXShift+65, roundYShift);
        }
        else
        {
            likeButton.setPosition(440+roundXShift+65, roundYShift);
        }


        gameCenterButton.setPosition(20,gameHeight-20-70);
        newsButton.setPosition(385,gameHeight-20-65);
        facebookButton.setPosition(225,gameHeight-20-65);
        // Each on and off pair shares one spot, so the visible one of the two always sits at the
        // same place.
        soundButton.setPosition(350+roundXShift+65,roundYShift);
        soundOffButton.setPosition(350+roundXShift+65,roundYShift);
        musicButton.setPosition(260+roundXShift+65,roundYShift);
        musicOffButton.setPosition(260+roundXShift+65,roundYShift);
        removeAdsButton.setPosition(60+roundXShift,roundYShift);
        rateButton.setPosition(150+roundXShift,roundYShift);
        shareButton.setPosition(170+roundXShift+65,roundYShift);



        //attach the touch listener to the buttons
        freePlayButton.addListener(buttonTouchListener);
        storeButton.addListener(buttonTouchListener);
        newsButton.addListener(buttonTouchListener);
        leaderButton.addListener(buttonTouchListener);
        timeTrialButton.addListener(buttonTouchListener);

        likeButton.addListener(buttonTouchListener);
        musicButton.addListener(buttonTouchListener);
        soundButton.addListener(buttonTouchListener);
        removeAdsButton.addListener(buttonTouchListener);
        rateButton.addListener(buttonTouchListener);
        shareButton.addListener(buttonTouchListener);
        gameCenterButton.addListener(buttonTouchListener);

        soundOffButton.addListener(buttonTouchListener);
        musicOffButton.addListener(buttonTouchListener);

        if(Gdx.app.getType() != Application.ApplicationType.Android)
        {
        }
        stage.addActor(timeTrialButton);
        if(Gdx.app.getType() == Application.ApplicationType.Android)
        {
        }
        stage.addActor(freePlayButton);
        stage.addActor(newsButton);
        stage.addActor(storeButton);


        stage.addActor(likeButton);
        stage.addActor(soundOffButton);
        stage.addActor(musicOffButton);
        stage.addActor(musicButton);
        stage.addActor(soundButton);
        stage.addActor(rateButton);
        stage.addActor(shareButton);


        // This list excludes the hint and resume buttons, which went into it when they were
        // created, and the daily button, which createButton added.
        buttons.add(freePlayButton);
        buttons.add(timeTrialButton);
        buttons.add(newsButton);
        buttons.add(storeButton);


        buttons.add(soundButton);
        buttons.add(musicButton);

        buttons.add(soundOffButton);
        buttons.add(musicOffButton);

        buttons.add(shareButton);
        buttons.add(rateButton);
        buttons.add(removeAdsButton);
        buttons.add(gameCenterButton);

        buttons.add(likeButton);



    }


    /**
     * Acts on touchDown instead of a full click, so an action runs the moment a finger lands, and
     * returning true keeps the later touchUp coming to this listener.
     */
    private InputListener buttonTouchListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

            // The click sound plays for every touch, even for an ID the switch doesn't handle.
            Constants.playSound(AssetLoader.click_sound);

            // Every actor given this listener must have a numeric name; a missing or non-numeric
            // name makes parseInt throw a NumberFormatException.
            int button_name = Integer.parseInt(event.getListenerActor().getName());


            switch (button_name) {


                case BUTTON_FACEBOOK:
                    System.out.println("IsLoggedin:"+PrefsLoader.isLoggedIn);
                    if(!PrefsLoader.isLoggedIn)
                    {
                        MainGame.listenerManager.call(ListenerManager.ListenerType.FACEBOOK_LOGIN);
                    }

                    break;

                case BUTTON_SHARE:
                    MainGame.listenerManager.call(ListenerManager.ListenerType.SHARE);

                    break;

                // Builds a package description for the daily challenge with closed levels and the
                // id "_daily" and opens the level screen on it; nothing is saved here.
                case BUTTON_DAILY:
                    PackageData dailyPack = new PackageData();
                    dailyPack.closedLevels=true;
                    dailyPack.id="_daily";
                    dailyPack.name = "Daily Challenge";
                    dailyPack.details = "Solve for free Hammers";
                    dailyPack.p[0] = "xXx";
                    Constants.goToScreen(new Levels(dailyPack));
                break;


                case BUTTON_RATE:
                    if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                        Gdx.net.openURI("http://onelink.to/purge");
                    }
                    else {
                        Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.zalvevik.purge");
                    }
                    System.out.println("Rate");
                    break;

                case BUTTON_GAME_CENTER:
                    MainGame.listenerManager.call(ListenerManager.ListenerType.GAMECENTER_LEADERBOARDS);
                    break;

                case BUTTON_REMOVE_ADS:
                    MainGame.listenerManager.call(ListenerManager.ListenerType.PURCHASE_REMOVE_ADS);
                    break;

                // The visible icon shows the current state, so tapping the off icon turns sound on
                // and tapping the on icon turns it off; music works the same way.
                case BUTTON_SOUNDOFF:
                    setSound(true);
                    break;
                case BUTTON_SOUND:
                    setSound(false);
                    break;

                case BUTTON_MUSIC:
                    setMusic(false);
                    break;

                case  BUTTON_MUSICOFF:
                    setMusic(true);
                    break;

                case BUTTON_STORE:
                    StoreDialog storeDialog = new StoreDialog(stage,350,500);
                    break;

                case BUTTON_FREEPLAY:
                    Constants.goToScreen(new PackagesScreen());

                    break;


                // Storing the flag keeps the constructor from opening the overlay again on later
                // visits; showOnlyMenuButtons then ends the overlay mode and brings the menu back.
                case BUTTON_RESUME:
                    PrefsLoader.setHowToPlayShown();
                    showOnlyMenuButtons();

                break;
                // Clearing the flag removes the news badge for the rest of this screen's life.
                case BUTTON_NEWS:
                    isNewsUnClicked = false;
                    System.out.println("News");
                    adsManager.showNews();

                    break;

                case BUTTON_HINT:
                showHowToPlay();
                    break;

                case BUTTON_LEADER:

                    Constants.goToScreen(new MainLeaderboardScreen());

                    break;
                case BUTTON_TIME_TRIAL:
                    Constants.goToScreen(new TimeTrialScreen());
                    break;
                case BUTTON_LIKE:
                    System.out.println("like page!");
                    Gdx.net.openURI("https://www.facebook.com/example.page");

                    break;


                default:
                    break;
            }

            // Consumes the event for every button ID, including unknown ones.
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);

            int button_name = Integer.parseInt(event.getListenerActor().getName());

        }
    };

    /**
     * Enters overlay mode: builds the animation, restarts its clock and leaves only the resume
     * button visible, lower than where it was first placed.
     */
    private void showHowToPlay() {
        if(howtoplay_atlas == null)
        howtoplay_atlas = new TextureAtlas(Gdx.files.internal("animations/howtoplay.atlas"));

        // Regions named play1 to play22 fill indices 0 to 21; a name missing from the atlas leaves
        // a null frame in the array.
        TextureRegion[] regions = new TextureRegion[22];
        for(int i=1;i<=22;i++)
        {
            regions[i-1]=howtoplay_atlas.findRegion("play"+i);
        }

        // Twenty-two frames at 0.5 s each give an 11 s cycle; a new Animation is built on every
        // call, reusing the cached atlas.
        animation = new Animation(0.5f,regions);

        isShowingHowToPlay = true;
        time=0;
        setAllButtonsVisibility(false);
        resumeButton.setVisible(true);
        resumeButton.setPosition((gameWidth / 2) - 30, (gameHeight / 2) - 180);
    }

    /**
     * Draw order decides layering: batch content first, then the overlay, the ads, the stage
     * buttons and the badge on top.
     */
    @Override
    public void render(float delta) {

        time += delta;
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The login button's visibility is set from the login flag on every frame, so it follows a
        // login that finishes while the menu is open.
        if(!PrefsLoader.isLoggedIn)
        {
            facebookButton.setVisible(true);
        }
        else {
            facebookButton.setVisible(false);
        }

        // The hammer count is read from preferences on every frame, so spending or earning hammers
        // shows up at once.
        batcher.begin();
        batcher.draw(AssetLoader.background, 0, 0);
        batcher.draw(AssetLoader.menu_atlas.findRegion("hammer40"),20,  730);
        AssetLoader.font20.draw(batcher,""+PrefsLoader.getHammers(),70,760);
        // The title is placed 120 above the free play button, so moving that button moves the
        // title too.
        batcher.draw(AssetLoader.menu_atlas.findRegion("name"), halfWidth - 141, freePlayButton.getY() + 120);
        AssetLoader.font20.setColor(Color.DARK_GRAY);
        AssetLoader.font20.draw(batcher,"Boards Solved: "+boards, halfWidth-105, halfHeight-180);
        if(isShowingHowToPlay)
        {
            // The batch is ended before the shape renderer begins because the two must not draw at
            // the same time, and blending is turned on so the 0.6 alpha black rectangle dims the
            // menu behind it.
            batcher.end();
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(0, 0, 0, 0.6f);
            shapeRenderer.rect(0, 0, (halfWidth * 2), (halfHeight * 2));
            shapeRenderer.end();
            batcher.begin();

            dialog.draw(batcher, halfWidth-190,halfHeight-150,380,350);
            // Looping the animation by hand: with non-looping key frames, time 11.0 s gives frame
            // index 22, which is past the last index, 21, so the check is true and the clock goes
            // back to zero.
            if (animation.isAnimationFinished(time)) {
                time = 0;
            }
            batcher.draw(animation.getKeyFrame(time, false), halfWidth-120, halfHeight-110);
            AssetLoader.font_black.setColor(Color.BLACK);
            AssetLoader.font_black.draw(batcher,"Match same item in row/column",
                    halfWidth-130, halfHeight / 2 + 375);
            AssetLoader.font_white.setColor(Color.WHITE);
        }


        batcher.end();
        // Runs outside batcher.begin and end so the ads manager can use the batch and the shape
        // renderer on its own.
        adsManager.checkAndLoadAd();
        adsManager.draw(batcher,shapeRenderer);

        // Checked on every frame because showOnlyMenuButtons makes the remove-ads button visible
        // again, and this hides it once more while ads are disabled.
        if(Constants.isAdsDisabled)
        removeAdsButton.setVisible(false);

        // The stage draws its buttons after the batch has ended, so the buttons appear above the
        // background and the overlay.
        stage.draw();

        batcher.begin();

        AssetLoader.font_white.setColor(Color.BLACK);
        AssetLoader.font_white.getData().setScale(1);

        // The badge is drawn after the stage so it sits over the news button; only counts 1 to 3
        // get an image, and any other count draws nothing.
        if(AdsManager.adsList != null && isNewsUnClicked) {
            switch (AdsManager.adsList.new_ads) {
                case 1:
                    batcher.draw(AssetLoader.menu_atlas.findRegion("one"), newsButton.getX() + 55,
                            newsButton.getY() + 17.5f);
                    break;
                case 2:
                    batcher.draw(AssetLoader.menu_atlas.findRegion("two"), newsButton.getX() + 55,
                            newsButton.getY() + 17.5f);
                    break;
                case 3:
                    batcher.draw(AssetLoader.menu_atlas.findRegion("three"), newsButton.getX() + 55,
                            newsButton.getY() + 17.5f);
                    break;
            }
        }


        batcher.end();
    }

    /**
     * Writes the global sound flag and saves it, then shows the one button of the pair that
     * matches the new state.
     */
    private void setSound(boolean value) {
            Constants.isSoundOn = value;
            PrefsLoader.setSound(value);
            if (value)
            {
                soundButton.setVisible(true);
                soundOffButton.setVisible(false);
            }
            else
            {
                soundButton.setVisible(false);
                soundOffButton.setVisible(true);
            }
    }


    /**
     * Works like setSound and also stops the menu music when it is turned off or starts it through
     * Constants.playMusic when it is turned on.
     */
    private void setMusic(boolean value) {
        Constants.isMusicOn = value;
        PrefsLoader.setMusic(value);
        if (value)
        {
            musicButton.setVisible(true);
            musicOffButton.setVisible(false);
        }
        else
        {
            musicButton.setVisible(false);
            musicOffButton.setVisible(true);
        }

        // Stopping is skipped when the music isn't playing, so turning music off twice does
        // nothing extra.
        if(!value)
        {
            if(AssetLoader.menuMusic.isPlaying())
                AssetLoader.menuMusic.stop();
        }
        else
        {
            Constants.playMusic(AssetLoader.menuMusic);
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    /**
     * Only marks the screen visible; all setup happens in the constructor.
     */
    @Override
    public void show() {
        isVisible=true;
    }

    @Override
    public void hide() {
        isVisible=false;
        // Frees everything as soon as the screen is hidden, so render must not run on this
        // instance afterwards.
        dispose();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * The stage, batch and renderer are always created in the constructor, so they are freed with
     * no null checks; the atlas may never have been loaded and is checked first.
     */
    @Override
    public void dispose() {
        System.out.println("DSTAGE disposed");
        stage.dispose(); //always dispose the stage.
        batcher.dispose();
        shapeRenderer.dispose();

        // Any exception while freeing the atlas is caught and ignored, so dispose still returns
        // normally.
        if(howtoplay_atlas != null)
            try {
            howtoplay_atlas.dispose();
            }catch (Exception e)
            {}
    }

    public Stage getStage() {
        return stage;
    }

    /**
     * Created in the constructor; render uses it every frame, so it must exist before the first
     * frame.
     */
    AdsManager adsManager;
    /**
     * Nine-patch used as the panel behind the overlay animation, stretched to 380 by 350 around
     * the middle of the screen.
     */
    NinePatch dialog = AssetLoader.menu_atlas.createPatch("dialog");

    /**
     * Set in the constructor before createButtons, which uses it for the vertical placement of the
     * center buttons.
     */
    int midPointY;


    /**
     * Affects only the buttons in the list; the toggles, hints and resume button are all in it.
     */
    public void setAllButtonsVisibility(boolean visibility)
    {
        for (Button button : buttons)
        {
            button.setVisible(visibility);
        }
    }


    /**
     * Leaves overlay mode by showing the whole menu set, then reapplies the saved sound and music
     * settings because both buttons of each pair were just made visible.
     */
    public void showOnlyMenuButtons()
    {
        isShowingHowToPlay = false;

        setAllButtonsVisibility(false);
        timeTrialButton.setVisible(true);
        soundOffButton.setVisible(true);
        musicOffButton.setVisible(true);
        facebookButton.setVisible(true);
        musicButton.setVisible(true);
        soundButton.setVisible(true);
        rateButton.setVisible(true);
        shareButton.setVisible(true);
        hintButton.setVisible(true);
        gameCenterButton.setVisible(true);
        removeAdsButton.setVisible(true);

        likeButton.setVisible(true);
        freePlayButton.setVisible(true);
        newsButton.setVisible(true);
        leaderButton.setVisible(true);
        storeButton.setVisible(true);
        dailyButton.setVisible(true);

        // Without these two calls both the on and the off icons would stay visible on top of each
        // other.
        setSound(PrefsLoader.getSound());
        setMusic(PrefsLoader.getMusic());
    }

}
