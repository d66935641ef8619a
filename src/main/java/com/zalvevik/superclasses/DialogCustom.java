/*
 * Shows an overlay actor that owns a second Stage, which shares the parent stage's viewport and
 * batch and holds the dialog's buttons. The constructor centres the dialog, adds it to the parent
 * stage and places a close button in the inner stage. show gives input to the inner stage. Each
 * frame, act and draw pass through to it: draw dims the screen, paints the nine-patch, then draws
 * the inner stage's buttons on top. close frees the inner stage and the shape renderer, detaches
 * the dialog and gives input back to the parent. Constants.isShowingDialog is true from
 * construction or show until close.
 */
package com.zalvevik.superclasses;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

import java.util.ArrayList;
import java.util.List;

public class DialogCustom extends Actor {

    protected Skin skin = AssetLoader.skin;

    NinePatch background = AssetLoader.menu_atlas.createPatch("dialog");
    List<Button> buttons = new ArrayList<Button>();
    public InputListener buttonTouchListener;
    protected Stage stage;
    protected Stage parentStage;
    protected float width;
    protected float height;
    protected float x, y;
    ShapeRenderer shapeRenderer;
    protected Button closeButton;

    public DialogCustom(Stage parent, float dialogWidth, float dialogHeight) {
	stage = new Stage(parent.getViewport(), parent.getBatch());
	parentStage = parent;
	width = dialogWidth;
	height = dialogHeight;

	// Centres the box in the stage, e.g. a 480-wide stage and a 300-wide dialog give x = 240 - 150
	// = 90.
	x = stage.getWidth() / 2 - (width / 2);
	y = stage.getHeight() / 2 - (height / 2);
	setWidth(width);
	setHeight(height);
	setPosition(x, y);
	parentStage.addActor(this);

	// Must come after x, y, width and height are set, because the close button is placed from
	// them.
	setCloseButton();
	Constants.isShowingDialog = true;
	shapeRenderer = new ShapeRenderer();
	shapeRenderer.setProjectionMatrix(stage.getBatch().getProjectionMatrix());
    }

    private void setCloseButton() {
	closeButton = new ImageButton("round40", skin, "close");
	closeButton.setName(Integer.toString(-1));
	closeButton.setTransform(true);
	closeButton.setPosition(x, y);
	closeButton.setVisible(true);
	stage.addActor(closeButton);
	buttons.add(closeButton);

	// Replaces the origin placement with the top-right corner, inset by 40, e.g. a 300x200 dialog
	// at (90, 50) puts it at (350, 210).
	closeButton.setPosition(x + width - 40, y + height - 40);

	closeButton.addListener(new ClickListener() {
	    @Override
	    public void clicked(InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		Constants.playSound(AssetLoader.click_sound);
		close();
	    }
	});
    }

    public void show() {

	// The parent stage gets no input from here until close hands it back.
	Gdx.input.setInputProcessor(stage);

	System.out.println("SHOW CALLED FOR DIALOG");
	Constants.isShowingDialog = true;
	setVisible(true);
    }

    /**
     * Creates a 60x60 button named -1 at the dialog's lower-left corner and keeps no reference to
     * it, so the caller cannot move it afterwards.
     */
    public void button(final String texture) {
	Button bt = getButton("round", texture, -1);

	bt.setWidth(60);
	bt.setHeight(60);
    }

    /**
     * Reads buttonTouchListener when called, so the field must be set before any button is created
     * for the button to react; each button lands at the dialog origin, in the inner stage and in
     * the buttons list.
     */
    protected Button getButton(String bg, String btn, int name) {
	Button bt = new ImageButton(bg, skin, btn);
	bt.setName(Integer.toString(name));
	bt.setTransform(true);
	bt.setPosition(x, y);
	bt.setVisible(true);
	bt.addListener(buttonTouchListener);
	stage.addActor(bt);
	buttons.add(bt);
	return bt;
    }

    /**
     * Uses the atlas region itself as the button's drawable instead of a skin background.
     */
    protected Button getButton(String btnregion, int name) {
	Button bt = new ImageButton(btnregion);
	bt.setName("" + name);
	bt.setTransform(true);
	bt.setPosition(x, y);
	bt.setVisible(true);

	bt.addListener(buttonTouchListener);
	stage.addActor(bt);
	buttons.add(bt);
	return bt;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
	// The parent's batch is ended so the shape renderer can draw; blending is needed for the 0.6
	// alpha black to dim what is behind instead of covering it.
	batch.end();
	super.draw(batch, parentAlpha);

	Gdx.gl.glEnable(GL20.GL_BLEND);
	Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	shapeRenderer.begin(ShapeType.Filled);
	shapeRenderer.setColor(0, 0, 0, 0.6f);
	shapeRenderer.rect(0, 0, Constants.WIDTH, Constants.HEIGHT);
	shapeRenderer.end();
	batch.begin();
	batch.setColor(Color.WHITE);

	background.draw(batch, this.getX(), this.getY(), width, height);
	// Draw buttons of the dialog its own stage
	batch.end();
	// Stage.draw begins the shared batch itself, so it has to be ended first.
	stage.draw();
	// Reopened because the parent stage expects its batch still drawing when this actor returns.
	batch.begin();
    }

    @Override
    public void act(float delta) {
	// The inner stage is not part of the parent's tree, so its actions only advance through this
	// call.
	stage.act(delta);
	super.act(delta);
    }

    /**
     * Input returns to the parent stage only after the inner stage is disposed and this actor is
     * removed.
     */
    public void close() {
	System.out.println("CLOSING");
	// The inner stage only borrows the parent's batch, so disposing it leaves the batch alone.
	stage.dispose();
	shapeRenderer.dispose();
	remove();

	Constants.isShowingDialog = false;
	Gdx.input.setInputProcessor(parentStage);
    }
};
