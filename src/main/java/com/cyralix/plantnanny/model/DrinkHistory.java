/*
 * Holds one row of the DRINK_HISTORY table. DrinkHistoryDao fills it from cursor rows and reads
 * its fields back into statements, matching fields to columns by position.
 */
package com.cyralix.plantnanny.model;

/**
 * Entity mapped to table "DRINK_HISTORY".
 */
public class DrinkHistory {

    /**
     * Null before insertion; DrinkHistoryDao sets it from the new row id afterwards.
     */
    private Long id;
    private Long plantId;
    private Long cupId;
    private Integer requiredVolume;
    /**
     * Stored in CREATED_TIME as epoch milliseconds, or as NULL when unset.
     */
    private java.util.Date createdTime;

    public DrinkHistory() {
    }

    /**
     * Arguments follow columns 0 to 4, as DrinkHistoryDao.readEntity passes them.
     */
    public DrinkHistory(Long id, Long plantId, Long cupId, Integer requiredVolume, java.util.Date createdTime) {
        this.id = id;
        this.plantId = plantId;
        this.cupId = cupId;
        this.requiredVolume = requiredVolume;
        this.createdTime = createdTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPlantId() {
        return plantId;
    }

    public void setPlantId(Long plantId) {
        this.plantId = plantId;
    }

    public Long getCupId() {
        return cupId;
    }

    public void setCupId(Long cupId) {
        this.cupId = cupId;
    }

    public Integer getRequiredVolume() {
        return requiredVolume;
    }

    public void setRequiredVolume(Integer requiredVolume) {
        this.requiredVolume = requiredVolume;
    }

    public java.util.Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(java.util.Date createdTime) {
        this.createdTime = createdTime;
    }
}
