/*
 * Runs when a voice message finishes playing. After telling the owner, it reuses the same
 * MediaPlayer to play the raw voicecomplete sound and hands that sound's completion to
 * VoiceEndListener. If the sound cannot be prepared or started, it releases the player and posts
 * the same what 40 message that VoiceEndListener would.
 */
package com.talletia.ucs.sdk.session;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Message;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.entity.ChatMessage;

import java.io.IOException;

final class VoicePlayListener implements MediaPlayer.OnCompletionListener {
    final CameraFlashUtils owner;

    /** The message to play. */
    private final ChatMessage message;

    VoicePlayListener(CameraFlashUtils owner, ChatMessage message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        owner.onVoiceFinished();
        AssetFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = UCSApplication.getInstance().getResources().openRawResourceFd(
                    R.raw.voicecomplete);
            // reset returns the completed player to its idle state, which MediaPlayer requires
            // before a new data source can be set.
            mp.reset();
            mp.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            // Replacing the listener keeps the end of the sound from re-entering this method.
            mp.setOnCompletionListener(new VoiceEndListener(this, message));
            mp.prepare();
            mp.start();

            try {
                fileDescriptor.close();
            } catch (IOException e) {
                // Nothing
            }

        } catch (Exception e) {
            owner.releasePlayer();
            if (message.getSendType() == 2) {
                Message msg = Message.obtain();
                msg.what = 40;
                msg.obj = message;
                owner.handler.sendMessage(msg);
            }
        }
    }
}
