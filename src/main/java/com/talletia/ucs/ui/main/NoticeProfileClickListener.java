/*
 * Builds an intent for ImUserInfoActivity from the GroupJoinRequest stored in the clicked view's
 * tag. The requester's id and name go in as extras, and the activity is started from the adapter's
 * activity.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.view.View;

import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.ui.info.ImUserInfoActivity;

/**
 * Opens the profile of the user named in a notice. The clicked view's tag must be the
 * GroupJoinRequest that NoticeAdapter puts on panel_source.
 */
final class NoticeProfileClickListener implements View.OnClickListener
{
	final NoticeAdapter adapter;

	NoticeProfileClickListener(NoticeAdapter noticeadapter)
	{
		super();
		adapter = noticeadapter;
	}

	@Override
	public final void onClick(View view)
	{
		// The cast throws ClassCastException if this listener is set on a view whose tag is not a
		// GroupJoinRequest.
		GroupJoinRequest groupInvite = (GroupJoinRequest) view.getTag();
		Intent intent = new Intent(adapter.activity, ImUserInfoActivity.class);
		// The user id goes under the key imUserUri, next to imUserName.
		intent.putExtra("imUserUri", groupInvite.getUserId());
		intent.putExtra("imUserName", groupInvite.getUserName());
		adapter.activity.startActivity(intent);
	}
}
