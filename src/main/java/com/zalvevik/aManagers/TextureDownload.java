/*
 * Downloads an image from a URL on a background thread and turns it into a TextureRegion on the
 * render thread. downloadImage reads the bytes into a fixed buffer, decodes them into a Pixmap,
 * copies that into a power-of-two Pixmap, then posts texture creation and the optional listener
 * call to the render thread. getImage stays null until that post has run, while getTexture falls
 * back to an atlas region meanwhile.
 */
package com.zalvevik.aManagers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.StreamUtils;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.listeners.ImageDownloadedListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TextureDownload {

	private TextureRegion image;
	private String URL= "";
	ImageDownloadedListener listener;
	BitmapFont font;
	
	public TextureDownload() {
	}
	
	public TextureDownload(SpriteBatch batcher, String profile_url) {
		URL = profile_url;
	}
	
	public TextureDownload(ImageDownloadedListener listnr) {
		listener = listnr;
	}
	
	public TextureDownload(String Url, ImageDownloadedListener listnr) {
		listener = listnr;
		URL = Url;
		font = new BitmapFont();
	}
	
	public void downloadImage() {
		// Does nothing while a picture is held; to fetch a new one, clear it with setImage(null)
		// first.
		if (image == null) {
			
			new Thread(new Runnable() {
				
				private int download(byte[] out, String url) {
					int count = 0;
					InputStream in = null;
					try {
						URL urlObj = new URL(url);
						HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
						conn.setDoInput(true);
						conn.setDoOutput(false);
						conn.setUseCaches(true);
						conn.connect();
						in = conn.getInputStream();
						while (true) {
							int read = in.read(out, count, out.length - count);
							if (read == -1) break;
							count += read;
							// a full buffer reads nothing more: an image larger than it fails like a broken download
							if (count == out.length) {
								if (in.read() != -1) throw new IOException("image larger than " + out.length + " bytes");
								break;
							}
						}
					} catch (Exception e) {
						// Any failure, including an oversized image, returns 0, so run does
						// nothing and the listener is never called.
						count = 0;
					} finally {
						StreamUtils.closeQuietly(in);
					}
					return count;
				}
				
				public void run() {
					// Downloads are capped at 200 KB.
					byte[] bytes = new byte[200 * 1024];
					int numBytes = download(bytes, URL);
					
					if (numBytes != 0) {
						final Pixmap pixmap = new Pixmap(bytes, 0, numBytes);
						final int originalWidth = pixmap.getWidth();
						final int originalHeight = pixmap.getHeight();

						// Sizes are padded to powers of two, e.g. 300x250 becomes 512x256; the
						// region below crops back to the original 300x250.
						int width = MathUtils.nextPowerOfTwo(pixmap.getWidth());
						int height = MathUtils.nextPowerOfTwo(pixmap.getHeight());
						
						final Pixmap potPixmap = new Pixmap(width, height, pixmap.getFormat());
						
						potPixmap.drawPixmap(pixmap, 0, 0, 0, 0, pixmap.getWidth(), pixmap.getHeight());
						pixmap.dispose();
						
						// Creating a Texture needs the GL context, so it and the listener call run
						// on the render thread.
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								image = new TextureRegion(new Texture(potPixmap), 0, 0, originalWidth, originalHeight);
								potPixmap.dispose();
								
								if (listener != null) {
									listener.onComplete(image);
								}
								
							}
						});
					}
				}
			}).start();
		}
	}
	
	public TextureRegion getTexture() {
		if (image != null) {
			return image;
			
		} else return AssetLoader.menu_atlas.findRegion("profile");

	}
	
	
	public void render(SpriteBatch batch) {
		if(image != null){
			batch.begin();
			batch.draw(image,Constants.WIDTH-image.getRegionHeight()-30, Constants.HEIGHT-image.getRegionHeight()-20);
		
			batch.end();
		}
	}

	public TextureRegion getImage() {
		return image;
	}

	public void setImage(TextureRegion image) {
		this.image = image;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}
	

}
