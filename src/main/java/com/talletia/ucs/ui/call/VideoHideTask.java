package com.talletia.ucs.ui.call;

import java.util.TimerTask;

/**
 * 隐藏控件任务 run执行子线程，不适合做UI显示
 * 
 */
final class VideoHideTask extends TimerTask
{
    final VideoDisplayActivity activity;
    
    VideoHideTask(VideoDisplayActivity activity2)
    {
        activity = activity2;
    }
    
    @Override
    public final void run()
    {
        // run executes off the UI thread, so the view change is posted through the handler.
        activity.handler.post(new VideoHideRunnable(this));
    }
    
}
