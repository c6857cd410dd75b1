/*
 * Surface callback for the video display: creation notifies the activity through
 * onLocalSurfaceCreated and then logs exitRequested, while size changes and destruction are only
 * logged.
 */
package com.talletia.ucs.ui.call;

import android.view.SurfaceHolder;

import com.talletia.ucs.log.UcsLog;

final class VideoSurfaceCallback implements SurfaceHolder.Callback
{
    final VideoDisplayActivity activity;
    
    VideoSurfaceCallback(VideoDisplayActivity activity2)
    {
        activity = activity2;
    }
    
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {
        UcsLog.debug(VideoDisplayActivity.TAG, "[surfaceChangedL] holder = " + holder + "; width = " + w + "; height = " + h);
    }
    
    @Override
    public final void surfaceCreated(SurfaceHolder holder)
    {
        // The flag is logged after onLocalSurfaceCreated, so the log shows the value that call
        // left it with.
        VideoDisplayActivity.onLocalSurfaceCreated(activity);
        UcsLog.debug(VideoDisplayActivity.TAG, "--- [surfaceCreatedL] createL = " + activity.exitRequested + "---");
    }
    
    @Override
    public final void surfaceDestroyed(SurfaceHolder holder)
    {
        // Nothing is released here, and the activity is not told that the surface is gone.
        UcsLog.info(VideoDisplayActivity.TAG, "--- [surfaceDestroyedL] ---");
    }
}
