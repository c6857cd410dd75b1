/*
 * Forwards one auto-focus result to a handler. setHandler arms it with a target and a message
 * code, and onAutoFocus posts the success flag 1.5 seconds later and then disarms. setHandler must
 * therefore be called again before each focus request whose result is wanted.
 */
package com.talletia.ucs.ui.settings.twocode.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class CameraAutoFocusCallback implements Camera.AutoFocusCallback {
    private static final String TAG = CameraAutoFocusCallback.class.getSimpleName();
    
    private Handler handler;
    private int messageWhat;
    
    final void setHandler(Handler handler, int messageWhat) {
        this.handler = handler;
        this.messageWhat = messageWhat;
    }
    
    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            // The message obj is the success flag as a Boolean, and what is whatever code the
            // caller passed to setHandler.
            Message message = handler.obtainMessage(messageWhat, Boolean.valueOf(success));
            handler.sendMessageDelayed(message, 1500L);
            handler = null;
        } else {
            Log.d(TAG, "Got auto-focus callback, but no handler for it");
        }
    }
}
