/*
 * A finger-drawing view over a background bitmap that keeps finished strokes in a list, with a
 * separate stack for undo and redo. A down starts a new stroke with the current width and color,
 * moves extend its path with smoothed quadratic segments, and an up closes it and appends it to
 * strokes. drawnAll is false only while a stroke is in progress, which tells onDraw to paint that
 * unfinished path on top of the finished ones. getBitmap returns the plain background when nothing
 * is drawn and the view's drawing cache otherwise.
 */
package com.talletia.ucs.ui.chat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class TuyaView extends View {
    private String TAG = TuyaView.class.getSimpleName();

    /**
     * Finished strokes in drawing order; undo takes from the end and redo puts strokes back at the
     * end.
     */
    private ArrayList strokes;

    private ArrayList undoneStrokes;

    private float lastX;

    private float lastY;

    private int strokeWidth;

    private int strokeColor;

    private TuyaRenderer renderer;

    private TuyaStroke currentStroke;

    private boolean drawnAll = true;

    public TuyaView(Context context, AttributeSet attrs) {

        super(context, attrs);
        if (strokes == null) {

            strokes = new ArrayList();
            undoneStrokes = new ArrayList();
            renderer = new TuyaRenderer();
            startNewStroke();
        }
    }

    /**
     * Sets anti-aliasing, square caps and round joins; width and color are applied at touch down,
     * so setStrokeWidth and setStrokeColor affect only strokes started afterwards.
     */
    private void startNewStroke() {

        currentStroke = new TuyaStroke(this);
        currentStroke.paint = new Paint();
        currentStroke.paint.setAntiAlias(true);
        currentStroke.paint.setStyle(Paint.Style.STROKE);
        currentStroke.paint.setStrokeJoin(Paint.Join.ROUND);
        currentStroke.paint.setStrokeCap(Paint.Cap.SQUARE);
        currentStroke.path = new Path();
    }

    public final void undo() {

        drawnAll = true;
        if (strokes != null && strokes.size() > 0) {

            // Moves the newest stroke onto the undone stack; an empty list changes nothing, but
            // drawnAll is still reset.
            undoneStrokes.add(strokes.remove(strokes.size() - 1));
            this.invalidate();
        }
    }

    public final void setStrokeWidth(int width) {

        this.strokeWidth = width;
    }

    public final void setBackgroundBitmap(Bitmap bitmap) {

        renderer.setBackground(bitmap);
        this.invalidate();
    }

    /**
     * The given list is used directly, not copied, and later strokes are added to it.
     */
    public final void setStrokes(ArrayList strokeList) {

        drawnAll = true;
        strokes = strokeList;
        this.invalidate();
    }

    public final void redo() {

        drawnAll = true;
        if (undoneStrokes != null && undoneStrokes.size() > 0) {

            strokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
            this.invalidate();
        }
    }

    public final void setStrokeColor(int color) {

        this.strokeColor = color;
    }

    public final Bitmap getBitmap() {

        if (strokes == null || strokes.size() == 0) {

            return renderer.getBackground();
        }
        // The drawing cache holds the background and the strokes as the view draws them.
        setDrawingCacheEnabled(true);
        buildDrawingCache();
        return getDrawingCache();

    }

    public final ArrayList getStrokes() {

        return strokes;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        renderer.drawBackground(canvas, currentStroke);
        // With no stroke in progress only finished strokes are drawn; otherwise the current path
        // is drawn last, on top.
        if (drawnAll) {

            TuyaRenderer.drawStrokes(canvas, strokes);
        } else {

            TuyaRenderer.drawStrokes(canvas, strokes);

            Path localPath = currentStroke.path;
            Paint localPaint = currentStroke.paint;
            canvas.drawPath(localPath, localPaint);
        }
        canvas.save();
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {

            drawnAll = false;
            startNewStroke();
            currentStroke.paint.setStrokeWidth((float) strokeWidth);
            currentStroke.paint.setColor(strokeColor);
            currentStroke.path.moveTo(x, y);
            lastX = x;
            lastY = y;
            this.invalidate();
            break;
        }
        case MotionEvent.ACTION_MOVE: {

            drawnAll = false;
            // Example: a move from (10, 10) to (20, 14) gives dx 10, so a curve is added with
            // control (10, 10) ending at (15, 12). A step of 3 by 3 is skipped and the last point
            // is kept, so small moves add up until one axis reaches 4.
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(lastY - y);
            // 移动距离过小时不追加曲线段
            if (dx >= 4 || dy >= 4) {

                currentStroke.path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
                lastX = x;
                lastY = y;
            }
            this.invalidate();
            break;
        }
        case MotionEvent.ACTION_UP: {

            drawnAll = true;
            // Each quadTo ends at a midpoint, so this line reaches the last accepted point before
            // the stroke is stored.
            currentStroke.path.lineTo(lastX, lastY);
            strokes.add(currentStroke);

            this.invalidate();
            break;
        }
        default:
            break;
        }

        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {

        super.onWindowFocusChanged(hasWindowFocus);
        renderer.attach(this);
    }
}
