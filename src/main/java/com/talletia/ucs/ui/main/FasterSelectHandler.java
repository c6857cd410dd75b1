/*
 * Handles messages for a FasterSelectActivity held only through a weak reference, so a queued
 * message does not keep the activity alive; after it is collected every message is dropped.
 */
package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class FasterSelectHandler extends Handler {
    private WeakReference activityRef;

    public FasterSelectHandler(FasterSelectActivity fasterselectactivity) {
        super();
        activityRef = new WeakReference(fasterselectactivity);
    }

    @Override
    public final void handleMessage(Message message) {
        FasterSelectActivity fasterselectactivity = (FasterSelectActivity) activityRef
                .get();
        if (fasterselectactivity != null) {
            switch (message.what) {
            case 51:
            // Codes 51 and 52 refresh the friends and then fall through to the adapter refresh
            // that code 18 does alone.
            case 52:
                FasterSelectActivity.refreshFriends(fasterselectactivity);
            case 18:
                fasterselectactivity.adapter.notifyDataSetChanged();
                return;
            default:
                return;
            }
        }
    }
}
