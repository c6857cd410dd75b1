/*
 * Runs the scan loop between the camera, a background decode thread and CaptureActivity. The
 * constructor builds the decode hints, starts a HandlerThread with a DecodeHandler on it, starts
 * the preview and requests the first frame and auto focus. Each frame goes to DecodeHandler and
 * its reply comes back here: a failure requests another frame, while a success stops the loop and
 * passes the Result to the activity. running turns false after a success or in quitSynchronously,
 * which also stops the preview and ends the decode thread; after that, stray messages are ignored.
 */
package com.talletia.ucs.ui.settings.twocode.decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.talletia.ucs.ui.settings.CaptureActivity;
import com.talletia.ucs.ui.settings.twocode.camera.CameraManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫描界面的Handler：开始预览，把预览帧交给解码线程，解码成功后通知界面
 */
public final class CaptureHandler extends Handler
{
    /**
     * Message codes shared with DecodeHandler: DECODE and QUIT go to the decode thread, and the
     * rest come back to this handler.
     */
    static final int DECODE = 1;

    static final int DECODE_SUCCEEDED = 2;

    static final int DECODE_FAILED = 3;

    static final int AUTO_FOCUS = 4;

    static final int QUIT = 5;

    private final CaptureActivity activity;

    private final HandlerThread decodeThread;

    private final DecodeHandler decodeHandler;

    /**
     * true from construction until a decode succeeds or quitSynchronously runs.
     */
    private boolean running;

    public CaptureHandler(CaptureActivity activity, Vector decodeFormats, String characterSet)
    {
        this.activity = activity;
        // 未指定格式时只识别二维码
        if (decodeFormats == null || decodeFormats.isEmpty())
        {
            decodeFormats = new Vector();
            decodeFormats.add(BarcodeFormat.QR_CODE);
        }
        Hashtable hints = new Hashtable();
        // The reader tries only the listed formats.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        // The character set hint is added only when one is given.
        if (characterSet != null)
        {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        decodeThread = new HandlerThread("decode");
        // The thread is started before getLooper, which waits until that thread's looper exists.
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), this, hints);

        running = true;
        // CameraManager must be inited and its driver opened before this runs. With no open camera
        // these calls do nothing and no frame ever arrives.
        CameraManager.getInstance().startPreview();
        CameraManager.getInstance().requestPreviewFrame(decodeHandler, DECODE);
        CameraManager.getInstance().requestAutoFocus(this, AUTO_FOCUS);
        activity.drawViewfinder();
    }

    @Override
    public final void handleMessage(Message message)
    {
        // After a success or a quit, queued messages are dropped here.
        if (!running)
        {
            return;
        }
        switch (message.what)
        {
            case DECODE_SUCCEEDED:
                // Cleared before handing off, so failure and focus messages already queued are
                // ignored and no further frames are requested.
                running = false;
                activity.handleDecode((Result) message.obj);
                break;
            case DECODE_FAILED:
                // 本帧没有识别出来，继续取下一帧
                CameraManager.getInstance().requestPreviewFrame(decodeHandler, DECODE);
                break;
            case AUTO_FOCUS:
                // Each focus result requests another focus, so focusing repeats while the scan
                // runs.
                CameraManager.getInstance().requestAutoFocus(this, AUTO_FOCUS);
                break;
            default:
                break;
        }
    }

    /**
     * 停止预览和解码线程，等解码线程结束后返回
     */
    public final void quitSynchronously()
    {
        // Cleared first, so anything this handler processes from now on is ignored.
        running = false;
        CameraManager.getInstance().stopPreview();
        // QUIT is queued behind any pending DECODE, so a frame already sent may still be decoded
        // and may reply before the looper stops.
        Message.obtain(decodeHandler, QUIT).sendToTarget();
        try
        {
            // Waits at most 500 ms and returns even if the thread is still decoding.
            decodeThread.join(500L);
        }
        catch (InterruptedException e)
        {
            // 继续退出
        }
        // Clears replies posted before the decode thread stopped.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }
}
