/*
 * Image callback that puts a loaded portrait straight into one ImageView; key and path are
 * ignored, and a null view is skipped.
 */
package com.talletia.ucs.media;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageViewCallback implements ImageCallback {
    final PortraitLoader owner;
    private final ImageView imageView;

    ImageViewCallback(PortraitLoader portraitLoader, ImageView imageView) {
        owner = portraitLoader;
        this.imageView = imageView;
    }

    @Override
    public final void onBitmapLoaded(String key, String path, Bitmap bitmap) {
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
