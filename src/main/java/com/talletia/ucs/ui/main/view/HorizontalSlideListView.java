/*
 * Lets a row's inner view (R.id.friend_item_slide) be dragged sideways and animated open or back,
 * passing the row's position to an ItemPositionListener when an opening animation ends.
 * dispatchTouchEvent records the pressed row and decides from speed or direction whether the
 * gesture is a slide; onTouchEvent then drags that view and, on release, starts a Scroller
 * animation that computeScroll plays frame by frame. needRemove, set when each animation starts,
 * tells computeScroll whether to call the listener at its end. Rows added as ignored positions
 * never slide.
 */
package com.talletia.ucs.ui.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.Scroller;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 带水平滑动的 listview
 */

public class HorizontalSlideListView extends ListView {
    /**
     * Half the screen width, read once when the class is initialized; a release with the row
     * scrolled at least this far opens it.
     */
    private static final int SLIDE_THRESHOLD = UCSApplication.screenWidth / 2;
    private ItemPositionListener removeListener;
    private VelocityTracker velocityTracker;
    private View slidingView;
    private int downX;

    private int downY;
    private boolean isSliding;
    /**
     * Positions that may not slide, stored as decimal strings and looked up the same way.
     */
    private List ignoredPositions = new ArrayList();
    /**
     * Row under the current gesture, or -1 when the press hit no row or an ignored one.
     */
    private int pressedPosition = -1;
    /**
     * Whether the running animation reports pressedPosition to removeListener when it finishes.
     */
    private boolean needRemove = true;
    private Scroller scroller;
    private int touchSlop;

    public HorizontalSlideListView(Context context) {
        this(context, null);
    }

    public HorizontalSlideListView(Context context, AttributeSet attributeset) {
        this(context, attributeset, 0);
    }

    public HorizontalSlideListView(Context context,
            AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private void trackVelocity(MotionEvent motionevent) {
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(motionevent);
    }

    /**
     * Animates the view from its current scroll to a full screen width at one millisecond per
     * pixel: from 200 on a 1080 px screen it moves 880 px in 880 ms, then reports the row.
     */
    private void openItem() {
        needRemove = true;
        int i = UCSApplication.screenWidth - slidingView.getScrollX();
        scroller.startScroll(slidingView.getScrollX(), 0, i, 0, Math.abs(i));
        postInvalidate();
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Returns x velocity in pixels per second, negative for leftward motion; it needs the tracker
     * that ACTION_DOWN creates.
     */
    private int getScrollVelocity() {
        velocityTracker.computeCurrentVelocity(1000);
        return (int) velocityTracker.getXVelocity();
    }

    public final void clearIgnoredPositions() {
        ignoredPositions.clear();
    }

    public final void addIgnoredPosition(int i) {
        ignoredPositions.add((new StringBuilder()).append(i).toString());
    }

    public final void setRemoveListener2(
            ItemPositionListener itempositionlistener) {
        removeListener = itempositionlistener;
    }

    /**
     * Animates the sliding view back to scroll 0 without reporting the row; it does nothing before
     * any row has been pressed.
     */
    public final void closeItem() {
        if (slidingView != null) {
            needRemove = false;
            int i = slidingView.getScrollX();
            scroller.startScroll(slidingView.getScrollX(), 0, -i, 0, Math
                    .abs(i));
            postInvalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves the sliding view to the Scroller's position and asks for another frame;
        // the listener is required only when an animation with needRemove finishes.
        if (scroller.computeScrollOffset()) {
            slidingView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            if (scroller.isFinished() && needRemove) {
                if (removeListener == null)
                    throw new NullPointerException(
                            "RemoveListener is null, we should called setRemoveListener()");
                removeListener.onItemPosition(this, pressedPosition);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionevent) {
        switch (motionevent.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            trackVelocity(motionevent);
            // While an animation is running, a new press leaves the current row and state as they
            // are.
            if (!scroller.isFinished())
                return super.dispatchTouchEvent(motionevent);
            downX = (int) motionevent.getX();
            downY = (int) motionevent.getY();
            // A new press first animates the previously pressed row back closed.
            if (pressedPosition != -1)
                closeItem();
            pressedPosition = pointToPosition(downX, downY);
            if (pressedPosition == -1)
                return super.dispatchTouchEvent(motionevent);
            if (ignoredPositions.contains((new StringBuilder()).append(
                    pressedPosition).toString())) {
                pressedPosition = -1;
                return super.dispatchTouchEvent(motionevent);
            } else {
                // The child index is position minus first visible position, because only visible
                // rows exist as children.
                slidingView = getChildAt(pressedPosition
                        - getFirstVisiblePosition()).findViewById(R.id.friend_item_slide);
                break;
            }

        case MotionEvent.ACTION_MOVE: // 触摸屏幕并移动
            // The gesture becomes a slide when it moves faster than 600 px/s in x, or when it has
            // moved more than the touch slop sideways while staying within it vertically.
            int i = getScrollVelocity();
            if (Math.abs(i) > 600)
                isSliding = true;
            else if (Math.abs(motionevent.getX() - (float) downX) > (float) touchSlop
                    && Math.abs(motionevent.getY() - (float) downY) < (float) touchSlop)
                isSliding = true;
            break;

        case MotionEvent.ACTION_UP:
            // The release is dispatched before the tracker is recycled, because onTouchEvent reads
            // the release velocity during that dispatch.
            boolean handled = super.dispatchTouchEvent(motionevent);
            recycleVelocityTracker();
            return handled;
        }
        return super.dispatchTouchEvent(motionevent);
    }

    @Override
    public boolean isFocused() {
        // Focus is reported whenever the list is scrolled past its first row.
        if (getFirstVisiblePosition() == 0)
            return super.isFocused();
        else
            return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        // Ordinary list handling applies until a slide is detected on a valid row; from then on
        // parents are asked not to take over the gesture.
        if (!isSliding || pressedPosition == -1)
            return super.onTouchEvent(motionevent);
        requestDisallowInterceptTouchEvent(true);
        trackVelocity(motionevent);
        int i = (int) motionevent.getX();
        switch (motionevent.getAction() & MotionEvent.ACTION_MASK) {
        default:
            break;

        case MotionEvent.ACTION_MOVE:
            MotionEvent motionevent1 = MotionEvent.obtain(motionevent);
            // A copy is sent with ACTION_CANCEL and the pointer index, so the list drops its
            // own press and scroll handling for this gesture.
            motionevent1.setAction(MotionEvent.ACTION_CANCEL | motionevent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            onTouchEvent(motionevent1);
            // The view scrolls by the x change since the previous event and downX follows the
            // finger, so a 30 px move to the left adds 30 to the scroll; a move that would bring
            // the scroll to 0 or below is skipped.
            int j = downX - i;
            downX = i;
            if (slidingView.getScrollX() + j > 0)
                slidingView.scrollBy(j, 0);
            return true;

        case MotionEvent.ACTION_UP:
            int k = getScrollVelocity();
            // A rightward fling faster than 600 px/s ends the slide without starting an animation;
            // otherwise a leftward fling or a scroll of at least half the screen opens the row.
            if (k > 600) {
                recycleVelocityTracker();
                isSliding = false;
            } else {
                if (k < -600) {
                    openItem();
                } else if (slidingView.getScrollX() >= SLIDE_THRESHOLD) {
                    openItem();
                } else if (slidingView.getScrollX() <= -SLIDE_THRESHOLD) {
                    // Past half the screen the other way the view is animated to minus the screen
                    // width and reported: from -600 on a 1080 px screen it moves a further -480.
                    needRemove = true;
                    int l = UCSApplication.screenWidth;
                    int i1 = slidingView.getScrollX();
                    int j1 = l + i1;
                    scroller.startScroll(slidingView.getScrollX(), 0, -j1, 0,
                            Math.abs(j1));
                    postInvalidate();
                } else {
                    // Any shorter drag springs back to 0 without reporting.
                    needRemove = false;
                    int k1 = slidingView.getScrollX();
                    scroller.startScroll(slidingView.getScrollX(), 0, -k1, 0,
                            Math.abs(k1));
                    postInvalidate();
                }
                recycleVelocityTracker();
                isSliding = false;
            }

            break;
        }
        return super.onTouchEvent(motionevent);
    }
}
