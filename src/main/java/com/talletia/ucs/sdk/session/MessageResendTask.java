/*
 * Wraps one chat message so owner.resendMessage runs on whatever thread executes this Runnable; it
 * holds no other state.
 */
package com.talletia.ucs.sdk.session;

import com.talletia.ucs.sdk.entity.ChatMessage;

final class MessageResendTask implements Runnable {
    final CameraFlashUtils owner;

    /** The chat message to resend. */
    private final ChatMessage msg;

    MessageResendTask(CameraFlashUtils owner, ChatMessage msg) {
        this.owner = owner;
        this.msg = msg;
    }
    
    @Override
    public final void run() {
        owner.resendMessage(msg);
    }
}
