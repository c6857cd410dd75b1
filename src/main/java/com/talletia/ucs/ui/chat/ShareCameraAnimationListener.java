/*
 * Fixes the position of ShareCameraActivity's mode selector after its slide animation and recolors
 * the two mode labels.
 */
package com.talletia.ucs.ui.chat;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.seeyou.mobile.R;

/**
 * 动画监听器，修正动画结束后位置
 */
final class ShareCameraAnimationListener implements Animation.AnimationListener {
	private final boolean mIsLeft;
	final ShareCameraActivity activity;
	ShareCameraAnimationListener(final ShareCameraActivity activity, final boolean isLeft) {
		this.activity = activity;
		mIsLeft = isLeft;
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.itemLayout.getLayoutParams();
		// View animations move only the drawing. The margin therefore shifts by one button width,
		// left when mIsLeft and right otherwise, and the animation is cleared so the view rests at
		// its new place.
		params.leftMargin += mIsLeft ? -activity.photoButton.getWidth() : activity.photoButton.getWidth();
		activity.itemLayout.clearAnimation();
		activity.itemLayout.setLayoutParams(params);
		// After a move left, photoButton is yellow and selectButton white; after a move right it
		// is the reverse.
		activity.selectButton.setTextColor(activity.getResources().getColor(mIsLeft ? R.color.white : R.color.yellow));
		activity.photoButton.setTextColor(activity.getResources().getColor(mIsLeft ? R.color.yellow : R.color.white));
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}
}
