/*
 * Builds, updates, draws and tears down the board's cells and lines for a GameWorld, mostly
 * through static methods of Cell and Line. reset binds it to the world and clears per-board state,
 * createObjects builds a board from a grid size or level data, update advances cells and lines
 * each frame, and clearAll removes physics bodies and all cells and lines.
 */
package com.zalvevik.aManagers;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Json;
import com.zalvevik.GameObjects.Cell;
import com.zalvevik.GameObjects.Line;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.mapStore.BodyDataList;
import com.zalvevik.models.LevelData;
import com.zalvevik.superclasses.GameObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class ObjectsManager {
	private static int balloon_index=0;
	private World world;
	private List<GameObject> objects = new ArrayList<GameObject>();
	

	public int bodyCount=0,unSafeCount=0;
	private GameWorld gameWorld;
	public String mapJsonString ;
	private float lastBallTimeCount=0;
	private boolean allGulelsEmpty = false;

	BodyDataList mapDataList= new BodyDataList();
	Json json = new Json();
	Vector3 test = new Vector3();
	Random rand = new Random();
	int size = 3;

	public ObjectsManager(GameWorld gworld) {
		this.reset(gworld);
	}

	public void update(float delta) {
		
		bodyCount =0;
		Cell.updateAll(world, delta);		
		Line.updateAll(delta);
	
		unSafeCount = 0;
	}

	public void dispose() {
	
	}

	public List<GameObject> getObjects() {
		return this.objects;
	}

	
	public void createObjects(int currentDifficulty, int currentGridSize) {
		//create obstacles according to current difficulty
		
		gameWorld.boardCount ++ ;
		
		// Grid size 0 picks a random square board 3 to 5 cells a side, always at difficulty 1
		// regardless of currentDifficulty.
		if(currentGridSize==0){
			// random grid size from 3 to 5
			size = rand.nextInt(3)+3;
			Cell.generateObjects(world, size,size, 11, 1);
		}else {
			Cell.generateObjects(world, currentGridSize,currentGridSize, 11, currentDifficulty);
		}
		
	}
	
	
	
	public void createObjects(int currentDifficulty , LevelData level) {
		
		Cell.generateObjects(world, level.r, level.c, 11, currentDifficulty);

	}
		
	
	public void reset(GameWorld gworld) {
		this.gameWorld = gworld;
	
		this.world = gworld.getWorld();
		this.allGulelsEmpty = false;
		Line.resetAll();
		lastBallTimeCount = 0;
		bodyCount =0;
		GameObject.destroyed = false;
		
	}
	
	public void clearAll(){
		
		// Each listed object leaves the physics world before the Cell and Line stores and the list
		// are cleared.
		for(int i = 0; i < objects.size(); i++){
			objects.get(i).destroyPhysics(world);
		}
		Cell.clear(world);
		Line.clear();
		
		objects.clear();
	}
	
	
	public void draw(SpriteBatch batcher, ShapeRenderer sr,
			Matrix4 box2dMatrix, Matrix4 camMatrix) {
		
	
		// Box2D sprites and then the cells are drawn with box2dMatrix; only lines and listed
		// objects come after the switch to camMatrix.
		batcher.begin();
		batcher.setProjectionMatrix(box2dMatrix);
		Box2DSprite.draw(batcher, this.gameWorld.getWorld());
		batcher.end();
		batcher.begin();
		batcher.setColor(1,1,1, 1);
		Cell.drawAll(batcher);
		
		
		batcher.setProjectionMatrix(camMatrix);
		
		Line.drawAll(batcher);
		
		for (GameObject r : this.objects) {
			r.draw(batcher);
		}
		batcher.end();
	}
	

}
