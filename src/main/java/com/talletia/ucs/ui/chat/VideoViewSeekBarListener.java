/*
 * Links the seek bar to VideoViewActivity's playback. A drag stops the handler's -1 progress
 * messages and shows the dragged time; release seeks the media player to resumePosition, a field
 * shared with the activity, and restarts the messages.
 */
package com.talletia.ucs.ui.chat;

import android.widget.SeekBar;

import com.talletia.ucs.log.UcsLog;

final class VideoViewSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final VideoViewActivity activity;
	
	VideoViewSeekBarListener(final VideoViewActivity activity){
		this.activity = activity;
	}

	@Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
	    // Only user drags update resumePosition. setProgress calls from the -1 loop also arrive
	    // here and are ignored.
	    if (fromUser) {
	    	activity.resumePosition = progress;
	    	// The text shows the same value that seekTo will receive on release.
	    	activity.currentTimeText.setText(VideoViewActivity.formatDuration("\"", "'", progress));
	    }
    }

	@Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
		// Pauses the progress loop during a drag so it does not overwrite the thumb position.
		activity.handler.removeMessages(-1);
    }

	@Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
		UcsLog.debug(VideoViewActivity.TAG, "seekTo =" + activity.resumePosition);
		// Seeks once on release, then restarts the loop with an immediate -1 message.
		activity.mediaPlayer.seekTo(activity.resumePosition);
		activity.handler.sendEmptyMessage(-1);
    }
}
