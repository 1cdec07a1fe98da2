/*
 * One shop entry read by Gson; @SerializedName maps the JSON keys description, new and hot onto
 * desc, isNew and isHot.
 */
package com.cyralix.plantnanny.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class Item {

    public String name;
    public String price;
    @SerializedName("description")
    public String desc;
    @SerializedName("new")
    public boolean isNew;
    @SerializedName("hot")
    public boolean isHot;
    public ArrayList<String> features;
    public boolean purchased;

    public int sort;
    public Action action;
    public Icon icon;
    public Banner banner;
    public ArrayList<Source> sources;

    public String updated_at;

    public int getIdentifier() {
        // A non-numeric identifier throws NumberFormatException.
        return Integer.parseInt(action.identifier);
    }

    public int getNumPrice() {
        HashMap<String, String> map = Source.getSourceMap(sources);
        // A seed value "120" gives 120; without a seed key, parseInt(null) throws
        // NumberFormatException.
        return Integer.parseInt(map.get("seed"));
    }

}
