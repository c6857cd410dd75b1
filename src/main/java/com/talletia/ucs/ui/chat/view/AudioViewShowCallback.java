/*
 * Reveals the duration label of a sent voice row once its file is available. ChatMessageAdapter
 * hands this callback to ChatDataHelper.loadFile, and onTagImageLoaded finds the label tagged
 * msgId followed by fileId and makes it visible.
 */
package com.talletia.ucs.ui.chat.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * <p>
 * Title:AudioViewShowCallback
 * </p>
 * <p>
 * Description:发送语音
 * </p>
 */
final class AudioViewShowCallback implements ChatViewCallback {
    private final ViewGroup group;
    final ChatMessageAdapter adapter;

    AudioViewShowCallback(ChatMessageAdapter adapter, ViewGroup group) {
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
        // The lookup is null when no row currently on screen carries that tag.
        if (AudioSizeView != null) {
            AudioSizeView.setVisibility(View.VISIBLE);
        }
    }
}
