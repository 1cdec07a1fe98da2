/*
 * Plain holder for one SCENE row with nullable id, identifier, type and createdTime. SceneDao
 * fills and reads it through these accessors, and id is null until the row is inserted.
 */
package com.cyralix.plantnanny.model;

/**
 * Entity mapped to table "SCENE".
 */
public class Scene {

    private Long id;
    private String identifier;
    private Integer type;
    private java.util.Date createdTime;

    public Scene() {
    }

    /**
     * SceneDao.readEntity passes cursor columns in table order, so the parameter order must match
     * it.
     */
    public Scene(Long id, String identifier, Integer type, java.util.Date createdTime) {
        this.id = id;
        this.identifier = identifier;
        this.type = type;
        this.createdTime = createdTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public java.util.Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(java.util.Date createdTime) {
        this.createdTime = createdTime;
    }
}
