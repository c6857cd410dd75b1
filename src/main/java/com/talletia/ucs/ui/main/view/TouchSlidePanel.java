/*
 * A SlidingPaneLayout that also runs touches through a GestureDetector with a
 * FlingGestureListener. dispatchTouchEvent feeds it each ACTION_DOWN, so the detector starts a
 * gesture even if a child takes the stream. onTouchEvent feeds it whatever events reach the pane
 * itself, and both methods then defer to the superclass.
 */
package com.talletia.ucs.ui.main.view;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class TouchSlidePanel extends SlidingPaneLayout{

    private GestureDetector gestureDetector;
    
    public TouchSlidePanel(Context context) {
        this(context, null);
    }

    public TouchSlidePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public TouchSlidePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(!isInEditMode()){
            gestureDetector = new GestureDetector(context, new FlingGestureListener(this));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event is forwarded here; later events reach the detector only through
        // onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
