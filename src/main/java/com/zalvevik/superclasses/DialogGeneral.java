/*
 * Builds a modal scene2d Dialog with a black-font window style. It is added hidden to the given
 * stage, and show makes it visible and enables its tracked buttons. getButton adds buttons to the
 * stage and to a list. The close button, named -1, is then moved into the title table; touching
 * any button whose name parses to -1 plays a click and calls close. draw dims the screen and
 * paints the nine-patch background before the Dialog's own drawing. close removes the tracked
 * buttons and calls hide, and remove frees the shape renderer.
 */
package com.zalvevik.superclasses;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

import java.util.ArrayList;
import java.util.List;

public class DialogGeneral extends Dialog {

    OrthographicCamera camera;
    Skin skin = AssetLoader.skin;

    NinePatch background = AssetLoader.menu_atlas.createPatch("dialog");
    List<Button> buttons = new ArrayList<Button>();
    /**
     * Dispatches by parsing the listener actor's name as an integer, so a name that is not an
     * integer makes parseInt throw. Returning true claims the touch so that touchUp follows.
     */
    public InputListener buttonTouchListener = new InputListener() {

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
	    int button_name = Integer.parseInt(event.getListenerActor().getName());
	    Constants.playSound(AssetLoader.click_sound);
	    switch (button_name) {
	    // -1 is the close button's name.
	    case -1:
		close();
		break;
	    }
	    return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
	    super.touchUp(event, x, y, pointer, button);

	}

	@Override
	public void touchDragged(InputEvent event, float x, float y, int pointer) {

	}

    };
    float width;
    float height;
    Stage stage;
    float x, y;
    ShapeRenderer shapeRenderer;

    Button closeButton;

    public DialogGeneral(Stage stage, String title, float dialogWidth, float dialogHeight) {

	super(title, new Window.WindowStyle(AssetLoader.font_black, Color.BLACK, null));

	width = dialogWidth;
	height = dialogHeight;
	this.stage = stage;
	// Centred like the stage: a 480x800 stage and a 300x200 dialog give (90, 300).
	x = stage.getWidth() / 2 - (width / 2);
	y = stage.getHeight() / 2 - (height / 2);
	setWidth(width);
	setHeight(height);
	setModal(true);
	setMovable(false);
	stage.addActor(this);
	// Added to the stage now but kept invisible until show.
	setVisible(false);
	Constants.isShowingDialog = true;
	shapeRenderer = new ShapeRenderer();
	shapeRenderer.setProjectionMatrix(stage.getBatch().getProjectionMatrix());

	setPosition(x, y);

	// The listener field is initialised before this constructor body runs, so the close button
	// gets a live listener here.
	closeButton = getButton("round40", "close", -1);
	closeButton.setPosition(getX() + width, getHeight() + height);

	// Leaves room for the 40-tall title row that holds the close button.
	padTop(40);

	// Adding it to the title table moves the close button out of the stage, where getButton put
	// it.
	getTitleTable().add(closeButton).size(40, 40).padRight(0).padTop(0);
	// No side flags, so the title is centred.
	getTitleLabel().setAlignment(0);
	System.out.println("width:" + width + " height: " + height + " X" + getX() + " Y:" + getY() + " stage width:"
		+ getWidth() + " stage height:" + getHeight());

    }

    @Override
    public Dialog button(final String texture) {
	Button bt = new ImageButton(skin, texture);
	bt.setWidth(60);
	bt.setHeight(60);
	return super.button(bt);
    }

    @Override
    public Dialog text(String text) {
	// Text is always shown in font20, dark gray.
	return super.text(text, new Label.LabelStyle(AssetLoader.font20, Color.DARK_GRAY));
    }

    public void show() {

	System.out.println("SHOW CALLED FOR DIALOG");
	Constants.isShowingDialog = true;
	setVisible(true);
	// Turns touch back on for every tracked button; the constructor adds only the close button.
	for (Button b : buttons)
	    b.setTouchable(Touchable.enabled);
    }

    /**
     * Unlike DialogCustom's version, this sets no position, because the caller places the button.
     */
    protected Button getButton(String bg, String btn, int name) {
	Button bt = new ImageButton(bg, skin, btn);
	bt.setName(Integer.toString(name));
	bt.setTransform(true);

	bt.addListener(buttonTouchListener);
	bt.setVisible(true);
	stage.addActor(bt);
	buttons.add(bt);
	return bt;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
	// The order is dim first, nine-patch second, Dialog contents last, so each layer draws over
	// the one before it.
	batch.end();
	Gdx.gl.glEnable(GL20.GL_BLEND);
	Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	shapeRenderer.begin(ShapeType.Filled);
	shapeRenderer.setColor(0, 0, 0, 0.6f);
	shapeRenderer.rect(0, 0, Constants.WIDTH, Constants.HEIGHT);
	shapeRenderer.end();
	batch.begin();

	background.draw(batch, this.getX(), this.getY(), width, height);
	// Ending and beginning again flushes the background before the Dialog draws.
	batch.end();
	batch.begin();
	super.draw(batch, parentAlpha);
    }

    @Override
    public void act(float delta) {
	super.act(delta);
    }

    public void close() {

	for (Button b : buttons)
	    b.remove();
	// hide runs Dialog's default fade-out, which removes the dialog when it finishes and so
	// reaches remove below.
	hide();
	Constants.isShowingDialog = false;
    }

    @Override
    public boolean remove() {
	// hide's fade-out still draws with the shape renderer; it is freed once the dialog leaves its stage
	if (getStage() != null)
	    shapeRenderer.dispose();
	return super.remove();
    }
};
