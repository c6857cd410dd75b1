/*
 * Adds each neighbour reported to SearchResultActivity to its user list, building a UserInfo with
 * the neighbour's login as id and its address as name.
 */
package com.talletia.ucs.ui.main;

import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.session.neighbor.NeighborInfo;
import com.talletia.ucs.sdk.session.neighbor.NeighborListener;

final class SearchResultUserInfoCallback implements NeighborListener
{
	final SearchResultActivity activity;

	SearchResultUserInfoCallback(SearchResultActivity searchresultactivity)
	{
		super();
		activity = searchresultactivity;
	}

	@Override
	public final void onNeighborFound(NeighborInfo info)
	{
		UserInfo userInfo = new UserInfo();
		userInfo.setUserId(info.login);
		userInfo.setUserName(info.address);
		// Duplicates are skipped through UserInfo's equals; the adapter is notified even when
		// nothing was added.
		if (!activity.friendList.contains(userInfo))
			activity.friendList.add(userInfo);
		activity.friendAdapter.notifyDataSetChanged();
	}
}
