/*
 * Holds one row of the WATER_LIFE table as five nullable fields with plain getters and setters.
 * WaterLifeDao builds it from a cursor through the full constructor or refills it through the
 * setters, and reads it back through the getters when binding a statement.
 */
package com.cyralix.plantnanny.model;

/**
 * Entity mapped to table "WATER_LIFE".
 */
public class WaterLife {

    /**
     * Primary key, stored in the _id column; null until an insert, when
     * WaterLifeDao.updateKeyAfterInsert sets it to the new row id.
     */
    private Long id;
    private String action;
    private Integer amount;
    private String targetId;
    /**
     * Kept in CREATED_TIME as epoch milliseconds by WaterLifeDao.
     */
    private java.util.Date createdTime;

    public WaterLife() {
    }

    /**
     * The argument order follows columns 0 to 4, as WaterLifeDao.readEntity passes them.
     */
    public WaterLife(Long id, String action, Integer amount, String targetId, java.util.Date createdTime) {
        this.id = id;
        this.action = action;
        this.amount = amount;
        this.targetId = targetId;
        this.createdTime = createdTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public java.util.Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(java.util.Date createdTime) {
        this.createdTime = createdTime;
    }
}
