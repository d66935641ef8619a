/*
 * Sets up and runs one play session. Each constructor builds a GameWorld from a different source:
 * a named level, a numeric target, saved Data, or a package level. It then creates a GameRenderer
 * and InputStage and hands both back to the world, so world, renderer and input all refer to each
 * other. Each frame, render advances the world and then draws it with the accumulated run time.
 * Hiding the screen disposes it, which releases the input stage, renderer and world in that order.
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Screen;
import com.zalvevik.GameWorld.GameRenderer;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.GameWorld.InputStage;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.mapStore.Data;
import com.zalvevik.models.PackageData;

public class GameScreen implements Screen {
	private int gameWidth = Constants.WIDTH;
	private int gameHeight = Constants.HEIGHT;
	// This is the actual game initializer and has the main game loop
	
	private GameWorld gameWorld;
	private GameRenderer renderer;
	private InputStage inputStage;

	private float runTime;
	/**
	 * Field initializers run in declaration order, so these halves are computed from gameWidth and
	 * gameHeight, which are declared and set above.
	 */
	int halfWidth = gameWidth/2;
	int halfHeight = gameHeight/2;

	public GameScreen(String level, GameWorld.GameMode mode, int dif, int gridSize) {
		// Initial
		gameWorld = new GameWorld(level,halfWidth,halfHeight,mode,dif,gridSize);
		inputStage = new InputStage(gameWorld, gameWidth,gameHeight);
		gameWorld.setInputStage(inputStage);
		renderer = new GameRenderer(gameWorld, halfWidth, halfHeight);
		gameWorld.setRenderer(renderer);
		// The level starts only after the world holds its renderer and input stage.
		gameWorld.startLevel(level);
		
	}
	public GameScreen(int gameTarget, GameWorld.GameMode mode, int currentGrid) {
		gameWorld = new GameWorld(gameTarget,mode,currentGrid);
		renderer = new GameRenderer(gameWorld, halfWidth, halfHeight);
		inputStage = new InputStage(gameWorld,gameWidth,gameHeight);
		gameWorld.setRenderer(renderer);
		gameWorld.setInputStage(inputStage);
		// Passes null as the level name, since this session is defined by the numeric target
		// instead.
		gameWorld.startLevel(null);
	}
	
	public GameScreen(GameWorld.GameMode state, Data data) {
		gameWorld = new GameWorld(halfWidth,halfHeight,state,data);
		renderer = new GameRenderer(gameWorld,halfWidth,halfHeight);
		inputStage = new InputStage(gameWorld,gameWidth,gameHeight);
		gameWorld.setRenderer(renderer);
		gameWorld.setInputStage(inputStage);
		// The world is restored from Data rather than started, so no startLevel call is made; only
		// input is resumed.
		inputStage.resume();
		
	}

	@Override
	public void render(float delta) {
		// runTime keeps growing across frames and feeds the renderer's time-based drawing; the
		// world is updated before drawing so each frame shows the state after this tick.
		runTime += delta;
		gameWorld.update(delta);
		renderer.render(delta,runTime);
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {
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
		System.out.println("GameScreen: Dispose called");
		inputStage.dispose();
		renderer.dispose();
		gameWorld.dispose();
	}

	public GameScreen(PackageData pack, String levelNumber, GameWorld.GameMode gameMode) {
		gameWorld = new GameWorld(pack, levelNumber, gameMode);
		renderer = new GameRenderer(gameWorld, halfWidth, halfHeight);
		inputStage = new InputStage(gameWorld, gameWidth, gameHeight);
		gameWorld.setRenderer(renderer);
		gameWorld.setInputStage(inputStage);
		// Same wiring order as the other constructors, with the level picked by its number within
		// the package.
		gameWorld.startLevel(levelNumber);

	}
}
