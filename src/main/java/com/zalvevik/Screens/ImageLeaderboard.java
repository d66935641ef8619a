/*
 * Shows a scrollable leaderboard of twenty placeholder rows, each with an image, a fixed name and
 * a fixed score, plus a back button. Everything is built in show() rather than the constructor.
 * The stage is sized to half the Constants dimensions and stretched to the window. The back button
 * stores its id as its actor name, and the shared touch listener parses that name on touch-up,
 * plays a click and switches to MainScreen. render clears to white and then lets the stage act and
 * draw. hide disposes the stage and the batch.
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

public class ImageLeaderboard implements Screen {
    List<Table> list;
    ScrollPane scrollPane;
    Button backButton;
    Skin skin;

    /**
     * Button ids are stored as actor names in text form and parsed back in the touch listener, so
     * each button's name must be a plain integer.
     */
    private static final int BUTTON_BACK = 0;
    private Stage stage;
    SpriteBatch batcher;
    float backgroundX;
    float gameWidth, gameHeight;
    public ImageLeaderboard(){
        skin=AssetLoader.skin;
        backgroundX=0;
    }
    private OrthographicCamera camera;
    private InputListener buttonTouchListener = new InputListener() {
        // Returning true claims the touch, which is what makes scene2d deliver the matching
        // touchUp to this listener.
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            Integer.parseInt(event.getListenerActor().getName());
            return true;
        }

        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

            super.touchUp(event, x, y, pointer, button);
            // The id comes from the actor's name; a name that is not an integer would throw here.
            int button_name = Integer.parseInt(event.getListenerActor().getName());
            Constants.playSound(AssetLoader.click_sound);
            switch (button_name) {

                case BUTTON_BACK:
                    Constants.goToScreen(new MainScreen());
                    break;
            }
        }
    };
    @Override
    public void show() {

        // Both sizes are the half values, so the stage below works in half-size coordinates while
        // the camera doubles them back to full size.
        gameWidth=Constants.HALF_WIDTH;
        gameHeight=Constants.HALF_HEIGHT;
        batcher = new SpriteBatch();

        camera = new OrthographicCamera();
        camera.setToOrtho(false, gameWidth * 2, gameHeight * 2);
        batcher.setProjectionMatrix(camera.combined);
        list = new List<Table>(AssetLoader.skin);
        Table innerContainer = new Table();
        Label space=new Label("",skin);
        // Each of the twenty iterations adds one row and then starts a new table row, so the
        // entries stack vertically inside the scroll pane.
        for(int i=0;i<20;i++) {
            Table row=new Table(skin);
            Image image=new Image(AssetLoader.menu_atlas.findRegion("box"));
            Label score=new Label("1234432",skin);
            Label name=new Label("Sample Player",skin);


            row.add(image).center();
            row.add(space).width(10).expandY().fillY();
            name.setScale(0.1f);
            row.add(name).expandY();
            row.add(space).width(10).expandY().fillY();
            row.add(score).expandY().fillY();

            innerContainer.add(row).pad(10,0,10,0);
            innerContainer.row();
        }


        scrollPane = new ScrollPane(innerContainer);
        scrollPane.setDebug(true, true);

        // The pane is 50 units wider and 100 taller than the stage size before scaling.
        scrollPane.setBounds(0,0,gameWidth+50,gameHeight+100);
        scrollPane.setSmoothScrolling(false);
        // Centres the scaled pane: half the stage size minus half the scaled pane size. For
        // example, with a stage width of 240, a pane width of 290 and a scale of 0.5, x = 120 -
        // 72.5 = 47.5.
        scrollPane.setPosition(gameWidth / 2 - (scrollPane.getWidth() * Constants.SCALE) / 2, gameHeight / 2 - (scrollPane.getHeight() * Constants.SCALE) / 2);
        scrollPane.setTransform(true);
        // Transform must be on, as it is above, for setScale to take effect on a scene2d group.
        scrollPane.setScale(Constants.SCALE);
        stage = new Stage(new StretchViewport(gameWidth,gameHeight));
        stage.addActor(scrollPane);
        // The stage receives all touches, which is how the back button's listener gets its events.
        Gdx.input.setInputProcessor(stage);
        backButton = new Button(skin, "back");
        backButton.setName(Integer.toString(BUTTON_BACK));
        backButton.setTransform(true);
        backButton.setScale(0.5f);
        // Places the button 20 units from the left and 10 below the top edge, measured from the
        // button's scaled height.
        backButton.setPosition(20, gameHeight - backButton.getHeight()*Constants.SCALE - 10);
        backButton.addListener(buttonTouchListener);
        stage.addActor(backButton);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batcher.begin();
        backgroundX -= 1.5;
        batcher.end();
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // Like the other screens, hiding frees it; it is not shown again.
        dispose();
    }

    @Override
    public void dispose() {
        stage.dispose();
        batcher.dispose();
    }
}
