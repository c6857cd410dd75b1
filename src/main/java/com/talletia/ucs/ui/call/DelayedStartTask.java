/*
 * A delayed Runnable that starts the publisher waiting screen's media player as a looping
 * ringback. It first checks that the player exists, that no video URL has been set and that the
 * player is not already playing.
 */
package com.talletia.ucs.ui.call;

import com.talletia.ucs.log.UcsLog;

/**
 * 延时播放回铃音
 * 
 */
final class DelayedStartTask implements Runnable
{
    final PublisherCallingWaitingActivity activity;
    
    DelayedStartTask(PublisherCallingWaitingActivity activity2)
    {
        activity = activity2;
    }
    
    @Override
    public final void run()
    {
        // Once the publisher's video is known the player belongs to the video, so the ringback is
        // not started.
        if (activity.mediaPlayer != null && activity.mediaUrl == null && !activity.mediaPlayer.isPlaying())
        {
            // A player in an unsuitable state throws here. The error is logged and the ringback
            // simply does not start.
            try
            {
                activity.mediaPlayer.setLooping(true);
                activity.mediaPlayer.start();
            }
            catch (Exception e)
            {
                UcsLog.error(PublisherCallingWaitingActivity.TAG, e.getMessage());
            }
        }
    }
    
}
