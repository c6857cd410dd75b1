/*
 * Runs on the UI thread after VideoHideTask posts it. It hides the control layout, cancels the
 * activity's hideTimer so that none of its scheduled tasks run again, and then notifies the
 * activity.
 */
package com.talletia.ucs.ui.call;

import android.view.View;

/**
 * 
 * 隐藏视频控件
 * 
 */
final class VideoHideRunnable implements Runnable
{
    final VideoHideTask hideTask;
    
    VideoHideRunnable(VideoHideTask hideTask2)
    {
        hideTask = hideTask2;
    }
    
    @Override
    public final void run()
    {
        hideTask.activity.operatorLayout.setVisibility(View.GONE);
        // A cancelled Timer cannot accept new tasks, so anything scheduled on this field
        // afterwards needs a new Timer.
        hideTask.activity.hideTimer.cancel();
        
        VideoDisplayActivity.onControlsHidden(hideTask.activity);
    }
    
}
