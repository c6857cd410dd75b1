/*
 * Runnable posted from PublisherCallingWaitingActivity.surfaceCreated that fits the publisher
 * video inside a 16:9 box as wide as the screen, centres the surface and starts looping playback.
 * It does nothing while the player is gone or reports a zero video size.
 */
package com.talletia.ucs.ui.call;

import android.widget.RelativeLayout;

import com.talletia.ucs.UCSApplication;

final class VideoLayoutTask implements Runnable {
    final PublisherCallingWaitingActivity activity;
    
    VideoLayoutTask(PublisherCallingWaitingActivity paramActivity) {
        activity = paramActivity;
    }

    @Override
    public final void run() {
        int width = 0;
        int height = 0;
        if (activity.mediaPlayer != null
                && activity.mediaPlayer.getVideoHeight() != 0
                && activity.mediaPlayer.getVideoWidth() != 0) {
            int maxWidth = UCSApplication.screenWidth;
            // Box height is just under 9/16 of the width, e.g. a 1080 px wide screen gives 1080 *
            // 9 / 16 - 1 = 606.
            int maxHeight = maxWidth * 9 / 16 - 1;
            // Cross-multiplied aspect test: a video relatively taller than the box fits its
            // height, e.g. 640x480 on a 1080 screen gives 808x606; a wider video fills the width.
            if ((activity.mediaPlayer.getVideoHeight() * maxWidth) >= (activity.mediaPlayer
                    .getVideoWidth() * maxHeight)) {
                width = activity.mediaPlayer.getVideoWidth() * maxHeight
                        / activity.mediaPlayer.getVideoHeight();
                height = maxHeight;
            }
            else {
                width = maxWidth;
                height = activity.mediaPlayer.getVideoHeight() * maxWidth
                        / activity.mediaPlayer.getVideoWidth();
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
            activity.videoView.setLayoutParams(params);
            
            activity.mediaPlayer.setLooping(true);
            activity.mediaPlayer.start();
        }
    }
}
