/*
 * Completes the hide animation of ShareVideoViewActivity's player controls by taking both bars out
 * of layout and recording the hidden state.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.view.animation.Animation;

final class HideControlsAnimationListener implements Animation.AnimationListener {
	final ShareVideoViewActivity activity;

	HideControlsAnimationListener(final ShareVideoViewActivity shareVideoViewActivity) {
		activity = shareVideoViewActivity;
	}

	@Override
	public final void onAnimationEnd(final android.view.animation.Animation animation) {
		activity.bottomLayout.setVisibility(View.GONE);
		activity.topBarLayout.setVisibility(View.GONE);
		// 1 marks the controls as hidden. VideoCompletionListener checks for 1 to fade them back
		// in, and ShowControlsAnimationListener sets 0.
		activity.controlState = 1;
	}

	@Override
	public final void onAnimationRepeat(final android.view.animation.Animation animation) {
	}

	@Override
	public final void onAnimationStart(final android.view.animation.Animation animation) {
	}
}
