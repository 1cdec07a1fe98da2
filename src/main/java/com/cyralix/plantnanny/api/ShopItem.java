/*
 * Gson-mapped shop entry holding display fields, flags and price sources. The two getters turn
 * text fields into ints, so they expect numeric strings.
 */
package com.cyralix.plantnanny.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShopItem {
	public String name;
	public String price;
	public String updated_at;
	public Action action;
	public Banner banner;
	public Icon icon;
	public ArrayList<String> features;
	public ArrayList<Source> sources;
	public boolean purchased;
	@SerializedName("description")
	public String desc;
	@SerializedName("hot")
	public boolean isHot;
	@SerializedName("new")
	public boolean isNew;
	public int sort;

	public int getIdentifier() {
		// Integer.parseInt throws NumberFormatException if the identifier is not a plain decimal
		// integer.
		return Integer.parseInt(action.identifier);
	}
	public int getNumPrice() {
		// The price is read from the entry keyed "seed" in the map that Source.getSourceMap builds
		// from sources. If that entry is absent, parseInt receives null and throws.
		return Integer.parseInt((String) Source.getSourceMap(this.sources).get("seed"));
	}
}
