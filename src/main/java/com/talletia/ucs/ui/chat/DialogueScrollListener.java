/*
 * Starts loading older messages when the dialogue list comes to rest at its very top while the
 * loading row is visible. onScroll keeps the first visible position in activity.unreadCount, and
 * onScrollStateChanged reads it once scrolling stops. It then marks loading on the activity and
 * posts a DialogueScrollRestoreTask 200 ms later.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.talletia.ucs.receiver.NetWorkReceiver;

final class DialogueScrollListener implements OnScrollListener {
    final DialogueActivity activity;

    DialogueScrollListener(DialogueActivity chatActivity) {
        activity = chatActivity;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Called repeatedly while scrolling; onScrollStateChanged checks the last value seen
        // against 0.
        activity.unreadCount = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The list's own count includes header and footer rows, so a count above the adapter's
        // means an extra row is present; together with position 0 and the visible loading view,
        // this marks the top-of-list case.
        if (OnScrollListener.SCROLL_STATE_IDLE == scrollState
                && activity.unreadCount == 0
                && absListView.getCount() > activity.adapter.getCount()
                && activity.loadingView.getVisibility() == View.VISIBLE) {
            // A load that is already running while the network is up is left alone; if the network
            // is down, loading is marked and posted again even while loadingMore is set.
            if (activity.loadingMore && NetWorkReceiver.isNetworkAvailable()) {
                return;
            }
            DialogueActivity.markLoadingMore(activity);
            activity.handler.postDelayed(new DialogueScrollRestoreTask(this), 200L);
        }
    }

}
