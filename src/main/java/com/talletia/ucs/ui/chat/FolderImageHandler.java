/*
 * Holds its FolderImageActivity only through a weak reference, so waiting messages do not keep it
 * alive. Each message looks the activity up and returns if it is gone.
 */
package com.talletia.ucs.ui.chat;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class FolderImageHandler extends Handler
{
    private WeakReference activityRef;

    public FolderImageHandler(final FolderImageActivity activity)
    {
        this.activityRef = new WeakReference(activity);
    }

    public final void handleMessage(Message msg)
    {
        FolderImageActivity activity = (FolderImageActivity)this.activityRef.get();
        if (activity == null)
            return;
    }
}
