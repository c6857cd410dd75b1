/*
 * Runnable posted by PublisherCallingHandler after a queue reply; each run sends one more
 * publisher-service query using the activity's pubSrvPara.
 */
package com.talletia.ucs.ui.call;

import com.talletia.ucs.sdk.ims.ImsRequests;

/**
 * 
 * 发送查询状态请求
 * 
 */
final class PublisherQueueRunnable implements Runnable
{
    final PublisherCallingHandler handler;
    
    private final PublisherCallingWaitingActivity activity;
    
    PublisherQueueRunnable(PublisherCallingHandler handler2, PublisherCallingWaitingActivity publisherCallingWaitingActivity)
    {
        handler = handler2;
        activity = publisherCallingWaitingActivity;
    }
    
    @Override
    public final void run()
    {
        ImsRequests.queryPubSrv(activity.pubSrvPara);
    }
    
}
