/*
 * Thread-pool job started by PortraitLoader.load. It decodes a local portrait, circle-crops it,
 * caches a weak reference under the user ID, and posts a BitmapDeliveryTask to the loader's
 * handler so the callback runs on that handler's thread. If no file is found it does nothing, and
 * the default image returned by load stays in place.
 */
package com.talletia.ucs.media;

import android.graphics.Bitmap;

import com.talletia.ucs.UCSApplication;

import java.lang.ref.WeakReference;

final class PreloadTask implements Runnable {
    final PortraitLoader owner;
    private final String key;
    private final String path;
    private final ImageCallback callback;

    PreloadTask(PortraitLoader portraitLoader, String key, String path,
            ImageCallback callback) {
        this.owner = portraitLoader;
        this.key = key;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Bitmap bitmap = PortraitLoader.loadLocalBitmap(this.key, this.path);

        if (bitmap != null) {
            bitmap = CommonUtil.toCircleBitmap(bitmap);

            WeakReference reference = new WeakReference(bitmap);
            UCSApplication.getInstance().getDataStore()
                    .getLruCache()
                    .put(this.key, reference);
            this.owner.handler.post(new BitmapDeliveryTask(this,
                    this.callback, this.key, this.path, bitmap));
        }
    }
}
