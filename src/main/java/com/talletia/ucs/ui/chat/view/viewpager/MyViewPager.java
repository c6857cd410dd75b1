/*
 * Wraps ViewPager's two touch entry points in a try and turns an IllegalArgumentException into a
 * plain false.
 */
package com.talletia.ucs.ui.chat.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for PhotoView pages. A pinch that starts on one page and lifts a finger can leave the
 * pager with a pointer it no longer knows; that touch is dropped instead of crashing.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Any other exception still propagates; only IllegalArgumentException is swallowed.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False here means the pager does not intercept, so the child keeps the gesture.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false reports the event as unhandled, and the rest of that gesture may not
            // reach the pager.
            return false;
        }
    }
}
