/*
 * A base class for Box2D-backed sprites. It holds size, rotation and touch and destroy flags,
 * which callers read directly. update copies an instance's destroyed state into a static flag
 * shared by every instance. getTopEdgePosition converts the body centre to pixels at 100 per unit.
 * Here getBody returns null, so subclasses must override it before getTopEdgePosition is called.
 */
package com.zalvevik.superclasses;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class GameObject extends Box2DSprite {

    public float width;
    public float height;
    public boolean isDestroyed = false;
    public float rotation;

    /**
     * Shared by all instances; update only ever sets it true and nothing here clears it.
     */
    public static boolean destroyed;

    public GameObject(Sprite sprite) {
	super(sprite);
    }

    public GameObject(TextureRegion region) {
	super(region);
    }

    public void update(World world, float delta) {

	if (isDestroyed) {

	    destroyed = true;
	}

    }

    public void destroyPhysics(World world) {
	// default method do nothing
    }

    public void setAction() {
    }

    public boolean isTouched() {
	return isTouched;
    }

    public void setTouched(boolean isTouched) {
	this.isTouched = isTouched;
	// Counts every call, including setTouched(false).
	touchCount++;
    }

    private boolean isTouched = false;
    public boolean isReleased = false;
    public int touchCount = 0;

    public Vector2 getTopEdgePosition() {
	// At a quarter turn the width lies vertically, so it gives the half-extent instead: centre y
	// 2.0 and width 50 give 200 + 25 = 225.
	if (rotation == 90 || rotation == 270 || rotation == -90 || rotation == -270)
	    top_edge_position.y = getBody().getWorldCenter().y * 100 + width / 2;
	else
	    top_edge_position.y = getBody().getWorldCenter().y * 100 + height / 2;

	top_edge_position.x = getBody().getWorldCenter().x * 100;
	return top_edge_position;
    }

    /**
     * The same vector is updated and returned on each call, so a caller that keeps it sees later
     * values.
     */
    public Vector2 top_edge_position = new Vector2();

    public Body getBody() {
	return null;
    }

    public boolean isDestroyed() {
	return isDestroyed;
    }

}
