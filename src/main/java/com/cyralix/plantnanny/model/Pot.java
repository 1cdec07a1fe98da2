/*
 * Plain holder for one POT row, with nullable fields for id, lock, method, offset, price and
 * createdTime. PotDao reads and writes it through these accessors, and id stays null until the
 * first insert.
 */
package com.cyralix.plantnanny.model;

/**
 * Entity mapped to table "POT".
 */
public class Pot {

    private Long id;
    private Integer lock;
    private Integer method;
    /**
     * Double, not Float: PotDao stores it in a REAL column and reads it back with getDouble at
     * full precision.
     */
    private Double offset;
    private Integer price;
    private java.util.Date createdTime;

    public Pot() {
    }

    /**
     * PotDao.readEntity passes cursor values in column order, so this parameter order must not
     * change.
     */
    public Pot(Long id, Integer lock, Integer method, Double offset, Integer price, java.util.Date createdTime) {
        this.id = id;
        this.lock = lock;
        this.method = method;
        this.offset = offset;
        this.price = price;
        this.createdTime = createdTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getLock() {
        return lock;
    }

    public void setLock(Integer lock) {
        this.lock = lock;
    }

    public Integer getMethod() {
        return method;
    }

    public void setMethod(Integer method) {
        this.method = method;
    }

    public Double getOffset() {
        return offset;
    }

    public void setOffset(Double offset) {
        this.offset = offset;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public java.util.Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(java.util.Date createdTime) {
        this.createdTime = createdTime;
    }
}
