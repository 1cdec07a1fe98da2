/*
 * Holds one pot's id, skin name, offset, lock flag, method and price. The first constructor logs
 * its arguments and leaves potId and price at 0. The second leaves skin null.
 */
package com.cyralix.plantnanny.object;

public class PotHelper {

    private long potId;
    private String skin;

    private double offset;

    private boolean lock;

    private int method;

    private int price;

    public PotHelper(String skin, double offset, boolean lock, int method) {
        Utils.logD("PotHelper.new %s, %4.2f, %s, %d", skin, offset, lock, method);
        this.setSkin(skin);
        this.offset = offset;
        this.lock = lock;
        this.method = method;
    }

    public PotHelper(long potId, boolean lock, int method, double offset, int price) {
        super();
        this.setPotId(potId);
        this.setLock(lock);
        this.setMethod(method);
        this.offset = offset;
        this.setPrice(price);
    }

    /**
     * Returns the lock flag as 1 or 0, while isLock returns the same flag as a boolean.
     */
    public int getLock() {
        return lock ? 1 : 0;
    }

    public int getMethod() {
        return method;
    }

    public double getOffset() {
        return offset;
    }

    public long getPotId() {
        return potId;
    }

    public int getPrice() {
        return price;
    }

    public String getSkin() {
        return skin;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }

    public void setPotId(long potId) {
        this.potId = potId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }
}
