/*
 * A named shop list with its items; the class name hides java.util.List within this package.
 */
package com.cyralix.plantnanny.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class List {

    public int shop_id;
    public String name;
    @SerializedName("description")
    public String desc;
    public String category;

    public ArrayList<Item> items;

}
