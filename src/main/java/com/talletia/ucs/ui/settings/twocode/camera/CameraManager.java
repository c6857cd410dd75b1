/*
 * Keeps one process-wide camera for the QR scanner. The call order is init, then openDriver (which
 * opens the camera on a surface and picks a preview size), then startPreview, and only then frame
 * and focus requests; closeDriver stops and releases. Frame and focus requests are one-shot, act
 * only while previewing, and hand their results to a Handler through the shared PreviewCallback
 * and CameraAutoFocusCallback. It also computes a centred square framing rect in screen pixels and
 * maps it into the landscape preview frame to crop the luminance data for decoding.
 */
package com.talletia.ucs.ui.settings.twocode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * 二维码扫描的摄像头管理：打开预览、取预览帧、计算取景框
 */
public final class CameraManager
{
    /**
     * null until init runs, so getInstance returns null before that.
     */
    private static CameraManager cameraManager;

    /**
     * null while closed. Every method checks it before touching the camera.
     */
    private Camera camera;

    /**
     * Computed once from screenResolution and then reused.
     */
    private Rect framingRect;

    /**
     * Cached, and cleared by openDriver, because it depends on cameraResolution.
     */
    private Rect framingRectInPreview;

    /** 屏幕尺寸，竖屏时x为宽 */
    private final Point screenResolution;

    /** 摄像头预览尺寸，x为横向的长边 */
    private Point cameraResolution;

    /**
     * true only between startPreview and stopPreview. Frame and focus requests are ignored while
     * it is false.
     */
    private boolean previewing;

    /**
     * One instance, re-armed with a new handler by each requestPreviewFrame.
     */
    private final PreviewCallback previewCallback = new PreviewCallback();

    private final CameraAutoFocusCallback autoFocusCallback = new CameraAutoFocusCallback();

    /**
     * The screen size is read once here. The framing rect and the preview size choice are both
     * derived from it.
     */
    private CameraManager(Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Only the first call creates the instance. Later calls are ignored, even with another
     * context.
     */
    public static void init(Context context)
    {
        if (cameraManager == null)
        {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager getInstance()
    {
        return cameraManager;
    }

    /**
     * 打开摄像头并在给定的表面上显示预览
     */
    public final void openDriver(SurfaceHolder holder) throws IOException
    {
        if (camera == null)
        {
            // Camera.open returns null on a device with no back-facing camera, which is turned
            // into an IOException below. Calling openDriver again while the camera is open does
            // nothing.
            camera = Camera.open();
            if (camera == null)
            {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            // 竖屏显示，预览画面旋转90度
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            cameraResolution = findPreviewSize(parameters);
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
            camera.setParameters(parameters);
            // Forces the preview-frame mapping to be recomputed with the newly chosen
            // cameraResolution.
            framingRectInPreview = null;
        }
    }

    public final void closeDriver()
    {
        if (camera != null)
        {
            // Stopping first also disarms both callbacks before the camera is released.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public final void startPreview()
    {
        // Guarded by previewing, so repeated calls do not restart the preview.
        if (camera != null && !previewing)
        {
            camera.startPreview();
            previewing = true;
        }
    }

    public final void stopPreview()
    {
        if (camera != null && previewing)
        {
            // Both callbacks lose their handler. A frame that still reaches PreviewCallback finds
            // no handler and is dropped.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            autoFocusCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * 取一帧预览数据，以消息what发给handler，obj为数据，arg1、arg2为宽高
     */
    public final void requestPreviewFrame(Handler handler, int what)
    {
        if (camera != null && previewing)
        {
            // The handler is set before the callback is armed, so a frame that arrives at once
            // already has a target.
            previewCallback.setHandler(handler, what);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * 请求一次自动对焦，结果以消息what发给handler
     */
    public final void requestAutoFocus(Handler handler, int what)
    {
        if (camera != null && previewing)
        {
            // The handler is set before autoFocus is called, so an immediate result has somewhere
            // to go.
            autoFocusCallback.setHandler(handler, what);
            try
            {
                camera.autoFocus(autoFocusCallback);
            }
            catch (RuntimeException e)
            {
                // 不支持自动对焦的摄像头只用固定焦距
                autoFocusCallback.setHandler(null, 0);
            }
        }
    }

    /**
     * 屏幕中央的正方形取景框，边长为屏幕宽度的3/4
     */
    public final Rect getFramingRect()
    {
        if (framingRect == null)
        {
            // The smaller side keeps the square inside the screen in either orientation. For
            // example, 1080x1920 gives side 810, left 135 and top 555, so the rect is
            // (135,555,945,1365).
            int side = Math.min(screenResolution.x, screenResolution.y) * 3 / 4;
            int left = (screenResolution.x - side) / 2;
            int top = (screenResolution.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * 取景框在预览帧中的位置。预览帧是横向的，所以屏幕的x对应帧的y
     */
    private Rect getFramingRectInPreview()
    {
        if (framingRectInPreview == null)
        {
            Rect rect = new Rect(getFramingRect());
            // openDriver must have run, because cameraResolution is read here. For example, on a
            // 1080x1920 screen with a 1280x720 preview: left 135*720/1080=90, right 630, top
            // 555*1280/1920=370, bottom 910.
            rect.left = rect.left * cameraResolution.y / screenResolution.x;
            rect.right = rect.right * cameraResolution.y / screenResolution.x;
            rect.top = rect.top * cameraResolution.x / screenResolution.y;
            rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
            // Axes are swapped for the landscape frame: the example becomes Rect(370,90,910,630),
            // with the screen's vertical position as the frame's x.
            framingRectInPreview = new Rect(rect.top, rect.left, rect.bottom, rect.right);
        }
        return framingRectInPreview;
    }

    /**
     * 根据预览帧数据构造取景框范围内的亮度数据源
     */
    public final PlanarYuvLuminanceSource buildLuminanceSource(byte[] data, int width, int height)
    {
        Rect rect = getFramingRectInPreview();
        // Clamped so the crop lies inside the frame and is at least 1 pixel wide and high. For
        // example, rect.right 700 with width 640 gives right 640.
        int left = Math.max(0, Math.min(rect.left, width - 1));
        int top = Math.max(0, Math.min(rect.top, height - 1));
        int right = Math.min(width, Math.max(rect.right, left + 1));
        int bottom = Math.min(height, Math.max(rect.bottom, top + 1));
        return new PlanarYuvLuminanceSource(data, width, height, left, top,
                right - left, bottom - top);
    }

    /**
     * 选择与屏幕比例最接近且不超过屏幕像素数的预览尺寸
     */
    private Point findPreviewSize(Camera.Parameters parameters)
    {
        Camera.Size current = parameters.getPreviewSize();
        // With no current size, the screen size is used with width and height swapped to
        // landscape.
        Point best = current == null ? new Point(screenResolution.y, screenResolution.x)
                : new Point(current.width, current.height);
        List sizes = parameters.getSupportedPreviewSizes();
        // With no supported-size list, the current size is used as it is.
        if (sizes == null)
        {
            return best;
        }
        // 预览帧是横向的，与竖屏的屏幕长宽互换后比较
        float screenRatio = (float) Math.max(screenResolution.x, screenResolution.y)
                / Math.min(screenResolution.x, screenResolution.y);
        // Starting at MAX means the first size within the pixel limit is always taken.
        float bestDiff = Float.MAX_VALUE;
        for (Iterator it = sizes.iterator(); it.hasNext();)
        {
            Camera.Size size = (Camera.Size) it.next();
            // Sizes with more pixels than the screen are skipped, but an equal count passes. For
            // example, 1920x1080 on a 1080x1920 screen is allowed.
            if (size.width * size.height > screenResolution.x * screenResolution.y)
            {
                continue;
            }
            // For example, on a 1080x1920 screen the ratio is 1.778, so 1280x720 gives a
            // difference of about 0 and 640x480 gives 0.444.
            float diff = Math.abs((float) size.width / size.height - screenRatio);
            // The strict < keeps the earliest of sizes with equal differences, in list order.
            if (diff < bestDiff)
            {
                bestDiff = diff;
                best = new Point(size.width, size.height);
            }
        }
        // If every size was too large, the current preview size is returned.
        return best;
    }
}
