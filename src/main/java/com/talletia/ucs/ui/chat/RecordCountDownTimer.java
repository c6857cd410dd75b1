/*
 * Drives VideoAlbumActivity's recording label, updating it every 100 ms and pressing the stop
 * button when time runs out.
 */
package com.talletia.ucs.ui.chat;

import android.os.CountDownTimer;

import com.seeyou.mobile.R;

/**
 * 录像倒计时
 */
final class RecordCountDownTimer extends CountDownTimer {
	final VideoAlbumActivity activity;

	RecordCountDownTimer(final VideoAlbumActivity videoAlbumActivity) {
		// 30500 ms makes the first label read 30'', since 30500 / 1000 = 30.
		super(30500L, 100);
		activity = videoAlbumActivity;
	}

	@Override
	public final void onFinish() {
		activity.findViewById(R.id.image_recording_stop).performClick();
	}

	@Override
	public final void onTick(final long millisUntilFinished) {
		// This is true only with 10000–10099 ms left, so the label turns red at 10''.
		if (millisUntilFinished / 100 == 100) {
			activity.timeText.setTextColor(activity.getResources().getColor(R.color.red));
		}
		activity.timeText.setText(millisUntilFinished / 1000 + "''");
	}
}
