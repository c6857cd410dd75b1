/*
 * Gesture listener that closes a FriendTabBaseActivity on a fast swipe to the right; other flings
 * go to the default handler, which reports them as not handled.
 */
package com.talletia.ucs.ui.main;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.seeyou.mobile.R;

final class FlingGestureListener
  extends GestureDetector.SimpleOnGestureListener
{
  final FriendTabBaseActivity activity;
  
  private FlingGestureListener(FriendTabBaseActivity contactactivity) {
    activity = contactactivity;
  }
  
  FlingGestureListener(FriendTabBaseActivity contactactivity, byte byte0) {
    this(contactactivity);
  }
  
  public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
    boolean flag = true;
    float f2 = motionevent1.getX() - motionevent.getX();
    // There are three tests: x speed must exceed y speed, the finger must move right by more than
    // friend_touch_distance pixels, and x velocity must be over 600 px/s. E.g. a 700 px/s
    // rightward swipe with little vertical speed closes the screen.
    if (Math.abs(f1) < Math.abs(f) && f2 > (float)activity.getResources().getDimensionPixelSize(R.dimen.friend_touch_distance) && (double)f > 600D) {
      activity.finish();
    } else {
      flag = super.onFling(motionevent, motionevent1, f, f1);
    }
    return flag;
  }
}
