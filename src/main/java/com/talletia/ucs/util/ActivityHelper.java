/*
 * Keeps one helper for the whole process, bound to the application context, so release can reach
 * ImageLoader after the screen that asked for it is gone.
 */
package com.talletia.ucs.util;

import android.content.Context;

import com.talletia.ucs.media.ImageLoader;

/**
 * Helper an image screen holds while it is open; release, called when the screen is destroyed,
 * drops the image loads still waiting for it.
 */
public final class ActivityHelper {

    private static ActivityHelper instance;

    private Context context;

    private ActivityHelper(Context context) {
        this.context = context;
    }

    /**
     * Must be called on the UI thread, like ImageLoader.getInstance.
     */
    public static ActivityHelper getInstance(Context context) {
        // Only the first caller's context is kept; later calls ignore their argument, and the
        // application context is taken so no screen is held by the singleton.
        if (instance == null) {
            instance = new ActivityHelper(context.getApplicationContext());
        }
        return instance;
    }

    public final void release() {
        ImageLoader.getInstance(context).clearPending();
    }
}
