/*
 * Puts the dialogue list back into normal transcript mode. Only for positions 1 to 5 does it
 * select row position - 1 after the headers; other positions leave the scroll unchanged.
 */
package com.talletia.ucs.ui.chat;

import android.widget.ListView;

final class ListScrollRunnable implements Runnable {
    final DialogueActivity activity;
    private final int position;

    ListScrollRunnable(DialogueActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        activity.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        if (position <= 5 && position > 0) {
            activity.listView.setSelection(position - 1
                    + activity.listView.getHeaderViewsCount());
        }
    }
}
