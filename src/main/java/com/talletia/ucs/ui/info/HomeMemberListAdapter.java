/*
 * Feeds HomeMemberActivity's member list, each row showing card name, avatar and a role label.
 * Avatars come from the signed-in user directly, else the session store, then dataManager, then a
 * default UserInfo's bitmap. Rows are recycled through a MemberViewHolder kept in the view tag.
 */
package com.talletia.ucs.ui.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.service.SessionManager;

import java.util.List;

final class HomeMemberListAdapter extends BaseAdapter {
	final HomeMemberActivity activity;
	private LayoutInflater inflater;
	/**
	 * The caller's list is kept, not copied, so changes to it appear after notifyDataSetChanged.
	 */
	private List items;
	private MemberViewHolder holder;

	public HomeMemberListAdapter(HomeMemberActivity homeMemberActivity,
			Context paramContext, List paramList) {
		super();
		this.activity = homeMemberActivity;
		inflater = LayoutInflater.from(paramContext);
		items = paramList;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public final long getItemId(int arg0) {
		// Ids are plain positions, so they do not follow a member after a re-sort.
		return arg0;
	}

	@Override
	public final View getView(int arg0, View arg1, ViewGroup arg2) {
		if (arg1 == null) {
			// A new row is inflated without a parent and tagged with its holder, so recycled rows
			// skip the findViewById lookups.
			arg1 = inflater.inflate(R.layout.view_home_member_listitem, null);
			holder = new MemberViewHolder(this);
			holder.portrait = (ImageView) arg1.findViewById(R.id.home_portrait);
			holder.name = (TextView) arg1.findViewById(R.id.home_name);
			holder.status = (TextView) arg1.findViewById(R.id.home_status);
			arg1.setTag(holder);
		} else {
			holder = (MemberViewHolder) arg1.getTag();
		}

		GroupMember m = (GroupMember) getItem(arg0);
		holder.name.setText(m.getUserCard());
		if (m.getUserId().equals(SessionManager.currentUser.getUserId()))
			holder.portrait.setImageBitmap(SessionManager.currentUser.getAvatarBitmap());
		else {
			UserInfo info = activity.userSession.getSessionStore().getUser(m.getUserId());
			// The session store is tried first, with dataManager.getUserInfo as the fallback; when
			// both give null, a fresh UserInfo supplies the avatar.
			if (info == null)
				info = activity.dataManager.getUserInfo(m.getUserId(), "-1");
			if (info != null)
				holder.portrait.setImageBitmap(info.getAvatarBitmap());
			else {
				holder.portrait.setImageBitmap(new UserInfo().getAvatarBitmap());
			}
		}

		// 我 / 群主 / 管理员
		String memberStatus = "";
		// The signed-in user's row gets its own label, extended with the creator label or else the
		// admin label; other rows get the creator label, else the admin label for role admin, else
		// an empty string.
		if (m.getUserId().equals(SessionManager.currentUser.getUserId())) {
			memberStatus = "\u6211";
			if (m.getUserId().equals(activity.groupInfo.getCreatorId()))
				memberStatus += "\u3001\u7fa4\u4e3b";
			else if ("admin".equals(m.getUserRole()))
				memberStatus += "\u3001\u7ba1\u7406\u5458";
		} else if (m.getUserId().equals(activity.groupInfo.getCreatorId())) {
			memberStatus = "\u7fa4\u4e3b";
		} else if ("admin".equals(m.getUserRole())) {
			memberStatus = "\u7ba1\u7406\u5458";
		}

		holder.status.setText(memberStatus);
		return arg1;
	}
}
