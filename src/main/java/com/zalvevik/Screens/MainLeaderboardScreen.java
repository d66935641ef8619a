/*
 * Shows a paged high-score list with a global tab and a friends tab, and remembers the chosen tab
 * in preferences. show() builds the camera, the stage, the buttons and a scroll pane, then
 * refreshList() asks for page 1 of the current tab. fetchLeaderboard() appends the page number to
 * the tab URL and sends it. Each reply is handed to the render thread, where jsonparse() fills
 * scoreboardEntriesList and setupScrollLayout() either replaces or extends the rows. Scrolling to
 * the bottom asks for the next page, and hasRequestedNextPage keeps this to one request at a time.
 * render() draws the moving background, the status text while isLoaded is false, the titles and
 * then the stage.
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.aManagers.TextureDownload;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.leaderboard.LeaderboardJSONModel;
import com.zalvevik.leaderboard.ScoreboardEntry;
import com.zalvevik.leaderboard.SingleEntry;
import com.zalvevik.superclasses.ImageButton;
import com.spells.spellgame.managers.ListenerManager;

import java.util.ArrayList;
import java.util.Iterator;

public class MainLeaderboardScreen implements Screen {

	/**
	 * Static, and replaced with a new download on every show(); render() draws it after the batch
	 * has ended.
	 */
	public static TextureDownload profile_image;
	/**
	 * render() tests message against this field and NO_INTERNET with ==, so only these exact
	 * String objects get the red warning style.
	 */
	protected static final String NO_FACEBOOK = "NOT CONNECTED TO FACEBOOK...";
	private String NO_INTERNET = "NO INTERNET CONNECTION...";

	Skin skin = AssetLoader.skin;
	BitmapFont font = new BitmapFont();

	// Local Game Variables
	private final static int BUTTON_BACK = 0;
	/**
	 * Each button id is stored as its actor's name, and buttonTouchListener parses the name back
	 * to choose what to do.
	 */
	private final static int BUTTON_REFRESH = 1;
	private final static int BUTTON_FRIENDS = 2;
	private final static int BUTTON_GLOBAL = 3;
	private final static int BUTTON_FACEBOOK = 4;

	private static final String TITLE_GLOBAL = "GLOBAL RANKS";
	private static final String TITLE_FRIENDS = "FRIENDS RANKS";
	/**
	 * Tab values as stored in preferences; any value other than GLOBAL_TAB gets the friends title
	 * in show().
	 */
	private static final int GLOBAL_TAB = 1;
	private static final int FRIENDS_TAB = 0;
	/**
	 * Static, so it is shared by all instances; show() reads it again from preferences.
	 */
	private static int currentTab = PrefsLoader.getlastLeaderBoardTab();

	float gameWidth;
	float gameHeight;
	SpriteBatch batcher;
	private Stage stage;
	private OrthographicCamera camera;

	// the page number is appended to both urls when fetching
	private String friends_url = "http://scores.example/stonepillar/rest/fetchFriendsRanks?fbid=" + PrefsLoader.getFBId()
			+ "&player_id=" + Constants.user_id + "&page_no=";
	/**
	 * Unlike friends_url, this URL has no page parameter, so callers append "&page_no=" and
	 * fetchLeaderboard adds the number, for example "...&page_no=2".
	 */
	private String global_url = "http://scores.example/stonepillar/rest/fetchGlobalRanks?player_id=" + Constants.user_id;

	/**
	 * While false, render() draws message. setupScrollLayout sets it true, and the refresh and tab
	 * buttons set it back to false.
	 */
	private boolean isLoaded = false;
	private String message = "LOADING HIGHSCORES";
	private String title = TITLE_GLOBAL;
	ArrayList<ScoreboardEntry> scoreboardEntriesList;
	/**
	 * Last page number requested, starting at 1. It is reset on refresh, raised before a next-page
	 * request and lowered again if that request fails.
	 */
	private int page = 1;
	/**
	 * Set when a bottom-of-list fetch starts and cleared by every reply, failure or cancel, so one
	 * scroll to the bottom sends only one request.
	 */
	private boolean hasRequestedNextPage = false;

	// Buttons
	Button backButton;
	Button refreshButton;
	Button friendsButton;
	Button globalButton;
	Button facebookButton;
	ScrollPane scrollPane;

	/**
	 * Holds one row per entry; it is cleared when a refreshed page is laid out or when the user
	 * switches tabs.
	 */
	Table innerContainer = new Table();

	/**
	 * Next rank number to print. It carries across appended pages, so after a 20-row page 1 the
	 * first row of page 2 shows rank 21.
	 */
	int rankIndex = 1;
	/**
	 * Vertical offset of the looping background, from 0 down to minus the image height.
	 */
	private float backgroundY = 0;

	@Override
	public void show() {
		currentTab = PrefsLoader.getlastLeaderBoardTab();
		if (currentTab == GLOBAL_TAB) {
			title = TITLE_GLOBAL;
		} else {
			title = TITLE_FRIENDS;
		}
		MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);

		gameWidth = Constants.HALF_WIDTH;
		gameHeight = Constants.HALF_HEIGHT;

		batcher = new SpriteBatch();

		camera = new OrthographicCamera();
		// The camera covers twice the half-size dimensions, while the stage below uses the
		// half-size viewport, stretched to the screen.
		camera.setToOrtho(false, gameWidth * 2, gameHeight * 2);
		batcher.setProjectionMatrix(camera.combined);

		stage = new Stage(new StretchViewport(gameWidth, gameHeight));
		Gdx.input.setInputProcessor(stage);

		profile_image = new TextureDownload(batcher, PrefsLoader.profile_url);

		// The profile picture is fetched only for a logged-in user; otherwise the TextureDownload
		// is created but never started.
		if (PrefsLoader.isLoggedIn)
			profile_image.downloadImage();

		createButtons();

		// Scrollpane stuff
		scrollPane = new ScrollPane(innerContainer);
		scrollPane.setBounds(0, 0, gameWidth + 120, gameHeight + 150);
		scrollPane.setSmoothScrolling(true);
		// Scale is applied around this position because setTransform(true) is set, so the height
		// term uses Constants.SCALE to centre the scaled pane vertically.
		scrollPane.setPosition(gameWidth / 2 - (gameWidth + 60) / 4 - 10, gameHeight / 2 - (scrollPane.getHeight()) * Constants.SCALE / 2 - 20);
		scrollPane.setTransform(true);
		scrollPane.setScale(Constants.SCALE);

		// loads the next page once the list is scrolled to the bottom
		scrollPane.addListener(new EventListener() {
			@Override
			public boolean handle(Event event) {
				// This listener sees every event on the pane, so the flag stops a stream of events
				// at the exact bottom (percent 1) from sending several page requests.
				if (scrollPane.getScrollPercentY() == 1 && hasRequestedNextPage == false) {
					hasRequestedNextPage = true;
					switch (currentTab) {
					case GLOBAL_TAB:
						fetchLeaderboard(global_url + "&page_no=", false);
						break;
					case FRIENDS_TAB:
						fetchLeaderboard(friends_url, false);
						break;
					}
				}
				return false;
			}
		});
		// End scrollPane

		stage.addActor(scrollPane);

		// Starts the first load; rows appear only when that reply is handled on the render thread.
		refreshList();
	}

	/**
	 * A refresh resets page to 1, and any other call moves to the next page. For example, from
	 * page 3 a scroll request asks for page 4, and a failure sets page back to 3.
	 */
	private void fetchLeaderboard(String URL, final boolean isRefreshed) {
		if (isRefreshed) {
			page = 1;
		} else {
			page++;
		}
		Constants.requestURL(URL + page, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				// The page is parsed and laid out together on the render thread, so a second
				// response can't replace the list before this one is laid out.
				final String result = httpResponse.getResultAsString();
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						jsonparse(result);
						setupScrollLayout(isRefreshed);
						hasRequestedNextPage = false;
					}
				});
				// Logs the raw reply on the network thread, before the posted parse runs.
				System.out.print("getLeaders:" + result);
			}

			@Override
			public void failed(Throwable t) {
				// Only the message changes. Rows already shown stay, and the text is drawn only
				// while isLoaded is false. A page that did not come is asked for again next time.
				message = NO_INTERNET;
				System.out.print("getLeaders:faied" + t.getMessage());
				if (!isRefreshed)
					page--;
				hasRequestedNextPage = false;

			}

			@Override
			public void cancelled() {
				// "Cancelled" is not one of the warning fields, so it is drawn in black, and only
				// while isLoaded is false.
				message = "Cancelled";
				System.out.print("getLeaders:cancelleds");
				if (!isRefreshed)
					page--;
				hasRequestedNextPage = false;
			}
		});
	}

	/**
	 * With resetPage true, numbering restarts at 1 and old rows are removed; otherwise rows from
	 * scoreboardEntriesList are added below the existing ones.
	 */
	private void setupScrollLayout(boolean resetPage) {
		// ScrollPane stuff
		if (resetPage) {
			rankIndex = 1;
			innerContainer.clear();
		}

		Label space = new Label("", skin);
		float fontScale = 0.8f;

		// jsonparse creates a new list before parsing, so a reply that fails to parse adds no
		// rows, yet isLoaded still becomes true.
		Iterator<ScoreboardEntry> scoreboardEntriesIterator = scoreboardEntriesList.iterator();
		while (scoreboardEntriesIterator.hasNext()) {
			ScoreboardEntry currentScoreboardEntry = scoreboardEntriesIterator.next();

			// Inner table layout
			final Table rowLayout = new Table(skin);

			// set text options
			Label rank = new Label("" + rankIndex, skin);
			rank.setAlignment(Align.center);
			rank.setFontScale(fontScale);

			// Each row starts its own picture download, keyed by the entry's id, through
			// Facebook's Graph picture endpoint.
			TextureDownload td = new TextureDownload(batcher, "https://graph.facebook.com/" + currentScoreboardEntry.getId() + "/picture?type=square");
			td.downloadImage();
			final TextureDownload tdi = td;

			// keeps showing the latest texture while the picture downloads
			Image image = new Image(td.getTexture()) {
				TextureRegionDrawable tDrawable = new TextureRegionDrawable(tdi.getTexture());

				@Override
				public void act(float delta) {
					super.act(delta);
					// The region is reset every frame, so the image switches over once the
					// download's texture changes.
					tDrawable.setRegion(tdi.getTexture());
					this.setDrawable(tDrawable);
				}
			};

			Label score = new Label(currentScoreboardEntry.getScore() + " ", skin);
			Label name = new Label(currentScoreboardEntry.getName(), skin);
			name.setFontScale(fontScale);
			score.setFontScale(fontScale);

			// Column order: rank, spacer, 50x50 picture, spacer, name growing to the left, spacer,
			// score aligned right.
			rowLayout.add(rank).width(50).right();
			rowLayout.add(space).width(10);
			rowLayout.add(image).fill().height(50).width(50);
			rowLayout.add(space).width(10);
			rowLayout.add(name).expand().left().padLeft(1);
			rowLayout.add(space).width(10);
			rowLayout.add(score).expand().right().padRight(5);
			
			
			
			// Rows alternate colours by rank. Because rankIndex continues across pages, the
			// stripes stay in step when a page is appended.
			if (rankIndex % 2 == 0) {
				rowLayout.setBackground(new TextureRegionDrawable(AssetLoader.menu_atlas.findRegion("blue_color")));
			} else {
				rowLayout.setBackground(new TextureRegionDrawable(AssetLoader.menu_atlas.findRegion("gray_color")));
			}

			// Add row to inner container
			innerContainer.add(rowLayout).pad(2, 0, 2, 0).expandX().fillX();
			innerContainer.row();

			rankIndex++;
		}
		// end scrollPane stuff

		isLoaded = true; // stop showing loading label
	}

	/**
	 * All five buttons are drawn at half scale near the top edge and share buttonTouchListener.
	 * Their x positions are fixed, except the Facebook button, which is placed from the right
	 * edge.
	 */
	private void createButtons() {

		backButton = new ImageButton("round", skin, "back");
		backButton.setName(Integer.toString(BUTTON_BACK));
		backButton.setTransform(true);
		backButton.setScale(0.5f);
		backButton.setPosition(10f, gameHeight - backButton.getHeight() * Constants.SCALE - 10);
		backButton.addListener(buttonTouchListener);
		stage.addActor(backButton);

		refreshButton = new ImageButton("round", skin, "restart");
		refreshButton.setName(Integer.toString(BUTTON_REFRESH));
		refreshButton.setTransform(true);
		refreshButton.setScale(.5f);
		refreshButton.setPosition(157f, gameHeight - refreshButton.getHeight() * Constants.SCALE - 10);
		refreshButton.addListener(buttonTouchListener);
		stage.addActor(refreshButton);

		friendsButton = new ImageButton("rectangle95", skin, "friends");
		friendsButton.setName(Integer.toString(BUTTON_FRIENDS));
		friendsButton.setTransform(true);
		friendsButton.setScale(.5f);
		friendsButton.setPosition(105f, gameHeight - friendsButton.getHeight() * Constants.SCALE - 15);
		friendsButton.addListener(buttonTouchListener);
		stage.addActor(friendsButton);

		globalButton = new ImageButton("rectangle95", skin, "global");
		globalButton.setName(Integer.toString(BUTTON_GLOBAL));
		globalButton.setTransform(true);
		globalButton.setScale(.5f);
		globalButton.setPosition(50f, gameHeight - globalButton.getHeight() * Constants.SCALE - 15);
		globalButton.addListener(buttonTouchListener);
		stage.addActor(globalButton);

		facebookButton = new ImageButton("round", skin, "facebook");
		facebookButton.setName(Integer.toString(BUTTON_FACEBOOK));
		facebookButton.setTransform(true);
		facebookButton.setScale(0.5f);
		facebookButton.setPosition(gameWidth - facebookButton.getWidth() * Constants.SCALE - 10, gameHeight - facebookButton.getHeight() * Constants.SCALE - 10);
		facebookButton.addListener(buttonTouchListener);
		stage.addActor(facebookButton);
	}

	@Override
	public void render(float delta) {
		// Clears to a fixed background colour with alpha blending for everything drawn after.
		Gdx.gl.glClearColor(0.9764706f, 0.92941177f, 0.8666667f, 1);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		batcher.begin();

		// The offset moves by a fixed 0.5 per frame, not by delta. Two copies are drawn stacked,
		// and the offset wraps to 0 after one image height, so the scrolling has no gap.
		backgroundY -= .5f;
		if (backgroundY <= -AssetLoader.background.getHeight()) {
			backgroundY = 0;
		}
		batcher.draw(AssetLoader.background, 0, backgroundY);
		batcher.draw(AssetLoader.background, 0, backgroundY + AssetLoader.background.getHeight());

		if (!isLoaded) {
			if (message == NO_INTERNET || message == NO_FACEBOOK) {
				AssetLoader.font_white.setColor(Color.RED);
				// These scale and colour changes apply to the shared AssetLoader fonts; white is
				// restored after drawing.
				AssetLoader.font_white.getData().setScale(.85f);
				AssetLoader.font_white.draw(batcher, message, gameWidth / 2 - 60, gameHeight);
				AssetLoader.font_white.setColor(Color.WHITE);

			} else {
				AssetLoader.font_black.getData().setScale(.85f);
				AssetLoader.font_black.draw(batcher, message, gameWidth / 2 - 20, gameHeight);
			}
			batcher.setColor(Color.WHITE);
		}

		font.getData().setScale(1.5f);
		font.setColor(Color.BLACK);
		font.draw(batcher, title, gameWidth / 2 + 30, gameHeight * 2 - 125);
		font.getData().setScale(0.95f);
		font.setColor(Color.BLACK);
		font.draw(batcher, "HIGHSCORE", (gameWidth * 2) - 130, gameHeight + 255);

		// Checked every frame, so the Facebook button appears or hides as soon as the login state
		// changes.
		if (!PrefsLoader.isLoggedIn) {
			font.getData().setScale(1.5f);
			font.setColor(Color.ORANGE);
			font.draw(batcher, "Connect to facebook to upload your score", 20, (gameHeight * 2) - 100);
			facebookButton.setVisible(true);
		} else {
			facebookButton.setVisible(false);
		}

		batcher.end();

		profile_image.render(batcher);
		// The stage is drawn last, so the rows and buttons sit on top of the batch drawing.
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

	}

	@Override
	public void dispose() {
		stage.dispose();
		batcher.dispose();
		font.dispose();
	}

	// ////////
	// Custom
	// ////////

	public void refreshList() {

		// Always asks for page 1 of the current tab; show() and the refresh button both go through
		// here.
		switch (currentTab) {
		case GLOBAL_TAB:
			fetchLeaderboard(global_url + "&page_no=", true);
			break;
		case FRIENDS_TAB:
			fetchLeaderboard(friends_url, true);
			break;
		}
	}

	/**
	 * Replaces scoreboardEntriesList on every call. Any exception is printed, leaving the list
	 * empty or holding only the entries read before the error.
	 */
	public void jsonparse(String result) {// JSON obj of a ranks page
		try {
			scoreboardEntriesList = new ArrayList<ScoreboardEntry>();
			Json json = new Json();

			LeaderboardJSONModel entries = json.fromJson(LeaderboardJSONModel.class, result);

			ArrayList<SingleEntry> jArray = entries.getScores();

			for (int i = 0; i < jArray.size(); i++) {
				SingleEntry oneObject = jArray.get(i);
				// Names containing "@" are cut at the first "@", so "ann@mail" is shown as "ann".
				ScoreboardEntry currentUserScoreboardEntry = new ScoreboardEntry(oneObject.fbid, (oneObject.name.contains("@")) ? oneObject.name.substring(0,
						oneObject.name.indexOf("@")) : oneObject.name, oneObject.score);
				scoreboardEntriesList.add(currentUserScoreboardEntry);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private InputListener buttonTouchListener = new InputListener() {

		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			// Returning true is what lets touchUp reach this listener for the same touch.
			Integer.parseInt(event.getListenerActor().getName());
			return true;
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			super.touchUp(event, x, y, pointer, button);

			// The actor name holds one of the BUTTON_ constants set in createButtons.
			int button_name = Integer.parseInt(event.getListenerActor().getName());

			Constants.playSound(AssetLoader.click_sound);
			switch (button_name) {
			case BUTTON_BACK: {
				Constants.goToScreen(new MainScreen());
				break;
			}
			case BUTTON_REFRESH: {
				message = "LOADING RANKS...";
				isLoaded = false;
				refreshList();
				break;
			}
			case BUTTON_FRIENDS: {
				message = "LOADING FRIENDS RANKS...";
				title = TITLE_FRIENDS;
				// Rows are removed only when the tab actually changes, so pressing the active tab
				// keeps the old rows until the new page arrives.
				if (currentTab != FRIENDS_TAB)
					innerContainer.clear();
				currentTab = FRIENDS_TAB;
				PrefsLoader.setlastLeaderBoardTab(FRIENDS_TAB);
				isLoaded = false;
				// Without a login no request is made, and NO_FACEBOOK appears in red because
				// isLoaded was just set to false.
				if (PrefsLoader.isLoggedIn)
					fetchLeaderboard(friends_url, true);
				else
					message = NO_FACEBOOK;

				break;
			}
			case BUTTON_GLOBAL: {
				if (currentTab != GLOBAL_TAB)
					innerContainer.clear();
				currentTab = GLOBAL_TAB;
				PrefsLoader.setlastLeaderBoardTab(GLOBAL_TAB);
				title = TITLE_GLOBAL;
				message = "LOADING GLOBAL RANKS...";
				isLoaded = false;
				fetchLeaderboard(global_url + "&page_no=", true);
				break;
			}
			case BUTTON_FACEBOOK: {
				System.out.println("IsLoggedin:" + PrefsLoader.isLoggedIn);
				// Only starts a login; the button is hidden by render() once
				// PrefsLoader.isLoggedIn is true.
				if (!PrefsLoader.isLoggedIn)
					MainGame.listenerManager.call(ListenerManager.ListenerType.FACEBOOK_LOGIN);
				break;
			}
			}
		}
	};
}
