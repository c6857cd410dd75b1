/*
 * Feeds the horizontal portrait strip of FriendSelectAdapter, reading its selectedUsers, users and
 * maxSelect directly. Slot i shows the avatar of the i-th selected id. When a limit is set, the
 * strip has one slot per allowed selection and unused slots show the default head.
 */
package com.talletia.ucs.ui.main.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.seeyou.mobile.R;
import com.talletia.ucs.sdk.entity.UserInfo;

final class GroupPortraitAdapter extends BaseAdapter {
	final FriendSelectAdapter outer;

	GroupPortraitAdapter(FriendSelectAdapter friendselectadapter) {
		super();
		outer = friendselectadapter;
	}

	@Override
	public final int getCount() {
		// For example, video mode (maxSelect 3) with one selection gives three slots: one avatar
		// and two default heads. With no limit the strip grows with the selection.
		return outer.maxSelect < 0 ? outer.selectedUsers.size()
				: outer.maxSelect;
	}

	@Override
	public final Object getItem(int position) {
		// Linear search of the row list; returns null for an empty slot or an id no longer listed,
		// which getView draws as the default head.
		if (position < outer.selectedUsers.size()) {
			for (Object obj : outer.users) {
				UserInfo user = (UserInfo) obj;
				if (user.getUserId().equals(
						outer.selectedUsers.get(position))) {
					return user;
				}
			}
		}
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		GroupPortraitHolder holder = null;
		if (convertView == null) {
			convertView = outer.inflater.inflate(
					R.layout.view_friendselect_group_item, null);
			holder = new GroupPortraitHolder(this);
			holder.portrait = ((ImageView) convertView
					.findViewById(R.id.friend_group_user_portrait));
			convertView.setTag(holder);
		} else {
			holder = (GroupPortraitHolder) convertView.getTag();
		}
		UserInfo info = (UserInfo) getItem(position);
		if (info != null) {
			holder.portrait.setImageBitmap(info.getAvatarBitmap());
		} else {
			holder.portrait.setImageResource(R.drawable.default_head);
		}
		return convertView;
	}
}
