/*
 * Frees the PhotoViewActivity's bitmap when run. It skips a missing or already recycled bitmap, so
 * running it again does nothing.
 */
package com.talletia.ucs.ui.chat;

final class BitmapRecycleRunnable
        implements Runnable
{
    final PhotoViewActivity activity;

    BitmapRecycleRunnable(final PhotoViewActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
       if ((activity.bitmap != null) && (!activity.bitmap.isRecycled()))
           activity.bitmap.recycle();
    }
}
