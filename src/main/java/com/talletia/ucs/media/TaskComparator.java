/*
 * Orders download entries so that the newest timestamp comes first at the head of PortraitLoader's
 * queue.
 */
package com.talletia.ucs.media;

import java.util.Comparator;

final class TaskComparator implements Comparator {
    final PortraitLoader owner;

    TaskComparator(PortraitLoader portraitLoader) {
        this.owner = portraitLoader;
    }

    @Override
    public final int compare(Object object1, Object object2) {
        CacheEntry entry = (CacheEntry) object1;
        // For example, timestamps 200 and 100 give a delta of -100, so the result is -1 and the
        // entry stamped 200 sorts first. Only the sign of the difference is returned.
        long delta = ((CacheEntry) object2).timestamp - entry.timestamp;
        if (delta > 0L) {
            return 1;
        } else if (delta == 0L) {
            return 0;
        } else {
            return -1;
        }
    }
}
