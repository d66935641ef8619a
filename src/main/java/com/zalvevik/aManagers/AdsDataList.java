package com.zalvevik.aManagers;

import java.util.List;

/**
 * The ads list read from the ads server as JSON: the ads (a java.util.ArrayList once parsed) and
 * how many of them are new.
 */
public class AdsDataList {
	public List<AdModel> adList;
	/**
	 * The JSON is matched by field name, so new_ads keeps its underscore.
	 */
	public int new_ads;

	public AdsDataList() {

	}
}
