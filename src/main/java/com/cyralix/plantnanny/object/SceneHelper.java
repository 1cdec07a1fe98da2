/*
 * Holds a scene's identifier, integer scene type and creation date. The constructor sets each one
 * through its setter, and plain getters and setters expose them.
 */
package com.cyralix.plantnanny.object;

import java.util.Date;

public class SceneHelper {

    private String identifier = "";
    /**
     * A plain int; nothing in this class ties it to SceneType values.
     */
    private int sceneType;
    private Date createdDate;

    public SceneHelper(String identifier, int type, Date createdDate) {
        super();
        this.setIdentifier(identifier);
        this.setSceneType(type);
        this.setCreatedDate(createdDate);
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getSceneType() {
        return sceneType;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

}
