/*
 * Redraws the adapter and selects row position - 1 shifted by the header count. Example: with 20
 * loaded rows and one header, row 20 is selected.
 */
package com.talletia.ucs.ui.chat;

/***
 * 加载历史消息后自动滚动到合适位置
 *
 */
final class HistoryLoadedScrollRunnable implements Runnable {
    final DialogueHandler handler;
    private final DialogueActivity activity;
    private final int position;

    HistoryLoadedScrollRunnable(DialogueHandler handler, DialogueActivity activity, int position) {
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
