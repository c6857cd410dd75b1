/*
 * Handles single taps on a TouchPanel hosted in GuideActivity, closing menus in priority order.
 */
package com.talletia.ucs.ui.main.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.talletia.ucs.ui.main.GuideActivity;

final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
	final TouchPanel panel;

	TapGestureListener(TouchPanel touchpanel) {
		super();
		panel = touchpanel;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		boolean bret=false;
		GuideActivity activity = (GuideActivity) panel.getContext();
		// A selected bottom menu closes alone; otherwise a toggleable state collapses everything;
		// only then does the default tap handling run.
		if (activity.isBottomMenuSelected()
				) {
			activity.collapseBottomMenu();
			bret= true;
		} else if(activity.canToggleBottomMenu()) {
			activity.collapseAll();
			bret= true;
		}else{
			bret= super.onSingleTapUp(e);
		}
		return bret;
	}
}
