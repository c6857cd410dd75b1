/*
 * Runs on the decode thread's looper and decodes one preview frame per DECODE message. It crops
 * the frame to the framing rect through CameraManager, binarizes it with ZXing's HybridBinarizer
 * and decodes with a MultiFormatReader set up with CaptureHandler's hints. Every frame gets
 * exactly one reply to CaptureHandler, DECODE_SUCCEEDED with the Result or DECODE_FAILED, and QUIT
 * ends the looper.
 */
package com.talletia.ucs.ui.settings.twocode.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.talletia.ucs.ui.settings.twocode.camera.CameraManager;
import com.talletia.ucs.ui.settings.twocode.camera.PlanarYuvLuminanceSource;

import java.util.Hashtable;

/**
 * 解码线程上的Handler：识别一帧预览数据中的二维码
 */
final class DecodeHandler extends Handler
{
    private final CaptureHandler captureHandler;

    /**
     * Reused across frames and touched only from the decode thread.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    DecodeHandler(Looper looper, CaptureHandler captureHandler, Hashtable hints)
    {
        super(looper);
        this.captureHandler = captureHandler;
        // The hints are set once. decodeWithState reuses them on every frame.
        reader.setHints(hints);
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
            case CaptureHandler.DECODE:
                // The bytes, width and height come in the layout PreviewCallback packs them.
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case CaptureHandler.QUIT:
                // Ending this looper lets the decode thread finish, so the join in
                // quitSynchronously can return.
                Looper.myLooper().quit();
                break;
            default:
                break;
        }
    }

    private void decode(byte[] data, int width, int height)
    {
        Result result = null;
        try
        {
            PlanarYuvLuminanceSource source = CameraManager.getInstance().buildLuminanceSource(data, width, height);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        }
        catch (ReaderException e)
        {
            // 本帧中没有二维码
        }
        catch (IllegalArgumentException e)
        {
            // 预览帧尺寸与取景框不符
        }
        finally
        {
            // Reset in finally, so no state from this frame carries into the next, even after an
            // exception.
            reader.reset();
        }
        // A null result covers both a missing code and a caught exception. Either way the reply is
        // DECODE_FAILED, so CaptureHandler asks for another frame.
        if (result != null)
        {
            Message.obtain(captureHandler, CaptureHandler.DECODE_SUCCEEDED, result).sendToTarget();
        }
        else
        {
            Message.obtain(captureHandler, CaptureHandler.DECODE_FAILED).sendToTarget();
        }
    }
}
