package com.cyralix.plantnanny.model;

/**
 * A custom drink reminder: kept by Gson as JSON in the preferences, not in the database.
 * hour runs from 0 to 24, where 24 stands for midnight.
 */
public class RemindItem {
    public boolean enabled;
    public int hour;
    public int minute;
}
