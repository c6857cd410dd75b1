/*
 * Refreshes the TV candidate list. Whatever the message code, it rebuilds the activity's
 * candidates and then redraws the adapter.
 */
package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly. Every result reloads the candidates, so a TV added to the assist
 * list leaves this list.
 */
final class RemoteSelectHandler extends Handler
{
    private WeakReference activityRef;

    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * creates it.
     */
    RemoteSelectHandler(ReomteSelectActivity reomteselectactivity)
    {
        activityRef = new WeakReference(reomteselectactivity);
    }

    @Override
    public final void handleMessage(Message msg)
    {
        ReomteSelectActivity activity = (ReomteSelectActivity) activityRef.get();
        if (activity != null)
        {
            // The reload comes before the notify, so the redraw reads the new candidates.
            activity.loadCandidates();
            activity.adapter.notifyDataSetChanged();
        }
    }
}
