/*
 * Fetches a list of ads from a web service, downloads each ad's picture and shows it as a popup
 * with close, previous and next buttons over the main screen's stage. requestAd fetches the list
 * and then posts loadAd(0), which starts the picture download into the shared TextureDownload.
 * checkAndLoadAd builds the popup once the picture has arrived, and draw paints the dim backdrop
 * and white frame. The list, the downloader and the loaded and requested flags are static, so
 * every instance shares them.
 */
package com.zalvevik.aManagers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Json;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

public class AdsManager {
	private Stage stage;
	private String message = "";
	/**
	 * Button IDs are stored as actor names and parsed back in buttonTouchListener; being final
	 * with constant initializers makes them constant expressions, which its switch case labels
	 * need.
	 */
	private final int BUTTON_CLOSE = 0;
	private final int BUTTON_PLAY = 1;
	private final int BUTTON_RIGHT = 2;
	private final int BUTTON_LEFT = 3;
	
	private Button closeButton,rightButton,leftButton;
	public static AdsDataList adsList;
	private static boolean isAdLoaded = false,isAdRequested=false;
	/**
	 * Starts true so nothing shows until showNews clears it; only the close button sets it back.
	 */
	private boolean isAdClosed = true;
	static TextureDownload ad_image = new TextureDownload();
	
	Image currentImage;
	/**
	 * Index into adsList.adList of the ad on screen; the arrow buttons keep it within 0..size-1.
	 */
	int currentAdIndex=0;
	
	private MainScreen menuScreen;
	private float gameHeight, gameWidth;
	
	
	public boolean isParentDisposed = false;
	static String  URL;

	public AdsManager(MainScreen menuScreen) {
		this.menuScreen = menuScreen;
		this.gameHeight = Constants.HEIGHT;
		this.gameWidth = Constants.WIDTH;
		initStage();
	}
	public void showNews() {
		isAdLoaded = false;
		isAdClosed = false; 
		
	}
	public void checkAndLoadAd(){
		// isAdLoaded is set right below, so later calls do nothing until showNews clears it.
		if(ad_image.getImage()!=null && !isAdLoaded && !isAdClosed){
			menuScreen.setAllButtonsVisibility(false);
			isAdLoaded = true;
			Image img = adsList.adList.get(currentAdIndex).image;

			Image bg = new Image(ad_image.getImage());
			bg.setName(Integer.toString(BUTTON_PLAY));
			// Centers the ad; region sizes are ints, so /2 truncates: a 401-wide region in a
			// 480-wide game gives x = 240 - 200 = 40.
			bg.setPosition(gameWidth/2 - ad_image.getImage().getRegionWidth()/2, gameHeight/2  - ad_image.getImage().getRegionHeight()/2);
			currentImage = bg;
			bg.addListener(buttonTouchListener);
			// under its buttons: adding them again below leaves them where they are
			stage.getRoot().addActorAt(0, bg);
			// Close works out to the ad's right edge minus the button width minus 2.5, and 60
			// below the ad's top edge, so it sits inside the top-right corner.
			closeButton.setPosition(gameWidth -(closeButton.getWidth() + gameWidth/2 - ad_image.getImage().getRegionWidth()/2 +2.5f), gameHeight/2 +ad_image.getImage().getRegionHeight()/2 -60);
			leftButton.setPosition(gameWidth/2 - ad_image.getImage().getRegionWidth()/2 -70, gameHeight/2 +5  - ad_image.getImage().getRegionHeight()/2);
			// Right arrow x is the ad's right edge minus the close button's width and 5, plus 70;
			// the left arrow sits 70 left of the ad's left edge.
			rightButton.setPosition(gameWidth -(closeButton.getWidth()+5 + gameWidth/2 - ad_image.getImage().getRegionWidth()/2) +70, gameHeight/2 +5 - ad_image.getImage().getRegionHeight()/2);

			stage.addActor(closeButton);
			stage.addActor(leftButton);
			stage.addActor(rightButton);
			closeButton.setVisible(true);
			rightButton.setVisible(true);
			leftButton.setVisible(true);

		}
	}
	
	public void initStage() {
		
		stage = menuScreen.getStage();
		closeButton = new Button(AssetLoader.skin, "close");
		closeButton.setName(Integer.toString(BUTTON_CLOSE));
		closeButton.setTransform(true);
		closeButton.setPosition(40,20);
		closeButton.setVisible(false);
		closeButton.addListener(buttonTouchListener);
		
		leftButton = new Button(AssetLoader.skin, "ad_left");
		leftButton.setName(Integer.toString(BUTTON_LEFT));
		leftButton.setTransform(true);
		leftButton.setVisible(false);
		leftButton.addListener(buttonTouchListener);
		
		rightButton = new Button(AssetLoader.skin, "ad_right");
		rightButton.setName(Integer.toString(BUTTON_RIGHT));
		rightButton.setTransform(true);
		rightButton.setVisible(false);
		rightButton.addListener(buttonTouchListener);
	}	
	
	public void initRenderer() {
	}
	
	
	/**
	 * The picture is cleared because downloadImage only starts when none is held, and so that
	 * checkAndLoadAd does not show the old picture while the new one loads.
	 */
	private static void loadAd(int ad_index) {
		
		// an empty list has no ad to load
		if(adsList!= null && ad_index < adsList.adList.size()){
			System.out.println("-------------IMAGE_URL: " + adsList.adList.get(ad_index).image_url );
			ad_image.setImage(null);
			ad_image.setURL(adsList.adList.get(ad_index).image_url);
			ad_image.downloadImage();
		
		}
	}
	
	
	public void draw(SpriteBatch batcher, ShapeRenderer shapeRenderer) {
		
		if(isAdLoaded && !isAdClosed){
			
			
			// -------------------- Draw Ad Partially hidden background ---------------------
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			shapeRenderer.begin(ShapeType.Filled);
			shapeRenderer.setColor(0, 0, 0, 0.6f);
			shapeRenderer.rect(0, 0, gameWidth, gameHeight);
			shapeRenderer.setColor(1, 1, 1, 1);
			// The frame reaches 8 left, 12 right and 10 above and below the ad, since x starts 8
			// before the ad's left edge while the width adds 20.
			shapeRenderer.rect(gameWidth/2 - ad_image.getImage().getRegionWidth()/2-8, -10+gameHeight/2  - ad_image.getImage().getRegionHeight()/2, ad_image.getImage().getRegionWidth()+20, ad_image.getImage().getRegionHeight()+20);
			shapeRenderer.end();
		}
	}


	
	
	InputListener buttonTouchListener = new InputListener() {
		// Returning true claims the touch, which scene2d needs before it delivers touchUp to this
		// listener; the ad picture, named BUTTON_PLAY, opens its url on press.
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			
			int button_name = Integer.parseInt(event.getListenerActor().getName());
			
			switch (button_name) {
				
				case BUTTON_PLAY: 
					Gdx.net.openURI(adsList.adList.get(currentAdIndex).url);
					break;
				
			}
					
			return true;
		};
		
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {
			super.touchUp(event, x, y, pointer, button);
			int button_name = Integer.parseInt(event.getListenerActor().getName());
			Constants.playSound(AssetLoader.click_sound);
			
			Image image = currentImage;
			
			switch (button_name) {
				case BUTTON_RIGHT:
					if(image!=null){
						image.remove();
					}
					// Stops at the last ad instead of wrapping; at the end the same ad is
					// reloaded.
					if(currentAdIndex < adsList.adList.size()-1){
						currentAdIndex++;
					}
					loadAd(currentAdIndex);
					showNews();
					break;
				case BUTTON_LEFT:
					if(image!=null)
						image.remove();
					if(currentAdIndex >= 1){
						currentAdIndex--;
					}
					loadAd(currentAdIndex);
					showNews();
					break;
				// The static list and picture stay, so a later showNews reshows the current ad
				// without a new download.
				case BUTTON_CLOSE:
					menuScreen.showOnlyMenuButtons();
					closeButton.setVisible(false);
					leftButton.setVisible(false);
					rightButton.setVisible(false);
					
					if(image!=null){
						image.remove();
						image.setVisible(false);
					}
					isAdClosed = true;
					break;
				
			}
		}
	};

	/**
	 * isAdRequested is set when the request starts and cleared only on failure or cancellation, so
	 * after one success no further request is sent; none is sent either while isAdLoaded is true.
	 */
	public static void requestAd() {
		String orientation = "portrait";
		String platform = "android";
		switch (Gdx.app.getType()) {
			case Android: platform = "android"; break;
			case iOS: platform = "ios"; break;
			
		}
		 URL = "http://ads-server.example/Advertisements/rest/ads_data?platform="+platform+"&orientation="+orientation+"&game=purge";
		if (!isAdLoaded && !isAdRequested) {
			
			// Json ads
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					isAdRequested = true;
					System.out.println("HTTP Tread Running");
					HttpRequestBuilder requestBuilder = new HttpRequestBuilder();
					Net.HttpRequest httpGet;
					httpGet = requestBuilder.newRequest().timeout(0)
							.method(Net.HttpMethods.GET).url(URL).build();
					
					Gdx.net.sendHttpRequest(httpGet, new Net.HttpResponseListener() {

						@Override
						public void handleHttpResponse(final Net.HttpResponse httpResponse) {
							
							// libGDX calls this listener off the render thread, so parsing happens
							// here but loadAd, which uses the shared downloader, is posted to the
							// render thread.
							jsonparse(httpResponse.getResultAsString());
							//Load First Ad
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									loadAd(0);
								}
							});
							
							System.out.print("URL: "+URL+"\n\n httpResponse as String:" +httpResponse.getResultAsString());
						
						}
						
						// On a parse error adsList keeps its previous value, possibly null, which
						// loadAd checks.
						private void jsonparse(String result) {
							Json json;
							try {
								json = new Json();
								adsList = json.fromJson(AdsDataList.class, result);
							
							} catch (Exception e) {
								e.printStackTrace();
								System.out.print("AdsManager:Exception" + e.getMessage());
								
							}
								
						}
						
						@Override
						public void failed(Throwable t) {
							System.out.print("AdsManager:faied"+ t.getMessage());
							isAdRequested = false;
						}

						@Override
						public void cancelled() {
							
							System.out.print("AdsManager:Cancelleds");
							isAdRequested = false;
						}
					});
					
					}
				}).run();
		}
	}

}
