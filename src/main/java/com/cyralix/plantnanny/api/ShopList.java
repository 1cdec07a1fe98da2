/*
 * Gson-mapped shop category: its name, description text and numeric id, plus the ShopItem entries
 * it contains.
 */
package com.cyralix.plantnanny.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShopList {
	public String name;
	public String category;
	@SerializedName("description")
	public String desc;
	public int shop_id;
	public ArrayList<ShopItem> items;
}
