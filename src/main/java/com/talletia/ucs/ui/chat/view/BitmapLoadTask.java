/*
 * Decoding work for AsyncBitmapLoader, one instance per cache miss; it shares the loader's cache
 * and main-thread handler and keeps its result in its own fields between the two runs.
 */
package com.talletia.ucs.ui.chat.view;

import android.graphics.Bitmap;

import com.talletia.ucs.UCSApplication;

/**
 * Runs twice: first on a worker thread, where it decodes and caches the picture and posts itself to
 * the main thread; then there, where it hands the picture to the callback.
 */
final class BitmapLoadTask implements Runnable {
    final AsyncBitmapLoader loader;
    private final String path;
    private final UserManager callback;
    private Bitmap bitmap;
    private boolean decoded = false;

    BitmapLoadTask(AsyncBitmapLoader loader, String path, UserManager callback) {
        this.loader = loader;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (decoded) {
            callback.onImageLoaded(bitmap, path);
            return;
        }
        // The floor of 1 keeps decode's loop finite when screenWidth is under 4.
        bitmap = AsyncBitmapLoader.decode(path, Math.max(UCSApplication.screenWidth / 4, 1));
        // A failed decode is not cached, so the next loadBitmap for that path tries again; the
        // callback still gets null.
        if (bitmap != null) {
            loader.cache.put(path, bitmap);
        }
        decoded = true;
        loader.handler.post(this);
    }
}
