/*
 * Shows the in-app store as a grid of item buttons inside a DialogCustom. Each button's name is
 * its numeric id, and touching a button plays a click and asks MainGame.listenerManager to start
 * the matching purchase. The buttons are built in show(), after the superclass has shown the box,
 * so they are laid out each time the dialog is shown. The remove-ads item, and the no-ads badge on
 * bundles, appear only while PrefsLoader reports that ads are enabled.
 */
package com.zalvevik.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.superclasses.DialogCustom;
import com.spells.spellgame.managers.ListenerManager;

public class StoreDialog extends DialogCustom {

	/**
	 * These ids become actor names and are parsed back in touchDown, so each one must be unique
	 * within this dialog.
	 */
	private static final int BUY_NO_AD = 7;
	private static final int BUY_100H = 2;
	
	private static final int BUY_100HN = 3;
	private static final int BUY_300HN = 4;
	private static final int BUY_600HN = 5;
	private static final int BUY_1200HN = 6;
	
	TextureRegion hammer = AssetLoader.menu_atlas.findRegion("hammer40");
	TextureRegion ad_block = AssetLoader.menu_atlas.findRegion("ad_block");
	TextureRegion no_ads = AssetLoader.menu_atlas.findRegion("no_ads");
	

	/**
	 * Dispatches on the parsed actor name; a name that matches no case only plays the click sound.
	 * The superclass touchDown runs after any purchase call, and the event is always consumed.
	 */
	InputListener touchListener = new InputListener() {
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			int button_name = Integer.parseInt(event.getListenerActor().getName());
			Constants.playSound(AssetLoader.click_sound);

			switch (button_name) {

			case BUY_100H: {
				System.out.println("CALLING PURCHASE BUY NO AD");
				MainGame.listenerManager.call(ListenerManager.ListenerType.PURCHASE_HAMMER_100);
				break;
			}

			case BUY_100HN: {
				System.out.println("CALLING PURCHASE BUY NO AD");
				MainGame.listenerManager.call(ListenerManager.ListenerType.PURCHASE_HAMMER_100_NOAD);
				break;
			}
			case BUY_300HN: {
				System.out.println("CALLING PURCHASE BUY NO AD");
				MainGame.listenerManager.call(ListenerManager.ListenerType.PURCHASE_HAMMER_300_NOAD);
				break;
			}
			case BUY_600HN: {
				System.out.println("CALLING PURCHASE BUY NO AD");
				MainGame.listenerManager.call(ListenerManager.ListenerType.PURCHASE_HAMMER_600_NOAD);
				break;
			}
			case BUY_1200HN: {
				System.out.println("CALLING PURCHASE BUY NO AD");
				MainGame.listenerManager.call(ListenerManager.ListenerType.PURCHASE_HAMMER_1200_NOAD);
				break;
			}
			case BUY_NO_AD: {
				System.out.println("CALLING PURCHASE BUY NO AD");
				MainGame.listenerManager.call(ListenerManager.ListenerType.PURCHASE_REMOVE_ADS);
				break;
			}
		}
			super.touchDown(event, x, y, pointer , button);
			return true;
		}

	};
	
	public StoreDialog(Stage stage, float width, float height) {
		super(stage, width, height);
		
		show();
	}

	/**
	 * createButtons runs after super.show(), so each show() adds a new set of buttons placed from
	 * x, y and height as they are at that moment.
	 */
	@Override
	public void show() {
		super.show();
		createButtons();
	}

	/**
	 * Lays items out in two columns, at x+50 and x+210 (30 or 190 plus the 20 shift), and three
	 * rows, at y+height-170, -320 and -470 (150, 300 and 450 plus the -20 shift). When ads are
	 * disabled, the remove-ads button is skipped and the top-left slot stays empty.
	 */
	private void createButtons() {
		buttonTouchListener = touchListener;
		
		//NO ADS BUTTON
			int xShift = 20;
			int yShift = -20;
		if(PrefsLoader.isAdsEnabled()) {
			Button buyNoAd = getButton("store_item", BUY_NO_AD);
			buyNoAd.setPosition(xShift+ x + 30, y + height - 150 + yShift);
			// Units of 0 skip the count label, so this item shows the ad_block picture, the no-ads
			// badge and "1 USD".
			createItem(buyNoAd, ad_block, 1, 0, true);
		}
		//100 hammers
		Button buy100H = getButton("store_item", BUY_100H);
		buy100H.setPosition(xShift+x + 190, y + height - 150 + yShift);
		createItem(buy100H, hammer, 1, 100, false);
		
		Button buy100HN = getButton("store_item", BUY_100HN);
		buy100HN.setPosition(xShift+x + 30, y + height - 300 + yShift);
		createItem(buy100HN, hammer, 2, 150, true);
		
		Button buy300HN = getButton("store_item", BUY_300HN);
		buy300HN.setPosition(xShift+x + 190, y + height - 300 + yShift);
		createItem(buy300HN, hammer, 3, 300, true);
		
		Button buy600HN = getButton("store_item", BUY_600HN);
		buy600HN.setPosition(xShift+x + 30, y + height - 450 + yShift);
		createItem(buy600HN, hammer, 5, 600, true);
		
		Button buy1200HN = getButton("store_item", BUY_1200HN);
		buy1200HN.setPosition(xShift+x + 190, y + height - 450 + yShift);
		// Shows price 10 and 1400 units; BUY_1200HN dispatches PURCHASE_HAMMER_1200_NOAD.
		createItem(buy1200HN, hammer, 10, 1400, true);
	}
	
	
	
	/**
	 * Fills the button's table from top to bottom: the no-ads badge only when adsFree is true and
	 * ads are still enabled, then the item image, then the unit count only when units is above
	 * zero, then the price with " USD" appended, which expands to sit at the bottom. For example,
	 * price 2, units 150 and adsFree true with ads enabled give the badge, the hammer, "150" and
	 * "2 USD".
	 */
	private void createItem(Button bt, TextureRegion image, int price, int units, boolean adsFree) {
		if(adsFree && PrefsLoader.isAdsEnabled()) {
			bt.add(new Image(no_ads)).top().padTop(-10).padRight(0);
			
			bt.row();
		}
		bt.add(new Image(image)).top().padTop(5);
		
		bt.row();
		
		if (units > 0) {
			bt.add(new Label(units+"", new Label.LabelStyle(AssetLoader.font_black,Color.DARK_GRAY))).padTop(2);
			bt.row();
		}
		
		bt.add(new Label(price+" USD", new Label.LabelStyle(AssetLoader.font_black,Color.WHITE))).expand().bottom().padBottom(6);
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

}
