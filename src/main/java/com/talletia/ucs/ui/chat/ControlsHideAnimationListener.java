/*
 * When the hide animation ends, the top bar is always hidden and the bottom bar is hidden only
 * while video is playing. Both animations are then cleared, and controlsState is set to 1.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.view.animation.Animation;

final class ControlsHideAnimationListener implements Animation.AnimationListener {
	final VideoViewActivity activity;
	
	ControlsHideAnimationListener(final VideoViewActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
    }

	@Override
	public final void onAnimationEnd(final Animation animation) {
		activity.topBarLayout.setVisibility(View.GONE);
		// With no player, or while it is paused or stopped, the bottom bar keeps its current
		// visibility.
		if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
			activity.bottomBarLayout.setVisibility(View.GONE);
		}
		activity.bottomBarLayout.clearAnimation();
		activity.topBarLayout.clearAnimation();
		// controls hidden
		activity.controlsState = 1;
    }

}
