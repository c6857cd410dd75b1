/*
 * Handles messages for the video viewer, reaching it through a weak reference. Code 30005 reports
 * a download result: arg1 0 takes the attachment path and builds the views, while -1 hides the
 * progress layout and shows the failure layout. Code -1 is a progress tick. While the video is
 * playing and not paused, it updates the seek bar and time label and posts itself again after 50
 * ms. The loop therefore stops once playback pauses or ends, and only a new -1 message restarts
 * it.
 */
package com.talletia.ucs.ui.chat;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.seeyou.mobile.R;
import com.talletia.ucs.log.UcsLog;

import java.lang.ref.WeakReference;

public final class VideoViewHandler extends Handler{
	private WeakReference activityRef = null;

	public VideoViewHandler(VideoViewActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		VideoViewActivity activity = (VideoViewActivity) activityRef.get();
		if (activity != null) {
			switch (msg.what) {
				case 30005:
					if(msg.arg1 == 0) {
						UcsLog.debug(VideoViewActivity.TAG, "ISPACE_DOWNLOAD_LINK SUCCESS");
						activity.videoPath = activity.message.getAttachment().getFilePath();
						activity.initViews();
					}else if (msg.arg1 == -1) {
						activity.progressLayout.setVisibility(View.GONE);
						activity.findViewById(R.id.downloadFailedLayout).setVisibility(View.VISIBLE);
					}
					break;
				case -1:
					if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying() && !activity.paused) {
						activity.seekBar.setProgress(activity.mediaPlayer.getCurrentPosition());
						activity.currentTimeText.setText(VideoViewActivity.formatDuration("\"", "'", activity.mediaPlayer.getCurrentPosition()));
						activity.handler.sendEmptyMessageDelayed(-1, 50);
					}
					break;
			}
		}
	}
}
