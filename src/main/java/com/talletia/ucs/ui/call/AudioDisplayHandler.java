/*
 * Turns messages posted to the audio call screen into call actions on the main looper. Network
 * loss and a callee status of 5 end the call, and an incoming video-open request (arg1 3) is
 * refused through the engine. Network events 10015, 10016 and 10018 end or resume the call
 * depending on whether the current network is Wi-Fi. The activity is held only through a weak
 * reference, so each message first checks that it still exists and is dropped otherwise.
 */
package com.talletia.ucs.ui.call;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.ocx.UCSNormalCallMethodPara;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.service.SessionManager;

import java.lang.ref.WeakReference;

final class AudioDisplayHandler extends Handler
{
    /**
     * Weak so that a queued message does not keep a finished activity alive; once the activity has
     * been collected, handleMessage returns without doing anything.
     */
    private WeakReference activityRef;
    
    /**
     * 构造函数
     * 
     * @param activity AudioDisplayActivity
     */
    public AudioDisplayHandler(AudioDisplayActivity activity)
    {
        activityRef = new WeakReference(activity);
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        AudioDisplayActivity thisActivity = ((AudioDisplayActivity)((WeakReference)activityRef).get());
        if (thisActivity == null)
        {
            return;
        }
        switch (msg.what)
        {
            case 3001: // 网络断开或变差时
                UcsLog.info(AudioDisplayActivity.TAG, "---->NetWorkConstant.AVA_TO_NOT");
                // Only an arg1 of 0 shows the toast and ends the call; any other value is just
                // logged.
                if (msg.arg1 == 0)
                {
                    Toast.makeText(thisActivity, "\u7F51\u7EDC\u5F02\u5E38", Toast.LENGTH_SHORT).show();
                    AudioDisplayActivity.endCall(thisActivity);
                }
                break;
            
            case 10003: // 被叫状态变化
                if (msg.arg1 == 5)
                {
                    // The status must be for callerUri, so a status about a different URI is
                    // ignored even when arg1 is 5.
                    if (thisActivity.callerUri.equals(msg.obj))
                    {
                        AudioDisplayActivity.endCall(thisActivity);
                    }
                }
                break;
            
            case 10013: // 打开或关闭视频
                // Requests that arrive while SessionManager.loggedIn is false are dropped before
                // arg1 is even read.
                if (!SessionManager.loggedIn)
                {
                    UcsLog.debug(AudioDisplayActivity.TAG, "calling is not started, ignor A2V or V2A.");
                    break;
                }
                
                int flag2 = msg.arg1;
                UcsLog.debug(AudioDisplayActivity.TAG, "enter receive Invite Open or Close Video");
                
                if (3 == flag2) // 打开视频请求，自动拒绝
                {
                    UcsLog.debug(AudioDisplayActivity.TAG, "OpenVideo, but this is audio activity, so auto refused.");
                    // The refusal is sent as holdCallChange with type 3 and the caller's URI in
                    // cNumber1. An arg1 of 5 is only logged, and any other arg1 does nothing.
                    UCSNormalCallMethodPara para = new UCSNormalCallMethodPara();
                    para.iType = 3;
                    para.cNumber1 = thisActivity.callerUri;
                    ProxyLayer.engine().holdCallChange(3L, para);
                }
                else if (5 == flag2) // 关闭视频
                {
                    UcsLog.debug(AudioDisplayActivity.TAG, "CloseVideo, but this is already audio activity, so ignor.");
                }
                else
                {
                    break;
                }
                break;
            
            case 10015:
                // Ends the call unless the current network is Wi-Fi; on Wi-Fi this message is
                // ignored.
                if (NetWorkReceiver.getNetworkType() != ConnectivityManager.TYPE_WIFI)
                {
                    AudioDisplayActivity.endCall(thisActivity);
                }
                break;
            case 10016: // 重新开始
                // The reverse of 10015: on Wi-Fi the call is resumed, and on any other network
                // nothing happens.
                if (NetWorkReceiver.getNetworkType() == ConnectivityManager.TYPE_WIFI)
                {
                    AudioDisplayActivity.resumeCall();
                }
                break;
            
            case 10018: // 正处于电话中
                // Combines both rules: the call resumes on Wi-Fi and ends on any other network
                // type.
                if (NetWorkReceiver.getNetworkType() == ConnectivityManager.TYPE_WIFI)
                {
                    AudioDisplayActivity.resumeCall();
                }
                else
                {
                    AudioDisplayActivity.endCall(thisActivity);
                }
                break;
            
            default:
                break;
        }
    }
}
