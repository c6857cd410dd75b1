/*
 * Immutable pair of a user id and the data version stored locally for that user, set once in the
 * constructor and only read afterwards.
 */
package com.talletia.ucs.sdk.entity;

/**
 * 同步版本：某个用户的数据在本地保存的版本，向服务器请求其后的变化
 *
 */
public final class SyncVersion {
    /**
     * 用户id
     */
    private final String userId;
    /**
     * 版本号
     */
    private final long version;

    public SyncVersion(final String userId, final long version) {
        this.userId = userId;
        this.version = version;
    }

    public final String getUserId() {
        return userId;
    }

    public final long getVersion() {
        return version;
    }
}
