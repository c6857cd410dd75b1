/*
 * Redraws the list after a history page loads and selects position - 1 plus the header rows.
 * Example: with position 7 and no header, index 6 is selected.
 */
package com.talletia.ucs.ui.chat;

/***
 * 加载历史消息后自动滚动到合适位置
 *
 */
final class HistoryPageScrollRunnable implements Runnable {
    final DialogueHandler handler;
    private final DialogueActivity activity;
    private final int position;

    HistoryPageScrollRunnable(DialogueHandler handler, DialogueActivity activity, int position) {
        this.handler = handler;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        activity.adapter.notifyDataSetChanged();
        activity.listView.setSelection(position - 1 + activity.listView.getHeaderViewsCount());
    }
}
