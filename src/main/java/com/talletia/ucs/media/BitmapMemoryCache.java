/*
 * Sizes the LRU cache in bytes, so maxSize is a byte budget and not a count of bitmaps.
 */
package com.talletia.ucs.media;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 图片内存缓存，按位图占用的字节数计算大小
 */
final class BitmapMemoryCache extends LruCache {
    final ImageLoader owner;

    BitmapMemoryCache(ImageLoader imageLoader, int maxSize) {
        super(maxSize);
        this.owner = imageLoader;
    }

    @Override
    protected final int sizeOf(Object key, Object value) {
        Bitmap bitmap = (Bitmap) value;
        // For example, a 100x100 ARGB_8888 bitmap has 400 row bytes, so it counts 400 * 100 =
        // 40,000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
