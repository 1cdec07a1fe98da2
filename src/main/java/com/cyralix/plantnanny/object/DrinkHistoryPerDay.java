/*
 * Keeps one day's drinking total next to its required volume, keyed by a date string; addVolume
 * adds to the total, while the date and the requirement stay fixed after construction.
 */
package com.cyralix.plantnanny.object;

public class DrinkHistoryPerDay {
    private String dateString;
    private int volume = 0;
    private int requiredVolume = 0;

    public DrinkHistoryPerDay(String dateString, int volume, int requiredVolume) {
        this.dateString = dateString;
        this.volume = volume;
        this.requiredVolume = requiredVolume;
    }

    public void addVolume(int volume) {
        this.volume += volume;
    }

    public String getDateString() {
        return dateString;
    }

    public int getRequiredVolume() {
        return requiredVolume;
    }

    public int getVolume() {
        return volume;
    }
}
