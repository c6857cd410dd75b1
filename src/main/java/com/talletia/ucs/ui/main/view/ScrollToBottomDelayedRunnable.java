/*
 * Posted by FriendSelectAdapter for FasterSelectActivity: refreshes the portrait strip and selects
 * its last selected slot.
 */
package com.talletia.ucs.ui.main.view;

final class ScrollToBottomDelayedRunnable implements Runnable{

	final FriendSelectAdapter outer;
	
	ScrollToBottomDelayedRunnable(FriendSelectAdapter friendselectadapter){
		super();
		outer=friendselectadapter;
	}
	@Override
	public final void run() {
		outer.listView.refresh();
		outer.listView.setSelection(outer.selectedUsers.size() - 1);
	}
}
