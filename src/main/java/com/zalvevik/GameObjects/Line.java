/*
 * Draws rectangles over straight runs of cells and breaks them on request. While the player drags,
 * getNewLine creates currentLine and resizeCurrentLine reshapes it, so getNewLine must come first.
 * addCurrentLine then activates each covered cell and moves the line into the static lines list,
 * which updateAll and drawAll walk each frame. handleDoubleTap passes touches to lines under the
 * point, and breaking a line resets its cells one line count at a time and removes it from the
 * list.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Pool;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A drawn line over a straight run of cells, kept in a static list; a double tap (four touch
 * events) breaks it with a hammer.
 */
public class Line implements Pool.Poolable {

	Cell startCell;
	Cell endCell;
	int width;
	int height;
	public float x;
	public float y;
	private NinePatch transparentRegion = AssetLoader.menu_atlas.createPatch("line_transparent");
	private NinePatch crackRegion = AssetLoader.menu_atlas.createPatch("line_dark");
	private TextureRegion tRegion;
	public List<Cell> cells = new ArrayList<Cell>();
	/**
	 * Shared by all lines and recomputed by every resize as 65% of Cell.size, for example 52 for
	 * cells of 80.
	 */
	static int thickness = 12;
	private Rectangle rectangle = new Rectangle();
	/**
	 * A separate patch from crackRegion, so the tint set in the constructor applies only to this
	 * one.
	 */
	private NinePatch lineRegion = AssetLoader.menu_atlas.createPatch("line_dark");
	private float clickTimer = 0;
	public int clickCount = 0;
	public boolean isDestroyed = false;

	public Color color;

	public Line(Cell start, Cell end, List<Cell> c) {
		clickCount = 0;
		this.color = Constants.colors.get(start.value);
		lineRegion.setColor(color);
		resize(start, end, c);

	}

	public void update(float delta) {

		// After the first tap's two touch events a crack shows; if touches then stop for 0.7
		// seconds the count drops back to 0.
		if (clickCount >= 2) {
			clickTimer += delta;
			if (clickTimer > 0.7f) {
				clickCount = 0;
			}
		} else {
			clickTimer = 0f;
		}

	}

	public boolean click() {
		boolean handled = false;

		clickCount++;

		// The fourth touch event breaks the line only if a hammer is left; without one the count keeps
		// rising and nothing happens.
		if (clickCount >= 4) {

			if (PrefsLoader.getHammers() > 0) {
				this.isDestroyed = true;
				// Recorded with Step before destroyLine resets the cells and takes the line out of
				// the list.
				Step.add(this, false);

				destroyLine();
				PrefsLoader.useHammer();
				handled = true;
				Constants.playSound(AssetLoader.glass_break_sound);
			}

		}

		return handled;

	}

	public boolean isSelected(float x, float y) {
		return rectangle.contains(x, y);
	}

	public void draw(SpriteBatch batcher) {
		batcher.enableBlending();
		// The batch tint is reset to opaque white so the patches keep their own colours; with
		// Constants.zoom on, the transparent patch replaces the coloured one.
		batcher.setColor(1.0f, 1.0f, 1.0f, 1.0f);

		if (transparentLines) {

		}

		if (Constants.zoom) {
			transparentRegion.draw(batcher, x, y, width, height);
		} else {
			lineRegion.draw(batcher, x, y, width, height);
		}

		batcher.setColor(1.0f, 1.0f, 1.0f, 1.0f);

		if (clickCount >= 2) {
			crackRegion.draw(batcher, x, y, width, height);
		}

	}

	@Override
	public void reset() {
		isDestroyed = false;
		clickTimer = 0;
		clickCount = 0;

	}

	public static Line currentLine = null;
	public static List<Line> lines = new ArrayList<Line>();



	public static void resetAll() {
		Line.transparentLines = false;
		for (Line line : lines) {
			line.reset();
		}
		clear();
	}

	public static void drawAll(SpriteBatch batcher) {
		for (Line line : lines) {
			line.draw(batcher);
		}
		// The line being dragged is not in lines, so it is drawn separately on top.
		if (Line.currentLine != null)
			currentLine.draw(batcher);
	}

	public static void getNewLine(Cell start, Cell end, List<Cell> list) {
		Line.currentLine = new Line(start, end, list);
	}

	public static void resizeCurrentLine(Cell start, Cell end, List<Cell> c) {
		currentLine.resize(start, end, c);
	}

	public void resize(Cell start, Cell end, List<Cell> cells) {
		startCell = start;
		endCell = end;
		// Copies the caller's list so later changes to that list do not reshape this line.
		this.cells.clear();
		this.cells.addAll(cells);

		thickness = Math.round(Cell.size * 0.65f);

		// x and y take the lower-left of the two centres, scaled to pixels by 100 and moved back
		// half the thickness; thickness / 2 is integer division.
		if (start.center.y > end.center.y) {
			this.y = end.center.y * 100 - thickness / 2;
		} else {
			this.y = start.center.y * 100 - thickness / 2;
		}

		if (start.center.x > end.center.x) {
			this.x = end.center.x * 100 - thickness / 2;
		} else {
			this.x = start.center.x * 100 - thickness / 2;
		}

		// The same j means a horizontal run, whose length is the centre distance plus 70% of a
		// cell: centres at x 1.5 and 3.2 with size 80 give width 170 + 56 = 226 and height 52.
		if (start.j == end.j) {
			// rows
			this.width = (int) (Math.abs((start.center.x - end.center.x) * 100) + Cell.size * 0.7f);
			this.height = thickness;

		} else {
			this.width = thickness;
			this.height = (int) (Math.abs((start.center.y - end.center.y) * 100) + Cell.size * 0.7f);
		}

		rectangle.x = x;
		rectangle.y = y;
		rectangle.width = width;
		rectangle.height = height;

	}

	public static void updateAll(float delta) {
		for (Line line : lines) {
			line.update(delta);
		}

	}

	public static void addCurrentLine() {
		Constants.playSound(AssetLoader.woosh_sound);
		for (Cell cell : currentLine.cells) {
			cell.setAction();
		}
		lines.add(currentLine);
		currentLine = null;
	}

	public static Line getLastLineAdded() {
		return lines.size() == 0 ? null : lines.get(lines.size() - 1);
	}

	public static void clear() {
		for (Line line : lines) {
			line.cells.clear();
		}
		lines.clear();
	}

	public static void remove(Line line) {
		lines.remove(line);
	}

	public static boolean transparentLines = false;

	public void destroyLine() {
		for (Cell cell : cells) {
			cell.reset(false);
		}
		remove(this);
	}

	public void createLine() {
		Constants.playSound(AssetLoader.woosh_sound);
		for (Cell cell : cells) {
			cell.setAction();
		}
		add(this);
	}

	private static void add(Line line) {
		lines.add(line);
	}

	public static boolean handleDoubleTap(float x, float y) {

		// Stops at the first line that handles the touch; a hit line that does not break still
		// counts the touch, and the search goes on.
		for (int i = 0; i < lines.size(); i++) {
			if (lines.get(i).isSelected(x, y)) {
				if (lines.get(i).click()) {
					return true;
				}

			}

		}
		return false;

	}

}
