/*
 * Handles ListenerType.SHARE by opening an Android chooser with a plain-text invite that includes
 * a link to the game. Share posts the intent to the UI thread, where the chooser activity is
 * started from the launcher.
 */
package com.zalvevik.listeners;

import android.content.Intent;
import android.net.Uri;

import com.zalvevik.purge.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager.ListenerType;

public class ShareListener implements Listener{

    AndroidLauncher base;
    public ShareListener(AndroidLauncher act)
    {
        base = act;
    }
    @Override
    public void call() {
        Share();
    }

    @Override
    public ListenerType type() {
        return ListenerType.SHARE;
    }
    Uri image_uri;
    public void Share(){
        base.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                // text/plain limits the chooser to apps that accept text, and only EXTRA_TEXT is
                // set.
                intent.setType("text/plain");
                String shareBody = "Challenge yourself at this quick puzzle board game called Purge!\n" +
                        "http://game-link.example";
                intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                base.startActivity(Intent.createChooser(intent, "Share via"));
            }
        });
    }
}
