/*
 * Static helpers that persist dates, sets of achievement ids and serializable objects in a
 * SharedPreferences instance under keys chosen by the caller. Dates are stored as epoch
 * milliseconds, and a missing date reads back as the start of yesterday. Objects go through Java
 * serialization and Base64 into a string, so restoreObjectFromSharedPreferences reads what
 * storeObjectToSharedPreferences wrote under the same key. Every write uses apply(), which updates
 * memory at once and writes to disk in the background.
 */
package com.cyralix.plantnanny.object;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

public class SharedPreferencesHelper {
    public static Date loadDateFromSharedPreferences(SharedPreferences preferences, String key){
        // When the key is absent the default is the start of yesterday, so a date that was never
        // saved compares as earlier than today.
        long dateMillis = preferences.getLong(key, getYesterday().getTime());
        Date date = new Date(dateMillis);

        return date;
    }

    /**
     * Return Today's Date
     *
     * @return Date
     */
    private static Date getToday(){
        Calendar today = Calendar.getInstance();

        //Set the time of the calendar to 0
        today.set(Calendar.HOUR_OF_DAY ,0);
        today.set(Calendar.MINUTE ,0);
        today.set(Calendar.SECOND ,0);

        return today.getTime();
    }

    /**
     * Return Yesterday's Date
     *
     * @return Date
     */
    private static Date getYesterday(){
        Date today = getToday();

        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(today);
        // Calendar.DATE arithmetic crosses month and year bounds, e.g. 1 March 00:00:00 becomes 28
        // or 29 February 00:00:00.
        yesterday.add(Calendar.DATE, -1);

        return yesterday.getTime();
    }
    /**
     * The date is reduced to epoch milliseconds, the same form that loadDateFromSharedPreferences
     * reads back with getLong.
     */
    public static void addDateToSharedPreferences(SharedPreferences preferences, String key, Date date) {
        SharedPreferences.Editor editor = preferences.edit();
        long dateMillis = date.getTime();
        editor.putLong(key, dateMillis);
        editor.apply();
    }

    public static void addAchievementToSharedPreferences(SharedPreferences preferences, String key, String achievementId){
        SharedPreferences.Editor editor = preferences.edit();
        HashSet<String> achievementList = null;
        //Get a copy of the list from shared preferences; the returned set must not be modified in place
        achievementList = new HashSet<String>(preferences.getStringSet(key, new HashSet<String>()));
        // Adding an id that is already present changes nothing, since the set holds each id
        // once.
        achievementList.add(achievementId);

        editor.putStringSet(key, achievementList);
        editor.apply();
    }

    public static HashSet<String> loadAchievementsFromSharedPreferences(SharedPreferences preferences, String key){
        // Unlike addAchievementToSharedPreferences, this does not copy the returned set, so
        // callers must not modify it; an absent key yields a new empty set.
        HashSet<String> achievementsList = (HashSet<String>) preferences.getStringSet(key, new HashSet<String>());

        return  achievementsList;
    }

    public static <T> T restoreObjectFromSharedPreferences(SharedPreferences preferences, String name) throws IOException, ClassNotFoundException {
        return restoreObjectFromSharedPreferences(preferences, name, null);
    }

    public static <T> T restoreObjectFromSharedPreferences(SharedPreferences preferences, String name, T defaultObject) throws IOException, ClassNotFoundException {
        String serializedData = preferences.getString(name, null);

        // A missing key and an empty string both fall through to the default; any other text must
        // be Base64 of a serialized object, or decoding or readObject throws.
        if (serializedData != null && !serializedData.isEmpty()) {
            ByteArrayInputStream b = new ByteArrayInputStream(Base64.decode(serializedData, Base64.DEFAULT));
            ObjectInputStream o = new ObjectInputStream(b);
            return (T)o.readObject();
        } else {
            return defaultObject;
        }
    }

    public static <T> void storeObjectToSharedPreferences(SharedPreferences preferences, String name, T object) throws IOException {
        SharedPreferences.Editor editor = preferences.edit();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream o = new ObjectOutputStream(out);
        // The serialized bytes are kept as a Base64 string under the same key that
        // restoreObjectFromSharedPreferences reads.
        o.writeObject(object);
        editor.putString(name, Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
        editor.apply();
    }
}
