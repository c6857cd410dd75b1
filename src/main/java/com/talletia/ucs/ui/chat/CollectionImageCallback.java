/*
 * Receives a bitmap loaded in the background for the collections list and places it, rounded with
 * radius 8, into the row ImageView whose tag matches the given tag string. If no row carries that
 * tag at that moment, the bitmap is dropped.
 */
package com.talletia.ucs.ui.chat;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.ui.chat.view.UserManager;

final class CollectionImageCallback implements UserManager {
    private final ViewGroup group;
    final CollectionAdapter adapter;

    CollectionImageCallback(CollectionAdapter adapter, ViewGroup parent) {
        this.adapter = adapter;
        this.group = parent;
    }

    @Override
    public final void onImageLoaded(Bitmap bitmap, String tag) {
    	// findViewWithTag searches the whole list and returns the first match, so the tag must be
    	// the file path that CollectionAdapter set on the row's image view.
    	ImageView imageView = (ImageView) this.group.findViewWithTag(tag);
        // 行已被回收时找不到对应的ImageView
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(CommonUtil.toRoundedCorners(bitmap, 8));
        }
    }
}
