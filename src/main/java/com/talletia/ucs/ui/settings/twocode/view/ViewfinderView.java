/*
 * Draws over the camera preview. Each onDraw shades everything outside CameraManager's framing
 * rect, draws eight bars as the four corners, steps a laser bar down the frame and schedules its
 * own redraw. The rect is read on every draw, so the drawing matches the crop used for decoding as
 * long as the view covers the screen the rect was computed for.
 */
package com.talletia.ucs.ui.settings.twocode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.talletia.ucs.ui.settings.twocode.camera.CameraManager;

/**
 * 扫描取景框：遮住取景框以外的区域，画出边角和上下移动的扫描线
 */
public final class ViewfinderView extends View
{
    /**
     * A 30 ms delay allows at most about 33 redraws per second.
     */
    private static final long ANIMATION_DELAY = 30L;

    /**
     * ARGB with alpha 0x60 out of 0xFF, so the shade is a partly transparent black.
     */
    private static final int MASK_COLOR = 0x60000000;

    /**
     * An opaque colour used for both the corners and the laser.
     */
    private static final int FRAME_COLOR = 0xFF00CC66;

    /**
     * One Paint is reused and only its colour changes, so onDraw allocates nothing.
     */
    private final Paint paint = new Paint();

    /** 扫描线距取景框顶部的距离 */
    private int laserOffset;

    public ViewfinderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public final void drawViewfinder()
    {
        // Restarts the laser at the top of the frame.
        laserOffset = 0;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        CameraManager manager = CameraManager.getInstance();
        // Before CameraManager.init nothing is drawn, and no redraw is scheduled.
        if (manager == null)
        {
            return;
        }
        Rect frame = manager.getFramingRect();
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setColor(MASK_COLOR);
        // Four bands that do not overlap: the top and bottom bands run full width, and the side
        // bands fill only the frame's height, so the shade is even everywhere.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // 四个边角
        paint.setColor(FRAME_COLOR);
        int corner = frame.width() / 10;
        int line = 6;
        // Each corner is a horizontal bar and a vertical bar meeting at the frame's edge.
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + line, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + line, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + line, paint);
        canvas.drawRect(frame.right - line, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - line, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + line, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - line, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - line, frame.bottom - corner, frame.right, frame.bottom, paint);

        // 扫描线每帧下移，到底部后回到顶部
        laserOffset += 5;
        // The laser wraps back to the top: an 810-pixel frame gives offsets 0, 5 and so on up to
        // 805, which is 162 steps, or about 4.9 s at 30 ms each.
        if (laserOffset >= frame.height())
        {
            laserOffset = 0;
        }
        // The laser is inset by the line width so it stays between the vertical corner bars, and
        // it is 2 pixels tall.
        canvas.drawRect(frame.left + line, frame.top + laserOffset, frame.right - line,
                frame.top + laserOffset + 2, paint);

        // Only the frame region is invalidated, so the animation redraws that area and the shade
        // outside it is not redrawn each step.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
