/*
 * Receives the end-of-loading message from ImageQueryHandler and closes the album screen's loading
 * dialog if it is still showing. The activity is held weakly and may already be gone.
 */
package com.talletia.ucs.ui.chat;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class ImageAlbumHandler extends Handler
{
    private WeakReference activityRef;

    public ImageAlbumHandler(final ImageAlbumActivity activity)
    {
        this.activityRef = new WeakReference(activity);
    }

    public final void handleMessage(Message msg)
    {
        ImageAlbumActivity activity = (ImageAlbumActivity)this.activityRef.get();
         if (activity == null)
           {
             return;
           }
        if (activity.loadingDialog.isShowing())
            activity.loadingDialog.dismiss();
    }
}
