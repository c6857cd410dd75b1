/*
 * A RelativeLayout that passes every touch it dispatches to a GestureDetector with a
 * TapGestureListener, then dispatches it normally.
 */
package com.talletia.ucs.ui.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TouchPanel extends RelativeLayout{

    private GestureDetector gestureDetector;
    
    public TouchPanel(Context context) {
        this(context, null);
    }

    public TouchPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(!isInEditMode()){
            gestureDetector = new GestureDetector(context, new TapGestureListener(this));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
            // The detector's result is ignored; the return value comes only from the normal
            // dispatch.
            gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

}
