/*
 * Holds one row of the PLANT table and can save itself. __setDaoSession picks the session's
 * PlantDao into a field that is skipped by serialization, and update hands the entity to that DAO.
 * A Plant made with either constructor has no DAO, so update throws DaoException until a session
 * has been attached. Most fields are wrapper types, so each can be null, standing for a NULL
 * column.
 */
package com.cyralix.plantnanny.model;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "PLANT".
 */
public class Plant {

    /**
     * Null until the row is inserted; it is the key that update uses to find the row.
     */
    private Long id;
    private String name;
    private Integer typeId;
    private Long potId;
    private java.util.Date createdTime;
    /**
     * Boolean wrappers let a row hold neither true nor false; callers that unbox these must handle
     * null.
     */
    private Boolean isDead;
    private Boolean isMoved;
    /**
     * Float wrappers, like ex and doubleExpLimit, stay null when their column is NULL.
     */
    private Float ex;
    private Float doubleExpLimit;
    private Integer level;
    private Integer state;
    private Integer gardenType;
    private Integer generatedSeeds;
    /**
     * movedTime and harvestedTime are separate nullable dates; null means no value has been
     * stored.
     */
    private java.util.Date movedTime;
    private java.util.Date harvestedTime;

    /** Used for active entity operations. */
    private transient PlantDao myDao;

    public Plant() {
    }

    /**
     * Argument order follows the table's column order, so reading code can pass cursor values
     * straight in.
     */
    public Plant(Long id, String name, Integer typeId, Long potId, java.util.Date createdTime, Boolean isDead, Boolean isMoved, Float ex, Float doubleExpLimit, Integer level, Integer state, Integer gardenType, Integer generatedSeeds, java.util.Date movedTime, java.util.Date harvestedTime) {
        this.id = id;
        this.name = name;
        this.typeId = typeId;
        this.potId = potId;
        this.createdTime = createdTime;
        this.isDead = isDead;
        this.isMoved = isMoved;
        this.ex = ex;
        this.doubleExpLimit = doubleExpLimit;
        this.level = level;
        this.state = state;
        this.gardenType = gardenType;
        this.generatedSeeds = generatedSeeds;
        this.movedTime = movedTime;
        this.harvestedTime = harvestedTime;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null and any later update throws.
        myDao = daoSession != null ? daoSession.getPlantDao() : null;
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

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public Long getPotId() {
        return potId;
    }

    public void setPotId(Long potId) {
        this.potId = potId;
    }

    public java.util.Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(java.util.Date createdTime) {
        this.createdTime = createdTime;
    }

    public Boolean getIsDead() {
        return isDead;
    }

    public void setIsDead(Boolean isDead) {
        this.isDead = isDead;
    }

    public Boolean getIsMoved() {
        return isMoved;
    }

    public void setIsMoved(Boolean isMoved) {
        this.isMoved = isMoved;
    }

    public Float getEx() {
        return ex;
    }

    public void setEx(Float ex) {
        this.ex = ex;
    }

    public Float getDoubleExpLimit() {
        return doubleExpLimit;
    }

    public void setDoubleExpLimit(Float doubleExpLimit) {
        this.doubleExpLimit = doubleExpLimit;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getGardenType() {
        return gardenType;
    }

    public void setGardenType(Integer gardenType) {
        this.gardenType = gardenType;
    }

    public Integer getGeneratedSeeds() {
        return generatedSeeds;
    }

    public void setGeneratedSeeds(Integer generatedSeeds) {
        this.generatedSeeds = generatedSeeds;
    }

    public java.util.Date getMovedTime() {
        return movedTime;
    }

    public void setMovedTime(java.util.Date movedTime) {
        this.movedTime = movedTime;
    }

    public java.util.Date getHarvestedTime() {
        return harvestedTime;
    }

    public void setHarvestedTime(java.util.Date harvestedTime) {
        this.harvestedTime = harvestedTime;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}. Entity must be attached to an entity context. */
    public void update() {
        // Fails fast with DaoException when no session has been attached, rather than
        // dereferencing a null DAO.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Delegates to the DAO attached through __setDaoSession, which writes this entity's
        // current field values to its row.
        myDao.update(this);
    }
}
