/*
 * A Runnable for the dialogue screen that loads older messages. When there is no network or the
 * dialogue partner is a known user, it refreshes the list and scrolls so that the old messages
 * stay in view.
 */
package com.talletia.ucs.ui.chat;

import com.talletia.ucs.receiver.NetWorkReceiver;

final class DialogueScrollRestoreTask implements Runnable {
    final DialogueScrollListener scrollListener;

    DialogueScrollRestoreTask(DialogueScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void run() {
        // The count is read before the adapter refreshes.
        int count = DialogueActivity.loadMoreMessages(scrollListener.activity);

        // In any other case the messages are loaded but the list is neither refreshed nor scrolled
        // here.
        if (!NetWorkReceiver.isNetworkAvailable()
        		|| scrollListener.activity.dataManager.getSessionStore().containsUser(scrollListener.activity.dialogueUri)) {
            scrollListener.activity.adapter.notifyDataSetChanged();
            // Lands on row count-1 past the headers. For example, 20 messages and 1 header give
            // position 20.
            scrollListener.activity.listView.setSelection(
            		count-1 + scrollListener.activity.listView.getHeaderViewsCount());
        }
    }
}
