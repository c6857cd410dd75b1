/*
 * When the show animation ends, the top bar is shown and the bottom bar is shown only while video
 * is playing. Both animations are then cleared, and controlsState is set to 0.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.view.animation.Animation;

final class ControlsShowAnimationListener implements Animation.AnimationListener {
	final VideoViewActivity activity;
	
	ControlsShowAnimationListener(final VideoViewActivity activity){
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
		activity.topBarLayout.setVisibility(View.VISIBLE);
		// When the player is missing or not playing, the bottom bar's visibility is left as it
		// was.
		if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
			activity.bottomBarLayout.setVisibility(View.VISIBLE);
		}
		activity.bottomBarLayout.clearAnimation();
		activity.topBarLayout.clearAnimation();
		// controls shown
		activity.controlsState = 0;
    }

}
