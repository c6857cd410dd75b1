/*
 * Turns flings on a TouchSlidePanel hosted in GuideActivity into either collapsing the open menus
 * or opening FriendTabBaseActivity; the panel's context must be a GuideActivity or the cast fails.
 */
package com.talletia.ucs.ui.main.view;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.seeyou.mobile.R;
import com.talletia.ucs.ui.main.FriendTabBaseActivity;
import com.talletia.ucs.ui.main.GuideActivity;

final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
	final TouchSlidePanel panel;

	FlingGestureListener(TouchSlidePanel touchslidepanel) {
		super();
		panel = touchslidepanel;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		boolean bret=false;
		GuideActivity activity = (GuideActivity) panel.getContext();
		// Any fling while the bottom menu can be toggled only collapses the menus and is consumed.
		if (activity.canToggleBottomMenu()) {
			((GuideActivity) panel.getContext()).collapseAll();
			bret= true;
		} else{
			float distance = e2.getX() - e1.getX();
			// Opens the friend screen only for a mostly horizontal leftward fling that travelled
			// further than the friend_touch_distance dimension and moved faster than 600 pixels
			// per second to the left.
			if (Math.abs(velocityY) < Math.abs(velocityX)
					&& distance < -(panel.getResources().getDimensionPixelSize(
							R.dimen.friend_touch_distance))
					&& velocityX < -600 && !activity.canToggleBottomMenu()) {
				Intent intent = new Intent(panel
						.getContext(), FriendTabBaseActivity.class);
				panel.getContext().startActivity(intent);
				bret= true;
			}else{
				bret= super.onFling(e1, e2, velocityX, velocityY);
			}
		}
		return bret;
	}
}
