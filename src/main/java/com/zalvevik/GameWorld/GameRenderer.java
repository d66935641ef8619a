/*
 * Draws each frame from GameWorld's state. render clears to the background and then walks two
 * separate chains: one for running, ready or paused, and one for overlays such as screenshot, game
 * over, hint, level cleared or high score. It finishes with a fading full-screen colour.
 * camera.combined follows vertical scrolling through cameraShift, while defaultCameraMatrix keeps
 * the unscrolled view, so dialog and status-bar sections switch the batch to it and back before
 * end. The helpers begin and end the batch or shape renderer themselves, and the input stage is
 * drawn after dialogs so its controls sit on top.
 */
package com.zalvevik.GameWorld;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.utils.Align;
import com.zalvevik.TweenAccessors.Value;
import com.zalvevik.TweenAccessors.ValueAccessor;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.aManagers.ObjectsManager;
import com.zalvevik.hiddenattacks.MainGame;
import com.spells.spellgame.managers.ListenerManager;

public class GameRenderer
{
    /**
     * Static, so the scroll offset is shared by every renderer and outlives any one of them. The
     * scroll methods keep it equal to how far the camera sits above its start, and resetCamera
     * sets it back to 0.
     */
    public static float cameraShift = 0;
    /**
     * Opacity of the transition overlay, eased from 1 to 0 by the tween that prepareTransition
     * starts.
     */
    private final Value alpha = new Value();
    int heightDisplay = 0;
    /**
     * One stretchable frame serves every dialog size used below: 380 by 350, 350 by 300 and 380 by
     * 650.
     */
    NinePatch dialog = AssetLoader.menu_atlas.createPatch("dialog");
    float backgroundX = 0;
    private float backgroundY = 0;
    /**
     * Recomputed by drawRunning each frame as twice halfHeight plus cameraShift minus 300.
     */
    public float topY;
    /**
     * Units the camera moves per scrollUpCamera or scrollDownCamera call. It is public, so callers
     * may change the speed.
     */
    public int scrollStep = 5;
    int gameHeight;
    int gameWidth;
    /**
     * Loop counter shared by the two star loops on the level-cleared screen.
     */
    int starIndex;

    public OrthographicCamera camera;
    ObjectsManager objectsManager;
    private float midPointY;
    private GameWorld gameWorld; // Our game logic connector
    Rectangle rect = new Rectangle();
    private int halfWidth;
    private int halfHeight;
    private SpriteBatch batcher;
    private Matrix4 defaultCameraMatrix;
    /**
     * The batch projection with x and y scaled by 100, so each unit drawn with it spans 100 screen
     * units. drawPaused uses it for its dark overlay.
     */
    private Matrix4 defaultDebugMatrix;
    private Box2DDebugRenderer b2dr;
    private ShapeRenderer shapeRenderer;
    private Color transitionColor;
    private TweenManager manager;
    private float itemX;
    private float itemY;
    private Vector3 testv;

    public GameRenderer(GameWorld world, int halfGameWidth, int halfGameHeight)
    {
        topY = halfHeight * 2 + cameraShift - (300);
        testv = new Vector3();
        gameWorld = world; // Instantiate our GameWorld to manage the game logic
        this.halfWidth = halfGameWidth;
        this.halfHeight = halfGameHeight;
        // Reads from gameWorld, so it must come after the assignment above.
        initGameObjects();
        initAssets();
        camera = new OrthographicCamera();
        // y points up and the view covers the whole game size, so the camera starts centred at
        // (halfWidth, halfHeight). resetCamera returns it to that position.
        camera.setToOrtho(false, halfGameWidth * 2, halfGameHeight * 2);
        batcher = new SpriteBatch();
        batcher.setProjectionMatrix(camera.combined);
        // A copy of the unscrolled view, so fixed UI drawn with it does not follow later
        // setProjectionMatrix calls on the batch.
        defaultCameraMatrix = batcher.getProjectionMatrix().cpy();
        // Like defaultCameraMatrix, this is taken before any scrolling. reset rebuilds it from the
        // reset camera.
        defaultDebugMatrix = batcher.getProjectionMatrix().cpy().scale(100, 100, 0);
        b2dr = new Box2DDebugRenderer();
        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setProjectionMatrix(camera.combined);
        transitionColor = new Color();
        // Starts a half-second fade from white so the first frames reveal the scene.
        prepareTransition(255, 255, 255, .5f);

    }

    private void initGameObjects()
    {
        objectsManager = gameWorld.getObjectsManager();
    }

    private void initAssets()
    {

    }

    /**
     * An empty begin and end pair: the batch has been ended by drawDefault here.
     */
    private void drawMenuUI()
    {
        batcher.begin();
        batcher.end();
    }

    /**
     * Called only from the high-score branch. In unlimited mode it draws the body count at x 114
     * minus two per digit, so a count of 123 goes at 108. It also prints the mode to the console
     * on each call.
     */
    private void drawScoreboard()
    {
        int count = 0;
        count = ("" + gameWorld.getBodyCount()).length();

        if (gameWorld.isUnlimitedMode())
        {
            batcher.begin();
            AssetLoader.whiteFont.draw(batcher, "" + gameWorld.getBodyCount(), 114 - count * 2, midPointY - 60);
            batcher.end();
            System.out.println("UNLIMITED mode");
        } else
        {
            System.out.println("Level mode");
        }
    }

    private void drawRetry()
    {

    }

    private void drawGameOver()
    {
    }

    private void drawStatusBar(Color color)
    {
        // Blending must be on for the panel's 0.8 alpha to show the scene beneath.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(.9f, .9f, .9f, .8f);
        shapeRenderer.rect(0, 680, Constants.WIDTH, 150);
        shapeRenderer.setColor(Color.GRAY);
        shapeRenderer.rectLine(0, 680, Constants.WIDTH, 680, 4);
        // The brown timer bar is drawn only while allowedTimer is positive. Its length is
        // Constants.WIDTH times allowedTimer / 10.
        if (gameWorld.allowedTimer > 0)
        {
            shapeRenderer.setColor(Color.BROWN);
            shapeRenderer.rectLine(0, 700, Constants.WIDTH * (gameWorld.allowedTimer / 10), 700, 4);

        }
        shapeRenderer.setColor(1, 1, 1, 1);
        shapeRenderer.end();

        batcher.begin();

        // Switching after begin keeps the stats fixed on screen while the camera scrolls. The
        // scrolled matrix is restored before end for the drawing that follows.
        batcher.setProjectionMatrix(defaultCameraMatrix);

        itemX = halfWidth + 30;
        itemY = halfHeight * 2 - 80;
        drawStats(10, (halfHeight * 2 - 85));
        batcher.setProjectionMatrix(camera.combined);
        batcher.end();
    }



    /**
     * Draws the game time, board count, best score and solved count at offsets from (x, y), with
     * the time in red during a countdown. The target line is drawn before font_black's colour and
     * scale are set, so it uses whatever state that shared font was left in.
     */
    private void drawStats(float x, float y)
    {
        if (gameWorld.isCountDown)
        {
            AssetLoader.font28.setColor(Color.RED);
        } else
        {
            AssetLoader.font28.setColor(Color.DARK_GRAY);
        }

        AssetLoader.font28.draw(batcher, "" + gameWorld.gameTime, 0 + x, y + 60);


        // The fonts are shared, so the colour is set back here and the lines after the time stay
        // dark grey whatever the countdown state.
        AssetLoader.font28.setColor(Color.DARK_GRAY);
        AssetLoader.font28.draw(batcher, "board " + gameWorld.boardCount, 0 + x, y + 30);

        if (gameWorld.targetBoardCount > 1)
        {
            AssetLoader.font_black.draw(batcher, "target: " + gameWorld.targetBoardCount, 373 + x, y - 18);
        }
        AssetLoader.font_black.getData().setScale(1);
        AssetLoader.font_black.setColor(Color.DARK_GRAY);
        AssetLoader.font_black.draw(batcher, "best: " + gameWorld.bestScore, 0 + x, y - 18);
        AssetLoader.font_black.draw(batcher, "solved: " + gameWorld.solvedCount, 143 + x, y - 18);

    }

    /**
     * Draws the scene dimmed, then a dialog holding the wrapped hint text. The text is centred in
     * a band halfWidth wide starting at halfWidth / 2, so with halfWidth 240 it spans x 120 to
     * 360.
     */
    private void drawHint()
    {

        drawRunning();
        drawPaused();

        batcher.begin();
        batcher.setProjectionMatrix(defaultCameraMatrix);

        // A 380-wide box starting 190 left of centre, so it sits centred horizontally.
        dialog.draw(batcher, (halfWidth - 190), (halfHeight - 150), 380, 350);


        batcher.setColor(1, 1, 1, 1);
        AssetLoader.font20.getData().setScale(1);
        AssetLoader.font20.setColor(Color.BLACK);

        if (gameWorld.getHint() != null)
            AssetLoader.font20.draw(batcher, gameWorld.getHint(), (halfWidth / 2), (halfHeight + 50), halfWidth, Align.center, true);

        batcher.setProjectionMatrix(camera.combined);
        batcher.end();

        gameWorld.getInputStage().draw(batcher, shapeRenderer);
    }

    /**
     * Clears to white and draws the background with the scrolled camera, so the background moves
     * with cameraShift. Setting the batch projection here also undoes any matrix left over from
     * the previous frame.
     */
    private void drawDefault()
    {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batcher.setProjectionMatrix(camera.combined);
        batcher.begin();
        batcher.draw(AssetLoader.background, 0, 0);
        batcher.end();
    }

    /**
     * The state chain and the overlay chain are checked separately, so one branch from each can
     * draw in the same frame. The fade overlay is drawn last so it covers everything.
     */
    public void render(float delta, float runTime)
    {

        drawDefault();

        if (gameWorld.isRunning())
        {
            drawRunning();
            drawStatusBar(Color.BLACK);
            gameWorld.getInputStage().draw(batcher, shapeRenderer);

        } else if (gameWorld.isReady())
        {
            // An empty pass. In the ready state only the input stage, status bar and footer add
            // anything.
            batcher.begin();
            batcher.end();

            gameWorld.getInputStage().draw(batcher, shapeRenderer);
            drawStatusBar(Color.BLACK);
            drawDefaultFooter();
        } else if (gameWorld.isPaused())
        {
            drawRunning();
            drawPaused();

            batcher.begin();
            batcher.setProjectionMatrix(defaultCameraMatrix);
            dialog.draw(batcher, (halfWidth - 190), (halfHeight - 150), 380, 350);
            batcher.setColor(1, 1, 1, 1);
            batcher.draw(AssetLoader.menu_atlas.findRegion("name"), (halfWidth - 141), halfHeight + 90);
            batcher.setProjectionMatrix(camera.combined);
            batcher.end();

            gameWorld.getInputStage().draw(batcher, shapeRenderer);
            drawDefaultFooter();
        }

        // Checked first in the overlay chain, so the tall screenshot dialog wins over game over,
        // hint and the other overlays.
        if (gameWorld.isScreenshotState())
        {
            batcher.begin();
            batcher.setProjectionMatrix(defaultCameraMatrix);
            batcher.setColor(1, 1, 1, 1);
            dialog.draw(batcher, (halfWidth - 190), (halfHeight - 300), 380, 650);
            batcher.setColor(1, 1, 1, 1);

            batcher.setProjectionMatrix(camera.combined);
            batcher.end();

            gameWorld.getInputStage().draw(batcher, shapeRenderer);
        } else if (gameWorld.isGameOver())
        {
            drawRunning();
            drawPaused();
            batcher.begin();
            batcher.setProjectionMatrix(defaultCameraMatrix);

            dialog.draw(batcher, (halfWidth - 173), (halfHeight - 0 + 35), 350, 300);
            batcher.setColor(1, 1, 1, 1);
            AssetLoader.font28.setColor(Color.BLACK);
            AssetLoader.font28.draw(batcher, gameWorld.getModeType(), (halfWidth - 96), (halfHeight - 0 + 370));
            batcher.draw(AssetLoader.menu_atlas.findRegion("name"), (halfWidth - 141), (halfHeight - 0 + 270), 260, 50);

            // The same stats as the status bar, placed inside the game-over dialog.
            drawStats((halfWidth - 140), (halfHeight - 0 + 175));

            AssetLoader.font20.setColor(Color.BLACK);
            if (gameWorld.isHighScore)
            {
                AssetLoader.font20.draw(batcher, "NEW RECORD!", (halfWidth - 10), (halfHeight - 0 + 230));
            } else
            {
                AssetLoader.font20.draw(batcher, "GAME OVER ", (halfWidth - 0), (halfHeight - 0 + 230));
            }

            batcher.end();

            gameWorld.getInputStage().draw(batcher, shapeRenderer);
            drawDefaultFooter();

        } else if (gameWorld.isShowingHint())
        {
            drawHint();
            drawDefaultFooter();
        } else if (gameWorld.isPreGameOver())
        {
            drawPreGameOver();
            drawDefaultFooter();
        } else if (gameWorld.isMenu())
        {
            drawMenuUI();
        } else if (gameWorld.isLevelClearedState())
        {
            drawRunning();
            drawPaused();

            batcher.begin();
            batcher.setProjectionMatrix(defaultCameraMatrix);
            dialog.draw(batcher, (halfWidth - 173), (halfHeight - 0 + 35), 350, 300);
            batcher.setColor(1, 1, 1, 1);
            batcher.draw(AssetLoader.menu_atlas.findRegion("name"), (halfWidth - 141), halfHeight + 265, 260, 50);
            AssetLoader.font_white.getData().setScale(1);
            AssetLoader.font_white.setColor(Color.BLACK);
            AssetLoader.font_white.draw(batcher, "LEVEL CLEARED!", (halfWidth - 80), (halfHeight - 0 + 253), 180, Align.center, true);

            if (gameWorld.hammersAwarded > 0)
            {
                batcher.draw(AssetLoader.menu_atlas.findRegion("hammer40"), (halfWidth + 80), (halfHeight + 173));
                AssetLoader.font_white.draw(batcher, "+" + gameWorld.hammersAwarded, halfWidth + 120, halfHeight + 198);
            }

            AssetLoader.font_white.setColor(Color.WHITE);

            batcher.setProjectionMatrix(camera.combined);
            batcher.end();

            gameWorld.getInputStage().draw(batcher, shapeRenderer);

            // A fresh batch pass after the input stage, so the stars are drawn on top of its
            // controls.
            batcher.begin();
            batcher.setProjectionMatrix(defaultCameraMatrix);
            // Stars are drawn every frame, so the counter starts over each time
            starIndex = 0;
            // A perfect solve draws three lit stars and leaves starIndex at 3, so the next loop
            // draws none. Otherwise starIndex stays 0 and three dim stars are drawn. Stars sit 30
            // apart starting at halfWidth - 38.
            if (gameWorld.solvedPerfectly)
            {
                for (starIndex = 0; starIndex < 3; starIndex++)
                {
                    batcher.draw(AssetLoader.menu_atlas.findRegion("star_on"), (halfWidth - 38 + (starIndex * 30)), halfHeight + 160);
                }
            }
            for (; starIndex < 3; starIndex++)
            {
                batcher.draw(AssetLoader.menu_atlas.findRegion("star_off"), (halfWidth - 38 + (starIndex * 30)), halfHeight + 160);
            }

            batcher.end();
        } else if (gameWorld.isHighScore())
        {
            drawScoreboard();
            drawRetry();
        }
        drawTransition(delta);
    }


    /**
     * Uses the same layout as the hint dialog but with a fixed prompt. font_white is turned back
     * to white afterwards because other screens share it.
     */
    private void drawPreGameOver()
    {
        drawRunning();
        drawPaused();

        batcher.begin();
        batcher.setProjectionMatrix(defaultCameraMatrix);

        dialog.draw(batcher, (halfWidth - 190), (halfHeight - 150), 380, 350);

        batcher.setColor(1, 1, 1, 1);
        AssetLoader.font_white.getData().setScale(1);
        AssetLoader.font_white.setColor(Color.BLACK);

        AssetLoader.font_white.draw(batcher, "Watch a Video to continue playing?", (halfWidth / 2), (halfHeight + 90), halfWidth, Align.center, true);


        AssetLoader.font_white.setColor(Color.WHITE);

        batcher.setProjectionMatrix(camera.combined);
        batcher.end();

        gameWorld.getInputStage().draw(batcher, shapeRenderer);

    }

    private void drawDefaultFooter()
    {
    }

    /**
     * Dims the view with 60 percent black, using the 100-times scaled matrix for the rect.
     * Afterwards the shape renderer stays on defaultCameraMatrix for later shape drawing such as
     * the status bar.
     */
    private void drawPaused()
    {
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        shapeRenderer.setProjectionMatrix(defaultDebugMatrix);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(0, 0, 0, .6f);
        shapeRenderer.rect(0, 0, halfWidth, halfHeight);
        shapeRenderer.setProjectionMatrix(defaultCameraMatrix);
        shapeRenderer.end();
    }

    private void drawRunning()
    {
        // For example, halfHeight 400 and cameraShift 50 give 800 + 50 - 300 = 550.
        topY = halfHeight * 2 + cameraShift - (300);

        if (GameWorld.comingSoon)
        {
            batcher.begin();
            batcher.draw(AssetLoader.coming_soon, halfWidth - AssetLoader.coming_soon.getWidth() / 2, halfHeight - AssetLoader.coming_soon.getHeight() / 2);
            batcher.end();
        } else
        {

            // The objects manager gets a 100-times scaled copy of the current batch projection as
            // well as the scrolled camera matrix. It must not run inside an open batch, since the
            // batch begins only after it returns.
            objectsManager.draw(batcher, shapeRenderer, batcher.getProjectionMatrix().cpy().scale(100, 100, 0), camera.combined);

            batcher.begin();
            batcher.draw(AssetLoader.menu_atlas.findRegion("hammer40"), 20, 630);
            AssetLoader.font20.draw(batcher, "" + PrefsLoader.getHammers(), 70, 660);
            gameWorld.getParticlesManager().draw(batcher);
            batcher.end();
        }

    }

    public void scrollDownCamera()
    {
        // Moves only while cameraShift is positive, so the view stops near its starting height.
        if (cameraShift > 0)
        {
            cameraShift -= scrollStep;
            camera.position.set(camera.position.x, camera.position.y - scrollStep, 0);
            camera.update();
        }
    }

    /**
     * Has no upper limit, and it also forces zoom back to 1 before moving.
     */
    public void scrollUpCamera()
    {
        camera.zoom = 1;
        cameraShift += scrollStep;
        camera.position.set(camera.position.x, camera.position.y + scrollStep, 0);
        camera.update();
    }


    /*
 *  Initialize transition class
 * */
    public void prepareTransition(int r, int g, int b, float duration)
    {
        // Colour components arrive in the 0 to 255 range and are scaled to 0 to 1, so 255 becomes
        // 1.0. Alpha restarts at 1, and a new TweenManager replaces the old one, so any running
        // fade is dropped in favour of the new one.
        transitionColor.set(r / 255.0f, g / 255.0f, b / 255.0f, 1f);
        alpha.setValue(1f);
        Tween.registerAccessor(Value.class, new ValueAccessor());
        manager = new TweenManager();
        Tween.to(alpha, -1, duration).target(0).ease(TweenEquations.easeOutQuad).start(manager);
    }


    /**
     * Runs only while alpha is above 0. The tween advances here by delta, so the fade moves
     * forward only on frames that render.
     */
    private void drawTransition(float delta)
    {

        // Fill the entire screen with the color, and gradually
        // make it transparent using Tween Engine.
        if (alpha.getValue() > 0)
        {
            manager.update(delta);

            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(transitionColor.r, transitionColor.g, transitionColor.b, alpha.getValue());
            shapeRenderer.rect(0, 0, halfWidth * 2, halfHeight * 2);
            shapeRenderer.end();

            // Blending is switched off again once the overlay is drawn.
            Gdx.gl.glDisable(GL20.GL_BLEND);
        }
    }

    /**
     * Releases the batch, shape renderer and debug renderer, so this renderer must not draw after
     * this call.
     */
    public void dispose()
    {
        batcher.dispose();
        shapeRenderer.dispose();
        b2dr.dispose();
    }

    public void resetCamera()
    {
        // Returns the camera to the centre set by setToOrtho and clears the shared scroll offset.
        camera.position.set(halfWidth, halfHeight, 0);
        camera.zoom = 1;
        camera.update();
        cameraShift = 0;
    }

    /**
     * Rebuilds the scaled debug matrix from the reset camera and picks up the objects manager
     * GameWorld holds now. defaultCameraMatrix is kept as it was.
     */
    public void reset(boolean isReset)
    {
        resetCamera();

        batcher.setProjectionMatrix(camera.combined);
        defaultDebugMatrix = batcher.getProjectionMatrix().cpy().scale(100, 100, 0);
        objectsManager = gameWorld.getObjectsManager();
    }


    /**
     * Tests a band from y 700 to 1000 across Constants.WIDTH after doubling both input
     * coordinates. For example, (100, 360) becomes (200, 720), which is inside.
     */
    public boolean isItemRegionTouched(float x, float y)
    {
        rect.x = 0;
        rect.y = 700;
        rect.height = 300;
        rect.width = Constants.WIDTH;

        return rect.contains(x * 2, 2 * y);
    }

    public void showFullScreen()
    {
        // resetCamera already sets zoom to 1, so the y scaling below leaves the position unchanged
        // unless zoom changes in between.
        resetCamera();
        camera.update();
        /*SCROLL DOWN to find full screenshot of the game board*/
        camera.position.set(camera.position.x, camera.position.y * camera.zoom, 0);
        camera.update();
    }

    /**
     * Renders a share image: the scene, status bar, level or mode title, board size as rows x
     * columns, the logo centred at the bottom and the player's name. It then saves the frame
     * through GameWorld.
     */
    public void takeScreenshot()
    {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        drawDefault();
        drawRunning();
        drawStatusBar(Color.BLACK);

        batcher.begin();
        // Labels here use the scrolled camera, unlike the fixed UI, so they move with cameraShift.
        batcher.setProjectionMatrix(camera.combined);

        if (gameWorld.isLevelMode())
            AssetLoader.font28.draw(batcher, "" + gameWorld.currentPackage.name, 140, 780);
        else AssetLoader.font28.draw(batcher, "" + gameWorld.getModeType(), 160, 780);

        AssetLoader.font20.draw(batcher, gameWorld.rows + "x" + gameWorld.columns, 200, 745);

        batcher.draw(AssetLoader.menu_atlas.findRegion("name"), halfWidth - AssetLoader.menu_atlas.findRegion("name").getRegionWidth() / 2, 5);
        AssetLoader.font_white.getData().setScale(1);
        AssetLoader.font_white.setColor(Color.BLACK);
        AssetLoader.font_white.draw(batcher, "By " + PrefsLoader.getUserName(), 20, 130);

        batcher.end();
        // The banner ad is hidden only around saveScreenshot and shown again right after it.
        MainGame.listenerManager.call(ListenerManager.ListenerType.HIDE_BANNER_AD);
        gameWorld.saveScreenshot();
        MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
        // In scroll view mode the camera returns to its start after the capture.
        if (GameWorld.isSCROLL_VIEW)
        {
            resetCamera();
        }
    }

}
