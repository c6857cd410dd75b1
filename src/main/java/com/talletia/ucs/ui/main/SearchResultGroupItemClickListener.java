/*
 * Opens HomeInfoActivity for a tapped group search row. The GroupInfo comes from the row's tag,
 * which SearchGroupResultAdapter sets on every bind, so the item matches the tapped view rather
 * than depending on the position argument.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.ui.info.HomeInfoActivity;

final class SearchResultGroupItemClickListener implements AdapterView.OnItemClickListener
{
	final SearchResultActivity activity;

	SearchResultGroupItemClickListener(SearchResultActivity searchresultactivity)
	{
		super();
		activity = searchresultactivity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int position, long id)
	{
		GroupInfo homeInfo = (GroupInfo) view.getTag();
		Intent intent = new Intent(activity, HomeInfoActivity.class);
		// The receiving screen looks these extras up by key, so the key strings here must stay in
		// step with HomeInfoActivity.
		intent.putExtra("home_id", homeInfo.getGroupId());
		intent.putExtra("home_name", homeInfo.getGroupName());
		intent.putExtra("home_creator", homeInfo.getCreatorId());
		intent.putExtra("home_creator_name", homeInfo.getTopic());
		intent.putExtra("identifier", homeInfo.getIdentifier());
		activity.startActivity(intent);
	}
}
