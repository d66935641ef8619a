/*
 * Holds the game's shared static state and helpers: screen size and angle constants, sound and ad
 * flags, color tables, a shared Json instance, and utility methods for time text, random picks,
 * screen changes, audio, dialogs, texture fixes and screenshots. The network helpers build GET
 * requests to a score server and hand the responses to listeners, and syncUser moves the parsed
 * level scores into PrefsLoader on the render thread. init must run before the shared json is
 * used. initCellData must run before colors or getColor are used, and initColors before COLORLIST
 * is used.
 */
package com.zalvevik.ZBHelpers;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ScreenUtils;
import com.zalvevik.mapStore.SavedMaps;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Constants {
	public static final int WIDTH = 480;
	public static final int HEIGHT = 800;

	public static String name = "purge";
	public static boolean isShowingDialog = false;
	public static float SCALE = 0.5f;

	public static boolean isSoundOn = true;
	public static boolean isMusicOn = true;
	public static List<Color> COLORLIST = new ArrayList<Color>();
	public static int color_count = 0;

	public static boolean videoAdShown = false;
	public static boolean isAdsDisabled = false;

	public static final float GRAVITY = -8.8f;
	/**
	 * Multiply radians by this to get degrees, so π/2 becomes 90. DEGTORAD is the inverse factor.
	 */
	public static final float RADTODEG = (float) (180.0f / Math.PI);
	public static final float DEGTORAD = (float) (Math.PI / 180.0f);
	/**
	 * These equal half of HEIGHT (800) and half of WIDTH (480), but they are kept as separate
	 * literals, so changing the screen size means changing them too.
	 */
	public static final int HALF_HEIGHT = 400;
	public static final int HALF_WIDTH = 240;

	public static boolean isTestingLevels = false;

	/**
	 * Maps the keys 1 to 11 to colors. The map is filled by initCellData and read by getColor.
	 */
	public static Map<Integer, Color> colors = new HashMap<Integer, Color>();

	public static SavedMaps savedMaps = new SavedMaps();

	public static Json json = new Json();
	public static Random random = new Random();

	static HttpRequestBuilder requestBuilder = new HttpRequestBuilder();

	public static void init() {

		// With no type names and no prototypes, the output holds every field as plain JSON.
		// Ignoring unknown fields lets saved files with extra keys still load.
		json.setTypeName(null);
		json.setUsePrototypes(false);
		json.setIgnoreUnknownFields(true);
		json.setOutputType(JsonWriter.OutputType.json);

	}

	/**
	 * Overwrites the local file because append is false. The JSON is printed to stdout first
	 * without the class hint, then written with classType so the top-level type is known.
	 */
	public static <T> void writeJsontoFile(T t, Class<T> classType, String path) {
		FileHandle file = Gdx.files.local(path);
		System.out.println(json.toJson(t));
		file.writeString(json.toJson(t, classType), false);
	}

	/**
	 * Whole seconds are split into minutes and seconds with two digits each, so 125.7f becomes
	 * "02:05".
	 */
	public static String getTime(float runTime) {
		return String.format("%02d", (int) ((int) runTime / 60.0f)) + ":" + String.format("%02d", (int) runTime % 60);
	}

	/**
	 * The third part is the fraction of a second times 100, truncated, so 125.5f gives "02:05:50".
	 */
	public static String getTimeWithMicro(float runTime) {
		return String.format("%02d", (int) ((int) runTime / 60.0f)) + ":" + String.format("%02d", (int) runTime % 60) + ":"
				+ String.format("%02d", (int) ((runTime - (int) runTime) % 100.0f * 100));
	}

	/**
	 * A fresh Random is made on each call. Random.nextInt(0) throws IllegalArgumentException, so
	 * an empty array or Array fails here.
	 */
	public static <T> T getRandom(T[] t) {
		int rnd = new Random().nextInt(t.length);
		return t[rnd];
	}

	public static <T> T getRandom(Array<T> t) {
		int rnd = new Random().nextInt(t.size);
		return t.get(rnd);
	}

	/**
	 * Repeat calls only overwrite the same 11 keys, so calling this twice leaves the same map.
	 */
	public static void initCellData() {
		colors.put(1, new Color(0xff4948ff));
		colors.put(2, new Color(0xf5bf16ff));
		colors.put(3, new Color(0x63bc28ff));
		colors.put(4, new Color(0x61a9fbff));
		colors.put(5, new Color(0xf4479fff));
		colors.put(6, new Color(0xcb5ef7ff));
		colors.put(7, new Color(0x6075f4ff));
		colors.put(8, new Color(0x22da7cff));
		colors.put(9, new Color(0x11c7e1ff));
		colors.put(10, new Color(0xc0850fff));
		colors.put(11, new Color(0xf2653cff));
	}

	/**
	 * Each call appends all 16 entries again, so calling it twice leaves duplicates in the list.
	 */
	public static void initColors() {
		COLORLIST.add(Color.MAGENTA);
		COLORLIST.add(Color.ORANGE);
		COLORLIST.add(Color.RED);
		COLORLIST.add(Color.GREEN);
		COLORLIST.add(Color.CYAN);
		COLORLIST.add(Color.YELLOW);
		COLORLIST.add(Color.PINK);
		COLORLIST.add(Color.TEAL);
		COLORLIST.add(Color.WHITE);
		COLORLIST.add(Color.MAROON);
		COLORLIST.add(Color.NAVY);
		COLORLIST.add(Color.PURPLE);
		COLORLIST.add(new Color(1.0f, 0.0f, 0.0f, 1.0f));
		COLORLIST.add(new Color(0.7f, 0.5f, 0.0f, 1.0f));
		COLORLIST.add(new Color(1.0f, 1.0f, 0.5f, 1.0f));
		COLORLIST.add(new Color(1.0f, 0.5f, 0.5f, 1.0f));
	}

	public static Color getColor() {
		// nextInt(11) gives 0 to 10, so the key is 1 to 11. This matches the keys that
		// initCellData fills; before that runs, the result is null.
		return colors.get(random.nextInt(11) + 1);
	}

	public static void goToScreen(Screen screen) {
		// The cast needs the application listener to be a Game, or it throws ClassCastException.
		// The GC is requested before the old screen is replaced.
		System.gc();
		((Game) Gdx.app.getApplicationListener()).setScreen(screen);
	}

	public static void fixBleeding(TextureRegion[][] region) {
		for (TextureRegion[] array : region)
			for (TextureRegion texture : array)
				fixBleeding(texture);
	}

	public static void playSound(Sound sound, float volume) {
		if (isSoundOn)
			sound.play(volume);

	}

	public static void playSound(Sound sound) {
		if (isSoundOn)
			sound.play();

	}

	public static void playMusic(Music music) {
		// Does nothing if the music is already playing, so calling this every frame neither
		// restarts the track nor changes its volume.
		if (isMusicOn)
			if (!music.isPlaying()) {
				music.setVolume(1.0f);
				music.play();

			}
	}

	public static void playMusic(Music music, float volume) {
		if (isMusicOn)
			if (!music.isPlaying()) {
				music.setVolume(volume);
				music.play();
			}
	}

	public static void requestURL(final String URL, final Net.HttpResponseListener handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				System.out.println("Netwrk Thread Running");
				// Reuses the shared static requestBuilder and sets a 5000 ms timeout. The response
				// goes to the caller's handler.
				Net.HttpRequest httpRequest = requestBuilder.newRequest().method("GET").url(URL).build();
				httpRequest.setTimeOut(5000);
				Gdx.net.sendHttpRequest(httpRequest, handler);

			}
		}).run();

	}

	public static void showDialog(Skin skin, Stage stage, String title, String msg) {
		Dialog d = new Dialog(title, skin, "dialog") {
			@Override
			protected void result(Object object) {

			}
		};
		TextButton dbutton = new TextButton("Ok", AssetLoader.skin);
		// Places the dialog so its right and top edges meet the right and top of the 480×800 area.
		d.setPosition(WIDTH - d.getWidth(), HEIGHT - d.getHeight());
		d.setScale(SCALE);
		d.text(msg).button(dbutton, true).setScale(SCALE);
		// The Ok button and the Enter key both pass true to result. Because result is empty, only
		// the Dialog's default handling follows.
		d.key(Keys.ENTER, true).show(stage);

	}

	/**
	 * Fills and shows the dialog the caller passed in, so the caller's result override gets true
	 * for Yes and false for both No and Enter.
	 */
	public static void ShowOptionsDialog(Stage stage, String msg, Dialog dialog) {
		Dialog d = dialog;
		TextButton yesButton = new TextButton("Yes", AssetLoader.skin);
		TextButton noButton = new TextButton("No", AssetLoader.skin);
		d.setPosition(WIDTH - d.getWidth(), HEIGHT - d.getHeight());
		d.setScale(SCALE);
		d.text(msg).button(yesButton, true).setScale(SCALE);
		d.button(noButton, false).setScale(SCALE);
		d.key(Keys.ENTER, false).show(stage);
	}

	public static void syncUser(String fbid) {
		requestURL("http://game-server.example/stonepillar/rest/fetchAllLevelsScore?fbid=" + fbid,
				new Net.HttpResponseListener() {

					@Override
					public void handleHttpResponse(Net.HttpResponse httpResponse) {
						JsonReader reader = new JsonReader();
						final JsonValue value = reader.parse(httpResponse.getResultAsString());
						// written on the render thread: the preferences are not safe to write from two threads
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								// Each levelData entry is read as an array of level number, run
								// time and stars. For example, [3, 42.5, 2] saves a run time of
								// 42.5 and 2 stars under "Level3".
								for (int i = 0; i < value.get("levelData").size; i++) {
									int levelNo = value.get("levelData").get(i).getInt(0);
									PrefsLoader.saveRunTime("Level" + levelNo, value.get("levelData").get(i).getFloat(1));
									PrefsLoader.saveLevelStars("Level" + levelNo, value.get("levelData").get(i).getInt(2));
								}
								// The payload is stored only when it is not the literal text
								// "payload" (in any case) and ads are not already disabled.
								if (!value.getString("payload").equalsIgnoreCase("payload") && !isAdsDisabled)
									PrefsLoader.savePayLoad(value.getString("payload"));
							}
						});
					}

					@Override
					public void failed(Throwable t) {

					}

					@Override
					public void cancelled() {

					}
				});
	}

	public static void syncCurrentLevel(String fbid) {
		System.out.println("usync level");
		requestURL("http://game-server.example/stonepillar/rest/fetchCurrentLevel?fbid=" + fbid,
				new Net.HttpResponseListener() {
					@Override
					public void handleHttpResponse(final Net.HttpResponse httpResponse) {
						JsonReader reader = new JsonReader();
						JsonValue value = reader.parse(httpResponse.getResultAsString());
						// The highest_level value is only printed. Nothing is stored.
						System.out.println("usync level:" + value.getInt("highest_level"));
					}

					@Override
					public void failed(Throwable t) {
						System.out.println("failed");
					}

					@Override
					public void cancelled() {
						System.out.println("cancelled");
					}
				});
	}

	public static void uploadScore(final String fbid, final String name, final String token, final float score,
			final int level) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				System.out.println("HTTP Tread Running");
				// The score is cut to an int, so 1234.9 is sent as 1234. The fbid and name are
				// percent-encoded, and level is a number added as it is.
				String url = "http://game-server.example/stonepillar/rest/saveScore?highscore=" + ((int) score) + "&fbid="
						+ encode(fbid) + "&name=" + encode(name) + "&level=" + level;
				HttpRequestBuilder requestBuilder = new HttpRequestBuilder();
				Net.HttpRequest httpRequest = requestBuilder.newRequest().timeout(0).method("GET").url(url).build();
				Net.HttpResponseListener httpResponseListener = new Net.HttpResponseListener() {

					@Override
					public void handleHttpResponse(final Net.HttpResponse httpResponse) {
						final String result = httpResponse.getResultAsString();
						// The result is posted to the render thread before it is printed.
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								System.out.println("Save Score Result:" + result);
							}
						});
					}

					@Override
					public void failed(Throwable t) {

					}

					@Override
					public void cancelled() {

					}
				};
				Gdx.net.sendHttpRequest(httpRequest, httpResponseListener);

			}
		}).run();

	}

	/**
	 * Moves each edge 0.01 texels inward before converting to UV. For example, x=32, width=32 on a
	 * 256-wide texture gives u=32.01/256 and u2=63.99/256, so sampling does not reach the
	 * neighbouring region.
	 */
	public static void fixBleeding(TextureRegion region) {
		float fix = 0.01f;
		float x = region.getRegionX();
		float y = region.getRegionY();
		float width = region.getRegionWidth();
		float height = region.getRegionHeight();
		float invTexWidth = 1.0f / region.getTexture().getWidth();
		float invTexHeight = 1.0f / region.getTexture().getHeight();
		region.setRegion((x + fix) * invTexWidth, (y + fix) * invTexHeight, (x + width - fix) * invTexWidth,
				(y + height - fix) * invTexHeight);
	}

	public static String user_id;
	/**
	 * Stays in place across calls, so takeScreenshot's name search starts after the last number it
	 * used.
	 */
	static private int counter = 0;
	public static boolean isVideoAdAvailable = false;
	public static boolean zoom = false;

	public static void takeScreenshot() {
		byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, Gdx.graphics.getBackBufferWidth(),
				Gdx.graphics.getBackBufferHeight(), true);

		Pixmap pixmap = new Pixmap(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(),
				Pixmap.Format.RGBA8888);
		// The bytes are read with y flipped so the saved image is upright. They are copied
		// straight into the RGBA8888 pixmap, which has the same size of four bytes per pixel.
		BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
		FileHandle fh;
		// pick the first screenshot file name that is not taken yet
		do {
			fh = new FileHandle(Gdx.files.getLocalStoragePath() + "screenshot" + (counter++) + ".png");
		} while (fh.exists());
		// The pixmap is disposed after writing. getScreenshot, by contrast, hands its pixmap to
		// the caller, who must dispose it.
		PixmapIO.writePNG(fh, pixmap);
		pixmap.dispose();
	}

	public static Pixmap getScreenshot() {
		byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, Gdx.graphics.getBackBufferWidth(),
				Gdx.graphics.getBackBufferHeight(), true);
		Pixmap pixmap = new Pixmap(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(),
				Pixmap.Format.RGBA8888);
		BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
		return pixmap;
	}

	public static Pixmap getScreenshot(int x, int y, int w, int h, boolean flipY) {
		// A pack alignment of 1 keeps rows tightly packed, which the w*4 row stride below assumes.
		Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);
		Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
		ByteBuffer pixels = pixmap.getPixels();
		Gdx.gl.glReadPixels(x, y, w, h, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixels);
		final int numBytes = w * h * 4;
		byte[] lines = new byte[numBytes];
		if (flipY) {
			final int numBytesPerLine = w * 4;
			// Copies the rows in reverse order: output row i comes from source row h-i-1. With w=2
			// and h=2, each line is 8 bytes, so output row 0 is read from offset 8.
			for (int i = 0; i < h; i++) {
				((Buffer) pixels).position((h - i - 1) * numBytesPerLine);
				pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
			}
			((Buffer) pixels).clear();
			pixels.put(lines);
		} else {
			((Buffer) pixels).clear();
			pixels.get(lines);
		}
		return pixmap;
	}

	public static Pixmap getPixmapRoundedRectangle(int width, int height, int radius, Color color) {
		Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		pixmap.setColor(color);
		// Two rectangles form a cross, and four circles centered radius in from each corner round
		// it off. For example, 100×40 with radius 10 fills y 10–30 across the full width, x 10–90
		// down the full height, and circles at (10,10), (10,30), (90,10) and (90,30).
		pixmap.fillRectangle(0, radius, pixmap.getWidth(), pixmap.getHeight() - radius * 2);
		pixmap.fillRectangle(radius, 0, pixmap.getWidth() - radius * 2, pixmap.getHeight());
		pixmap.fillCircle(radius, radius, radius);
		pixmap.fillCircle(radius, pixmap.getHeight() - radius, radius);
		pixmap.fillCircle(pixmap.getWidth() - radius, radius, radius);
		pixmap.fillCircle(pixmap.getWidth() - radius, pixmap.getHeight() - radius, radius);
		return pixmap;
	}

	public static boolean isNativeAdShown = false;

	public static void updateUserOnCloud(String id, String name, String token) {
		// Spaces in the name become underscores before encoding, so "Ann Lee" is sent as
		// "Ann_Lee". current_level is always 0, and user_id comes from the static field.
		requestURL("http://game-server.example/stonepillar/rest/addUser?name=" + encode(name.replace(" ", "_")) + "&fbid="
				+ encode(id) + "&fb_token=" + encode(token) + "&current_level=" + 0 + "&user_id=" + encode(Constants.user_id),
				null);
	}

	/** A query value percent-encoded (a space as %20), so that it can't end its parameter or add others. */
	static String encode(String value) {
		try {
			// A null value becomes the text "null". A literal '+' is first encoded to %2B, so only
			// the '+' that URLEncoder uses for a space turns into %20; "a b&c" gives "a%20b%26c".
			// UTF-8 is a charset every Java runtime must support, and the checked exception is
			// rethrown unchecked.
			return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
