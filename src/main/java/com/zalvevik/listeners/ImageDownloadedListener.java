package com.zalvevik.listeners;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Callback that receives a TextureRegion once an image download finishes.
 */
public interface ImageDownloadedListener {
    void onComplete(TextureRegion texture);
}
