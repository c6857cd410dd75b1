/*
 * Handles messages for the call-selection screen, running two switches in turn on each message.
 * The first switch reloads the friend list on several contact and network events. The second
 * handles 20200, a created conference, whose URI is either joined directly or handed to the
 * conference video or audio screen together with the selected users. The activity is reached
 * through a weak reference, and messages are dropped once it has been collected.
 */
package com.talletia.ucs.ui.call;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.ocx.FireConfControlEvent;
import com.talletia.ucs.sdk.service.SessionManager;

import java.lang.ref.WeakReference;

/**
 * 处理消息的Handler,对外部Activity使用弱引用
 * 
 */
final class CallSelectHandler extends Handler
{
    private WeakReference activityRef;
    
    /**
     * 构造函数
     * 
     * @param activity CallSelectActivity
     */
    public CallSelectHandler(CallSelectActivity activity)
    {
        activityRef = new WeakReference(activity);
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        CallSelectActivity thisActivity = (CallSelectActivity)((WeakReference)activityRef).get();
        if (thisActivity == null)
        {
            return;
        }
        
        // 监听到下列消息变化时，刷新好友列表
        switch (msg.what)
        {
            case 51:
            case 52:
            case 15:
            case 16:
            case 3001: // 网络状态变化
            case 18:
                
                // The reload is skipped while friendAdapter is null.
                if (thisActivity.friendAdapter != null)
                {
                    thisActivity.loadFriends();
                }
                
            // The refresh cases fall through into default and leave the first switch; the second
            // switch still runs for the same message.
            default:
                break;
        }
        
        switch (msg.what)
        {
        
            case 20200: // 创建电话会议成功
                // Set first, so the flag is true on both the direct-join path and the
                // screen-launch path.
                SessionManager.loggedIn = true;
                
                FireConfControlEvent confEvent = (FireConfControlEvent)msg.obj;
                UcsLog.debug(CallSelectActivity.TAG2, "conferenceURI = " + confEvent.cConfURI + ", conferenceType = " + confEvent.iConfType);
                
                // When autoReconnect is false, the conference is joined directly with the chosen
                // media type. The flag is then set back to true, and the activity finishes without
                // opening a conference screen.
                if (SessionManager.autoReconnect == false)
                {
                    UcsLog.warn(CallSelectActivity.TAG2, "--- Media Channel Create ERROR ---");
                    
                    CallSelectActivity.joinConference(confEvent.cConfURI, thisActivity.mediaType);
                    SessionManager.autoReconnect = true;
                    thisActivity.finish();
                    return;
                }
                
                // 传到会议界面
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("conferenceURI", confEvent.cConfURI);
                bundle.putString("conferenceType", thisActivity.mediaType);
                bundle.putBoolean("isInvated", false);
                bundle.putStringArrayList("invatedMemberList", thisActivity.selectedUsers);
                intent.putExtras(bundle);
                // The comparison is exact and case-sensitive; only "Video" and "Audio" set a
                // target class on the intent.
                if ("Video".equals(thisActivity.mediaType))
                {
                    intent.setClass(thisActivity, ConfVideoActivity.class);
                }
                else if ("Audio".equals(thisActivity.mediaType))
                {
                    intent.setClass(thisActivity, ConfAudioActivity.class);
                }
                thisActivity.startActivity(intent);
                
                // 启动会议界面后关闭当前Activity
                thisActivity.finish();
                break;
            
            default:
                break;
        }
    }
}
