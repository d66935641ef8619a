/*
 * A base menu screen. It builds a camera, shape renderer, sprite batch and a stretch-viewport
 * stage, all sized to Constants.WIDTH by HEIGHT, and makes the stage the input processor. render
 * clears the screen to white, draws the background at the origin and the title near the top, then
 * the stage's actors. createButton puts buttons on the stage with buttonTouchListener, which
 * subclasses supply. hide disposes every resource, so a hidden screen's objects are no longer
 * usable.
 */
package com.zalvevik.superclasses;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

public class MyScreen implements Screen {

    protected Skin skin = AssetLoader.skin;
    protected float backgroundY = 0, time = 0;

    protected TextureRegion background, title;

    protected float gameWidth;
    protected float gameHeight;
    protected float halfWidth;
    protected float halfHeight;
    protected int midPointY;
    protected OrthographicCamera camera;
    protected ShapeRenderer shapeRenderer;
    protected SpriteBatch batcher;

    protected Stage stage;
    protected InputListener buttonTouchListener;

    public MyScreen(String bg, String titleName) {
	super();
	background = AssetLoader.menu_atlas.findRegion(bg);
	title = AssetLoader.menu_atlas.findRegion(titleName);

	gameWidth = Constants.WIDTH;
	gameHeight = Constants.HEIGHT;
	halfWidth = gameWidth / 2;
	halfHeight = gameHeight / 2;

	// A quarter of the height, e.g. 800 gives 200.
	midPointY = (int) (gameHeight / 2 / 2);

	camera = new OrthographicCamera();
	camera.setToOrtho(false, halfWidth * 2, halfHeight * 2);
	shapeRenderer = new ShapeRenderer();
	shapeRenderer.setProjectionMatrix(camera.combined);

	batcher = new SpriteBatch();
	batcher.setProjectionMatrix(camera.combined);

	stage = new Stage(new StretchViewport(halfWidth * 2, halfHeight * 2));
	Gdx.input.setInputProcessor(stage);
    }

    public Button createButton(String buttonBg, String buttonFrontRegionName, int buttonName) {
	Button button = new ImageButton(buttonBg, skin, buttonFrontRegionName);
	button.setName(Integer.toString(buttonName));
	button.setTransform(true);
	// Top-left corner with a 20 margin, e.g. height 800 and a 60-tall button give y = 720.
	button.setPosition(20, halfHeight * 2 - button.getHeight() - 20);

	// Reads buttonTouchListener at call time, so subclasses must assign it before creating
	// buttons.
	button.addListener(buttonTouchListener);
	stage.addActor(button);
	return button;
    }

    @Override
    public void render(float delta) {
	time += delta;
	Gdx.gl.glClearColor(1, 1, 1, 1);
	Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

	batcher.begin();

	// findRegion gives null for a name not in the atlas, so missing art is skipped.
	if (background != null)
	    batcher.draw(background, 0, 0);
	if (title != null)
	    batcher.draw(title, 99, 400 - title.getRegionHeight());

	batcher.end();
	// The stage draws with its own batch, so it runs after batcher has ended.
	stage.draw();

    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {
	// The screen frees its resources whenever it is switched away from.
	dispose();

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
	stage.dispose();
	batcher.dispose();
	shapeRenderer.dispose();
    }

    public Stage getStage() {
	return stage;
    }

}
