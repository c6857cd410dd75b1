/*
 * Each size button gets its own listener holding its index. A click moves the selected icon from
 * the old index to this one, records the new selectedSizeIndex and sets the doodle view's stroke
 * width.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;

/**
 * 涂鸦大小点击监听器
 */
final class TuYaSizeClickListener implements View.OnClickListener {
	final TuYaEditActivity activity;
	private final int	position;

	TuYaSizeClickListener(final TuYaEditActivity tuYaEditActivity,
			final int position) {
		activity = tuYaEditActivity;
		this.position = position;
	}

	@Override
	public final void onClick(final View v) {
		// Clicking the selected size again does nothing. position indexes the size icon arrays and
		// paintSizeWidths in parallel.
		if (position != activity.selectedSizeIndex) {
			activity.sizeIconsDisplay[activity.selectedSizeIndex] = activity.sizeIconsNormal[activity.selectedSizeIndex];
			activity.sizeIconsDisplay[position] = activity.sizeIconsSelected[position];
			activity.selectedSizeIndex = position;
			// Reads the width after selectedSizeIndex is updated, so the stroke takes the new
			// size.
			activity.tuyaView.setStrokeWidth(activity.paintSizeWidths[activity.selectedSizeIndex]); // 设置画笔大小
			// The icon swap takes effect only when the options are rebuilt here.
			activity.populateSizeOptions();
		}
	}
}
