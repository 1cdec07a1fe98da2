/*
 * Data holder carrying a shop item's icon image URL.
 */
package com.cyralix.plantnanny.api;

public class Icon {

    public String url;

}
