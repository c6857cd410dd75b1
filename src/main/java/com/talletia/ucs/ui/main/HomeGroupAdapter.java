/*
 * Renders HomeActivity's group rows from a list of GroupInfo, reusing recycled rows through the
 * HomeItemViewHolder kept in each view's tag. The group id picks one of three row kinds: "-1" is
 * the notice row with an unread badge, "-2" is the add-group row, and any other id is a real group
 * whose member images fill three icon views. These ids match the rows GroupSearchTask puts first.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.session.FriendInviteManager;

import java.util.List;

final class HomeGroupAdapter extends BaseAdapter {
	final HomeActivity activity;
	private List items;
	/**
	 * Shared field that each getView call reassigns to the holder of the row being bound.
	 */
	private HomeItemViewHolder holder;

	public HomeGroupAdapter(HomeActivity ha, List list) {
		this.activity = ha;
		this.items = list;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Uses the position as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if (convertView == null) {
			v = activity.getLayoutInflater().inflate(R.layout.view_home_listitem, null);
			holder = new HomeItemViewHolder(this);
			holder.nameView = (TextView) v.findViewById(R.id.guide_friend_item_name);
			holder.familyPortraitView = v.findViewById(R.id.guide_friend_item_family_portrait);
			holder.portraitView = (ImageView) v.findViewById(R.id.guide_friend_item_user_img);
			ImageView iv1 = (ImageView) v.findViewById(R.id.icon_1);
			ImageView iv2 = (ImageView) v.findViewById(R.id.icon_2);
			ImageView iv3 = (ImageView) v.findViewById(R.id.icon_3);
			holder.imageViews = new ImageView[] { iv1, iv2, iv3 };
			holder.newMsgView = (TextView) v.findViewById(R.id.home_item_new_msg);
			// Inflating with a null parent drops the layout's own size, so each new row gets a
			// fixed height from home_list_item_height.
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelSize(
							R.dimen.home_list_item_height));
			v.setLayoutParams(layoutParams);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (HomeItemViewHolder) v.getTag();
		}

		GroupInfo g = (GroupInfo) getItem(position);
		holder.nameView.setText(g.getGroupName());
		// Reset on every bind, because a recycled row may still show a badge from an earlier
		// notice row.
		holder.newMsgView.setVisibility(View.GONE);

		if (g.getGroupId().equals("-1")) {
			holder.familyPortraitView.setVisibility(View.GONE);
			holder.portraitView.setVisibility(View.VISIBLE);
			holder.portraitView.setImageResource(R.drawable.icon_friend_group_notify);
			holder.nameView.setBackgroundDrawable(null);

			int notiySize = activity.sdk.getEntityStore().countUserEntries();
			if (notiySize > 0) {
				holder.newMsgView.setVisibility(View.VISIBLE);
				// The badge is capped at "99": a count of 150 shows 99, a count of 7 shows 7, and
				// 0 leaves it hidden.
				holder.newMsgView.setText(notiySize > 99 ? "99" : notiySize + "");
			}

			v.setBackgroundResource(R.drawable.bg_item);
		} else if (g.getGroupId().equals("-2")) {
			holder.familyPortraitView.setVisibility(View.GONE);
			holder.portraitView.setVisibility(View.VISIBLE);
			holder.portraitView.setImageResource(R.drawable.icon_friend_main_add_group);
			holder.nameView.setBackgroundDrawable(null);
			v.setBackgroundResource(R.drawable.bg_item);
		} else {
			v.setBackgroundDrawable(null);
			holder.nameView.setBackgroundResource(R.drawable.bg_item);
			holder.familyPortraitView.setVisibility(View.VISIBLE);
			holder.portraitView.setVisibility(View.GONE);
			FriendInviteManager.showImages(holder.imageViews, activity.contactStore.listGroupMembers(g.getGroupId()));
		}

		return v;
	}
}
