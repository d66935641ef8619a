/*
 * Fetches an ad list from a remote endpoint, downloads the first entry's image and shows it as a
 * dialog-sized image that opens the entry's link when touched. requestAd builds the query from the
 * platform type and a fixed portrait orientation, sends a GET and parses the JSON into
 * AdsDataList; the follow-up work runs on the render thread through postRunnable. The dialog is
 * created only after the image download finishes, and only if MainScreen is visible and no other
 * dialog is showing. The link is kept in the static adUrl, so the latest request decides where a
 * tap on any open ad leads.
 */
package com.zalvevik.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Json;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.aManagers.AdsDataList;
import com.zalvevik.aManagers.TextureDownload;
import com.zalvevik.listeners.ImageDownloadedListener;
import com.zalvevik.superclasses.DialogCustom;

public class AdsDialog extends DialogCustom{
	
	
	private static final int BUTTON_PLAY = 1;
	
	TextureRegion hammer = AssetLoader.menu_atlas.findRegion("apple");
	TextureRegion ad_block = AssetLoader.menu_atlas.findRegion("ad_block");
	TextureRegion no_ads = AssetLoader.menu_atlas.findRegion("no_ads");
	
	private TextureDownload ad_image = new TextureDownload();
	private boolean isAdLoaded;
	private static String adUrl;
	
	/**
	 * Parses the touched actor's name as an integer id, so a name that is not an integer makes
	 * parseInt throw. It plays the click sound, opens adUrl for BUTTON_PLAY, still calls the
	 * superclass touchDown and always consumes the event.
	 */
	InputListener touchListener = new InputListener() {
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			int button_name = Integer.parseInt(event.getListenerActor().getName());
			Constants.playSound(AssetLoader.click_sound);

			switch (button_name) {

			case BUTTON_PLAY: {
				Gdx.net.openURI(adUrl);
				break;
			}
		}
			super.touchDown(event, x, y, pointer, button);
			return true;
		}

	};
	
	/**
	 * touchListener is set as buttonTouchListener before the background image is wired, so the
	 * image, named BUTTON_PLAY, routes through it. The image covers the dialog box at its x, y and
	 * size, the close button is raised above it, and Constants.isNativeAdShown is set once the
	 * dialog is shown.
	 */
	public AdsDialog(Stage stage, TextureRegion backGround, float width, float height) {
		super(stage, width, height);
		
		createButtons();
		
		Image background = new Image(backGround);
		background.setName(Integer.toString(BUTTON_PLAY));
		background.setWidth(width);
		background.setHeight(height);
		background.setPosition(x,y);
		background.addListener(buttonTouchListener);
		
		this.stage.addActor(background);
		closeButton.toFront();
		
		
		show();
		
		Constants.isNativeAdShown = true;
	}

	
	/**
	 * Marks the ad as loaded the first time a downloaded image is present; calls with no image, or
	 * calls after that first one, change nothing.
	 */
	private void checkAndLoadAd() {
		
		if (ad_image.getImage() == null) {
			
		}else if(!isAdLoaded) {
			
			isAdLoaded = true;
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
	}
	public static void requestAd(final Stage stage, final int width, final int height) {
			String orientation = "portrait";
			String platform = "android";
			   
		   switch (Gdx.app.getType()) {
		        case Android:
		        	platform = "android";
		           break;
		       case iOS:
		    	   platform = "ios";
		           break;
		      default:
		          break;
		   }
		   final String URL = "http://ads.example/Advertisements/rest/ads_data?platform="+platform+"&orientation="+orientation+"&game=purge";
		   new Thread(new Runnable() {
			@Override
			public void run() {
				System.out.println("HTTP Tread Running");
				HttpRequestBuilder requestBuilder = new HttpRequestBuilder();
				Net.HttpRequest httpRequest = requestBuilder.newRequest()
						.timeout(0)//0 means no timeout
                        .method(Net.HttpMethods.GET)
                        .url(URL)
                        .build();
				Gdx.net.sendHttpRequest (httpRequest, new Net.HttpResponseListener() {
					private AdsDataList adsList;
					@Override
				    public void handleHttpResponse(Net.HttpResponse httpResponse) {
					 try{
					  Json json = new Json();
					  adsList =  json.fromJson(AdsDataList.class, httpResponse.getResultAsString());
					 }catch(Exception e){
						 e.printStackTrace();
					 }
					  Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							// adsList stays null when parsing threw, so a failed parse falls
							// through here and no ad is shown.
							if( adsList != null && !adsList.adList.isEmpty()){
								// Only the first entry is used; an empty list shows no ad.
								System.out.println("-------------IMAGE_URL: "+ adsList.adList.get(0).image_url);
								adUrl = adsList.adList.get(0).url;
								TextureDownload ad_image = new TextureDownload(new ImageDownloadedListener() {
									@Override
									public void onComplete(TextureRegion image) {
										// This check runs when the download finishes, not when it
										// started, so a screen change or another dialog in the
										// meantime stops the ad.
										if(MainScreen.isVisible && !Constants.isShowingDialog) {
											new AdsDialog(stage,image,width,height);
										}
									}
								});
								 ad_image.setURL(adsList.adList.get(0).image_url);
								 ad_image.downloadImage();
							}
						}
					  });
					  
				    	System.out.print("URL: "+URL+"\n\n httpResponse as String:"+httpResponse.getResultAsString());
				    }
					@Override
					public void failed(Throwable t) {
					}
					@Override
					public void cancelled() {
						System.out.print("AdsManager:Cancelleds");
					}
				});
			}   
		   }).run();
	    }



	/**
	 * Only assigns buttonTouchListener; the constructor builds the single touchable image itself.
	 */
	private void createButtons() {
		buttonTouchListener = touchListener;
	}


	

}
