/*
 * Opens a screen for a tapped join request in HomeNoticeActivity, reading the item from the
 * activity's noticeAdapter by position.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.ui.info.HomeInfoActivity;
import com.talletia.ucs.ui.pop.InvitedAddHomeActivity;

final class NoticeItemClickListener implements AdapterView.OnItemClickListener {
	final HomeNoticeActivity activity;

	NoticeItemClickListener(HomeNoticeActivity hna) {
		activity = hna;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GroupJoinRequest item = (GroupJoinRequest) activity.noticeAdapter.getItem(position);
		Intent i = new Intent();
		// A status of 1 or lower, including 0 and negative values, opens InvitedAddHomeActivity
		// keyed by the record id. Any higher status, such as 2, opens HomeInfoActivity with the
		// group's id, name and identifier.
		if (item.getStatus() <= 1) {
			i.setClass(activity, InvitedAddHomeActivity.class);
			i.putExtra("inviteId", item.getRecordId());
		} else {
			i.setClass(activity, HomeInfoActivity.class);
			i.putExtra("home_id", item.getGroupId());
			i.putExtra("home_name", item.getGroupName());
			i.putExtra("identifier", item.getIdentifier());

		}
		activity.startActivity(i);
	}
}
