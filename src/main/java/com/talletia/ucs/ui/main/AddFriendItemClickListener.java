/*
 * Opens the user-info screen for a tapped row in AddFriendActivity's list, taking the user from
 * the row view's tag rather than from the adapter position.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.info.ImUserInfoActivity;

final class AddFriendItemClickListener implements AdapterView.OnItemClickListener
{
	final AddFriendActivity activity;

	AddFriendItemClickListener(AddFriendActivity addfriendactivity)
	{
		super();
		activity = addfriendactivity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int position, long id)
	{
		// The row tag must be a UserInfo; a missing tag throws NullPointerException and a tag of
		// another type throws ClassCastException.
		UserInfo userInfo = (UserInfo) view.getTag();
		String imId = userInfo.getUserId();
		Intent intent = new Intent(activity, ImUserInfoActivity.class);
		intent.putExtra("imUserUri", imId);
		intent.putExtra("imUserName", userInfo.getUserName());
		activity.startActivity(intent);
	}
}
