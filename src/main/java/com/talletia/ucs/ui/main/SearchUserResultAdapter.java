/*
 * Binds SearchResultActivity.friendList to user search rows that show an avatar, the best name, a
 * joint-number line and an add control. Before drawing, each bind fills in the user's photo index:
 * the signed-in user takes it from SessionManager.currentUser, and others take it from the session
 * store or, failing that, the activity's contacts. The add control then reflects the session store
 * as added and not clickable, waiting, or add. Both the add view and the row are tagged with the
 * UserInfo for click handlers.
 */
package com.talletia.ucs.ui.main;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.service.SessionManager;

final class SearchUserResultAdapter extends BaseAdapter
{
	final SearchResultActivity activity;
	private LayoutInflater     inflater;

	public SearchUserResultAdapter(SearchResultActivity searchresultactivity, Context context)
	{
		super();
		activity = searchresultactivity;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount()
	{
		return activity.friendList.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return activity.friendList.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup viewgroup)
	{
		SearchUserViewHolder holder;
		if (view == null)
		{
			view = inflater.inflate(R.layout.view_search_friend_result_listitem, null);
			holder = new SearchUserViewHolder(this, (byte) 0);
			holder.portrait = ((ImageView) view.findViewById(R.id.friend_portrait));
			holder.name = (TextView) view.findViewById(R.id.friend_name);
			holder.info = (TextView) view.findViewById(R.id.friend_info);
			holder.add = (TextView) view.findViewById(R.id.friend_add);
			view.setTag(R.layout.view_search_friend_result_listitem, holder);
		}
		else
		{
			holder = (SearchUserViewHolder) view.getTag(R.layout.view_search_friend_result_listitem);
		}
		UserInfo user = (UserInfo) activity.friendList.get(position);
		// SessionManager.currentUser must be set before any row binds, or this comparison throws
		// NullPointerException.
		if (user.getUserId().equals(SessionManager.currentUser.getUserId()))
		{
			// setPhotoIndex changes the list element itself, so the index stays on that UserInfo
			// after this bind.
			user.setPhotoIndex(SessionManager.currentUser.getPhotoIndex());
		}
		else
		{
			// Take the photo index from the friend list, falling back to the local contacts
			UserInfo cachedUser = activity.sdk.getSessionStore().getUser(user.getUserId());
			if (cachedUser == null || TextUtils.isEmpty(cachedUser.getPhotoIndex()))
			{
				// Contacts are asked only when the session store has no such user or an empty
				// photo index. If both sources come back empty, the user's own index is left
				// unchanged.
				cachedUser = activity.contacts.getUserInfo(user.getUserId(), "-1");
			}
			if (cachedUser != null && !TextUtils.isEmpty(cachedUser.getPhotoIndex()))
			{
				user.setPhotoIndex(cachedUser.getPhotoIndex());
			}
		}

		holder.portrait.setImageBitmap(user.getAvatarBitmap());
		holder.name.setText(user.getBestName());
		holder.info.setText(activity.getString(R.string.recommendation_joint_number, new Object[] { user.getJointNumber() }));
		if (activity.sdk.getSessionStore().containsUser(user.getUserId()))
		{
			holder.add.setText(R.string.added);
			holder.add.setTextColor(activity.getResources().getColor(R.color.ltgray));
			holder.add.setBackgroundDrawable(new BitmapDrawable(activity.getResources()));
			holder.add.setClickable(false);

		}
		else
		{
			// A user not reported by containsUser but present as a key in getAllUsers gets the
			// waiting label; both non-added labels keep the green, clickable style.
			if (activity.sdk.getSessionStore().getAllUsers().containsKey(user.getUserId()))
			{
				holder.add.setText(R.string.add_wait);
			}
			else
			{
				holder.add.setText(R.string.add);
			}
			holder.add.setTextColor(activity.getResources().getColor(R.color.green));
			holder.add.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_green_selector));
			holder.add.setClickable(true);

		}
		holder.add.setTag(user);
		view.setTag(user);
		return view;
	}
}
