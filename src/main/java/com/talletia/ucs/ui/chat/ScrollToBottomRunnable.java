/*
 * Selects the adapter's last row. With 12 items that is index 11, and an empty adapter gives -1.
 */
package com.talletia.ucs.ui.chat;

/***
 * 滚动列表到底部
 *
 */
final class ScrollToBottomRunnable implements Runnable {
    final DialogueHandler handler;
    private final DialogueActivity activity;
    ScrollToBottomRunnable(DialogueHandler handler, DialogueActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.listView.setSelection(activity.adapter.getCount() - 1);
    }
}
