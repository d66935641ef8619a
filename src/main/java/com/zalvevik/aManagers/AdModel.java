/*
 * Holds one ad entry: its shown image, name, link target and image address.
 */
package com.zalvevik.aManagers;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class AdModel {
	public Image image;
	public  String name;
	public  String url;
	public  String image_url;
	
	public AdModel() {
		
	}
}
