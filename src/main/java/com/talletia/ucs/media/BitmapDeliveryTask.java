/*
 * Carries a finished load result to an ImageCallback. Every field is final and set in the
 * constructor, so the task can be posted to another thread without further locking.
 */
package com.talletia.ucs.media;

import android.graphics.Bitmap;

/**
 * Hands a preloaded portrait to its callback on the loader's handler thread.
 */
final class BitmapDeliveryTask implements Runnable {
    /**
     * Not read by run(), which uses only the callback and the three result values.
     */
    final PreloadTask owner;
    private final ImageCallback callback;
    private final String key;
    private final String path;
    private final Bitmap bitmap;

    BitmapDeliveryTask(PreloadTask preloadTask, ImageCallback callback, String key, String path,
            Bitmap bitmap) {
        this.owner = preloadTask;
        this.callback = callback;
        this.key = key;
        this.path = path;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // A null callback makes the task do nothing.
        if (callback != null) {
            callback.onBitmapLoaded(key, path, bitmap);
        }
    }
}
