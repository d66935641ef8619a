/*
 * Shares the game's saved screenshot through an Android send chooser when ListenerType.SHARE_IMAGE
 * fires. call delegates to shareScreenShot, which posts the work to the UI thread, wraps the file
 * from GameWorld.screenshot_fh in a content URI from the app's FileProvider, and attaches it with
 * a subject and text; any failure shows a short toast instead.
 */
package com.zalvevik.listeners;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.purge.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager.ListenerType;

public class ImageShareListener implements Listener{

    AndroidLauncher base;
    public ImageShareListener(AndroidLauncher act)
    {
        base = act;
    }
    @Override
    public void call() {
        shareScreenShot();
    }

    @Override
    public ListenerType type() {
        return ListenerType.SHARE_IMAGE;
    }
    /**
     * Last URI handed out; rewritten on each share.
     */
    Uri image_uri;
    public void shareScreenShot(){
      base.runOnUiThread(new Runnable() {
          @Override
          public void run() {
              try {
                  // The authority must match a provider declared for the app; getUriForFile throws
                  // if it does not, or if the file lies outside the provider's configured paths.
                  image_uri = FileProvider.getUriForFile(base,"com.zalvevik.purge.fileprovider", GameWorld.screenshot_fh.file());
                  Intent sendIntent = new Intent();
                  sendIntent.setAction(Intent.ACTION_SEND);
                  sendIntent.putExtra(Intent.EXTRA_SUBJECT,"Hey, check how would you solve this board in Purge!\n " +       "https://play.google.com/store/apps/details?id=com.example.game");
                  sendIntent.putExtra(Intent.EXTRA_TEXT, "Check my creativity :-p, http://game-link.example");
                  sendIntent.setType("image/png");
                  sendIntent.putExtra(Intent.EXTRA_STREAM, image_uri);
                  // Grants the chosen app temporary read access to the content URI; without it the
                  // target could not open the image.
                  sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                  base.startActivity(Intent.createChooser(sendIntent, "Purge - Share Via"));
              }catch (Exception ex)
              {
                  Toast.makeText(base,"Unable to take screenshot at this time.",Toast.LENGTH_SHORT).show();
              }
          }
      });
    }
}
