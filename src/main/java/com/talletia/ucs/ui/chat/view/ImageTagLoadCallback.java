/*
 * Callback handed to ChatDataHelper.loadFile for news covers. When onTagImageLoaded is called, it
 * looks up the view tagged msgId followed by fileId and draws the loaded file's bitmap there; if
 * no row on screen has that tag, it does nothing.
 */
package com.talletia.ucs.ui.chat.view;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.talletia.ucs.sdk.session.CameraFlashUtils;

/**
 * <p>
 * Title:ImageTagLoadCallback
 * </p>
 */
final class ImageTagLoadCallback implements ChatViewCallback {
    private final ViewGroup group;
    final ChatMessageAdapter adapter;

    ImageTagLoadCallback(ChatMessageAdapter adapter, ViewGroup group) {
        this.adapter = adapter;
        this.group = group;
    }

    /**
     * @see ChatViewCallback#onTagImageLoaded(java.lang.String,
     *      java.lang.String, java.lang.String)
     */
    @Override
    public void onTagImageLoaded(String msgId, String fileId, String fileName) {
        ImageView imageView = (ImageView) group.findViewWithTag(new StringBuilder().append(msgId).append(fileId)
                .toString());
        if (imageView != null) {
            imageView.setImageBitmap(CameraFlashUtils.loadBitmap(fileName));
        }
    }
}
