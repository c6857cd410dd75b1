/*
 * Maps engine and conference messages onto ConfAudioActivity. Failures and removal from the
 * conference end it through endConference, call setup only updates the hint, and each invite
 * answer resolves the oldest pending invite. Messages are ignored once the activity has been
 * collected or is finishing.
 */
package com.talletia.ucs.ui.call;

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
final class ConfAudioHandler extends Handler
{
    private WeakReference activityRef;
    
    /**
     * 构造函数
     * 
     * @param activity ConfAudioActivity
     */
    public ConfAudioHandler(ConfAudioActivity activity)
    {
        activityRef = new WeakReference(activity);
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        ConfAudioActivity thisActivity = (ConfAudioActivity)activityRef.get();
        if (thisActivity == null || thisActivity.isFinishing())
        {
            return;
        }
        switch (msg.what)
        {
            case 3001: // 网络断开或变差时
                if (msg.arg1 == 0)
                {
                    thisActivity.endConference();
                }
                break;
            
            case 10003: // 会议呼叫状态变化
                UcsLog.debug(ConfAudioActivity.TAG, "Calling Status: " + msg.arg1 + ", " + msg.obj);
                // Only states 4, 5, 6 and 18 on this conference's URI end the conference; other
                // states and other URIs are ignored.
                if (thisActivity.conferenceUri.equals(msg.obj)
                        && (msg.arg1 == 4 || msg.arg1 == 5 || msg.arg1 == 6 || msg.arg1 == 18))
                {
                    CommonUtil.showToast(thisActivity.getString(R.string.call_fail_tips));
                    thisActivity.endConference();
                }
                break;
            
            case 10004: // 已接入会议，本界面保持到挂断
                // Unlike a one-to-one call, no new screen opens; the hint changes and this screen
                // stays.
                SessionManager.loggedIn = true;
                thisActivity.showHint(R.string.app_bg_running_call);
                break;
            
            case 20202: // 邀请成功
                // Answers are matched to invites only by order, so they must arrive in the order
                // the invites were sent.
                thisActivity.inviteAnswered(true);
                CommonUtil.showToast(thisActivity.getString(R.string.conf_invite_sent));
                break;
            
            case 20206: // 被邀请者不存在
            case 20207: // 被邀请者忙
                thisActivity.inviteAnswered(false);
                CommonUtil.showToast(thisActivity.getString(R.string.conf_invite_failed));
                break;
            
            case 20100: // 被移出会议
                CommonUtil.showToast(thisActivity.getString(R.string.conf_removed));
                // For the initiator, this also ends the conference itself through endConference.
                thisActivity.endConference();
                break;
            
            default:
                break;
        }
    }
}
