/*
 * An on/off switch drawn from an on background, an off background and a sliding thumb. It handles
 * its own touches: down starts a drag and saves the current state, move sets the state by which
 * half the finger is on, and up turns a press under 200 ms into a flip and notifies the listener
 * only on a real change. onDraw reads touchX, dragging, checked and pendingState to pick the
 * background and thumb position, then clamps the thumb inside the track.
 */
package com.talletia.ucs.ui.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.seeyou.mobile.R;

public class SlipButton extends View implements View.OnTouchListener
{
    private Bitmap onBitmap;

    private Bitmap offBitmap;

    private Bitmap thumbBitmap;

    private float offPosition = 0.0f;

    /**
     * offPosition stays 0; init sets this to the off bitmap width minus the thumb width, e.g. 100
     * - 40 = 60.
     */
    private float onPosition = 0.0f;

    private boolean checked = false;

    /**
     * Set by setChecked and cleared by the next onDraw.
     */
    private boolean pendingState = false;

    /**
     * Updated only on ACTION_MOVE, so it keeps the last drag position between gestures.
     */
    private float touchX;

    private boolean dragging = false;

    private float thumbPosition;

    private SwitchStateListener listener = null;

    private long downTime;

    private boolean lastChecked;

    private Paint paint = new Paint();

    public SlipButton(Context context)
    {
        super(context);
        init();
    }

    public SlipButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        this.onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_switch_on);
        this.offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_switch_off);
        this.thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_switch_circle);
        onPosition = offBitmap.getWidth() - thumbBitmap.getWidth();

        this.setOnTouchListener(this);
    }

    public final void setListener(SwitchStateListener switchstatelistener)
    {
        listener = switchstatelistener;
    }

    public final void setChecked(boolean flag)
    {
        pendingState = flag;
        checked = flag;
    }

    public final boolean isChecked()
    {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        paint.reset();

        // With a 100-pixel track and a 40-pixel thumb, touchX 70 picks the on background here and,
        // while dragging, a thumb at 70 - 20 = 50.
        if (touchX < onBitmap.getWidth() / 2)
        {
            thumbPosition = touchX - thumbBitmap.getWidth() / 2;
            canvas.drawBitmap(offBitmap, matrix, paint);
        }
        else
        {
            thumbPosition = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
            canvas.drawBitmap(onBitmap, matrix, paint);
        }

        if (dragging)
        {
            // Past the right edge, e.g. touchX 120, the thumb goes to 100 - 20 = 80, which the
            // clamp below pulls back to 60.
            if (touchX >= onBitmap.getWidth())
            {
                thumbPosition = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
            }
            else if (touchX < 0)
            {
                thumbPosition = 0;
            }
            else
            {
                thumbPosition = touchX - thumbBitmap.getWidth() / 2;
            }
        }
        else
        {
            // When not dragging, the checked state redraws the background over the one drawn above
            // and parks the thumb at an end.
            if (checked)
            {
                thumbPosition = onPosition;
                canvas.drawBitmap(onBitmap, matrix, paint);
            }
            else
            {
                thumbPosition = offPosition;
                canvas.drawBitmap(offBitmap, matrix, paint);
            }
        }

        // A pending state draws the on background with the thumb at onPosition for this draw, then
        // clears itself.
        if (pendingState)
        {
            canvas.drawBitmap(onBitmap, matrix, paint);
            thumbPosition = onPosition;
            pendingState = ! pendingState;
        }

        if (thumbPosition < 0)
        {
            thumbPosition = 0;
        }
        else if (thumbPosition > onBitmap.getWidth() - thumbBitmap.getWidth())
        {
            thumbPosition = onBitmap.getWidth() - thumbBitmap.getWidth();
        }

        canvas.drawBitmap(thumbBitmap, thumbPosition, 0, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The view is always exactly the on bitmap's size, whatever the measure specs ask.
        int measuredWidth = onBitmap.getWidth();
        int measuredHeight = onBitmap.getHeight();
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        boolean bTouch = false;
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // A down outside the bitmap returns false without starting a drag or redrawing.
                if (event.getX() > onBitmap.getWidth() || event.getY() > onBitmap.getHeight())
                {
                    return bTouch;
                }
                dragging = true;
                lastChecked = checked;
                // 触摸到控件，禁止父控件拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                // Integer half width: with a 100-pixel track, touchX 50 or more means checked.
                if (touchX >= (onBitmap.getWidth() / 2))
                {
                    checked = true;
                }
                else
                {
                    checked = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release within 200 ms of the down counts as a tap and flips the state from
                // before the gesture, overriding any move.
                if (System.currentTimeMillis() - downTime < 200)
                {
                    checked = ! lastChecked;
                }

                dragging = false;

                // The listener fires only when the final state differs from the state at down.
                if (null != listener && lastChecked != checked)
                {
                    listener.onToggle(checked);
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

}
