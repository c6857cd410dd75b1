/*
 * Opens ImUserInfoActivity for a tapped user search row, passing the user's id and name under the
 * keys imUserUri and imUserName.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.info.ImUserInfoActivity;

final class SearchResultUserItemClickListener implements AdapterView.OnItemClickListener
{
	final SearchResultActivity activity;

	SearchResultUserItemClickListener(SearchResultActivity searchresultactivity)
	{
		super();
		activity = searchresultactivity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int position, long id)
	{
		// The row's tag must be a UserInfo, which SearchUserResultAdapter sets on each bind; a
		// null tag throws NullPointerException.
		UserInfo userInfo = (UserInfo) view.getTag();
		String imId = userInfo.getUserId();
		Intent intent = new Intent(activity, ImUserInfoActivity.class);
		intent.putExtra("imUserUri", imId);
		intent.putExtra("imUserName", userInfo.getUserName());
		activity.startActivity(intent);
	}
}
