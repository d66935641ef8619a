/*
 * Builds a scrollable list of the same packages from packages/level.txt, with saved progress from
 * PrefsLoader applied and the list scaled by Constants.SCALE. Tapping any row switches to a Levels
 * screen for that package without checking its lock state. A back button handled by the shared
 * touch listener returns to MainScreen. Rendering clears to white, draws the background and title
 * with the batch, then advances and draws the stage.
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Json;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.models.PackageData;
import com.zalvevik.models.Packages;
import com.zalvevik.superclasses.MyScreen;

import java.util.ArrayList;
import java.util.List;

public class StoreScreen extends MyScreen {
	private Button backButton;

	private List<PackageData> packagesList = new ArrayList<PackageData>();
	private int packageIndex = 0;

	private static final int BUTTON_BACK = 0;

	private Actor currentListActor;
	private Actor lastListActor;
	Json json = new Json();
	/**
	 * touchDown parses the actor's name as an int to choose the action, so buttons using this
	 * listener need numeric names. Only BUTTON_BACK (0) is handled, and any other value still
	 * consumes the touch.
	 */
	private InputListener touchListener = new InputListener() {

		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {

			Constants.playSound(AssetLoader.click_sound);
			int button_name = Integer.parseInt(event.getListenerActor()
					.getName());

			switch (button_name) {
			case BUTTON_BACK:

				Constants.goToScreen(new MainScreen());

				break;

			}
			return true;
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {
			super.touchUp(event, x, y, pointer, button);

			Integer.parseInt(event.getListenerActor().getName());

		}
	};

	private Texture title;

	public StoreScreen() {
		super(null, null);
		title = new Texture(Gdx.files.internal("ui/titles/free_play.png"));
		createButtons();
		createList();
	}

	private void createList() {
		// table that contains all items
		Table innerContainer = new Table();
		ScrollPane scrollPane = new ScrollPane(innerContainer);
		scrollPane.setBounds(0, 0, halfWidth + 140, halfHeight + 220);
		scrollPane.setSmoothScrolling(true);
		// The pane is scaled by Constants.SCALE, so the vertical offset uses the scaled height.
		// With halfWidth 240, halfHeight 400 and SCALE 0.5, the pane is 380 by 620 and drawn 310
		// tall. It is placed at x = 120 - 300/4 - 20 = 25 and y = 200 - 155 - 20 = 25.
		scrollPane.setPosition(halfWidth / 2 - (halfWidth + 60) / 4 - 20,
				halfHeight / 2 - (scrollPane.getHeight() * Constants.SCALE)
						/ 2 - 20);
		scrollPane.setTransform(true);
		scrollPane.setScale(Constants.SCALE);
		Packages packages = new Packages();// temp
		PackageData temp = new PackageData();
		packages.packages.add(temp);
		packagesList = Constants.json.fromJson(Packages.class,
				Gdx.files.internal("packages/level.txt")).packages;
		int i = 0;
		for (PackageData p : packagesList) {
			// The stored lock flag is read only for packages the file marks as locked, though this
			// screen's click handler never consults it.
			p.current = PrefsLoader.getCurrentForPackage(p.id);
			if (p.isLocked) {
				p.isLocked = PrefsLoader.getLockedForPackage(p.id);
			}
			p.solved = PrefsLoader.getSolvedForPackage(p.id);

			// The row label starts with the package id rather than the position, so id 5 named
			// Forest reads "5) Forest" wherever it sits in the list.
			addToList(innerContainer, i++, p.id + ")" + " " + p.name,
					p.details, "(" + p.solved + "/" + p.total + ")");
		}

		stage.addActor(scrollPane);
	}

	private void addToList(Table innerContainer, int i, String packageName,
			String packageDetails, String levels) {
		// row holds the package name, details and solved/total count

		Label space = new Label("", skin);
		float fontScale = 1f;

		Table rowLayout = new Table();
		rowLayout.pad(20, 10, 20, 10);

		Label levelsLabel = new Label(levels, new Label.LabelStyle(
				AssetLoader.font20, Color.DARK_GRAY));
		Label nameLabel = new Label(packageName, new Label.LabelStyle(
				AssetLoader.font20, Color.DARK_GRAY));
		nameLabel.setFontScale(fontScale);
		Table packageNameblock = new Table(skin);
		packageNameblock.add(nameLabel).left();
		packageNameblock.row();
		Label details = new Label(packageDetails, new Label.LabelStyle(
				AssetLoader.font_black, Color.GRAY));
		packageNameblock.add(details).left();
		rowLayout.add(packageNameblock).expand().left().padLeft(1);
		rowLayout.add(space).width(10);
		rowLayout.add(levelsLabel).expand().right().padRight(5);

		if (i % 2 == 0)
			rowLayout.setBackground(new TextureRegionDrawable(
					AssetLoader.menu_atlas.findRegion("white_color")));
		else
			rowLayout.setBackground(new TextureRegionDrawable(
					AssetLoader.menu_atlas.findRegion("white_color")));

		innerContainer.add(rowLayout).pad(2, 0, 2, 0).expandX().fillX();
		innerContainer.row();
		rowLayout.setTouchable(Touchable.enabled);

		// The list position is stored as the actor name. The click handler parses it back to fetch
		// the package, so row order must match packagesList.
		rowLayout.setName(i + "");
		rowLayout.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				int button_name = Integer.parseInt(event.getListenerActor()
						.getName());

				Constants.goToScreen(new Levels(packagesList.get(button_name)));
			}
		});
	}

	private void createButtons() {

		buttonTouchListener = touchListener;
		backButton = createButton("round40", "back", BUTTON_BACK);
		// The button's y is halfHeight minus its scaled height minus 10. With halfHeight 400,
		// height 80 and SCALE 0.5, that gives 400 - 40 - 10 = 350.
		backButton.setPosition(10, halfHeight
				- backButton.getHeight()
				* Constants.SCALE - 10);

	}

	@Override
	public void render(float delta) {
		time += delta;
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batcher.begin();
		batcher.draw(AssetLoader.background, 0, 0);
		batcher.draw(title, 80, 730);

		batcher.end();

		// The stage acts before it draws, so stage actions and scroll animation advance.
		stage.act(delta);
		stage.draw();

	}

	@Override
	public void dispose() {
		// The title is the only texture this class creates. Row backgrounds come from
		// AssetLoader's atlas and are not freed here.
		super.dispose();
		title.dispose();
	}
}
