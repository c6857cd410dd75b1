/*
 * Handles ShareVideoViewActivity's playback refresh and the result of fetching the video's
 * download link. It holds the activity weakly, so delayed messages do not keep it alive.
 */
package com.talletia.ucs.ui.chat;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.seeyou.mobile.R;
import com.talletia.ucs.log.UcsLog;

import java.lang.ref.WeakReference;

/**
 * 视频播放handler，刷新播放进度并处理下载链接结果
 */
public final class VideoPlayerHandler extends Handler {
	/** 自动刷新seekbar. */
	public static final int	VIDEOVIEW_AUTOPLAY_TIME	= -1;
	private WeakReference	activityRef;

	public VideoPlayerHandler(final ShareVideoViewActivity shareVideoViewActivity) {
		activityRef = new WeakReference<ShareVideoViewActivity>(shareVideoViewActivity);
	}

	@Override
	public final void handleMessage(final Message message) {
		final ShareVideoViewActivity activity = (ShareVideoViewActivity) activityRef
				.get();
		if (activity == null) {
			return;
		}
		switch (message.what) {
		case VIDEOVIEW_AUTOPLAY_TIME: {
			// The refresh reposts itself every 50 ms only while playing and not paused. Pausing
			// ends the loop, and another sender must restart it, as VideoSeekBarListener does.
			if (activity.mediaPlayer != null
					&& activity.mediaPlayer.isPlaying()
					&& !activity.paused) {
				activity.seekBar.setProgress(activity.mediaPlayer
						.getCurrentPosition());
				activity.currentTimeText.setText(activity
						.formatTime("\"", "'",
								activity.mediaPlayer.getCurrentPosition()));
				activity.handler.sendEmptyMessageDelayed(
						VIDEOVIEW_AUTOPLAY_TIME, 50);
			}
		}
			break;
		// arg1 0 loads the attachment path and builds the player widgets; -1 swaps the progress
		// view for the failure layout; other values do nothing.
		case 30005: {
			int queryResult = message.arg1;
			switch (queryResult) {
			case 0: {
				UcsLog.debug(ShareVideoViewActivity.TAG,
						"ISPACE_DOWNLOAD_LINK SUCCESS");
				activity.videoPath = activity
						.message.getAttachment().getFilePath();
				activity.initWidgets();
			}
				break;
			case -1: {
				activity.progressLayout.setVisibility(View.GONE);
				activity.findViewById(R.id.downloadFailedLayout)
						.setVisibility(View.VISIBLE);
			}
				break;
			}
		}
		default:
			break;
		}

	}

}
