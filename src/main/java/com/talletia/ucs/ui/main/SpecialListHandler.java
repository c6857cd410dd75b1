/*
 * Ends a special-list operation on the UI side. Whatever the message code, it closes the wait
 * dialog if it is up, rebuilds the list and has the adapter redraw.
 */
package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly. Every result closes the wait dialog and reloads the special list.
 */
final class SpecialListHandler extends Handler
{
    private WeakReference activityRef;

    /**
     * Bound to the looper of the creating thread by the no-argument Handler constructor.
     */
    SpecialListHandler(SpecialListActivity speciallistactivity)
    {
        activityRef = new WeakReference(speciallistactivity);
    }

    @Override
    public final void handleMessage(Message msg)
    {
        SpecialListActivity activity = (SpecialListActivity) activityRef.get();
        if (activity != null)
        {
            // The check avoids dismissing a dialog that is already closed when a message arrives
            // without a pending wait.
            if (activity.progressDialog.isShowing())
            {
                activity.progressDialog.dismiss();
            }
            // The list is reloaded before the notify, so the adapter draws the reloaded data.
            activity.reloadList();
            activity.adapter.notifyDataSetChanged();
        }
    }
}
