/*
 * Dialog listener that hangs up by simulating a click on the activity's hangup button, so the
 * button's own handler does the work, whichever dialog button was pressed.
 */
package com.talletia.ucs.ui.call;

import android.content.DialogInterface;

/**
 * 
 * 对话框的监听
 * 
 */
final class VideoDialogClickListener implements DialogInterface.OnClickListener
{
    final VideoDisplayActivity activity;
    
    VideoDialogClickListener(VideoDisplayActivity activity2)
    {
        activity = activity2;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.hangupButton.performClick();
    }
}
