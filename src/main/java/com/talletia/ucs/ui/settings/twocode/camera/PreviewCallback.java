/*
 * Bridges the camera's preview callback to a Handler, one frame at a time. setHandler arms it, the
 * next frame goes out as a single message, and then it disarms itself until requestPreviewFrame
 * arms it again.
 */
package com.talletia.ucs.ui.settings.twocode.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * 把一帧预览数据交给解码的Handler
 */
final class PreviewCallback implements Camera.PreviewCallback
{
    /**
     * null when disarmed. A frame that arrives then is ignored.
     */
    private Handler previewHandler;

    private int previewMessage;

    final void setHandler(Handler handler, int what)
    {
        previewHandler = handler;
        previewMessage = what;
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera)
    {
        // Read once into a local, so a setHandler(null) on another thread between the check and
        // the send cannot cause a NullPointerException.
        Handler handler = previewHandler;
        if (handler != null && data != null)
        {
            Camera.Size size = camera.getParameters().getPreviewSize();
            // Packs the message as what=previewMessage, arg1=width, arg2=height and obj=the frame
            // bytes, which is the layout DecodeHandler unpacks.
            Message message = handler.obtainMessage(previewMessage, size.width, size.height, data);
            message.sendToTarget();
            // Cleared so only one frame is sent per request. A null frame leaves the handler armed
            // for the next one.
            previewHandler = null;
        }
    }
}
