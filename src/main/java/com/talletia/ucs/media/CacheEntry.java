/*
 * Holds one queued download: the key, the save path and the time the entry was created. Equality
 * and the hash use the key alone, so two entries for the same key with different paths or times
 * count as one.
 */
package com.talletia.ucs.media;

/**
 * 类描述：头像下载队列中的一项。Entries are equal when their keys are, so a user is queued once.
 */
final class CacheEntry {
    final PortraitLoader owner;

    /** 用户 ID */
    final String key;

    /** 保存路径 */
    final String path;

    /** 加入队列的时间 */
    final long timestamp;

    CacheEntry(PortraitLoader portraitLoader, String key, String path) {
        this.owner = portraitLoader;
        this.key = key;
        this.path = path;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CacheEntry)) {
            return false;
        }
        // The path and the timestamp are ignored here. A null key makes equals and hashCode throw
        // NullPointerException.
        return key.equals(((CacheEntry) o).key);
    }

    @Override
    public final int hashCode() {
        return key.hashCode();
    }
}
