/*
 * Data holder carrying a shop item's banner image URL.
 */
package com.cyralix.plantnanny.api;

public class Banner {

    public String url;

}
