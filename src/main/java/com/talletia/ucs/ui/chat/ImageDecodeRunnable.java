/*
 * Decodes an image file into a bitmap and sends it to ImageListViewActivity's handler as message
 * 0. ImageListHandler passes that message to showLoadedImage.
 */
package com.talletia.ucs.ui.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.session.CameraFlashUtils;

final class ImageDecodeRunnable implements Runnable
{
    final ImageListViewActivity activity;

    private final String path;

    ImageDecodeRunnable(final ImageListViewActivity activity, final String path)
    {
        this.activity = activity;

        this.path = path;
    }

    public final void run()
    {
        // file size in megabytes
        double fileSize = CommonUtil.getFileSize(this.path) / 1048576.0D;

        // Sampling options are chosen from the size in megabytes. When none come back, the file is
        // decoded at full size.
        BitmapFactory.Options opts = CameraFlashUtils.calculateSampleOptions(fileSize);

        Bitmap bitmap = null;
         if (opts == null)
           {
              bitmap = BitmapFactory.decodeFile(this.path);
           }
         else
           {
              bitmap = BitmapFactory.decodeFile(this.path, opts);
           }

        // The bitmap is null if BitmapFactory fails to decode the file, and it is sent anyway.
        Message msg = activity.handler.obtainMessage(0, bitmap);
        activity.handler.sendMessage(msg);
    }
}
