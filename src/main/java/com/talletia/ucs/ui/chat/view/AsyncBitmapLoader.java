/*
 * Loads local pictures for list rows without blocking the main thread. loadBitmap serves cache
 * hits at once and hands each miss to a BitmapLoadTask on the application thread pool, which
 * decodes, fills the cache and posts back through handler. Nothing tracks decodes in flight, so
 * two misses for one path start two decodes.
 */
package com.talletia.ucs.ui.chat.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.talletia.ucs.UCSApplication;

/**
 * <p>
 * Title:AsyncBitmapLoader
 * </p>
 * <p>
 * Description:本地图片异步加载，解码后的图片按路径缓存在内存中
 * </p>
 */
public final class AsyncBitmapLoader {

    /**
     * Decoded pictures keyed by path, at most a quarter of the screen width wide.
     */
    final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);

    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread called
     * loadBitmap.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns the cached picture at once. Otherwise decodes it on a worker thread, caches it and
     * hands it to the callback on the main thread with the path as tag; then returns null.
     */
    public final Bitmap loadBitmap(final String path, final UserManager callback) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // LruCache counts each entry as one, so at most 40 pictures stay cached and a hit makes
        // that path the most recent.
        Bitmap bitmap = cache.get(path);
        if (bitmap != null) {
            return bitmap;
        }
        UCSApplication.getInstance().runOnThreadPool(new BitmapLoadTask(this, path, callback));
        return null;
    }

    /**
     * Decodes with the largest power-of-two sample size that keeps the width at least maxWidth,
     * e.g. a 2048 wide picture and 270 gives 4.
     */
    static Bitmap decode(String path, int maxWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // The first pass reads only the size; an unreadable file leaves outWidth at -1, so the
        // loop stops at 1 and the second decode returns null. maxWidth must be at least 1, or a
        // width of 0 would pass the test forever.
        while (options.outWidth / (sampleSize * 2) >= maxWidth) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
