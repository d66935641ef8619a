/*
 * Shows the level grid for one package. The constructor loads the pack's level list from JSON,
 * sets the pack's total and solved counts, and prepares a camera and a batch. show() then builds a
 * horizontally paged scroll pane with 30 cells per page, page arrows and a back button. Unlocked
 * levels become buttons named with their number, and clicking one opens a GameScreen for that pack
 * and level. render draws the background and pack title, runs the stage, on the first frame pages
 * forward to the pack's current level, and overlays a cleared badge once every level is solved.
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.models.LevelsList;
import com.zalvevik.models.PackageData;
import com.zalvevik.superclasses.ImageButton;
import com.zalvevik.superclasses.PagedScrollPane;
import com.spells.spellgame.managers.ListenerManager;

public class Levels implements Screen {
    private Skin skin;
    private Stage stage;
    /**
     * The container actor
     */
    private Table container;

    Button page_button_left;
    Button page_button_right;
    /**
     * The constructor overwrites this with the pack's level count. It is a float so that the page
     * division in show() is not truncated: 45 levels / 30 = 1.5, which rounds up to 2 pages.
     */
    public float TOTAL_LEVELS =  150;

    PagedScrollPane scroll;

    float backgroundY=0;
    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batcher.begin();
        batcher.draw(AssetLoader.background,0,0);
        AssetLoader.font28.setColor(Color.DARK_GRAY);
        // Title and details are drawn with the batch before the stage, so stage widgets appear
        // over them.
        AssetLoader.font28.draw(batcher,pack.name,120,gameHeight-50);
        AssetLoader.font20.setColor(Color.GRAY);
        AssetLoader.font20.draw(batcher,pack.details,120,gameHeight-80);
        // Daily packs get an extra icon in the top-right corner.
        if(pack.id.contains("daily"))
            batcher.draw(AssetLoader.menu_atlas.findRegion("hammer40"),gameWidth-80,gameHeight-90);

        batcher.end();
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        // on the first frame, page forward to the pack's current level
        if(!scrolled){
            // The page is (current - 1) / levelsInOnePage, using integer division. With 30 per
            // page, current 30 gives page 0 and current 31 gives page 1. This relies on show()
            // having set levelsInOnePage to 30 before the first render.
            int level=pack.current;
            int scrollCount=(level-1)/levelsInOnePage;
            for(int i=0;i<scrollCount;i++){
                // Each step moves by one full screen width, which is the width of one page.
                scroll.setScrollX(scroll.getScrollX() + halfWidth*2);
                System.out.println("SCROLLLLL COUNT____:"+scrollCount);
                // Once any forward scroll happens, the left arrow must be shown.
                page_button_left.setVisible(true);

            }
            scrolled=true;

        }
        batcher.begin();
        // Drawn after the stage, so the cleared badge sits on top of the level grid.
        if(pack.solved==pack.total) batcher.draw(AssetLoader.menu_atlas.findRegion("cleared"),gameWidth/2-95,600);

        batcher.end();

    }

    @Override
    public void resize(int width, int height) {
        System.out.println("width:"+width+", height:"+height);
    }



    @Override
    public void dispose() {
        stage.dispose();
        batcher.dispose();
    }

    /**
     * @return Returns true if the application needs a GL 2.0 context
     */
    public boolean needsGL20() {
        return false;
    }
    private OrthographicCamera camera;
    private SpriteBatch batcher;
    /**
     * The listener of click to levels
     */
    public ClickListener levelClickListener = new ClickListener() {

        public void clicked(InputEvent event, float x, float y) {
            Constants.playSound(AssetLoader.click_sound);
            System.out.println("Click: " + event.getListenerActor().getName());

            // The level number is read back from the clicked button's name, which getLevelButton
            // sets. Locked cells have no listener, so they never reach this.
            Constants.goToScreen(new GameScreen(pack,event.getListenerActor().getName(),GameWorld.GameMode.LEVEL));
        }
    };
    private PackageData pack;
    /**
     * Starts at 12, but show() changes it to 30 to match the 5 by 6 grid; render reads it only
     * after that.
     */
    int levelsInOnePage=12;
    /**
     * Initializes the screen
     */
    public Levels(PackageData pack){
        // Asks the platform layer to show a banner ad as soon as the screen is created.
        MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
        this.pack=pack;
        // The level list is read from levels/levelsPack<id>.txt, the daily one in local storage where
        // it is written; its size becomes the pack total.
        String path = "levels/levelsPack"+pack.id+".txt";
        levels=Constants.json.fromJson(LevelsList.class, pack.id.contains("daily") ? Gdx.files.local(path) : Gdx.files.internal(path));
        // The pack's total comes from the loaded list, so the page count and the cleared check
        // both follow the file contents.
        pack.total=levels.levels.size();
        TOTAL_LEVELS=pack.total;
        gameWidth = Constants.WIDTH;
        gameHeight = Constants.HEIGHT;
        halfWidth = gameWidth/2;
        halfHeight = gameHeight/2;
        camera = new OrthographicCamera();
        camera.setToOrtho(false, halfWidth*2,halfHeight*2);
        batcher = new SpriteBatch();
        batcher.setProjectionMatrix(camera.combined);
        // The solved count is read from preferences and compared with the total in render to
        // decide whether to draw the cleared badge.
        pack.solved= PrefsLoader.getSolvedForPackage(pack.id);

    }
    float gameWidth,gameHeight,halfWidth,halfHeight;
    LevelsList levels;
    /**
     * Get a button for a level
     * @param level level number
     * @return the Button
     */
    public Button getLevelButton(int level) {
        // create button
        Button button = new ImageButton(skin, "");
        // create button label
        Label label = new Label(Integer.toString(level),new Label.LabelStyle(AssetLoader.font_black,Color.BLACK));
        label.setAlignment(Align.center);
        // insert label
        button.stack(label);
        // get stars for the level
        int status = PrefsLoader.getLevelStatusForPackage(pack,""+level);
        // create table for stars
        Table starTable = new Table();
        // Status decides the stars shown: 3 gives three lit stars, 2 gives three unlit stars, and
        // lower values give none.
        starTable.defaults().pad(2.5f);
        // insert stars
        if (status >= 2) {
            for (int star = 0; star < 3; star++) {
                if (status ==3) {
                    starTable.add(new Image(skin.getDrawable("star_on"))).width(14).height(14);
                } else {
                    starTable.add(new Image(skin.getDrawable("star_off"))).width(14).height(14);
                }
            }
        }
        button.row();
        button.add(starTable).height(10).width(10);
        // add listener
        button.setName(""+Integer.toString(level));
        // The name holds the level number so that the shared levelClickListener knows which level
        // to open.
        button.addListener(levelClickListener);
        return button;
    }


    @Override
    public void show() {
        // initiate gdx screen classes and style
        stage =new Stage(new StretchViewport(halfWidth*2,halfHeight*2));
        skin = AssetLoader.skin;
        Gdx.input.setInputProcessor(stage);

        container = new Table();
        // back button;
        Button back_button=new ImageButton("round40",skin,"back");
        back_button.setTransform(true);
        back_button.setPosition(20,halfHeight*2-back_button.getHeight()-20);
        back_button.addListener(new ClickListener() {

            public void clicked(InputEvent event, float x, float y) {

                Constants.playSound(AssetLoader.click_sound);
                // Daily packs return to MainScreen, and all other packs return to the package
                // list.
                if(pack.id.contains("daily")) Constants.goToScreen(new MainScreen());
                else
                    Constants.goToScreen(new PackagesScreen());

            }
        });

        container.setBounds(0, 0, (halfWidth*2), (halfHeight*2));
        // create two groups for background and foreground
        Group bg = new Group();
        Group fg = new Group();
        // fg is added before bg, so the back button in bg is drawn on top of the scroll pane and
        // is hit-tested first.
        stage.addActor(fg);
        stage.addActor(bg);

        // A single counter runs across all pages, so numbering continues from one page to the
        // next.
        int levelNumber=1;
        // make scrollPane that contains pages
        scroll = new PagedScrollPane();
        scroll.setTransform(true);
        scroll.setScrollingDisabled(false, true);
        scroll.setFlingTime(0.1f);
        scroll.setPageSpacing(0);
        // create different table for every page and make button for every level in them
        levelsInOnePage=30;
        // One page is created per 30 levels, rounded up. pack.p must hold at least this many page
        // labels, because each page indexes it.
        int pageNumber=(int) Math.ceil(TOTAL_LEVELS/levelsInOnePage);
        System.out.println(TOTAL_LEVELS+"/"+levelsInOnePage+" CELIL:"+Math.ceil(TOTAL_LEVELS/levelsInOnePage));
        for (int i = 0; i < pageNumber; i++) {
            Table levels = new Table().pad(30);
            levels.defaults().pad(5);
            Label label = new Label(pack.p[i],new Label.LabelStyle(AssetLoader.font20, Color.DARK_GRAY));
            levels.add(label);
            levels.row();
            // Five rows of six cells make the 30 cells of each page.
            for (int y = 0; y < 5; y++) {
                levels.row();
                for (int x = 0; x < 6; x++) {
                    // Cells past the last level stay empty.
                    if (levelNumber <= pack.total) { // cells past the last level stay empty
                        // Level 1, and any level with a stored status above zero, gets a real
                        // button.
                        if (PrefsLoader.getLevelStatusForPackage(pack,""+levelNumber) > 0||levelNumber == 1) {
                            levels.add(getLevelButton(levelNumber)).width(60).height(60); // add button for level
                        } else {

                            levels.add(new Button(skin,"level_lock")).width(60).height(60);
                            // A locked cell leaves the counter unchanged, because this decrement
                            // cancels the increment below. From the first locked number onward,
                            // every remaining cell on every page is therefore a lock. For example,
                            // if levels 1 to 3 have a status and level 4 does not, cell 4 and all
                            // cells after it show locks.
                            levelNumber--;
                        }
                        levelNumber++;
                    }
                }
            }
            scroll.addPage(levels); // add page to scrollPane
        }
        container.add(scroll).expand().fill(); // add scrollPane
        // page back button
        page_button_left=new ImageButton("round40",skin,"page_left");
        page_button_left.setVisible(false);
        page_button_left.setTransform(true);

        page_button_left.setPosition(10,page_button_left.getHeight()+100);
        page_button_left.addListener(new ClickListener() {

            public void clicked(InputEvent event, float x, float y) {
                // Moves back one screen width. The arrow hides when the target position reaches 0
                // or below, meaning the first page.
                float newpos=scroll.getScrollX() - halfWidth*2;
                if(scroll.getScrollX()>0) {
                    scroll.setScrollX(newpos);
                    page_button_right.setVisible(true);
                }
                if(newpos<=0)page_button_left.setVisible(false);

            }
        });

        // page forward button
        page_button_right=new ImageButton("round40",skin,"page_right");
        // With a single page there is nothing to page forward to, so the right arrow starts
        // hidden.
        if(1 == scroll.getPageCount())page_button_right.setVisible(false);
        else page_button_right.setVisible(true);

        page_button_right.setTransform(true);
        page_button_right.setPosition(halfWidth*2 - 10 - page_button_right.getWidth(),page_button_left.getHeight()+100);
        page_button_right.addListener(new ClickListener() {

            public void clicked(InputEvent event, float x, float y) {
                scroll.setScrollX(scroll.getScrollX() + halfWidth*2);
                page_button_left.setVisible(true);
                // The right arrow hides once the pane reaches its maximum scroll, meaning the last
                // page.
                if(scroll.getScrollX()==scroll.getMaxX())page_button_right.setVisible(false);

            }
        });

        bg.addActor(back_button);
        fg.addActor(container);
        fg.addActor(page_button_left);
        fg.addActor(page_button_right);

    }
    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        dispose();
    }
   /**
    * Stays false until the first render pages forward to the current level, so that jump happens
    * only once per screen instance.
    */
   boolean scrolled=false;
}
