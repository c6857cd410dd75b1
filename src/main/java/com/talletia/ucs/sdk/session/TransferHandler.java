package com.talletia.ucs.sdk.session;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the results of the owner's file transfers on the main thread. A finished download of
 * the voice message waiting to be played starts playback; every result is then passed on to the
 * owner's handler.
 */
final class TransferHandler extends Handler {
    final CameraFlashUtils owner;

    TransferHandler(CameraFlashUtils owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 30005) {
            owner.onDownloadFinished((String) msg.obj, msg.arg1);
        }
        owner.handler.sendMessage(Message.obtain(msg));
    }
}
