/*
 * Turns engine messages for a ringing one-to-one call into actions on CallingWaitingActivity.
 * Network loss and the listed callee states hang up, and call setup opens the audio or video
 * screen and closes the waiting one. Messages are dropped once the activity has been collected or
 * is finishing, so a late message cannot act on a closed call.
 */
package com.talletia.ucs.ui.call;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.seeyou.mobile.R;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.service.SessionManager;

import java.lang.ref.WeakReference;

/**
 * 处理消息的Handler,对外部Activity使用弱引用
 * 
 */
final class CallingWaitingHandler extends Handler
{
    private WeakReference activityRef;
    
    /**
     * 构造函数
     * 
     * @param activity CallingWaitingActivity
     */
    public CallingWaitingHandler(CallingWaitingActivity activity)
    {
        activityRef = new WeakReference(activity);
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        CallingWaitingActivity thisActivity = (CallingWaitingActivity)activityRef.get();
        if (thisActivity == null || thisActivity.isFinishing())
        {
            return;
        }
        switch (msg.what)
        {
            case 3001: // 网络断开或变差时
                UcsLog.info(CallingWaitingActivity.className, "---->NetWorkConstant.AVA_TO_NOT");
                // Only arg1 0 hangs up; any other value of 3001 leaves the call ringing.
                if (msg.arg1 == 0)
                {
                    thisActivity.hangupCall();
                }
                break;
            
            case 10003: // 被叫状态变化
                UcsLog.debug(CallingWaitingActivity.className, "Calling Status: " + msg.arg1 + ", " + msg.obj);
                // Status messages for any other URI are ignored.
                if (thisActivity.userUri.equals(msg.obj))
                {
                    // A false autoReconnect takes precedence over any status; it is set back to
                    // true first, so it causes this hang-up only once.
                    if (SessionManager.autoReconnect == false)
                    {
                        UcsLog.warn(CallingWaitingActivity.className, "--- Media Channel Create ERROR ---");
                        SessionManager.autoReconnect = true;
                        thisActivity.hangupCall();
                    }
                    else if (msg.arg1 == 18) // 对方拒绝
                    {
                        CommonUtil.showToast(thisActivity.getString(R.string.toast_reject_hint));
                        thisActivity.hangupCall();
                    }
                    else if (msg.arg1 == 4) // 对方忙
                    {
                        CommonUtil.showToast(thisActivity.getString(R.string.toast_busy_hint));
                        thisActivity.hangupCall();
                    }
                    else if (msg.arg1 == 5 || msg.arg1 == 6)
                    {
                        // 5 and 6 end the call without a toast; any other status keeps it ringing.
                        thisActivity.hangupCall();
                    }
                }
                break;
            
            case 10004: // 呼叫建立成功
                // loggedIn becomes true only here, and hangupCall sets it back to false.
                SessionManager.loggedIn = true;
                // 通话界面会保存并恢复当前状态，所以先还原呼叫前的状态
                SessionManager.currentUser.setPresence(thisActivity.previousStatus);
                Intent intent = new Intent(thisActivity, "2".equals(thisActivity.callType)
                        ? VideoDisplayActivity.class : AudioDisplayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("userUri", thisActivity.userUri);
                // The next screen gets an int callType of 0, which differs from this screen's
                // string values; the screen chosen above already depends on "2" meaning video.
                bundle.putInt("callType", 0);
                intent.putExtras(bundle);
                thisActivity.startActivity(intent);
                // 把等待中的Activity关掉
                thisActivity.finish();
                break;
            
            default:
                break;
        }
    }
}
