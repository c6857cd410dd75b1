/*
 * Handles the delete action in a notice's pop-up dialog. It closes the dialog and removes one join
 * request from the SDK entity store and the contact store, keyed by the request's record id. It
 * then takes the request out of the activity's notices list and has the notice adapter redraw.
 */
package com.talletia.ucs.ui.main;

import android.view.View;

import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.ui.common.view.PopOperationDialog;

final class HomeNoticeDeleteClickListener implements View.OnClickListener {
	final HomeNoticeActivity activity;
	private final PopOperationDialog dialog;
	/**
	 * The request this dialog was opened for. Its record id keys both store deletions, and the
	 * object itself is what gets removed from activity.notices.
	 */
	private final GroupJoinRequest noticeItem;

	HomeNoticeDeleteClickListener(HomeNoticeActivity activity, PopOperationDialog dialog,
			GroupJoinRequest noticeItem) {
		this.activity = activity;
		this.dialog = dialog;
		this.noticeItem = noticeItem;
	}

	@Override
	public final void onClick(View view) {
		// Deletes by record id from the notice manager and the contact store, then drops it from
		// the shown list and refreshes.
		dialog.dismiss();
		activity.sdk.getEntityStore().removeEntity(noticeItem.getRecordId());
		activity.contactStore.deleteInvite(noticeItem.getRecordId());
		// Removes the first element of notices equal to noticeItem. The adapter must be notified
		// after this change, not before, for the row to disappear.
		activity.notices.remove(noticeItem);
		activity.noticeAdapter.notifyDataSetChanged();
	}
}
