/*
 * Handles the image viewer's messages. Message 0 carries a decoded bitmap to display. Message
 * 30005 carries a download outcome in arg1. The activity is held weakly, and messages that arrive
 * after it is gone are dropped.
 */
package com.talletia.ucs.ui.chat;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.seeyou.mobile.R;
import com.talletia.ucs.log.UcsLog;

import java.lang.ref.WeakReference;

public final class ImageListHandler extends Handler
{
    private WeakReference activityRef;

    public ImageListHandler(final ImageListViewActivity activity)
    {
        this.activityRef = new WeakReference(activity);
    }

    public final void handleMessage(Message msg)
    {
        ImageListViewActivity activity = (ImageListViewActivity)this.activityRef.get();
         if (activity == null)
          {  return;  }
        switch (msg.what)
        {
            case 0:
                // Here 0 is View.VISIBLE. The spinner is hidden before the bitmap, which may be
                // null, is handed on.
                if (activity.progressBar.getVisibility() == 0)
                {
                    activity.progressBar.setVisibility(View.GONE);
                }
                ImageListViewActivity.showLoadedImage(activity, (Bitmap)msg.obj);

                break;
            case 30005:
                switch (msg.arg1)
                {
                    // An arg1 of -1 replaces the spinner with the download-failed layout. An arg1
                    // of 0 loads the attachment's file through the decode path. Other values are
                    // ignored.
                    case -1:
                        activity.progressBar.setVisibility(View.GONE);
                        activity.findViewById(R.id.downloadFailedLayout).setVisibility(View.VISIBLE);
                        break;
                    case 0:
                        UcsLog.debug(ImageListViewActivity.TAG, "ISPACE_DOWNLOAD_LINK SUCCESS");
                        activity.loadImage(activity.chatMessage.getAttachment().getFilePath());

                        break;
                }
                break;
        }
    }
}
