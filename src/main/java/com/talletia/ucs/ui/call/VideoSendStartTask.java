/*
 * Timer task that starts sending media once the activity's exitRequested and ready flags are both
 * true. Unless the camera was closed, it then stops feeding a file in place of the camera.
 */
package com.talletia.ucs.ui.call;

import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.media.AudioMsg;

import java.util.TimerTask;

/**
 * 
 * 开始发送视频
 * 
 */
final class VideoSendStartTask extends TimerTask
{
    final VideoDisplayActivity activity;
    
    VideoSendStartTask(VideoDisplayActivity activity2)
    {
        activity = activity2;
    }
    
    @Override
    public final void run()
    {
        UcsLog.debug(VideoDisplayActivity.TAG, "--- createL = " + activity.exitRequested + ", createM = " + activity.ready);
        // If either flag is false, the run does nothing. The task never cancels itself, so on a
        // repeating schedule it calls JAVASetStartSend again on each run while both flags hold.
        if (activity.exitRequested && activity.ready)
        {
            AudioMsg.JAVASetStartSend();
            if (!activity.cameraClosed) // 摄像头未关闭时，停止以文件代替摄像头采集
            {
                AudioMsg.JAVAStopCapFileAsCamera();
            }
        }
    }
    
}
