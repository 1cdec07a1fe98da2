/*
 * Top-level shop response: status flags, version, timestamp and its lists.
 */
package com.cyralix.plantnanny.api;

import java.util.ArrayList;

public class Shop {

    public boolean result;
    public String version;
    public boolean debug;
    public String updated_at;
    public ArrayList<List> lists;

}
