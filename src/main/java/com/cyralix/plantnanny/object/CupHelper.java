/*
 * Plain holder for a cup's name, skin and volume; the constructor also logs the name through
 * Utils.logD.
 */
package com.cyralix.plantnanny.object;

public class CupHelper {
    private String name;
    private String skin;
    private int volume;

    /**
     * The name is logged before any field is assigned.
     */
    public CupHelper(String name, String skin, int volume) {
        Utils.logD("name", name);
        this.name = name;
        this.skin = skin;
        this.volume = volume;
    }

    public String getName() {
        return name;
    }

    public String getSkin() {
        return skin;
    }

    public int getVolume() {
        return volume;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
