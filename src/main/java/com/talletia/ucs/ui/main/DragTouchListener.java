/*
 * Makes a GuideActivity view draggable after a long press. On down, it records the touch point and
 * schedules LongPressRunnable after 500 ms, which sets dragging if the press is still held. On
 * move, it either cancels the press when the finger strays or shifts the view by the finger's
 * delta. On up, it snaps a dragged view to a side edge, or performs a click if no drag began.
 * Touches are handled only while canToggleBottomMenu() is false.
 */
package com.talletia.ucs.ui.main;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;

final class DragTouchListener
  implements View.OnTouchListener
{
  /**
   * Raw screen coordinates of the last processed touch; each drag move resets them, so every move
   * applies only the delta since the previous event.
   */
  int downX;
  
  int downY;
  
  /**
   * Set by LongPressRunnable once the hold lasts long enough; it switches move handling from press
   * tracking to repositioning.
   */
  boolean dragging;
  
  final GuideActivity activity;
  
  /**
   * True from down until the press is cancelled or released; LongPressRunnable requires it, so a
   * finger that strayed never starts a drag.
   */
  boolean pressed;
  
  DragTouchListener(GuideActivity friendactivity) {
    activity = friendactivity;
    pressed = false;
    dragging = false;
  }
  
  public final boolean onTouch(View view, MotionEvent motionevent) {
    boolean flag = false;
    // When this guard fails the listener returns false and the view handles the event normally.
    if (!activity.canToggleBottomMenu()) {
      switch (motionevent.getAction()) {
      default:
        break;
      case MotionEvent.ACTION_DOWN:
        pressed = true;
        view.postDelayed(new LongPressRunnable(this), 500L);
        downX = (int)motionevent.getRawX();
        downY = (int)motionevent.getRawY();
        // Keeps parent views from intercepting the gesture, so a scroller cannot take it over
        // before the drag starts.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        break;
      case MotionEvent.ACTION_MOVE:
        if (!dragging) {
      	  // The bounds test allows 50 px of slack on each side; e.g. a view spanning 100 to 300
      	  // horizontally tolerates x from 50 to 350.
      	  int i = (int)motionevent.getRawX();
      	  int j = (int)motionevent.getRawY();
      	  // leaving the view's area cancels the press
      	  if (i < view.getLeft() - 50
      			  || i > 50 + view.getRight()
      			  || j < view.getTop() - 50
      			  || j > 50 + view.getBottom()) {
      		  if (pressed) {
      			  pressed = false;
      		  }
      	  }
        }
        else {
          int k0 = (int)motionevent.getRawX() - downX;
          int k1 = (int)motionevent.getRawY() - downY;
          // New bounds are the current bounds shifted by the delta; e.g. a 20 px move right turns
          // left 100 and right 300 into 120 and 320.
          int k = k0 + view.getLeft();
          int l = k1 + view.getTop();
          int i1 = k0 + view.getRight();
          int j1 = k1 + view.getBottom();
          // keep the view inside the screen
          if (k < 0) {
            // Clamping shifts both edges so the size stays fixed: left -10 with right 190 becomes
            // 0 and 200.
            i1 += 0 - k;
            k = 0;
          }
          if (i1 > UCSApplication.screenWidth) {
            k += UCSApplication.screenWidth - i1;
            i1 = UCSApplication.screenWidth;
          }
          if (l < 0) {
            j1 += 0 - l;
            l = 0;
          }
          if (j1 > UCSApplication.screenHeight) {
            l += UCSApplication.screenHeight - j1;
            j1 = UCSApplication.screenHeight;
          }
          // layout() moves the view directly; the final spot is written into LayoutParams only
          // when the finger lifts.
          view.layout(k, l, i1, j1);
          downX = (int)motionevent.getRawX();
          downY = (int)motionevent.getRawY();
        }
        break;
      case MotionEvent.ACTION_UP:
        if (pressed) {
          if (dragging) {
            // Snap targets are 22 dp in from the chosen side edge, with the bottom edge 20 dp
            // above the screen bottom.
            int j = CommonUtil.dipToPx(activity, 22F);
            int k = UCSApplication.screenHeight - CommonUtil.dipToPx(activity, 20F) ;
            RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams)view.getLayoutParams();
            // snap to the nearer screen edge
            if (downX * 2 > UCSApplication.screenWidth) {
              view.layout(UCSApplication.screenWidth - j - view.getWidth(), k - view.getHeight(), UCSApplication.screenWidth - j, k);
              layoutparams.leftMargin = UCSApplication.screenWidth - j - view.getWidth();
              // Tells the activity which side the view ended on: false for right, true for left.
              GuideActivity.setMenuTextSide(activity, false);
            } else {
              view.layout(j, k - view.getHeight(), j + view.getWidth(), k);
              layoutparams.leftMargin = j;
              GuideActivity.setMenuTextSide(activity, true);
            }
            view.setLayoutParams(layoutparams);
          } else {
        	  // A press released before LongPressRunnable fires counts as an ordinary click.
        	  view.performClick();
          }
          dragging = false;
          pressed = false;
        }
        break;
      }
      // Every event is consumed while the guard allows handling, including actions the switch does
      // not handle.
      flag = true;
    }
    return flag;
  }
}
