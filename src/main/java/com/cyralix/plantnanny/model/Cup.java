/*
 * Holds one row of the CUP table. CupDao copies these fields into insert and update statements and
 * builds the object back from cursor rows, matching each field to a column by its position.
 */
package com.cyralix.plantnanny.model;

/**
 * Entity mapped to table "CUP".
 */
public class Cup {

    /**
     * Null until the row is inserted; CupDao then sets it to the new row id.
     */
    private Long id;
    private String name;
    private String skin;
    private Integer volume;
    private Integer deleted;
    /**
     * Kept in the CREATED_TIME column as milliseconds since the epoch; a null date stays SQL NULL.
     */
    private java.util.Date createdTime;

    public Cup() {
    }

    /**
     * The argument order follows columns 0 to 5, which CupDao.readEntity relies on when it passes
     * cursor values straight in.
     */
    public Cup(Long id, String name, String skin, Integer volume, Integer deleted, java.util.Date createdTime) {
        this.id = id;
        this.name = name;
        this.skin = skin;
        this.volume = volume;
        this.deleted = deleted;
        this.createdTime = createdTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSkin() {
        return skin;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public Integer getVolume() {
        return volume;
    }

    public void setVolume(Integer volume) {
        this.volume = volume;
    }

    public Integer getDeleted() {
        return deleted;
    }

    public void setDeleted(Integer deleted) {
        this.deleted = deleted;
    }

    public java.util.Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(java.util.Date createdTime) {
        this.createdTime = createdTime;
    }
}
