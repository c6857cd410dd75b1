/*
 * Removes a selection when its portrait in the strip is tapped.
 */
package com.talletia.ucs.ui.main.view;

import android.view.View;
import android.widget.AdapterView;

final class ItemRemoveListener implements AdapterView.OnItemClickListener{
	final FriendSelectAdapter outer;
	ItemRemoveListener(FriendSelectAdapter friendselectadapter){
		super();
		outer=friendselectadapter;
	}
	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Only slots holding a selection react. The int position removes by index, matching slot
		// order, and then both lists refresh.
		if(position<outer.selectedUsers.size()){
			outer.selectedUsers.remove(position);
			outer.notifyDataSetChanged();
		}
	}
}
