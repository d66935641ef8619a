/*
 * Sprite showing the hammer40 atlas image, with a dialog about hammers. showPurchaseDialog builds
 * a dialog titled Hammers with a hammer text and an OK button, then shows it on the given stage.
 * result only prints the chosen object, which is null for OK. update and reset do nothing.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvevik.ZBHelpers.AssetLoader;

public class Hammers extends Sprite {

	public static final String userData = "Hammer";
	Body body;
	boolean isActivated = false;

	public Hammers() {
		super(new Sprite(AssetLoader.menu_atlas.findRegion("hammer40")));

	}

	public void showPurchaseDialog(Stage stage) {
		Dialog dialog = new Dialog("Hammers", new Window.WindowStyle(AssetLoader.font20, Color.BLACK, new TextureRegionDrawable(
				AssetLoader.menu_atlas.findRegion("white_color")))) {

			{
				text("hammer", new Label.LabelStyle(AssetLoader.font20, Color.BLACK));
				button("OK", null, AssetLoader.skin.get(TextButton.TextButtonStyle.class));
			}

			protected void result(Object object) {
				System.out.println("Chosen: " + object);
			}

			@Override
			protected void drawStageBackground(Batch batch, float parentAlpha, float x, float y, float width,
					float height) {
				// Draws the modal background behind the dialog at a fixed alpha of 0.5 instead of
				// the passed parentAlpha.
				super.drawStageBackground(batch, 0.5f, x, y, width, height);

			}
		};
		dialog.show(stage);

	}

	@Override
	public void draw(Batch batch) {

		super.draw(batch);
	}

	public void update(World world, float delta) {

	}

	public void reset() {

	}

}
