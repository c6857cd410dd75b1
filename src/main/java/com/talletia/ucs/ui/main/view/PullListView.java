/*
 * Adds pull gestures to a list: pulling down from the top stretches the header view, and pulling
 * up at the end lets the list overscroll and reports progress to a PullCallback.
 * dispatchTouchEvent follows the gesture before passing every event on, choosing pull-down or
 * pull-up from the direction relative to the touch-down point and from firstVisiblePosition and
 * lastVisiblePosition. On release it starts a one-thread scheduler that runs a StartCollapseTask
 * or DecrementLoadTask at a fixed rate, shutting down any earlier scheduler first. overScrollBy
 * caps vertical overscroll at the current pull-up offset.
 */
package com.talletia.ucs.ui.main.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.UcsLog;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PullListView extends ListView {
    private static final String TAG = PullListView.class.getSimpleName();
    /**
     * Read to decide when a pull may start; this class never assigns them.
     */
    public int firstVisiblePosition;
    public int lastVisiblePosition;
    /**
     * Resting header height that the stretch is added to, set through setHeaderHeight.
     */
    int headerHeight;
    View headerView;
    Handler handler;
    /**
     * True when the last pull-down was released with the header stretched past the threshold.
     */
    boolean isOverThreshold;
    /**
     * Pull-up distance times 0.3, also used as the vertical overscroll limit.
     */
    int overScrollOffset;
    PullCallback pullListener;
    private boolean pullDown;
    private int pullDownStartY;
    private boolean pullUp;
    private int pullUpStartY;
    ScheduledExecutorService scheduler;
    private float touchDownY;

    public PullListView(Context context) {
        this(context, null);
    }

    public PullListView(Context context, AttributeSet attributeset) {
        this(context, attributeset, 0);
    }

    public PullListView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        headerHeight = 0;
        handler = new PullListViewHandler(this);
        // Clears the platform overscroll glow and edge drawables with a CLEAR color filter.
        // Platforms since API 21 have neither drawable (id 0): there is nothing to clear.
        int j = getPlatformDrawableId("overscroll_glow");
        if (j != 0) {
            Drawable drawable = context.getResources().getDrawable(j);
            drawable.setColorFilter(0, PorterDuff.Mode.CLEAR);
        }
        j = getPlatformDrawableId("overscroll_edge");
        if (j != 0) {
            Drawable drawable1 = context.getResources().getDrawable(j);
            drawable1.setColorFilter(0, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * Reads a platform-internal drawable id by reflection, returning 0 after logging when the
     * class or field is missing or cannot be read.
     */
    private static int getPlatformDrawableId(String s) {
        int i = 0;
        try {
            Class class1 = Class.forName("com.android.internal.R$drawable");
            Field field = class1.getField(s);
            Integer integer = (Integer) field.get(null);
            i = integer.intValue();
        } catch (ClassNotFoundException e) {
            UcsLog.error("[ContextWrapperEdgeEffect].getPlatformDrawableId()",
                    "Cannot find internal resource class");
        } catch (NoSuchFieldException e1) {
            UcsLog.error("[ContextWrapperEdgeEffect].getPlatformDrawableId()",
                    (new StringBuilder()).append(
                            "Internal resource id does not exist: ")
                            .append(s).toString());
        } catch (IllegalArgumentException e2) {
            UcsLog.error("[ContextWrapperEdgeEffect].getPlatformDrawableId()",
                    (new StringBuilder()).append(
                            "Cannot access internal resource id: ")
                            .append(s).toString());
        } catch (IllegalAccessException e3) {
            UcsLog.error("[ContextWrapperEdgeEffect].getPlatformDrawableId()",
                    (new StringBuilder()).append(
                            "Cannot access internal resource id: ")
                            .append(s).toString());
        }
        return i;
    }

    private synchronized void setPullUpState(boolean flag) {
        pullUp = flag;
    }

    /**
     * 1 selects pull-down and 2 pull-up, each clearing the other; any other value changes nothing.
     */
    private void setPullState(int i) {
        switch (i) {
        case 1:
            pullDown = true;
            pullUp = false;
            break;

        case 2:
            pullDown = false;
            pullUp = true;
            break;
        }
    }

    public final void setHeaderHeight(int i) {
        headerHeight = i;
    }

    public final void setPullListener(PullCallback pullcallback) {
        pullListener = pullcallback;
    }

    @Override
    public void addHeaderView(View view) {
        super.addHeaderView(view);
        // The most recently added header is the one that stretches during a pull-down.
        headerView = view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionevent) {
        boolean flag = false;
        switch (motionevent.getAction() & MotionEvent.ACTION_MASK) {
        default:
            break;

        case MotionEvent.ACTION_DOWN:
            // Each move's direction is measured from this touch-down point.
            touchDownY = motionevent.getY();
            break;

        case MotionEvent.ACTION_MOVE:
            // Pull-down begins on the first downward move while the first row is visible; pull-up
            // begins on a move that is not downward when lastVisiblePosition equals the item
            // count.
            if (motionevent.getY() - touchDownY > 0.0F) {
                if (!pullDown && firstVisiblePosition == 0) {
                    pullDownStartY = (int) motionevent.getY();
                    setPullState(1);
                }
            } else if (motionevent.getY() - touchDownY <= 0.0F && !pullUp
                    && !pullUp && lastVisiblePosition == getCount()) {
                pullUpStartY = (int) motionevent.getY();
                setPullState(2);
            }
            if (pullDown || pullUp) {
                if (pullDown) {
                    // The header grows by 0.3 of the distance dragged since the pull began, so
                    // headerHeight 100 and a 200 px drag give 160 px; dragging back above the
                    // start ends the pull-down.
                    int j = (int) motionevent.getY() - pullDownStartY;
                    if (j >= 0) {
                        // Overscroll is turned off while the header stretches.
                        setOverScrollMode(View.OVER_SCROLL_NEVER);
                        AbsListView.LayoutParams layoutparams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                (int) ((float) headerHeight + (float) j * 0.3F));
                        headerView.setLayoutParams(layoutparams);
                        headerView.invalidate();
                        break;
                    } else {
                        pullDown = false;
                        break;
                    }
                }
                if (pullUp) {
                    int i = (int) motionevent.getY();
                    int k = pullUpStartY - i;
                    if (k >= 0) {
                        // A 100 px pull-up gives an offset of 30, reported only when non-zero and
                        // a listener is set; overscroll is turned on so the list can move by it.
                        overScrollOffset = (int) ((float) k * 0.3F);
                        if (overScrollOffset != 0 && pullListener != null)
                            pullListener.onProgress(overScrollOffset);
                        setOverScrollMode(View.OVER_SCROLL_ALWAYS);
                        break;
                    } else {
                        // Dragging back below the start point ends the pull-up.
                        setPullUpState(false);
                        break;
                    }
                }
            } else
                UcsLog
                        .debug(TAG,
                                "ACTION_MOVE it's not in pull down state or pull up state, break");
            break;

        case MotionEvent.ACTION_UP:
        // Up, cancel and pointer up all end a pull.
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_POINTER_UP:
            if (pullDown || pullUp) {
                if (pullDown) {
                    int l = ((AbsListView.LayoutParams) headerView.getLayoutParams()).height;
                    // The release counts as over threshold when the header grew by more than 0.3
                    // of a third of the screen height: on a 1920 px screen, more than 192 px.
                    if ((float) (l - headerHeight) > (float) (UCSApplication.screenHeight / 3)
                            * 0.3F)
                        isOverThreshold = true;
                    else
                        isOverThreshold = false;
                    // Shutting down any earlier scheduler keeps one task running at a time; the
                    // collapse task then runs every millisecond.
                    if (scheduler != null)
                        scheduler.shutdownNow();
                    scheduler = Executors.newScheduledThreadPool(1);
                    scheduler.scheduleAtFixedRate(
                            new StartCollapseTask(this), 0L, 1000000L,
                            TimeUnit.NANOSECONDS);
                    // pullDown is true in this branch, so this clears it.
                    pullDown = !pullDown;
                } else if (pullUp) {
                    if (scheduler != null)
                        scheduler.shutdownNow();
                    scheduler = Executors.newScheduledThreadPool(1);
                    // The pull-up task runs every 0.8 milliseconds.
                    scheduler.scheduleAtFixedRate(new DecrementLoadTask(
                            this), 0L, 800000L, TimeUnit.NANOSECONDS);
                    // pullUp is true in this branch, so flag stays false and the pull-up state is
                    // cleared.
                    if (!pullUp)
                        flag = true;
                    setPullUpState(flag);
                }
            } else
                UcsLog
                        .debug(TAG,
                                "ACTION_MOVE it's not in pull down state or pull up state, break");
            break;
        }
        // Every event, pulled or not, still reaches the list's own handling.
        return super.dispatchTouchEvent(motionevent);
    }

    /**
     * 重载overScrollBy函数，以上拉偏移量作为纵向最大越界距离
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
            int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Before any pull-up the offset is 0, so the list then gets no vertical overscroll room.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX, overScrollOffset, isTouchEvent);
    }

}
