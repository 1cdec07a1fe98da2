/*
 * Plain holder for one PLANT_STORE row with a nullable field per column; PlantStoreDao reads and
 * writes it through these getters and setters, and id stays null until the first insert.
 */
package com.cyralix.plantnanny.model;

/**
 * Entity mapped to table "PLANT_STORE".
 */
public class PlantStore {

    private Long id;
    private String identifier;
    private String from;
    private java.util.Date createdDate;

    public PlantStore() {
    }

    /**
     * PlantStoreDao.readEntity calls this with the cursor values in column order, so the parameter
     * order must match.
     */
    public PlantStore(Long id, String identifier, String from, java.util.Date createdDate) {
        this.id = id;
        this.identifier = identifier;
        this.from = from;
        this.createdDate = createdDate;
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

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public java.util.Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(java.util.Date createdDate) {
        this.createdDate = createdDate;
    }
}
