/*
 * Returns ShareVideoViewActivity's player to its start-of-video look when playback ends. The play
 * icon is shown, the progress widgets are hidden and reset to zero, and the controls fade in if
 * they were hidden.
 */
package com.talletia.ucs.ui.chat;

import android.media.MediaPlayer;
import android.view.View;

import com.seeyou.mobile.R;
import com.talletia.ucs.log.UcsLog;

/**
 * 播放完监听
 */
final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final ShareVideoViewActivity activity;

	VideoCompletionListener(final ShareVideoViewActivity shareVideoViewActivity) {
		activity = shareVideoViewActivity;
	}

	@Override
	public final void onCompletion(final MediaPlayer mp) {
		try {
			activity.playIcon.setVisibility(View.VISIBLE);
			activity.basicLayout.setVisibility(View.VISIBLE);
			activity.currentTimeText.setVisibility(View.GONE);
			activity.seekBar.setVisibility(View.GONE);
			activity.playButton.setVisibility(View.GONE);
			activity.playButton.setBackgroundResource(R.drawable.btn_video_play);
			// Drops any pending refresh, so the seek bar is not moved after it is set to 0.
			activity.handler.removeMessages(VideoPlayerHandler.VIDEOVIEW_AUTOPLAY_TIME);
			activity.seekBar.setProgress(0); // 滑块置0
			activity.currentTimeText.setText(activity.formatTime("\"", "'", 0)); // 起始播放时间
			if (activity.controlState == 1) {
				activity.fadeInControls();
			}
		} catch (Exception e) {
			// Any exception from the view updates is logged and swallowed.
			UcsLog.error(ShareVideoViewActivity.TAG, "Exception " + e.getMessage());
		}
	}
}
