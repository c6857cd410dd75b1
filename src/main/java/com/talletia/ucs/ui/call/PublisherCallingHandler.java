/*
 * Drives the publisher waiting screen from messages on the main looper. It animates four loading
 * dots by re-posting message 1 and arms a 2-second media channel timeout on message 22, which
 * 10004 cancels when the call is set up. Network loss and callee failures end the call or close
 * the screen. Message 10020 runs the service query loop: it calls the assigned callee, or shows
 * the queue size and queries again 5 seconds later, or plays a queue video on 404, or ends the
 * call. The activity is held weakly, and messages are dropped once it is gone.
 */
package com.talletia.ucs.ui.call;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AnimationUtils;

import com.seeyou.mobile.R;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.ocx.FireQueryPubSrvResultPara;
import com.talletia.ucs.sdk.service.SessionManager;

import java.lang.ref.WeakReference;

/**
 * 处理消息的Handler,对外部Activity使用弱引用
 * 
 */
final class PublisherCallingHandler extends Handler
{
    private WeakReference activityRef;
    
    /**
     * 当前的媒体通道创建超时任务
     */
    private MediaChannelTimeoutTask mediaChannelTask;
    
    /**
     * 构造函数
     * 
     * @param activity PublisherCallingWaitingActivity
     */
    public PublisherCallingHandler(PublisherCallingWaitingActivity activity)
    {
        activityRef = new WeakReference(activity);
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        PublisherCallingWaitingActivity thisActivity = ((PublisherCallingWaitingActivity)((WeakReference)activityRef).get());
        if (thisActivity == null)
        {
            return;
        }
        switch (msg.what)
        {
            case 1: // 动态显示加载点
                
                // The counter modulo 4 picks the dot, so counts 0, 1, 2, 3, 4 animate dots 2, 3,
                // 4, 1, 2 in turn.
                switch (msg.arg1 % 4)
                {
                    case 0:
                        thisActivity.loadingDot2.startAnimation(AnimationUtils.loadAnimation(thisActivity, R.anim.new_dync));
                        break;
                    case 1:
                        thisActivity.loadingDot3.startAnimation(AnimationUtils.loadAnimation(thisActivity, R.anim.new_dync));
                        break;
                    case 2:
                        thisActivity.loadingDot4.startAnimation(AnimationUtils.loadAnimation(thisActivity, R.anim.new_dync));
                        break;
                    case 3:
                        thisActivity.loadingDot1.startAnimation(AnimationUtils.loadAnimation(thisActivity, R.anim.new_dync));
                        break;
                    default:
                        
                        break;
                }
                // Re-posts the same step through the handler with the count plus one, so a dot
                // animates every 750 ms while the activity exists.
                Message cycleMsg = Message.obtain();
                cycleMsg.what = 1;
                cycleMsg.arg1 = msg.arg1 + 1;
                thisActivity.handler.sendMessageDelayed(cycleMsg, 750);
                break;
            
            case 22: // 启动媒体通道创建超时任务
                
                // One-shot task on the activity's timer. It ends the call 2 seconds later unless
                // it is cancelled first.
                MediaChannelTimeoutTask task = new MediaChannelTimeoutTask(this, thisActivity);
                // Only the most recent task is kept; a second message 22 overwrites this
                // reference.
                mediaChannelTask = task;
                
                // 执行任务
                thisActivity.timer.schedule(task, 2 * 1000);
                break;
            
            case 3001: // 网络断开或变差时
                
                UcsLog.info(PublisherCallingWaitingActivity.TAG, "---->NetWorkConstant.AVA_TO_NOT");
                thisActivity.endCall();
                break;
            
            case 10003: // 被叫状态变化
                
                UcsLog.debug(PublisherCallingWaitingActivity.TAG, "Calling Status: " + msg.arg1 + ", " + msg.obj);
                // Statuses for any URI other than callee are ignored.
                if (thisActivity.callee.equals(msg.obj))
                {
                    boolean error = false;
                    // With autoReconnect false, every status for the callee ends the call,
                    // whatever arg1 is.
                    if (SessionManager.autoReconnect == false)
                    {
                        UcsLog.warn(PublisherCallingWaitingActivity.TAG, "--- Media Channel Create ERROR ---");
                        thisActivity.endCall();
                    }
                    else
                    {
                        // Statuses 18 and 4 also show a toast, 5 and 6 fail without one, and any
                        // other status leaves the call waiting.
                        if (msg.arg1 == 18) // 对方拒绝
                        {
                            CommonUtil.showToast(thisActivity.getString(R.string.toast_reject_hint));
                            error = true;
                        }
                        else if (msg.arg1 == 4) // 对方忙
                        {
                            CommonUtil.showToast(thisActivity.getString(R.string.toast_busy_hint));
                            error = true;
                        }
                        else if (msg.arg1 == 5 || msg.arg1 == 6)
                        {
                            error = true;
                        }
                        
                        // 呼叫失败时结束呼叫或关闭界面
                        if (error == true)
                        {
                            // A failed call goes through endCall only when loggedIn is true;
                            // otherwise the screen is simply closed.
                            if (SessionManager.loggedIn == true)
                            {
                                thisActivity.endCall();
                            }
                            else
                            {
                                thisActivity.finish();
                            }
                        }
                    }
                }
                break;
            
            case 10004: // 呼叫建立成功
                
                SessionManager.loggedIn = true;
                
                // Cancelling keeps the 2-second timeout from ending the established call. The
                // reference is cleared so that a later 10004 finds nothing to cancel.
                if (mediaChannelTask != null)
                {
                    mediaChannelTask.cancel();
                    mediaChannelTask = null;
                }
                
                // Only callType "2" opens the video display, passing callee, display name and
                // previous status; for any other type the waiting screen just finishes.
                if (thisActivity.callType.equals("2")) // 2为视频呼叫
                {
                    Intent intent = new Intent(thisActivity, VideoDisplayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("userUri", thisActivity.callee);
                    bundle.putInt("callType", 0);
                    bundle.putString("showName", thisActivity.displayName);
                    bundle.putString("lastStatus", thisActivity.previousStatus);
                    intent.putExtras(bundle);
                    thisActivity.startActivity(intent);
                }
                
                // 把等待中的Activity关掉
                thisActivity.finish();
                break;
            
            case 10020:
                
                // Any code other than 200, 202 or 404 shows a failure toast and ends the call.
                if (msg.arg1 == 200 || msg.arg1 == 202) // 查询成功
                {
                    FireQueryPubSrvResultPara info = (FireQueryPubSrvResultPara)msg.obj;
                    // 发布者账号一致才进行处理
                    if (thisActivity.userUri.equals(CommonUtil.stripSipPrefix(info.cPubSrv)))
                    {
                        // Any cCmd other than "call" is treated as still queued.
                        if ("call".equals(info.cCmd))
                        {
                            PublisherCallingWaitingActivity.callCallee(thisActivity, info.cCallee);
                            thisActivity.nameView.setText("");
                        }
                        else // 展示排队状态，并继续请求
                        {
                            UcsLog.debug(PublisherCallingWaitingActivity.TAG, "等待，排队人数=" + info.cNum);
                            thisActivity.nameView.setMaxLines(2);
                            thisActivity.nameView.setText(String.format(thisActivity.getString(R.string.calling_waiting_queue_tips),
                                    info.cNum));
                            // After 5 seconds, PublisherQueueRunnable sends the query again with
                            // the activity's pubSrvPara.
                            postDelayed(new PublisherQueueRunnable(this, thisActivity), 1000 * 5);
                        }
                    }
                }
                else if (msg.arg1 == 404) // 无空闲客服，播放视频
                {
                    UcsLog.debug(PublisherCallingWaitingActivity.TAG, "无空闲客服，播放视频");
                    PublisherCallingWaitingActivity.playQueueVideo(thisActivity);// 播放视频
                }
                else
                {
                    UcsLog.debug(PublisherCallingWaitingActivity.TAG, "网络连接异常");
                    CommonUtil.showToast(thisActivity.getString(R.string.call_fail_tips));
                    thisActivity.endCall();
                }
                break;
            
            default:
                break;
        }
    }
}
