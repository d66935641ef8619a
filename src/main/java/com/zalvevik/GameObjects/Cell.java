/*
 * Keeps the board as a static grid of pooled cells, each holding a number and a static Box2D
 * sensor body laid out from the shared columns, rows and size. A generateObjects method must run
 * first: it sets those dimensions, sizes the cells and fills the grid that updateAll, drawAll, the
 * zoom methods and getCellsBetween read. Lines activate cells through setAction, and each update
 * then shows an activated cell as selected and counts it down to destroyed. The level counts as
 * cleared once every cell is destroyed, and clear destroys bodies and returns every cell to the
 * pool.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Pool;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.aManagers.ParticlesManager;
import com.zalvevik.hiddenattacks.LevelGenerator;
import com.zalvevik.models.LevelData;
import com.zalvevik.superclasses.GameObject;

import java.util.ArrayList;
import java.util.List;

public class Cell extends GameObject implements Pool.Poolable {

	public static boolean cleared = false;
	public static int columns;
	public static boolean isGameOver = false;
    public static float size;
	public static int rows;
	public static final String userData = "Cell";

	/**
	 * Keeps at most 15 * 15 = 225 freed cells, with initial room for 9.
	 */
	private static final Pool<Cell> cellPool = new Pool<Cell>(9, 15 * 15) {
		@Override
		protected Cell newObject() {
			return new Cell();
		}
	};
	/**
	 * Indexed [column][row], matching each cell's i and j.
	 */
	private static Cell[][] grid;
	private static boolean isCleared = true;

	private Body body;
	public Vector2 center;
	boolean exploded;
	public int i, j;
	boolean isActivated = false;
	public int value = 0;
	private List<Body> particles = new ArrayList<Body>();
	private int explode_count = 0;

	private float time = 0;
	private boolean setParticlesAndScore = false;
	private boolean isSelected = false;
	/**
	 * Count of lines covering this cell: setAction adds one and every reset removes one.
	 */
	private float lineCount = 0;

	private Cell() {
		super(new Sprite(AssetLoader.menu_atlas.findRegion("0")));
		explode_count = 0;
	}

	private Cell(int i, int j, int value) {

		super(new Sprite(AssetLoader.menu_atlas.findRegion("" + value)));
		this.i = i;
		this.j = j;
		this.value = value;
		explode_count = 0;

	}

	public void setData(int i, int j, int value) {
		this.setRegion(AssetLoader.menu_atlas.findRegion("" + value));
		this.i = i;
		this.j = j;
		this.value = value;
		explode_count = 0;

	}

	public void draw(Batch batch) {

		if (exploded) {
			if (!setParticlesAndScore) {

				setParticlesAndScore = true;
			}

		}

	}

	public static void drawAll(Batch batch) {
		if (grid != null) {
			for (int i = 0; i < columns; i++) {
				for (int j = 0; j < rows; j++) {
					if (grid[i][j] != null)
						grid[i][j].draw(batch);
				}
			}
		}
	}

	/**
	 * A level counts as cleared only when every non-null cell reports destroyed; the static
	 * cleared flag is set here but never unset here.
	 */
	public static void updateAll(World world, float delta) {
		isCleared = true;
		if (grid != null) {
			for (int i = 0; i < columns; i++) {
				for (int j = 0; j < rows; j++) {
					if (grid[i][j] != null) {
						grid[i][j].update(world, delta);
						if (!grid[i][j].isDestroyed) {
							isCleared = false;
						}
					}
				}
			}
			if (isCleared) {

				cleared = true;
			}
		}
	}

	public void setBody(Body body) {
		this.body = body;
		// Centre in world units; reset and Line scale it by 100 to get pixels.
		center = body.getWorldCenter();
	}

	/**
	 * Exploded cells with a value above 0 switch to their _selected region; the loop reads every
	 * slot, so it expects the filled grid that a generateObjects method leaves.
	 */
	public static void showZoom() {
		for (int i = 0; i < Cell.columns; i++) {
			for (Cell cell : Cell.grid[i]) {
				if (cell.exploded) {
					if (cell.value > 0) {
						cell.setRegion(AssetLoader.menu_atlas.findRegion(cell.value + "_selected"));
					}
				}

			}

		}
	}

	public static void resetZoom() {
		for (int i = 0; i < Cell.columns; i++) {
			for (Cell cell : Cell.grid[i]) {
				if (cell.exploded) {
					cell.setRegion(AssetLoader.menu_atlas.findRegion("" + cell.value));
				}

			}

		}
	}

	/**
	 * Walks from the lower to the higher index inclusive, whatever the direction: start (2,4) to
	 * end (2,1) gives (2,1), (2,2), (2,3), (2,4). Cells sharing neither i nor j give an empty
	 * list, and the same cell twice gives just that cell.
	 */
	public static List<Cell> getCellsBetween(Cell start, Cell end) {
		List<Cell> cells = new ArrayList<Cell>();
		if (start.i == end.i) {
			if (start.j < end.j) {
				for (int k = start.j; k <= end.j; k++) {
					cells.add(Cell.grid[start.i][k]);
				}
			}

			else {
				for (int k = end.j; k <= start.j; k++) {
					cells.add(Cell.grid[start.i][k]);
				}
			}

		}

		else if (start.j == end.j) {
			if (start.i < end.i) {
				for (int k = start.i; k <= end.i; k++) {
					cells.add(Cell.grid[k][start.j]);
				}
			}

			else {
				for (int k = end.i; k <= start.i; k++) {
					cells.add(Cell.grid[k][start.j]);
				}
			}
		}

		return cells;
	}

	/**
	 * Checks strictly between the ends, so the end cells themselves return false unless start and
	 * end are the same cell, which is then the only cell that returns true.
	 */
	public static boolean isCellBetween(Cell cell, Cell start, Cell end) {
		if (start == end) {
			return cell == start;
		} else if (start.i == end.i) {
			if (start.j < end.j) {

				if (start.j < cell.j && cell.j < end.j) {
					return true;
				}
			} else {

				if (end.j < cell.j && cell.j < start.j) {
					return true;
				}
			}

		} else if (start.j == end.j) {
			if (start.i < end.i) {
				if (start.i < cell.i && cell.i < end.i) {
					return true;
				}
			} else {

				if (end.i < cell.i && cell.i < start.i) {
					return true;
				}
			}
		}
		return false;

	}

	@Override
	public void update(World world, float delta) {

		super.update(world, delta);

		// Zero-valued cells explode from their first update, so they too reach isDestroyed and do
		// not block the cleared check in updateAll.
		if (value == 0) {
			exploded = true;
			setParticlesAndScore = true;
		}

		// Runs once per setAction, because the flag is consumed here; time restarts at 0.
		if (isActivated) {

			center = body.getWorldCenter();
			this.setRegion(AssetLoader.menu_atlas.findRegion(value + "_selected"));
			
			exploded = true;
			time = 0;
			isActivated = false;
		}

		// Checked before the increment: the activating update takes the count to 1, and the
		// eleventh update, entering with 10, sets isDestroyed.
		if (explode_count > 9)
			isDestroyed = true;

		if (exploded) {
			time += delta;

			explode_count++;

		}

	}

	public static void resetAll() {
		if (grid != null) {
			for (int i = 0; i < columns; i++) {
				for (int j = 0; j < rows; j++) {
					if (grid[i][j] != null) {
						grid[i][j].reset(true);
					}
				}
			}
		}

	}

	public void reset(boolean forceReset) {
		lineCount--;

		// Example: a cell under two lines has lineCount 2; breaking one line leaves 1 and the cell
		// stays exploded, while breaking the second clears it. exploded is cleared before
		// deSelect, which only restores the plain region on an unexploded cell.
		if (forceReset || lineCount <= 0) {
			lineCount = 0;
			isActivated = false;
			exploded = false;
			isGameOver = false;
			explode_count = 0;
			isDestroyed = false;
			setParticlesAndScore = false;
			deSelect();
		}

		// Only a non-forced reset, as Line.destroyLine makes, spawns glass particles at the centre
		// in pixels, so center must already be set.
		if (!forceReset) {
			if (body == null) {
				System.out.println("RESETING CELL AFTER DESTROY LINE: body is" + body);
			}
			ParticlesManager.glass_particlesManager.setParticleEffect(center.x * 100, center.y * 100);

		}

	}

	/**
	 * More than 5 rows uses 400 pixels, otherwise 350, divided by columns and capped at 100: 5
	 * columns by 6 rows gives 80, and 3 columns by 4 rows gives 116.7, capped to 100.
	 */
	private static void setSize() {
		if(rows > 5)
		size = 400f / columns;
		else
		size = 350f / columns;
		
		if(size > 100){
			size = 100;
		}
	}

	/**
	 * Takes columns from level.c, rows from level.r and each value from level.d[i][j]; cleared is
	 * reset so the new level starts uncleared.
	 */
	public static void generateObjects(World world, int dif, LevelData level) {
		Cell.columns = level.c;
		Cell.rows = level.r;
		setSize();

		Cell.cleared = false;
		grid = new Cell[Cell.columns][Cell.rows];

		System.out.println("generating objects for Level");

		for (int i = 0; i < Cell.columns; i++) {
			for (int j = 0; j < Cell.rows; j++) {

				grid[i][j] = Cell.getCell(world, i, j, level.d[i][j]);
			}
		}

	}

	public static Cell[][] generateObjects(World world, int columns, int rows, int maxNumbers, int dif) {
		Cell.columns = columns;
		Cell.rows = rows;
		setSize();

		Cell.cleared = false;
		grid = new Cell[Cell.columns][Cell.rows];

		System.out.println("generating objects");

		// Values come from LevelGenerator for this size and maximum number; its static grid is
		// nulled after they are returned.
		int[][] data = LevelGenerator.generateGrid(columns, rows, maxNumbers, 1);
		
		LevelGenerator.grid = null;

		for (int i = 0; i < Cell.columns; i++) {
			for (int j = 0; j < Cell.rows; j++) {

				grid[i][j] = Cell.getCell(world, i, j, data[i][j]);
			}
		}

		return grid;

	}

	private static Cell getCell(World world, int i, int j, int value) {
		Cell cell = cellPool.obtain();
		cell.setData(i, j, value);
		FixtureDef fdef = new FixtureDef();
		fdef.isSensor = true;
		PolygonShape shape = new PolygonShape();

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		
		float space = 5 ;  
		// cells are centered horizontally and stacked upwards from the bottom of a 480x550 area
		float x =  (Constants.WIDTH - (size*columns) - (space*(columns-1)) )/2 + i * (size + space );
		
		// With 6 rows of size 80, row 0 starts at y = 550 - 480 = 70 and each next row sits 85
		// higher.
		float y =  550f - size*rows  +j *(size + space) ;
		float width = size;
		float height = size;
		
		// Box2D takes the box centre and half extents, converted from pixels at 100 per world
		// unit.
		bodyDef.position.set((x+ width/2) / 100f, (y + height/2) / 100f);
		shape.setAsBox(width / 2F / 100f, height / 2F / 100f);
		fdef.shape = shape;

		Body new_body = world.createBody(bodyDef);
		new_body.setUserData(cell);
		new_body.setType(BodyDef.BodyType.StaticBody);
		new_body.createFixture(fdef);

		cell.setBody(new_body);

		// createFixture copies the shape, so it can be disposed here.
		shape.dispose();

		return cell;
	}

	@Override
	public Body getBody() {
		return body;
	}

	public boolean isExploded() {
		return exploded;
	}

	public void setExploded(boolean exploded) {
		this.exploded = exploded;
	}

	public int getExplode_count() {
		return explode_count;
	}

	public void setExplode_count(int explode_count) {
		this.explode_count = explode_count;
	}

	@Override
	public void setAction() {
		lineCount++;
		// An exploded cell only counts the extra line and is not activated again.
		if (!exploded)
			isActivated = true;
	}

	/**
	 * Particle bodies are always destroyed; the cell's own body is destroyed and nulled only when
	 * the cell has not exploded.
	 */
	public void destroyParticles(World world) {
		for (Body particleBody : particles) {
			world.destroyBody(particleBody);
		}
		if (!exploded) {
			System.out.println("DESTORYNG BODY! " + value);
			world.destroyBody(body);
			body = null;
		}
		particles.clear();
	}

	public boolean isDestroyed() {
		return isDestroyed;
	}

	public static void clear(World world) {
		if (grid != null) {
			for (int i = 0; i < columns; i++) {
				for (int j = 0; j < rows; j++) {
					if (grid[i][j] != null) {
						grid[i][j].destroyParticles(world);
						// Pool.free calls reset(), a forced reset here, so reused cells start
						// clean.
						cellPool.free(grid[i][j]);
					}
				}
			}
		}
	}

	public void setSelected() {
		if (!exploded) {
			// Sound and region change only on the first selection, so dragging over the cell again
			// stays silent.
			if (!isSelected) {
				isSelected = true;
				Constants.playSound(AssetLoader.bubble_sound);
				this.setRegion(AssetLoader.menu_atlas.findRegion(value + "_selected"));
			}
		}
	}

	public void deSelect() {
		if (!exploded) {
			isSelected = false;

			this.setRegion(AssetLoader.menu_atlas.findRegion("" + value));
		}
	}

	public boolean isSelected() {
		return isSelected;
	}

	@Override
	public void reset() {
		this.reset(true);

	}

}
