/*
 * Dialog button listener for the calling-wait screen: it logs the click and calls hangupCall on
 * the activity, ignoring which button of the dialog was pressed.
 */
package com.talletia.ucs.ui.call;

import android.content.DialogInterface;

import com.talletia.ucs.log.UcsLog;

/**
 * 挂断按钮的点击监听
 * 
 */
final class CallingHangupListener implements DialogInterface.OnClickListener
{
    /**
     * CallingWaitingActivity
     */
    final CallingWaitingActivity activity;
    
    CallingHangupListener(CallingWaitingActivity callingWaitingActivity)
    {
        activity = callingWaitingActivity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        UcsLog.info(CallingWaitingActivity.className, "---->hangup button clicked!");
        activity.hangupCall();
    }
}
