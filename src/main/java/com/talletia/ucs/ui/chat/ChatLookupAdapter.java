/*
 * Provides the rows for the chat-message search results held in the owning lookup activity's
 * searchResults list. The count, item and view lookups all read that shared list directly, so the
 * activity must notify the adapter after it changes the list. Each row shows an avatar, a sender
 * name, the message text and a formatted send time. Views are recycled through a ViewHolder kept
 * in the row's tag. A send type of 1 is drawn as the current session user; any other sender is
 * looked up in the contact store.
 */
package com.talletia.ucs.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.service.SessionManager;

final class ChatLookupAdapter extends BaseAdapter {
	final ChatLookupActivity activity;
	private LayoutInflater inflater;

	public ChatLookupAdapter(final ChatLookupActivity activity, final Context context) {
		this.activity = activity;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount() {
		return activity.searchResults.size();
	}

	@Override
	public final Object getItem(final int position) {
		return activity.searchResults.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		// The id is just the position, so ids do not follow an item when searchResults is
		// reordered or shrinks.
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflating and finding child views happens only for a fresh row; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder(this);
			convertView = this.inflater.inflate(R.layout.view_chat_lookup_item, null);
			viewHolder.userPortrait = (ImageView) convertView.findViewById(R.id.userPortrait);
			viewHolder.userName = (TextView) convertView.findViewById(R.id.userName);
			viewHolder.msgContent = (TextView) convertView.findViewById(R.id.msgContent);
			viewHolder.timeStamp = (TextView) convertView.findViewById(R.id.timeStamp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the last row hides its divider: with 3 results, positions 0 and 1 show it and
		// position 2 does not.
		convertView.findViewById(R.id.listDivider).setVisibility((position == getCount() - 1) ? View.GONE : View.VISIBLE);
		ChatMessage msg = (ChatMessage) activity.searchResults.get(position);
		// message sent by the current user
		if (msg.getSendType() == 1) {
			viewHolder.userPortrait.setImageBitmap(SessionManager.currentUser.getAvatarBitmap());
			viewHolder.userName.setText(SessionManager.currentUser.getUserName());
		} else {
			UserInfo user = activity.dataManager.getContactStore().getUserInfo(msg.getSenderId());
			// An unknown sender shows the raw sender id and the avatar of a blank UserInfo whose
			// id is "-1".
			if (user == null) {
				viewHolder.userName.setText(msg.getSenderId());
				UserInfo defaultUser = new UserInfo();
				defaultUser.setUserId("-1");
				viewHolder.userPortrait.setImageBitmap(defaultUser.getAvatarBitmap());
			} else {
				String name = user.getBestName();
				viewHolder.userName.setText(name);
				viewHolder.userPortrait.setImageBitmap(user.getAvatarBitmap());
			}
		}
		viewHolder.msgContent.setText(msg.getContent());
		viewHolder.timeStamp.setText(activity.formatDate(String.valueOf(msg.getSendTime())));
		// The tag is reset on every bind, so a recycled row never carries the message it showed
		// before.
		viewHolder.userPortrait.setTag(msg);
		return convertView;
	}

}
