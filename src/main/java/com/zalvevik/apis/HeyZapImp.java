/*
 * Stores the launcher activity passed to its constructor and does nothing else.
 */
package com.zalvevik.apis;

import com.zalvevik.purge.AndroidLauncher;

public class HeyZapImp {

	AndroidLauncher base;
	public HeyZapImp(AndroidLauncher androidLauncher) {
		this.base = androidLauncher;
		
	}
	

}
