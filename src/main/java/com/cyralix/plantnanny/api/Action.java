/*
 * Data holder for a shop item's action; Item parses identifier as an int.
 */
package com.cyralix.plantnanny.api;

public class Action {

    public String identifier;
    public String purchased;

    public String link;
    public String method;
    public String title;

}
