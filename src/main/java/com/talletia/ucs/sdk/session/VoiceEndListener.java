/*
 * Completion listener for the short sound played after a voice message. It releases the owner's
 * player and, for a message of send type 2, posts what 40 with the message to the owner's handler.
 */
package com.talletia.ucs.sdk.session;

import android.media.MediaPlayer;
import android.os.Message;

import com.talletia.ucs.sdk.entity.ChatMessage;

final class VoiceEndListener implements MediaPlayer.OnCompletionListener {
    final VoicePlayListener parent;

    /** The message to play. */
    private final ChatMessage message;

    VoiceEndListener(VoicePlayListener parent, ChatMessage message) {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        parent.owner.releasePlayer();
        if (message.getSendType() == 2) {
            Message msg = Message.obtain();
            msg.what = 40;
            msg.obj = message;
            parent.owner.handler.sendMessage(msg);
        }
    }
}
