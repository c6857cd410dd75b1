/*
 * Handles group clicks in the FileShareActivity friend list by collapsing the other of groups 0
 * and 1 and toggling the clicked group.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupExpandClickListener implements ExpandableListView.OnGroupClickListener {
    final FileShareActivity activity;
    GroupExpandClickListener(FileShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
            int groupPosition, long id) {
        // Group 0 maps to 1, and any other position maps to 0.
        int anotherGroup = groupPosition == 0 ? 1 : 0;
        activity.friendListView.collapseGroup(anotherGroup);

        if (activity.friendListView.isGroupExpanded(groupPosition)) {
            activity.friendListView.collapseGroup(groupPosition);
        } else {
            activity.handler.postDelayed(new ExpandGroupRunnable(
                    this, groupPosition), 100);
        }

        // Returning true suppresses the list's own expand handling, which this method replaces.
        return true;
    }
}
