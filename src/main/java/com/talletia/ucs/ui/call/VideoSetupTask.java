/*
 * Timer task that waits until exitRequested and ready are both true. It then hands the local
 * surface holder and the remote view to AudioMsg, marks the surface as set, notifies the activity,
 * and cancels itself so the setup happens only once.
 */
package com.talletia.ucs.ui.call;

import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.media.AudioMsg;

import java.util.TimerTask;

/**
 * 
 * 视频表面设置任务
 * 
 */
final class VideoSetupTask extends TimerTask
{
    final VideoDisplayActivity activity;
    
    VideoSetupTask(VideoDisplayActivity activity2)
    {
        activity = activity2;
    }
    
    @Override
    public final void run()
    {
        UcsLog.debug(VideoDisplayActivity.TAG, "--- mTimerTask is running ---");
        // On earlier runs only the flags are checked, so on a repeating schedule the task polls
        // until both are true.
        if (activity.exitRequested && activity.ready)
        {
            UcsLog.debug(VideoDisplayActivity.TAG, "--- JAVASetZIMEHolderObject start ---");
            AudioMsg.JAVASetZIMEHolderObject(activity.localSurfaceHolder, activity.remoteSurfaceView);
            UcsLog.debug(VideoDisplayActivity.TAG, "--- bJAVAHasSetSurface start ---");
            AudioMsg.bJAVAHasSetSurface();
            
            VideoDisplayActivity.onSurfacesReady(activity);
            // This cancels only this task; the timer and any other tasks on it keep running.
            cancel();
        }
    }
    
}
