/*
 * Posted by FriendSelectAdapter for HomeCreateActivity: refreshes the strip and selects the last
 * selected portrait.
 */
package com.talletia.ucs.ui.main.view;

final class ScrollToBottomRunnable implements Runnable{
	final FriendSelectAdapter outer;
	ScrollToBottomRunnable(FriendSelectAdapter friendselectadapter){
		super();
		outer=friendselectadapter;
	}
	public final void run() {
		outer.listView.refresh();
		outer.listView.setSelection(outer.selectedUsers.size() - 1);
	}
}
