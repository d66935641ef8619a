/*
 * A scene2d Button that can draw a menu-atlas region over its skin background, stretched to the
 * button's scaled size. The skin-based constructors keep the region for draw. The single-string
 * constructor uses the region as the button's own drawable and keeps none, so draw adds nothing to
 * it.
 */
package com.zalvevik.superclasses;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvevik.ZBHelpers.AssetLoader;

public class ImageButton extends Button {

    TextureRegion region;

    public ImageButton(Skin skin, String buttonRegion) {
	// Uses the skin's "default" button style as the background.
	super(skin, "default");

	region = AssetLoader.menu_atlas.findRegion(buttonRegion);

    }

    public ImageButton(String buttonRegion) {
	super(new TextureRegionDrawable(AssetLoader.menu_atlas.findRegion(buttonRegion)));

	region = null;

    }

    public ImageButton(String bg, Skin skin, String buttonRegion) {
	super(skin, bg);

	region = AssetLoader.menu_atlas.findRegion(buttonRegion);
	// Touching the region here makes a name missing from the atlas fail at construction instead of
	// at draw.
	region.getRegionHeight();

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
	super.draw(batch, parentAlpha);
	if (region != null) {
	    // Scale changes only the size, e.g. 60x60 at scale 1.5 is drawn 90x90 from the lower-left
	    // corner.
	    batch.draw(region, getX(), getY(), getWidth() * getScaleX(), getHeight() * getScaleY());
	}

    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
	super.drawBackground(batch, parentAlpha, x, y);
    }

};
