/*
 * Shows the level packages as a scrollable list. The constructor loads package entries from the
 * JSON file packages/level.txt, applies each package's saved progress and lock state from
 * PrefsLoader, and adds one tappable row per package to the stage. Tapping an unlocked row
 * switches to a Levels screen for that package, while tapping a locked row opens an
 * UnlockLevelDialog on this stage. A back button, handled by a shared touch listener, returns to
 * MainScreen. Each frame draws the background and title with the batch, then the stage on top.
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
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
import com.zalvevik.dialogs.UnlockLevelDialog;
import com.zalvevik.models.PackageData;
import com.zalvevik.models.Packages;
import com.zalvevik.superclasses.MyScreen;

import java.util.ArrayList;
import java.util.List;

public class PackagesScreen extends MyScreen {
	private Button backButton;

	private List<PackageData> packagesList = new ArrayList<PackageData>();
	private int packageIndex = 0;

	private static final int BUTTON_BACK = 0;

	private Actor currentListActor;
	private Actor lastListActor;
	Json json = new Json();
	/**
	 * touchDown parses the tapped actor's name as an int and compares it with the button
	 * constants, so every actor using this listener needs a numeric name. Only BUTTON_BACK (0)
	 * leads anywhere, and returning true keeps the touch so touchUp is delivered.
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
	Pixmap lockedPixmap;
	Pixmap openPixmap;
	Texture lockedTexture;
	Texture openTexture;

	public PackagesScreen() {
		super(null, null);
		title = new Texture(Gdx.files.internal("ui/titles/free_play.png"));
		createButtons();
		createList();
	}

	private void createList() {

		// One-pixel pixmaps serve as solid fills for row backgrounds, through one texture each
		// that the rows share; they are kept as fields so dispose can free them.
		lockedPixmap = new Pixmap(1, 1, Pixmap.Format.RGB565);
		lockedPixmap.setColor(new Color(0xeddc82ff));
		lockedPixmap.fill();
		lockedTexture = new Texture(lockedPixmap);

		openPixmap = new Pixmap(1, 1, Pixmap.Format.RGB565);
		openPixmap.setColor(Color.WHITE);
		openPixmap.fill();
		openTexture = new Texture(openPixmap);

		// table that contains all items
		Table innerContainer = new Table();
		ScrollPane scrollPane = new ScrollPane(innerContainer);
		// The pane is sized and placed from the half-screen dimensions. For example, with
		// halfWidth 240 and halfHeight 400 the pane is 380 by 660 and sits at x = 240 - 300/2 - 40
		// = 50 and y = 400 - 660/2 = 70, which centres it vertically.
		scrollPane.setBounds(0, 0, halfWidth + 140, halfHeight + 260);
		scrollPane.setSmoothScrolling(true);
		scrollPane.setPosition(halfWidth - (halfWidth + 60) / 2 - 40,
				halfHeight - (scrollPane.getHeight()) / 2 - 0);
		scrollPane.setTransform(true);
		Packages packages = new Packages();// temp

		PackageData temp = new PackageData();
		packages.packages.add(temp);
		packagesList = Constants.json.fromJson(Packages.class,
				Gdx.files.internal("packages/level.txt")).packages;

		int i = 0;
		for (PackageData p : packagesList) {
			// Saved progress replaces the file's values, but the lock flag is re-read only for
			// packages the file marks as locked, so a package shipped unlocked stays unlocked
			// whatever the preferences hold.
			p.current = PrefsLoader.getCurrentForPackage(p.id);
			if (p.isLocked) {
				p.isLocked = PrefsLoader.getLockedForPackage(p.id);
			}
			p.solved = PrefsLoader.getSolvedForPackage(p.id);

			addToList(innerContainer, i++, p);
		}
		stage.addActor(scrollPane);
	}

	private void addToList(Table innerContainer, int i, PackageData pack) {
		// row holds the package name, details and solved/total count
		String packageName = (i + 1) + ")" + " " + pack.name;
		String packageDetails = pack.details;
		String levels = "(" + pack.solved + "/" + pack.total + ")";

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
		// Each row draws the shared texture of its state; dispose frees the textures and pixmaps.
		if (pack.isLocked)
			rowLayout.setBackground(new TextureRegionDrawable(
					new TextureRegion(lockedTexture)));
		else
			rowLayout.setBackground(new TextureRegionDrawable(
					new TextureRegion(openTexture)));

		innerContainer.add(rowLayout).pad(2, 0, 2, 0).expandX().fillX();
		innerContainer.row();
		rowLayout.setTouchable(Touchable.enabled);

		// The list position is stored as the actor name so the click handler can map a tap back to
		// packagesList, which means row order must match list order.
		rowLayout.setName(i + "");
		rowLayout.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				int button_name = Integer.parseInt(event.getListenerActor()
						.getName());
				Constants.playSound(AssetLoader.click_sound);
				// The package is fetched on each click, so the lock check uses its isLocked value
				// at the time of the tap.
				PackageData pack = packagesList.get(button_name);
				if (!pack.isLocked)
					Constants.goToScreen(new Levels(pack));
				else {
					new UnlockLevelDialog(pack, stage, 350, 260);
				}
			}
		});
	}

	private void createButtons() {

		buttonTouchListener = touchListener;
		backButton = createButton("round40", "back", BUTTON_BACK);
		// halfHeight * 2 is the full height, so the button sits 20 in from the left and 20 below
		// the top.
		backButton
				.setPosition(20, halfHeight * 2 - backButton.getHeight() - 20);

	}

	@Override
	public void render(float delta) {
		time += delta;
		// The screen is cleared to white with standard alpha blending before the batch draws the
		// background at the origin and the title at a fixed spot. The stage is drawn afterwards so
		// its widgets sit over both.
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batcher.begin();
		batcher.draw(AssetLoader.background, 0, 0);
		batcher.draw(title, 80, 730);

		batcher.end();
		stage.act(delta);
		stage.draw();

	}

	@Override
	public void dispose() {
		super.dispose();
		lockedPixmap.dispose();
		openPixmap.dispose();
		lockedTexture.dispose();
		openTexture.dispose();
		title.dispose();
	}
}
