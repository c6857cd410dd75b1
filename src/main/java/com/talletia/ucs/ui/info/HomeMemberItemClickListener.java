/*
 * Opens ImUserInfoActivity for a tapped member row, passing its user id, card name and group id as
 * imUserUri, imUserName and groupId.
 */
package com.talletia.ucs.ui.info;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.GroupMember;

final class HomeMemberItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final HomeMemberActivity activity;

	HomeMemberItemClickListener(HomeMemberActivity parent) {
		activity = parent;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The position indexes memberAdapter, not searchAdapter, which the search-result listener
		// reads instead.
		GroupMember m = (GroupMember) activity.memberAdapter.getItem(position);
		String imUserUri = m.getUserId();
		String imUserName = m.getUserCard();
		String imGroupId = m.getGroupId();
		Intent intent = new Intent(activity, ImUserInfoActivity.class);
		intent.putExtra("imUserUri", imUserUri);
		intent.putExtra("imUserName", imUserName);
		intent.putExtra("groupId", imGroupId);
		activity.startActivity(intent);
	}
}
