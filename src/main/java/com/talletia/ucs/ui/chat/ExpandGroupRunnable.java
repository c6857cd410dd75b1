/*
 * Expands one group of the FileShareActivity friend list, reaching the activity through the
 * listener that posted it 100 ms after a group click.
 */
package com.talletia.ucs.ui.chat;

final class ExpandGroupRunnable implements Runnable {
    final GroupExpandClickListener listener;
    private final int groupPosition;
    ExpandGroupRunnable(GroupExpandClickListener listeners, int position) {
        listener = listeners;
        groupPosition = position;
    }

    @Override
    public void run() {
        listener.activity.friendListView
                .expandGroup(groupPosition);
    }
}
