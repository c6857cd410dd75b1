package com.talletia.ucs.media;

import android.graphics.Bitmap;

/**
 * 头像异步加载完成后的回调
 */
public interface ImageCallback {

    /**
     * Called on the loader's handler thread with the round bitmap loaded for key.
     */
    void onBitmapLoaded(String key, String path, Bitmap bitmap);
}
