/*
 * Moves the color selection in TuYaEditActivity to the tapped swatch and sets the drawing stroke
 * to its color.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;

final class TuYaColorClickListener implements View.OnClickListener {
	final TuYaEditActivity activity;

	TuYaColorClickListener(final TuYaEditActivity tuYaEditActivity) {
		activity = tuYaEditActivity;
	}

	@Override
	public final void onClick(final View v) {
		// The tag holds the swatch index. It must match the swatch's child position in
		// colorContainer for the old swatch to be deselected.
		int clickColorIndex = (Integer) v.getTag();
		activity.colorContainer.getChildAt(activity.selectedColorIndex)
				.setSelected(false);
		v.setSelected(true);
		activity.selectedColorIndex = clickColorIndex;
		activity.tuyaView.setStrokeColor(activity.colorValues[activity.selectedColorIndex]); // 设置画笔颜色
		TuYaEditActivity.updateColorSelection(activity);
	}
}
