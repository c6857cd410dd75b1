/*
 * Binds the GroupInfo list in SearchResultActivity.homeList to group search rows. A group already
 * in the SDK group registry shows a grey joined label and its members' icons; any other group
 * shows a green join button over a default circular image. Both the join view and the whole row
 * are tagged with the GroupInfo, so click handlers such as SearchResultGroupItemClickListener read
 * the item straight from the clicked view.
 */
package com.talletia.ucs.ui.main;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.session.FriendInviteManager;

final class SearchGroupResultAdapter extends BaseAdapter
{
	final SearchResultActivity activity;
	private LayoutInflater     inflater;

	public SearchGroupResultAdapter(SearchResultActivity searchresultactivity, Context context)
	{
		super();
		activity = searchresultactivity;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount()
	{
		// homeList is read on every call; SearchResultHandler appends to it and then calls
		// notifyDataSetChanged.
		return activity.homeList.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return activity.homeList.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup viewgroup)
	{
		SearchGroupViewHolder holder;
		if (view == null)
		{
			view = inflater.inflate(R.layout.view_search_home_result_listitem, null);
			// The holder is stored under a tag keyed by the layout id, which leaves the row's
			// plain tag for the GroupInfo set at the end of each bind.
			holder = new SearchGroupViewHolder(this, (byte) 0);
			holder.portrait = view.findViewById(R.id.home_portrait);
			holder.defaultPortrait = (ImageView) view.findViewById(R.id.home_default_portrait);
			holder.icons = (new ImageView[] { (ImageView) view.findViewById(R.id.icon_1), (ImageView) view.findViewById(R.id.icon_2),
					(ImageView) view.findViewById(R.id.icon_3) });
			holder.name = (TextView) view.findViewById(R.id.home_name);
			holder.join = (TextView) view.findViewById(R.id.home_join);
			view.setTag(R.layout.view_search_home_result_listitem, holder);
		}
		else
		{
			holder = (SearchGroupViewHolder) view.getTag(R.layout.view_search_home_result_listitem);
		}
		GroupInfo groupInfo = (GroupInfo) activity.homeList.get(position);
		holder.name.setText(groupInfo.getGroupName());
		String homeId = groupInfo.getGroupId();
		// Both branches set text, colour, background and visibility, because a recycled row may
		// still carry the state left by the other branch.
		if (activity.sdk.getGroupRegistry().containsGroup(homeId))
		{
			holder.join.setText(activity.getString(R.string.has_join));
			holder.join.setTextColor(activity.getResources().getColor(R.color.ltgray));
			// Clearing the background removes the green button look that a recycled row may keep
			// from the join branch.
			holder.join.setBackgroundDrawable(null);
			FriendInviteManager.showImages(holder.icons, activity.contacts.listGroupMembers(groupInfo.getGroupId()));
			holder.portrait.setVisibility(View.VISIBLE);
			holder.defaultPortrait.setVisibility(View.GONE);
		}
		else
		{
			holder.join.setText(activity.getString(R.string.join));
			holder.join.setTextColor(activity.getResources().getColor(R.color.green));
			holder.join.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_green_selector));
			holder.defaultPortrait.setImageBitmap(CommonUtil.toCircleBitmap(BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.default_group_head)));
			holder.defaultPortrait.setVisibility(View.VISIBLE);
			holder.portrait.setVisibility(View.GONE);
		}
		holder.join.setTag(groupInfo);
		view.setTag(groupInfo);
		return view;
	}

}
