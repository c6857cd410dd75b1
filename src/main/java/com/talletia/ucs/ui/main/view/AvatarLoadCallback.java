/*
 * Sets a loaded avatar bitmap on whichever image view under the list parent has the tag of user id
 * plus photo index. If no view has that tag any more, the bitmap is dropped.
 */
package com.talletia.ucs.ui.main.view;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talletia.ucs.media.ImageCallback;

final class AvatarLoadCallback implements ImageCallback {

    final FriendListAdapter adapter;
    private final ViewGroup parent;

    AvatarLoadCallback(FriendListAdapter adapter, ViewGroup parent) {
        this.adapter = adapter;
        this.parent = parent;
    }

    @Override
    public final void onBitmapLoaded(String userId, String index, Bitmap bitm) {
        ImageView imageView = (ImageView) parent.findViewWithTag(userId + index);
        if (imageView != null) {
            imageView.setImageBitmap(bitm);
        }
    }
}
