package com.talletia.ucs.ui.chat.view.viewpager;

import android.view.View;

/**
 * Single tap on the picture shown by a PhotoView.
 */
public interface PhotoTapListener {

    /**
     * @param view
     *            the PhotoView
     * @param x
     *            tap position across the picture, 0 to 1 inside it
     * @param y
     *            tap position down the picture, 0 to 1 inside it
     */
    void onPhotoTap(View view, float x, float y);
}
