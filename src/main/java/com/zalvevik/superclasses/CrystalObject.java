/*
 * A game object that adds one public isSafe flag, false by default, which callers can read and set
 * directly or through the getter and setter.
 */
package com.zalvevik.superclasses;

import com.badlogic.gdx.graphics.g2d.Sprite;

public class CrystalObject extends GameObject {


    public CrystalObject(Sprite sprite) {
	super(sprite);
    }

    public boolean isSafe() {
	return isSafe;
    }

    public void setSafe(boolean isSafe) {
	this.isSafe = isSafe;
    }

    public boolean isSafe = false;

}
