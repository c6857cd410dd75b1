/*
 * Adapts ChatViewCallback to UserManager. It runs on the main thread after AttachmentLoadCallback
 * saves the file, so the CameraFlashUtils decode happens there too; fileId is not passed on.
 */
package com.talletia.ucs.ui.chat.view;

import com.talletia.ucs.sdk.session.CameraFlashUtils;

/**
 * Hands a downloaded picture to a MediaLoader caller, decoded, with the message id as tag.
 */
final class MediaLoadCallback implements ChatViewCallback {
    private final UserManager callback;

    MediaLoadCallback(UserManager callback) {
        this.callback = callback;
    }

    @Override
    public final void onTagImageLoaded(String msgId, String fileId, String fileName) {
        callback.onImageLoaded(CameraFlashUtils.loadBitmap(fileName), msgId);
    }
}
