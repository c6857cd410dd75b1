/*
 * Timer task that finishes the video call activity when it fires, running on the timer's thread.
 */
package com.talletia.ucs.ui.call;

import java.util.TimerTask;

/**
 * 
 * 停止这个界面
 * 
 */
final class VideoFinishTask extends TimerTask
{
    final VideoDisplayActivity activity;
    
    VideoFinishTask(VideoDisplayActivity activity2)
    {
        activity = activity2;
    }
    
    @Override
    public final void run()
    {
        activity.finish();
    }
    
}
