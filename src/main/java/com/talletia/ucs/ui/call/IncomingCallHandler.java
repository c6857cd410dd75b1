/*
 * A Handler that routes engine events to IncomingCallActivity. It holds the activity only through
 * a weak reference, so a pending message does not keep a closed screen in memory. Both events it
 * handles end the call with rejectCall.
 */
package com.talletia.ucs.ui.call;

import android.os.Handler;
import android.os.Message;

import com.talletia.ucs.log.UcsLog;

import java.lang.ref.WeakReference;

/**
 * 处理消息的Handler,对外部Activity使用弱引用
 * 
 */
final class IncomingCallHandler extends Handler
{
    private WeakReference activityRef;
    
    /**
     * 构造函数
     * 
     * @param activity IncomingCallActivity
     */
    public IncomingCallHandler(IncomingCallActivity activity)
    {
        activityRef = new WeakReference(activity);
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        IncomingCallActivity thisActivity = (IncomingCallActivity)activityRef.get();
        // A collected or finishing activity drops the message. Because rejectCall calls finish, a
        // second event after it is ignored and does not hang up again.
        if (thisActivity == null || thisActivity.isFinishing())
        {
            return;
        }
        switch (msg.what)
        {
            case 3001: // 网络断开或变差时
                if (msg.arg1 == 0)
                {
                    thisActivity.rejectCall();
                }
                break;
            
            case 10003: // 主叫状态变化，对方挂断时关闭来电界面
                UcsLog.debug(IncomingCallActivity.TAG, "Calling Status: " + msg.arg1 + ", " + msg.obj);
                // The call ends only if the status message's URI equals this screen's caller, so a
                // change for another call does not close it.
                if (msg.arg1 == 5 && thisActivity.callingUri.equals(msg.obj))
                {
                    thisActivity.rejectCall();
                }
                break;
            
            default:
                break;
        }
    }
}
