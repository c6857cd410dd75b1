/*
 * Draws a sliding on/off switch on top of CheckBox, keeping its own checked flag and listener
 * fields instead of the base class's. Touch handling tells a tap (short press, little movement)
 * from a drag. A tap posts performClick; a drag moves the thumb with the finger, and on release
 * the thumb slides to the end nearer its position. A slide runs SwitchAnimation every 16 ms
 * through animateStep until the thumb reaches an end; setChecked is then posted to record the
 * state and notify listeners. The thumb rests at the left end when checked and at the right end
 * when unchecked, and onDraw paints it from thumbDrawX.
 */
package com.evletra.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evletra.DrawableIds;

public class SwitchButton extends CheckBox {
    private int pressTimeout;// 按下到松开的时间小于该值才算点击
    private int touchSlop;   // 移动距离小于该值才算点击
    private boolean notifying;
    /**
     * True when the last move left the thumb right of the track's midpoint. It is read only on
     * release, to choose the slide direction.
     */
    private boolean wasDragged;
    /**
     * Holds the state in place of CompoundButton's own, since isChecked and setChecked are
     * overridden to use this field.
     */
    private boolean checked= false;
    private ViewParent parentView;
    private float downX, downY, dragStartPosition;   //downY 按下坐标的X，downX 按下坐标的Y
    /**
     * Slide speed in dp per second, converted to switchWidthPx at construction.
     */
    private final float switchWidthDp=350;
    /**
     * Gap above and below the track in dp, converted to paddingPx at construction.
     */
    private final float switchPaddingDp=15;
    private final int trackAlpha = 255;
    /**
     * Layer alpha used by onDraw: 255 when enabled and 127 when disabled, so the whole switch
     * draws at about half opacity.
     */
    private int thumbAlpha = 255;
    private RectF bounds; //saveLayerAlpha 使用的图层范围
    /**
     * 滑块中心位置的两个端点：thumbLeftX = 滑块宽度 / 2，thumbMaxX = 遮罩宽度 - 滑块宽度 / 2
     */
    float  thumbMaxX;
    /**
     * 当前绘制的滑块位图：按下时为 thumbBitmap，松手时为 thumbPressedBitmap
     */
    private Bitmap chBitmap;
    /**
     * 滑块中心的x坐标
     */
    float thumbX;
    /**
     * 滑块绘制时左边缘的x坐标
     */
    float thumbDrawX,thumbLeftX;
    /**
     * 滑块位图的宽度
     */
    private float thumbSize;
    /**
     * 遮罩位图的宽高，即控件的宽度和滑槽的高度
     */
    private float thumbWidth;
    private float trackHeight;
    /**
     * 动画速度（像素/秒）和上下留白
     */
    private float switchWidthPx;
    private float paddingPx;
    float animPosition;    // 动画过程中滑块的位置
    /**
     * Signed speed in pixels per second. A negative value moves the thumb left toward checked; a
     * positive value moves it right toward unchecked.
     */
    float animSpeed;
    /**
     * Cleared by animateStep when the thumb reaches an end. SwitchAnimation stops reposting itself
     * once it sees false.
     */
    boolean animating = false;
    /**
     * 画笔
     */
    private Paint paint;
    private Bitmap trackBitmap, thumbBitmap, thumbPressedBitmap, thumbOffBitmap, maskBitmap;
    private PorterDuffXfermode xfermode;
    /**
     * checkedListener is filled by setOnCheckedChangeListener; both fields are called from
     * setChecked when non-null.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener,secondCheckedListener;
    /**
     * Created on the first tap and reused for every later tap.
     */
    private PerformClick clickRunnable;

    public SwitchButton(Context paramContext, AttributeSet paramAttributeSet){
        // Passes the platform checkbox style as the default style attribute.
        this(paramContext, paramAttributeSet, android.R.attr.checkboxStyle);
    }
    public SwitchButton(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);

        paint = new Paint();
        paint.setColor(Color.WHITE );
        Resources res = paramContext.getResources();

        // A press counts as a tap only if it is released sooner than the pressed-state duration
        // plus the tap timeout.
        pressTimeout = ViewConfiguration.getPressedStateDuration()+ViewConfiguration.getTapTimeout();
        touchSlop = ViewConfiguration.get(paramContext).getScaledTouchSlop();
        trackBitmap = BitmapFactory.decodeResource(res, DrawableIds.switchTrack);
        thumbBitmap = BitmapFactory.decodeResource(res, DrawableIds.switchThumbPressed);
        thumbPressedBitmap = BitmapFactory.decodeResource(res, DrawableIds.switchThumbNormal);
        thumbOffBitmap= BitmapFactory.decodeResource(res, DrawableIds.switchFrame);
        maskBitmap = BitmapFactory.decodeResource(res, DrawableIds.switchMask);
        chBitmap = thumbPressedBitmap;
        thumbSize = thumbBitmap.getWidth();
        thumbWidth=maskBitmap.getWidth();
        trackHeight = maskBitmap.getHeight();
        // Sets the range for the thumb centre. With a 40 px thumb on a 120 px mask, thumbLeftX is
        // 20 and thumbMaxX is 100, so the drawn left edge moves from 0 to 80.
        thumbLeftX = thumbSize / 2.0f;
        thumbMaxX = thumbWidth - thumbSize / 2.0f;

        // checked is false here, so the thumb starts at thumbMaxX, the unchecked end.
        thumbX = checked ? thumbLeftX : thumbMaxX;
        thumbDrawX = thumbDrawPosition(thumbX);

        float density=getResources().getDisplayMetrics().density;
        // Rounds dp to whole pixels. At density 2, 350 dp gives 700 px per second and 15 dp gives
        // 30 px.
        switchWidthPx=(int)(switchWidthDp*density+0.5f);
        paddingPx=(int)(switchPaddingDp*density+0.5f);
        // The layer covers the mask shifted down by paddingPx, which matches where onDraw places
        // every bitmap.
        bounds=new RectF(0, paddingPx, maskBitmap.getWidth(),maskBitmap.getHeight()+paddingPx);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }
    private float thumbDrawPosition(float startPosition){   //由滑块中心坐标计算绘制坐标
        return startPosition-thumbSize/ 2.0f;
    }
    // 稍后把选中状态设为动画结束时的状态
    private void scheduleAnimation(final boolean paramBoolean) {
        // The state change and its listener calls run about 10 ms later from the view's queue,
        // outside the animation step that ended the slide.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setChecked(paramBoolean);
            }
        }, 10L);
    }

    // 推进一帧动画，到达端点时结束动画并更新选中状态
    private void animateStep() {
        // Each step assumes 16 ms have passed. At 700 px/s the thumb moves 11.2 px per step, so
        // crossing an 80 px range takes 8 steps.
        animPosition += animSpeed * 16.0f / 1000.0f;
        // Reaching or passing an end clamps the thumb to it, stops the animation and queues the
        // matching state: the left end means checked and the right end means unchecked.
        if (animPosition <= thumbLeftX) {
            animating = false;
            animPosition = thumbLeftX;
            scheduleAnimation(true);
        } else if (animPosition >= thumbMaxX) {
            animating = false;
            animPosition = thumbMaxX;
            scheduleAnimation(false);
        }
        thumbX = animPosition;
        thumbDrawX = thumbDrawPosition(thumbX);
        invalidate();
    }

    // 点击后执行slide
    private void startSlide(final boolean paramBoolean) {
        animating = true;
        // true slides left toward checked; false slides right toward unchecked.
        animSpeed = paramBoolean ? -switchWidthPx : switchWidthPx;   // 两种方向的动画速度
        animPosition = thumbX;
        // A new runnable is made for each slide. Its first step runs right away on the calling
        // thread, and it then reposts itself every 16 ms.
        SwitchAnimation runnable = new SwitchAnimation();
        runnable.run();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    // 先画遮罩，再用 SRC_IN 把滑槽画在遮罩范围内，最后画边框和滑块
    @Override
    protected void onDraw(Canvas paramCanvas) {
        paramCanvas.saveLayerAlpha(bounds,thumbAlpha, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        paramCanvas.drawBitmap(maskBitmap, 0, paddingPx, paint);

        paint.setXfermode(xfermode);
        // The track is drawn at the thumb's left edge, so the part of the track image that shows
        // through the mask shifts as the thumb slides.
        paramCanvas.drawBitmap(trackBitmap,thumbDrawX,paddingPx,paint);
        // Cleared before the frame and the thumb are drawn, so those two composite normally over
        // the layer instead of being limited to the mask.
        paint.setXfermode(null);
        paramCanvas.drawBitmap(thumbOffBitmap, 0,paddingPx, paint);
        paramCanvas.drawBitmap(chBitmap, thumbDrawX, paddingPx, paint);
        // restore composites the layer back with thumbAlpha, which is how the disabled state dims
        // everything at once.
        paramCanvas.restore();

    }

    @Override
    protected void onMeasure(int paramInt1, int paramInt2) {
        // Width is the mask width; height adds paddingPx above and below the track. The parent's
        // measure specs are not consulted.
        setMeasuredDimension((int)thumbWidth, (int)(trackHeight+2*paddingPx));
    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        int action = paramMotionEvent.getAction();
        float upX = paramMotionEvent.getX();
        float upY = paramMotionEvent.getY();
        // 与按下位置的距离，用来区分点击和拖动
        float dx = Math.abs(upX - downY);
        float dy = Math.abs(upY - downX);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                parentView=getParent();
                if (parentView!=null) {
                    parentView.requestDisallowInterceptTouchEvent(true);// 防止父控件拦截自己的触摸事件
                }
                    chBitmap = thumbBitmap;
                    downY = upX;
                    downX = upY;
                    // A drag starts from the resting end for the current state, not from the
                    // thumb's drawn position.
                    dragStartPosition = checked ? thumbLeftX : thumbMaxX;
                break;
            case MotionEvent.ACTION_MOVE:
                long eventTime = paramMotionEvent.getEventTime() - paramMotionEvent.getDownTime();
                    // The thumb centre follows the finger's horizontal offset from the press point
                    // and is then clamped to the range. For example, starting from 100, a 30 px
                    // drag to the left gives 70.
                    thumbX = dragStartPosition + paramMotionEvent.getX() - downY;
                    if (thumbX >= thumbMaxX)
                        thumbX = thumbMaxX;
                    if (thumbX <= thumbLeftX)
                        thumbX = thumbLeftX;
                    // Midpoint test: with ends at 20 and 100 the cut is at 60, so a thumb at 70
                    // sets wasDragged to true, and the release slides it right to unchecked.
                    wasDragged = thumbX > thumbLeftX + (thumbMaxX - thumbLeftX) / 2.0f;
                    thumbDrawX = thumbDrawPosition(thumbX);

                break;
            case MotionEvent.ACTION_UP:
                chBitmap =thumbPressedBitmap;
                long time = paramMotionEvent.getEventTime();
                long downTime = paramMotionEvent.getDownTime();

                // Both offsets under the touch slop plus a short press make a tap. Anything else
                // finishes as a slide toward the side chosen during the move.
                if((dy < touchSlop && dx < touchSlop)&& (time-downTime < pressTimeout)){
                    if(clickRunnable==null)
                        clickRunnable=new PerformClick();
                    boolean post=post(clickRunnable);
                    // If posting is refused, the click runs directly instead of being lost.
                    if(!post){
                        performClick();
                    }
                }else{
                    startSlide(!wasDragged);
                }
                break;
        }
        invalidate();
        // The return value only reflects whether the view is enabled; the event has already been
        // processed above either way.
        return isEnabled();
    }

    @Override
    public boolean performClick() {
        // A tap animates toward the opposite state. The state itself changes only when the slide
        // reaches an end.
        startSlide(!checked);
        return true;
    }

    @Override
    public void setChecked(boolean isChecked) {
        // Setting the value it already has does nothing: no redraw and no listener calls.
        if(checked != isChecked ){
            checked = isChecked;
            // Jumps the thumb to the rest position for the new state, replacing any drag or
            // animation position.
            thumbX = checked ? thumbLeftX : thumbMaxX;
            thumbDrawX = thumbDrawPosition(thumbX);
            invalidate();
            // 防止在回调中再次修改状态时重复通知
            if(!notifying){
                notifying = true;
                if(checkedListener!=null)
                    checkedListener.onCheckedChanged(this, checked);
                if(secondCheckedListener!=null)
                    secondCheckedListener.onCheckedChanged(this, checked);
                notifying = false;
            }
        }
    }
    @Override
    public void setEnabled(boolean enabled) {
        thumbAlpha = enabled ? 0xFF : 0x7F;
        super.setEnabled(enabled);
    }
    @Override
    public void setOnCheckedChangeListener(
            CompoundButton.OnCheckedChangeListener listener) {
        // Stored only in this class's field; CompoundButton's own listener slot is left unset.
        checkedListener = listener;
    }
    @Override
    public void toggle() {
        // Goes through setChecked, so the thumb jumps without animation and listeners are
        // notified.
        setChecked(!checked);
    }

    // 在消息队列中执行点击
    private final class PerformClick implements Runnable {
        @Override
        public void run() {
            performClick();
        }
    }

    // 逐帧推进滑块动画，直到动画结束
    private final class SwitchAnimation implements Runnable {
        @Override
        public void run() {
            // Ends the chain once animateStep has reached an end.
            if (!animating) {
                return;
            }
            animateStep();
            postDelayed(this, 16L);
        }
    }
}
