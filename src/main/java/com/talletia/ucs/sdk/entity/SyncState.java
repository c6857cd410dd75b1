/*
 * Holds a sync state code, an update timestamp and a key. state and updateTime start at 0 until
 * set, and key can be set but not read through this class.
 */
package com.talletia.ucs.sdk.entity;

/**
 * 同步状态实体类
 *
 */
public final class SyncState {
    /**
     * 状态
     */
    private int state = 0;
    /**
     * 同步时间戳
     */
    private long updateTime = 0;
    /**
     * key值
     */
    private String key;

    public final int getState() {
        return state;
    }

    public final void setState(final int state) {
        this.state = state;
    }

    public final void setUpdateTime(final long updateTime) {
        this.updateTime = updateTime;
    }

    public final void setKey(final String key) {
        this.key = key;
    }

    public final long getUpdateTime() {
        return updateTime;
    }
}
