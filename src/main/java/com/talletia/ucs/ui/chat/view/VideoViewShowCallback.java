/*
 * Callback handed to ChatDataHelper.loadFile for received voice messages. When onTagImageLoaded is
 * called, it finds the duration label tagged msgId followed by fileId and makes it visible,
 * undoing the INVISIBLE state getView sets while the file is loading.
 */
package com.talletia.ucs.ui.chat.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * <p>
 * Title:VideoViewShowCallback
 * </p>
 * <p>
 * Description:语音接收
 * </p>
 */
final class VideoViewShowCallback implements ChatViewCallback {
    private final ViewGroup group;
    final ChatMessageAdapter adapter;

    VideoViewShowCallback(ChatMessageAdapter adapter, ViewGroup group) {
        this.adapter = adapter;
        this.group = group;
    }

    /**
     * @see ChatViewCallback#onTagImageLoaded(java.lang.String,
     *      java.lang.String, java.lang.String)
     */
    @Override
    public void onTagImageLoaded(String msgId, String fileId, String fileName) {
        View AudioSizeView = group.findViewWithTag(new StringBuilder().append(msgId).append(fileId).toString());
        if (AudioSizeView != null) {
            AudioSizeView.setVisibility(View.VISIBLE);
        }
    }
}
