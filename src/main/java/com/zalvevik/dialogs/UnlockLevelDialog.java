/*
 * Confirms spending hammers to unlock a package. The constructor stores the package and shows the
 * dialog. Showing it adds a single OK button wired to the listener held in a field. Each frame
 * draws the hammer cost, the package name and a question. On OK, the stored hammer count decides
 * between unlocking the package and opening the store.
 */
package com.zalvevik.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Align;
import com.zalvevik.Screens.Levels;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.models.PackageData;
import com.zalvevik.superclasses.DialogCustom;

public class UnlockLevelDialog extends DialogCustom {
    /**
     * Numeric id of the OK button; the listener recovers it by parsing the touched actor's name.
     */
    private static final int OK = 1;
    TextureRegion hammer = AssetLoader.menu_atlas.findRegion("hammer");
    InputListener touchListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

            // Integer.parseInt throws NumberFormatException if the touched actor's name is not a
            // whole number.
            int button_name = Integer.parseInt(event.getListenerActor().getName());
            Constants.playSound(AssetLoader.click_sound);
            switch (button_name) {

                case OK:
                    System.out.println("CALLING OK");

                    int total_hammers = PrefsLoader.getHammers();

                    // Example: with 12 hammers and a cost of 10, the package is unlocked and 2
                    // hammers remain; with 9 hammers the store opens instead.
                    if (total_hammers >= pack.value) {
                        // The saved unlock, the saved deduction and the in-memory flag are all
                        // updated, so the Levels screen and later preference reads agree.
                        PrefsLoader.setLockedForPackage(pack.id, false);
                        PrefsLoader.addHammers(-pack.value);
                        pack.isLocked = false;
                        close();
                        Constants.goToScreen(new Levels(pack));
                    } else {
                        // not enough hammers: send the player to the store
                        close();
                        new StoreDialog(parentStage, 350, 500);
                    }

                    break;
            }
            super.touchDown(event, x, y, pointer, button);
            // Returning true makes scene2d send the rest of this touch, such as drags and the
            // release, to this listener.
            return true;
        }
    };
    PackageData pack;

    public UnlockLevelDialog(PackageData pack, Stage stage, float width, float height) {
        super(stage, width, height);
        // Assigned before show() because draw reads pack.value and pack.name.
        this.pack = pack;
        show();
    }

    @Override
    public void show() {
        super.show();
        createButtons();
    }

    private void createButtons() {

        // Set before getButton so that the inherited field holds this dialog's listener while the
        // button is built.
        buttonTouchListener = touchListener;
        Button ok_button = getButton("round", "ok", OK);
        // A 50-pixel button starting at x + width/2 - 30 sits 5 pixels left of the dialog's centre
        // and 10 pixels above its bottom.
        ok_button.setPosition(x + width / 2 - 30, y + 10);
        ok_button.setWidth(50);
        ok_button.setHeight(50);

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // The fonts are shared objects from AssetLoader, so their colours are set on every draw;
        // font20 is switched to gray before any of its text is drawn.
        AssetLoader.font20.setColor(Color.DARK_GRAY);
        AssetLoader.font28.setColor(Color.DARK_GRAY);
        batch.draw(hammer, x + width / 2 - 60, y + height - 140, 60, 60);
        AssetLoader.font28.draw(batch, pack.value + "", x + width / 2 + 20, y + height - 100);
        AssetLoader.font20.setColor(Color.GRAY);
        AssetLoader.font20.draw(batch, pack.name + "", x + width / 2 - 120, y + height - 20, 250, Align.center, true);
        AssetLoader.font20.draw(batch, "Unlock Package?", x + width / 2 - 90, y + height - 160);

    }


}
