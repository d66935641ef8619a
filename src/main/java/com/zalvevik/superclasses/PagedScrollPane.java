package com.zalvevik.superclasses;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

/**
 * A horizontal scroll pane of pages, each as wide as the pane. When the user lets go it scrolls
 * on to the nearest page.
 */
public class PagedScrollPane extends ScrollPane {

	private boolean wasMoving = false;

	public PagedScrollPane() {
		super(new Table());
	}

	/**
	 * The table the pages sit in, side by side; ScrollPane's constructor already sizes the pane,
	 * so this reads it from the pane rather than from a field.
	 */
	private Table pages() {
		return (Table) getActor();
	}

	public void addPage(Actor page) {
		// The page takes the pane's width at the moment it is added. sizeChanged widens it again
		// later.
		pages().add(page).width(getWidth()).expandY().fillY();
	}

	public void setPageSpacing(float pageSpacing) {
		pages().defaults().space(pageSpacing);
	}

	public int getPageCount() {
		return pages().getChildren().size;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// wasMoving stays true while the pane moves, so the snap runs only once, on the first
		// frame after the movement stops.
		if (isPanning() || isDragging() || isFlinging()) {
			wasMoving = true;
		} else if (wasMoving) {
			wasMoving = false;
			scrollToPage();
		}
	}

	/**
	 * Keeps every page as wide as the pane.
	 */
	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		for (Cell<?> cell : pages().getCells())
			cell.width(getWidth());
		// invalidate lays the table out again with the new widths.
		pages().invalidate();
	}

	private void scrollToPage() {
		Array<Actor> children = pages().getChildren();
		float scrollX = getScrollX();
		// The search starts from x 0, so with no pages the pane scrolls to 0.
		float pageX = 0;
		for (Actor page : children) {
			// Strict less-than keeps the earlier page on a tie. At scrollX 240 between pages at 0
			// and 480, it stays on 0.
			if (Math.abs(page.getX() - scrollX) < Math.abs(pageX - scrollX))
				pageX = page.getX();
		}
		// The cap at getMaxX keeps the snap from ever scrolling past the end.
		setScrollX(Math.min(pageX, getMaxX()));
	}
}
