/*
 * Long-press handler for HomeNoticeActivity's list. It reads the GroupJoinRequest from the row
 * view's tag, not from the adapter, and has the activity show its delete dialog.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.GroupJoinRequest;

final class NoticeItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final HomeNoticeActivity activity;

	NoticeItemLongClickListener(HomeNoticeActivity hna) {
		activity = hna;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		GroupJoinRequest noticeItem = (GroupJoinRequest) view.getTag();
		HomeNoticeActivity.showDeleteDialog(activity, noticeItem);

		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
}
