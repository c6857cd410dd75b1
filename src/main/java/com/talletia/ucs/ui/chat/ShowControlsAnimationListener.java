/*
 * Completes the show animation of ShareVideoViewActivity's player controls by making both bars
 * visible and recording the shown state.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.view.animation.Animation;

final class ShowControlsAnimationListener implements Animation.AnimationListener {
	final ShareVideoViewActivity activity;
	ShowControlsAnimationListener(final ShareVideoViewActivity shareVideoViewActivity) {
		activity = shareVideoViewActivity;
	}

	@Override
	public final void onAnimationEnd(final android.view.animation.Animation animation) {
		activity.bottomLayout.setVisibility(View.VISIBLE);
		activity.topBarLayout.setVisibility(View.VISIBLE);
		// 0 marks the controls as shown. HideControlsAnimationListener sets 1, and
		// VideoCompletionListener fades the controls in only when the value is 1.
		activity.controlState = 0;

	};

	@Override
	public final void onAnimationRepeat(final android.view.animation.Animation animation) {
	}

	@Override
	public final void onAnimationStart(final android.view.animation.Animation animation) {
	}
}
