/*
 * Abstract Base subtype adding an int id and a cache key. id has a getter but no setter here, so
 * only subclasses or this package can assign it.
 */
package com.norrefen.bluetooth.bean;

public abstract class Entity extends Base {
    /**
     * TAG takes the simple name of QualityControlRecord_v1, not of Entity or of the runtime
     * subclass.
     */
    public static final String TAG = QualityControlRecord_v1.class
            .getSimpleName();
    protected int id;
    protected String cacheKey;

    public String getCacheKey() {
        return cacheKey;
    }

    public int getId() {
        return id;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

}
