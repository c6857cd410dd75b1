/*
 * Timer task that logs a media channel error and ends the publisher call when it fires.
 * PublisherCallingHandler schedules it and cancels it once the call is set up.
 */
package com.talletia.ucs.ui.call;

import com.talletia.ucs.log.UcsLog;

import java.util.TimerTask;

/**
 * 
 * 媒体通道创建超时任务
 * 
 */
final class MediaChannelTimeoutTask extends TimerTask
{
    final PublisherCallingHandler handler;
    
    /**
     * activity
     */
    private final PublisherCallingWaitingActivity activity;
    
    MediaChannelTimeoutTask(PublisherCallingHandler handler2, PublisherCallingWaitingActivity activity2)
    {
        handler = handler2;
        activity = activity2;
    }
    
    @Override
    public final void run()
    {
        UcsLog.warn(PublisherCallingWaitingActivity.TAG, "--- Media Channel Create ERROR ---");
        activity.endCall();
    }
    
}
