/*
 * A RelativeLayout that consumes touches itself while its GuideActivity reports the bottom menu
 * selected or toggleable, and otherwise uses the default handling.
 */
package com.talletia.ucs.ui.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.talletia.ucs.ui.main.GuideActivity;

public class TouchPanel2 extends RelativeLayout{

    public TouchPanel2(Context context) {
        this(context, null);
    }

    public TouchPanel2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchPanel2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// The context must be a GuideActivity; any other context makes this cast throw
    	// ClassCastException.
    	GuideActivity guideActivity = (GuideActivity)getContext();
    	if(guideActivity.isBottomMenuSelected())
    	{
    		return true;
    	}
    	if(guideActivity.canToggleBottomMenu())
    	{
    		return true;
    	}
        return super.onTouchEvent(event);
    }
}
