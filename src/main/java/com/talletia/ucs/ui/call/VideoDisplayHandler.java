/*
 * Handles messages for the video call screen on the main looper, following the audio handler with
 * a few differences. Network loss with arg1 0 and a peer status of 5 end the call, 10004 sets
 * SessionManager.loggedIn, and an incoming video-open request is refused through the engine.
 * Network events 10015, 10016 and 10018 end or resume the call depending on whether the network is
 * Wi-Fi, and 10019 shows a toast. The activity is held through a weak reference, and messages are
 * dropped once it has been collected.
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

final class VideoDisplayHandler extends Handler
{
    private WeakReference activityRef;
    
    /**
     * 构造函数
     * 
     * @param activity VideoDisplayActivity
     */
    public VideoDisplayHandler(VideoDisplayActivity activity)
    {
        activityRef = new WeakReference(activity);
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        VideoDisplayActivity thisActivity = (VideoDisplayActivity)((WeakReference)activityRef).get();
        if (thisActivity == null)
        {
            return;
        }
        else
        {
            switch (msg.what)
            {
                case 3001: // 网络断开或变差时
                
                    UcsLog.info(VideoDisplayActivity.TAG, "---->NetWorkConstant.AVA_TO_NOT");
                    // Any arg1 other than 0 is only logged.
                    if (msg.arg1 == 0)
                    {
                        Toast.makeText(thisActivity, "\u7F51\u7EDC\u5F02\u5E38", Toast.LENGTH_SHORT).show();
                        VideoDisplayActivity.endCall(thisActivity);
                    }
                    break;
                
                case 10003: // 被叫状态变化
                
                    UcsLog.debug(VideoDisplayActivity.TAG, "Calling Status: " + msg.arg1 + ", " + msg.obj);
                    // Only statuses for peerUri are considered, and of those only 5 ends the call.
                    if (thisActivity.peerUri.equals(msg.obj))
                    {
                        if (msg.arg1 == 5)
                        {
                            VideoDisplayActivity.endCall(thisActivity);
                        }
                    }
                    break;
                
                case 10004: // 呼叫建立成功
                
                    // This flag gates the 10013 branch below; until it is set, video open and
                    // close requests are ignored.
                    SessionManager.loggedIn = true;
                    break;
                
                case 10013: // 打开或关闭视频
                
                    if (!SessionManager.loggedIn)
                    {
                        UcsLog.debug(VideoDisplayActivity.TAG, "---->calling is not started, ignor A2V or V2A.");
                        break;
                    }
                    
                    int flag = msg.arg1;
                    UcsLog.debug(VideoDisplayActivity.TAG, "---->enter receive Invite Open or Close Video");
                    // Even on the video screen, an open request is refused with the same
                    // holdCallChange type 3 call used by the audio screen, with peerUri as
                    // cNumber1.
                    if (3 == flag) // open Video.
                    {
                        UcsLog.debug(VideoDisplayActivity.TAG, "OpenVideo, but this is already video activity, so auto refused.");
                        UCSNormalCallMethodPara para = new UCSNormalCallMethodPara();
                        para.iType = 3;
                        para.cNumber1 = thisActivity.peerUri;
                        ProxyLayer.engine().holdCallChange(3L, para);
                        break;
                    }
                    else if (5 == flag) // close Video
                    {
                        UcsLog.debug(VideoDisplayActivity.TAG, "CloseVideo");
                        break;
                    }
                    else
                    {
                        break;
                    }
                
                case 10015:
                    // Leaving Wi-Fi ends the call; on Wi-Fi the message does nothing.
                    if (NetWorkReceiver.getNetworkType() != ConnectivityManager.TYPE_WIFI)
                    {
                        VideoDisplayActivity.endCall(thisActivity);
                    }
                    break;
                case 10016: // 重新开始
                    // Unlike the audio screen, resumeCall here takes the activity as an argument.
                    if (NetWorkReceiver.getNetworkType() == ConnectivityManager.TYPE_WIFI)
                    {
                        VideoDisplayActivity.resumeCall(thisActivity);
                    }
                    break;
                
                case 10018: // 正处于电话中
                    UcsLog.debug(VideoDisplayActivity.TAG, "--- PHONE_STATE_OUTGOING ---");
                    // Resumes on Wi-Fi and ends the call on any other network type.
                    if (NetWorkReceiver.getNetworkType() == ConnectivityManager.TYPE_WIFI)
                    {
                        VideoDisplayActivity.resumeCall(thisActivity);
                    }
                    else
                    {
                        VideoDisplayActivity.endCall(thisActivity);
                    }
                    break;
                case 10019:
                    // Only shows a toast; the call continues and no state changes.
                    Toast.makeText(thisActivity, "\u7f51\u7edc\u60c5\u51b5\u4e0d\u7a33\u5b9a\uff0c\u5f71\u54cd\u97f3\u89c6\u9891\u547c\u53eb",
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }
}
