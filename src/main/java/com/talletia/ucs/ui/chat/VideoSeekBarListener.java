/*
 * Lets the user drag ShareVideoViewActivity's seek bar. The refresh loop stops while dragging, and
 * the dragged position is shown as time and stored in retryCount. On release, the player seeks
 * there and the loop restarts.
 */
package com.talletia.ucs.ui.chat;

import android.widget.SeekBar;

import com.talletia.ucs.log.UcsLog;

/**
 * 播放进度条监听
 */
final class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final ShareVideoViewActivity activity;

	VideoSeekBarListener(final ShareVideoViewActivity shareVideoViewActivity) {
		activity = shareVideoViewActivity;
	}

	@Override
	public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		if (fromUser == true) {
			// Progress is in milliseconds, the unit the refresh loop sets from getCurrentPosition.
			activity.retryCount = progress;
			activity.currentTimeText.setText(activity.formatTime("\"", "'", progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {
		activity.handler.removeMessages(VideoPlayerHandler.VIDEOVIEW_AUTOPLAY_TIME);
	}

	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {
		UcsLog.debug(ShareVideoViewActivity.TAG, "seekTo =" + activity.retryCount);
		activity.mediaPlayer.seekTo(activity.retryCount);
		activity.handler.sendEmptyMessage(VideoPlayerHandler.VIDEOVIEW_AUTOPLAY_TIME);
	}
}
