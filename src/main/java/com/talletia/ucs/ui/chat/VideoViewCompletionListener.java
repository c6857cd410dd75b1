/*
 * Completion handler that works only on VideoViewActivity's fields: it shows the play icon and
 * basic layout, hides the time text, seek bar and bottom bar, and stops the handler's progress
 * messages before the seek bar returns to zero.
 */
package com.talletia.ucs.ui.chat;

import android.media.MediaPlayer;
import android.view.View;

import com.seeyou.mobile.R;
import com.talletia.ucs.log.UcsLog;

final class VideoViewCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoViewActivity activity;
	
	VideoViewCompletionListener(final VideoViewActivity activity){
		this.activity = activity;
	}

	/**
	 * Resets the player UI to its idle state when playback ends. Any exception is logged, not
	 * thrown.
	 */
	@Override
	public final void onCompletion(final MediaPlayer mp) {
		try {
			activity.playIcon.setVisibility(View.VISIBLE);
			activity.basicLayout.setVisibility(View.VISIBLE);
			activity.currentTimeText.setVisibility(View.GONE);
			activity.seekBar.setVisibility(View.GONE);
			activity.bottomBarLayout.setVisibility(View.GONE);
			// Playback has ended, so the button shows the play drawable again.
			activity.playButton.setBackgroundResource(R.drawable.btn_video_play);
			// Stops the -1 progress loop so it cannot move the seek bar again after the reset to
			// zero below.
			activity.handler.removeMessages(-1);
			activity.seekBar.setProgress(0);
			// Zero formats as the start time, matching the seek bar reset.
			activity.currentTimeText.setText(VideoViewActivity.formatDuration("\"", "'", 0));
			// controls are hidden
			if(activity.controlsState == 1) {
				activity.showControls();
			}
		} catch (Exception e) {
			// Only the message is logged; an exception without a message logs as "Exception null".
			UcsLog.error(VideoViewActivity.TAG, "Exception " + e.getMessage());
		}
    }
}
