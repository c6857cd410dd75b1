/*
 * Runs when the background timeout posted by UcsActivity expires: it cancels the subscriptions
 * through ImsRequests, plus the one keyed by the access token when the group registry holds that
 * token.
 */
package com.talletia.ucs.ui.common;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;

final class BackgroundTimeoutRunnable implements Runnable
{

    final UcsActivity activity;

    BackgroundTimeoutRunnable(UcsActivity ucsactivity)
    {
        activity = ucsactivity;
    }

    @Override
    public final void run()
    {
        // 停止订阅
        ImsRequests.unSubscribeAll();

        // 停止群组事件订阅
        if (SessionManager.accessToken != null
                && UCSApplication.getInstance().getDataStore().getGroupRegistry().contains(SessionManager.accessToken))
        {
            ImsRequests.unSubscribe(SessionManager.accessToken);
        }

        // A null task tells UcsActivity.onResume that subscriptions were dropped and must be
        // renewed.
        activity.backgroundTask = null;
    }
}
