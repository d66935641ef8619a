package com.zalvevik.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.hiddenattacks.MainGame;

/**
 * Shows the logo, as wide as the 480x800 virtual screen and centred on it, for a moment, then
 * opens the main menu.
 */
public class SplashScreen implements Screen {

    // Seconds the logo stays up, counted from the frames' delta times.
    private static final float SPLASH_TIME = 1.5f;

    private MainGame game;
    private OrthographicCamera camera;
    private SpriteBatch batcher;
    private float gameWidth, gameHeight;
    private float time = 0;

    public SplashScreen(MainGame game) {
        this.game = game;
        gameWidth = Constants.WIDTH;
        gameHeight = Constants.HEIGHT;

        // Same stretched 480x800 camera as the other screens.
        camera = new OrthographicCamera();
        camera.setToOrtho(false, gameWidth, gameHeight);

        batcher = new SpriteBatch();
        batcher.setProjectionMatrix(camera.combined);
    }

    @Override
    public void render(float delta) {
        time += Gdx.graphics.getDeltaTime();

        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The 512x256 logo is scaled down to the screen width, keeping its proportions.
        float logoHeight = gameWidth * AssetLoader.logo.getRegionHeight() / AssetLoader.logo.getRegionWidth();
        batcher.begin();
        // This y centres the logo vertically. A 512x256 logo at width 480 is 240 high and is drawn
        // at y (800 - 240) / 2 = 280.
        batcher.draw(AssetLoader.logo, 0, (gameHeight - logoHeight) / 2, gameWidth, logoHeight);
        batcher.end();

        // The check comes after drawing, so the last frame still shows the logo. If setScreen
        // hides this screen, hide() disposes the batch, so nothing after this may draw.
        if (time > SPLASH_TIME)
            game.setScreen(new MainScreen());
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {
        // Like the other screens, hiding frees it; it is not shown again.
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
        // The batch is the only thing this screen frees. The logo stays with AssetLoader.
        batcher.dispose();
    }
}
